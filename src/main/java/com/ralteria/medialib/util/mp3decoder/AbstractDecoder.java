/*
 * Pull-based MPEG audio decoding driver. openDecoder must run first: it skips any ID3v2 tag, locks
 * onto the first frame, builds a MediaCodecLayer and opens the sink. run then loops syncFrame,
 * fill and decodeFrame on the same thread until the stream ends. Input lives in one byte buffer
 * shared by all the helpers, and the unread bytes always lie between bufStart and bufEnd.
 * pauseOrResume and doClose are meant for other threads and wake run through pauseLock.
 */
package com.ralteria.medialib.util.mp3decoder;

import java.io.IOException;
import java.nio.BufferOverflowException;

/**
 * Reads an MPEG audio stream through fillBuffer, finds its frames, has a layer decode them and
 * writes the PCM to the IAudio sink. Subclasses supply the input (fillBuffer), say whether to go on
 * (cooperate) and release the input and the sink when decoding ends (done).
 */
public abstract class AbstractDecoder {
	/**
	 * This is also the largest frame fill can supply; a larger frame makes fill fail and ends
	 * decoding.
	 */
	private static final int BUFFER_SIZE = 8192;

	private final IAudio audio;
	private final Header header = new Header();
	private AbstractLayer layer;
	private final byte[] buf = new byte[BUFFER_SIZE];
	private int bufStart;
	private int bufEnd;
	/** version, layer and sampling rate bits of the first frame; later frames must match them */
	private int streamBits;
	private final Object pauseLock = new Object();
	private volatile boolean paused;
	private volatile boolean closing;

	protected AbstractDecoder(IAudio audio) {
		this.audio = audio;
	}

	/** false stops decoding at the next frame */
	protected abstract boolean cooperate();

	/** reads up to len bytes of input into b at off; -1 at the end of the input */
	protected abstract int fillBuffer(byte[] b, int off, int len);

	/** called once when decoding has ended */
	protected abstract void done();

	/**
	 * Skips an ID3v2 tag, finds the first frame, makes its layer and opens the sink.
	 *
	 * @return a description of the stream, or why it cannot be decoded
	 */
	protected String openDecoder() throws IOException {
		// Resets every field, so the same instance can be opened again after an earlier run.
		bufStart = 0;
		bufEnd = 0;
		streamBits = 0;
		paused = false;
		closing = false;
		layer = null;
		header.initialize();
		skipId3Tag();
		if (!syncFrame(true)) {
			return "no MPEG audio frame found";
		}
		try {
			layer = new MediaCodecLayer(header, audio);
		} catch (Exception e) {
			return header + "\nno decoder for this stream: " + e;
		}
		// If the sink rejects the overload that takes the layer, the plain four-argument open is
		// tried, and its result is not checked.
		if (!audio.open(header.getSamplingRate(), header.getChannels(), header.getPcmSize(), 0, layer)) {
			audio.open(header.getSamplingRate(), header.getChannels(), header.getPcmSize(), 0);
		}
		return header.toString();
	}

	/**
	 * Decodes frame after frame until the input ends, cooperate() turns false, doClose is called or,
	 * when untilms is above 0, untilms milliseconds have been decoded.
	 */
	protected void run(int untilms) {
		if (layer != null) {
			audio.start(true);
			float decodedMs = 0;
			try {
				while (cooperate() && !closing) {
					synchronized (pauseLock) {
						while (paused && cooperate() && !closing) {
							// wait releases pauseLock, which lets pauseOrResume or doClose take
							// the lock and notifyAll to end the wait.
							pauseLock.wait();
						}
					}
					// Checked before each frame, so decoding can pass untilms by up to one frame:
					// with 26 ms frames and an untilms of 100, it stops after four frames, at 104
					// ms.
					if (untilms > 0 && decodedMs >= untilms) {
						break;
					}
					if (!syncFrame(false)) {
						break;
					}
					int size = header.getFrameSize();
					if (!fill(size)) {
						break;
					}
					// The return value is ignored and bufStart advances regardless, so a frame the
					// layer cannot decode is simply skipped.
					layer.decodeFrame(buf, bufStart, size);
					bufStart += size;
					decodedMs += header.getFrameDurationMs();
				}
			} catch (BufferOverflowException e) {
				// the sink holds no more: it has all it was opened for
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				try {
					layer.close();
				} catch (BufferOverflowException e) {
					// as above
				}
				layer = null;
				audio.drain();
				audio.close();
			}
		}
		// Runs once per call, even when openDecoder failed and layer is null.
		done();
	}

