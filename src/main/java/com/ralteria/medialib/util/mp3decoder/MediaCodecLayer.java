/*
 * Wraps the platform MediaCodec. Each decodeFrame queues one frame with a rising presentation time
 * and then drains whatever PCM is ready to the sink. close queues an end-of-stream marker and
 * waits for the remaining output. The codec starts in the constructor and is always released in
 * close.
 */
package com.ralteria.medialib.util.mp3decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Decodes MPEG audio frames with the platform decoder ("audio/mpeg"), one frame per input buffer.
 */
public class MediaCodecLayer extends AbstractLayer {
	/**
	 * Each dequeue waits at most 10 ms.
	 */
	private static final long TIMEOUT_US = 10000;

	private final MediaCodec codec;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	private byte[] pcm = new byte[0];
	private long presentationUs;

	public MediaCodecLayer(Header header, IAudio audio) throws Exception {
		super(header, audio);
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG,
				header.getSamplingRate(), header.getChannels());
		codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_MPEG);
		codec.configure(format, null, null, 0);
		codec.start();
	}

	@Override
	public int decodeFrame(byte[] b, int off, int len) {
		try {
			int in = codec.dequeueInputBuffer(TIMEOUT_US);
			if (in < 0) {
				// No input buffer was free within the timeout, so the frame is dropped and -1 is
				// returned.
				return -1;
			}
			ByteBuffer input = codec.getInputBuffer(in);
			input.clear();
			input.put(b, off, len);
			codec.queueInputBuffer(in, 0, len, presentationUs, 0);
			// The frame duration is converted to microseconds and truncated; e.g. 26.12 ms adds
			// 26120.
			presentationUs += (long) (header.getFrameDurationMs() * 1000);
			return drain(false);
		} catch (IllegalStateException e) {
			return -1;
		}
	}

	@Override
	public void close() {
		try {
			int in = codec.dequeueInputBuffer(TIMEOUT_US);
			if (in >= 0) {
				codec.queueInputBuffer(in, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				drain(true);
			}
			codec.stop();
		} catch (IllegalStateException e) {
			// the codec already failed; nothing more to write
		} finally {
			codec.release();
		}
	}

	/** writes the decoded output; at the end of the stream waits for the last buffer */
	private int drain(boolean untilEnd) {
		int written = 0;
		// Capped at 100 polls, which is about one second of timeouts when waiting for the end of
		// the stream.
		for (int tries = 0; tries < 100; tries++) {
			int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
			if (out >= 0) {
				if (info.size > 0) {
					ByteBuffer output = codec.getOutputBuffer(out);
					if (pcm.length < info.size) {
						pcm = new byte[info.size];
					}
					// Output data starts at info.offset, not necessarily at 0.
					output.position(info.offset);
					output.get(pcm, 0, info.size);
					written += audio.write(pcm, 0, info.size);
				}
				codec.releaseOutputBuffer(out, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					break;
				}
			} else if (out == MediaCodec.INFO_TRY_AGAIN_LATER && !untilEnd) {
				break;
			}
		}
		return written;
	}
}
