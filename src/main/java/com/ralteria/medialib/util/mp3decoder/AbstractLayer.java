/*
 * Contract between AbstractDecoder and a concrete frame decoder. The layer gets the header and the
 * sink once, at construction; decodeFrame is called for each frame, and close is called once from
 * run's cleanup.
 */
package com.ralteria.medialib.util.mp3decoder;

/**
 * Decodes the frames of one MPEG audio layer into 16-bit PCM and writes it to the sink. The
 * decoder makes one layer per stream, after the first frame header is known.
 */
public abstract class AbstractLayer {
	/**
	 * This is the decoder's own Header object, which syncFrame decodes each new frame into.
	 */
	protected final Header header;
	protected final IAudio audio;

	protected AbstractLayer(Header header, IAudio audio) {
		this.header = header;
		this.audio = audio;
	}

	/**
	 * Decodes one whole frame (header included) of len bytes at off and writes its PCM to the sink.
	 *
	 * @return the PCM bytes written, or -1 when the frame could not be decoded.
	 */
	public abstract int decodeFrame(byte[] b, int off, int len);

	/**
	 * Writes out anything still buffered and frees the layer.
	 */
	public abstract void close();
}