	public boolean isPaused() {
		return paused;
	}

	public void pauseOrResume() {
		synchronized (pauseLock) {
			paused = !paused;
			pauseLock.notifyAll();
		}
	}

	/** ends decoding at the next frame */
	protected void doClose() {
		synchronized (pauseLock) {
			closing = true;
			pauseLock.notifyAll();
		}
	}

	/** makes at least n bytes available from bufStart; false if the input ends first */
	private boolean fill(int n) {
		if (bufEnd - bufStart >= n) {
			return true;
		}
		if (n > buf.length) {
			return false;
		}
		// Moves the unread bytes to the start of buf so the whole free tail can be refilled; e.g.
		// bufStart 8000 and bufEnd 8190 leave 190 bytes at index 0 and room for 8002 more.
		System.arraycopy(buf, bufStart, buf, 0, bufEnd - bufStart);
		bufEnd -= bufStart;
		bufStart = 0;
		while (bufEnd < n) {
			int read = fillBuffer(buf, bufEnd, buf.length - bufEnd);
			if (read < 0) {
				return false;
			}
			bufEnd += read;
		}
		return true;
	}

	private void skipId3Tag() {
		// An ID3v2 tag starts with "ID3" inside a 10-byte header, hence the fill of 10.
		if (fill(10) && buf[bufStart] == 'I' && buf[bufStart + 1] == 'D' && buf[bufStart + 2] == '3') {
			// the tag size is synchsafe: 7 bits a byte
			long size = ((buf[bufStart + 6] & 0x7F) << 21) | ((buf[bufStart + 7] & 0x7F) << 14)
					| ((buf[bufStart + 8] & 0x7F) << 7) | (buf[bufStart + 9] & 0x7F);
			// Adds the 10-byte header itself; flag bit 0x10 of byte 5 marks a 10-byte footer. E.g.
			// size bytes 00 00 02 01 give 257 + 10 = 267 bytes skipped.
			size += 10;
			if ((buf[bufStart + 5] & 0x10) != 0) {
				size += 10;
			}
			while (size > 0) {
				if (!fill(1)) {
					return;
				}
				// The tag may be larger than buf, so it is consumed one buffer load at a time,
				// refilling as needed.
				int skip = (int) Math.min(size, bufEnd - bufStart);
				bufStart += skip;
				size -= skip;
			}
		}
	}

	/**
	 * Moves to the next frame header and decodes it into header. The first frame is taken only if
	 * the frame after it starts with a matching header too (unless the input ends there).
	 */
	private boolean syncFrame(boolean first) {
		while (fill(4)) {
			int h = readInt(bufStart);
			// The mask keeps the version, layer and sampling-rate bits; e.g. the header 0xFFFB9064
			// yields 0x001A0000.
			if (isHeader(h) && (first || (h & 0x001E0C00) == streamBits)) {
				header.decode(h);
				int size = header.getFrameSize();
				if (!first) {
					return true;
				}
				// A frame of 4 bytes or less is never accepted as the first frame.
				if (size > 4) {
					if (!fill(size + 4)) {
						// The input ends right after this frame, so a complete single frame is
						// accepted without the look-ahead check.
						streamBits = h & 0x001E0C00;
						return fill(size);
					}
					int next = readInt(bufStart + size);
					if (isHeader(next) && (next & 0x001E0C00) == (h & 0x001E0C00)) {
						streamBits = h & 0x001E0C00;
						return true;
					}
				}
			}
			// No valid frame starts here: slide forward one byte and try again.
			bufStart++;
		}
		return false;
	}

	private int readInt(int off) {
		// Big-endian. Masking with 0xFF stops negative bytes from sign-extending, so the bytes FF
		// FB 90 64 read as 0xFFFB9064.
		return ((buf[off] & 0xFF) << 24) | ((buf[off + 1] & 0xFF) << 16) | ((buf[off + 2] & 0xFF) << 8)
				| (buf[off + 3] & 0xFF);
	}

	/** 11 sync bits; no reserved version, layer, sampling rate; no free or bad bitrate */
	private static boolean isHeader(int h) {
		return (h >>> 21) == 0x7FF && ((h >> 19) & 0x3) != 1 && ((h >> 17) & 0x3) != 0
				&& ((h >> 12) & 0xF) != 0 && ((h >> 12) & 0xF) != 15 && ((h >> 10) & 0x3) != 3;
	}
}
