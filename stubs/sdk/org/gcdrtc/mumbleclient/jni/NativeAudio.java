package org.gcdrtc.mumbleclient.jni;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Mumble client's JNI audio library (native Opus codec), which cannot be loaded on
 * the JVM. Packet inspection (the TOC byte, RFC 6716 section 3.1) is done in plain Java; encoding and
 * decoding need the native codec and answer OPUS_UNIMPLEMENTED, leaving the output buffers untouched.
 */
public class NativeAudio {
	public static final int OPUS_OK = 0;
	public static final int OPUS_BAD_ARG = -1;
	public static final int OPUS_INVALID_PACKET = -4;
	public static final int OPUS_UNIMPLEMENTED = -5;

	private static final AtomicLong handles = new AtomicLong();

	public static long opusEncoderCreate(int sampleRate, int channels) {
		return handles.incrementAndGet();
	}

	public static void opusEncoderDestroy(long encoder) {
	}

	public static int opusEncode(long encoder, short[] pcm, int frameSize, byte[] data, int maxDataBytes) {
		return OPUS_UNIMPLEMENTED;
	}

	public static long opusDecoderCreate(int sampleRate, int channels) {
		return handles.incrementAndGet();
	}

	public static void opusDecoderDestroy(long decoder) {
	}

	public static int opusDecodeFloat(long decoder, byte[] data, int len, float[] pcm, int frameSize, int decodeFec) {
		return OPUS_UNIMPLEMENTED;
	}

	/** Number of frames in the packet, from the frame-count code of its TOC byte. */
	public static int opusPacketGetFrames(byte[] packet, int len) {
		if (packet == null || len < 1) {
			return OPUS_BAD_ARG;
		}
		int code = packet[0] & 0x3;
		if (code == 0) {
			return 1;
		} else if (code != 3) {
			return 2;
		} else if (len < 2) {
			return OPUS_INVALID_PACKET;
		}
		return packet[1] & 0x3F;
	}

	/** Samples per frame at the given rate, from the configuration number of the TOC byte. */
	public static int opusPacketGetSamplesPerFrame(byte[] packet, int sampleRate) {
		int toc = packet[0] & 0xFF;
		if ((toc & 0x80) != 0) {
			// CELT-only: 2.5, 5, 10 or 20 ms
			int shift = (toc >> 3) & 0x3;
			return (sampleRate << shift) / 400;
		} else if ((toc & 0x60) == 0x60) {
			// Hybrid: 10 or 20 ms
			return (toc & 0x08) != 0 ? sampleRate / 50 : sampleRate / 100;
		} else {
			// SILK-only: 10, 20, 40 or 60 ms
			int shift = (toc >> 3) & 0x3;
			if (shift == 3) {
				return sampleRate * 60 / 1000;
			}
			return (sampleRate << shift) / 100;
		}
	}
}
