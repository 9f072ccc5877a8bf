/*
 * Runs on its own thread: it pulls exactly one frame of PCM at a time from AudioRecord, reports
 * the frame's peak level, Opus-encodes the frame and packs the encoded frames into a reused packet
 * before calling back. The caller hands an instance to a Thread and later calls stop from another
 * thread. The recorder and the native encoder are created and freed entirely inside run.
 */
package com.ralteria.im.client.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.ralteria.im.client.Constants;
import com.ralteria.im.client.Log;

import org.gcdrtc.mumbleclient.jni.NativeAudio;

/**
 * Records mono 16-bit audio at SAMPLE_RATE, encodes each 480-sample frame into one compressedSize
 * (15-byte) Opus packet and hands framesPerPacket packets at a time to the listener, in the layout
 * AudioOutput.addFrameToBuffer splits again.
 */
public class RecordThread implements Runnable {
	public interface AudioRecordListener {
		public void onRcordAudioFrame(byte[] frame, int readLength);

		public void onAudioAmplitudeChanged(long volume, boolean isRecord);
	}

	private final AudioRecordListener listener;
	/**
	 * true: record from the voice-call source ("voice" call mode); false: the microphone ("mic").
	 */
	private final boolean voiceCallMode;
	/**
	 * Volatile, so that stop, called from another thread, is seen by both read loops without
	 * locking; recording ends once the current read returns.
	 */
	private volatile boolean running;

	public RecordThread(AudioRecordListener listener, boolean voiceCallMode) {
		this.listener = listener;
		this.voiceCallMode = voiceCallMode;
		this.running = true;
	}

	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		int minBufferSize = AudioRecord.getMinBufferSize(Constants.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// Two bytes per 16-bit sample; e.g. with 480-sample frames and a framesPerPacket of 4 the
		// floor is 3840 bytes, used whenever the platform minimum is smaller.
		int bufferSize = Math.max(minBufferSize, Constants.FRAME_SIZE * 2 * Constants.framesPerPacket);
		int source = voiceCallMode ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
		AudioRecord audioRecord = null;
		// Created before the try so the finally block always destroys it, even when building
		// AudioRecord throws.
		long opusEncoder = NativeAudio.opusEncoderCreate(Constants.SAMPLE_RATE, 1);
		try {
			audioRecord = new AudioRecord(source, Constants.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
			short[] pcm = new short[Constants.FRAME_SIZE];
			byte[] encoded = new byte[Constants.compressedSize];
			byte[] packet = new byte[Constants.compressedSize * Constants.framesPerPacket];
			int packetLength = 0;
			while (running && !Thread.currentThread().isInterrupted()) {
				int read = 0;
				while (read < pcm.length && running) {
					int r = audioRecord.read(pcm, read, pcm.length - read);
					if (r <= 0) {
						break;
					}
					read += r;
				}
				// A short or failed read ends recording and drops the partial frame instead of
				// encoding incomplete audio.
				if (read < pcm.length) {
					break;
				}
				long max = 0;
				for (short s : pcm) {
					// Widening to int first keeps the magnitude of -32768 at 32768 instead of
					// overflowing.
					max = Math.max(max, Math.abs((int) s));
				}
				listener.onAudioAmplitudeChanged(max, true);
				int len = NativeAudio.opusEncode(opusEncoder, pcm, pcm.length, encoded, encoded.length);
				// Only whole fixed-size packets keep the stream splittable by the receiver.
				if (len != Constants.compressedSize) {
					continue;
				}
				System.arraycopy(encoded, 0, packet, packetLength, len);
				packetLength += len;
				if (packetLength == packet.length) {
					// The same packet array is passed every time and is overwritten by the
					// following frames, so the listener must use or copy it before returning.
					listener.onRcordAudioFrame(packet, packetLength);
					packetLength = 0;
				}
			}
			// Flushes a last, shorter packet, which still holds only whole compressedSize frames.
			if (packetLength > 0) {
				listener.onRcordAudioFrame(packet, packetLength);
			}
		} catch (Exception e) {
			if (Log.canLog)
				Log.e(Constants.LOG_TAG, "record error:" + e.getMessage());
		} finally {
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (Exception e) {
				}
				audioRecord.release();
			}
			NativeAudio.opusEncoderDestroy(opusEncoder);
		}
	}
}
