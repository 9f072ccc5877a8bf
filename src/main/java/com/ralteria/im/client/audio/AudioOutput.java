/*
 * Decodes Opus packets into float PCM and plays them through a streaming mono AudioTrack.
 * Producers call addFrameToBuffer, which decodes each 15-byte packet and queues the samples. A
 * dedicated thread running run() drains that queue in passes of up to 9600 samples, clips them,
 * writes them as 16-bit PCM and starts playback once enough has been written. The queue's monitor
 * guards every change, and stop() ends the loop after its current pass.
 */
package com.ralteria.im.client.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.ralteria.im.client.Constants;
import com.ralteria.im.client.Log;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.gcdrtc.mumbleclient.jni.NativeAudio;

public class AudioOutput implements Runnable {
  final float[] tempMix = new float[9600]; // Room for 20 frames of 480 samples.

  private final AudioTrack at;
  private final int minBufferSize;
  private final int bufferSize;
  private final Queue<float[]> outputQueue;
  private boolean shouldRun;
  private long opusDecoder;
  public interface AudioOutputListener{
	  public void audioOutputPlayBufferEmpty();
  }
  public AudioOutputListener audioOutputListener;
  public AudioOutput() {
	  	if(Log.canLog)Log.e(Constants.LOG_TAG,"new AudioOutput");
	   
	    // prefStreamType is a fixed literal here, so streamType ends up as STREAM_MUSIC.
	    int streamType = AudioManager.STREAM_MUSIC;
	    String prefStreamType = "mic";
	    if (prefStreamType.equals("mic")) {
	      streamType = AudioManager.STREAM_MUSIC;
	    } else if (prefStreamType.equals("voice")) {
	      streamType = AudioManager.STREAM_VOICE_CALL;
	    }

	    // Creates a mono decoder at 48 kHz; the native handle stays alive until finalize destroys
	    // it.
	    opusDecoder = NativeAudio.opusDecoderCreate(Constants.SAMPLE_RATE, 1);
	    minBufferSize = AudioTrack.getMinBufferSize(Constants.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
	    int preferredBufferSize = minBufferSize * 2;
	    // Rounds twice the minimum up to whole 480-sample frames: a minimum of 4000 gives 8000/480
	    // = 16.67, which rounds up to 17 frames, so bufferSize is 8160.
	    int numFrames = (int) Math.ceil((double) preferredBufferSize / (double) Constants.FRAME_SIZE);
	    bufferSize = Constants.FRAME_SIZE * numFrames;
	    outputQueue = new ConcurrentLinkedQueue<float[]>();
	    
	    at = new AudioTrack(streamType, Constants.SAMPLE_RATE,
	    		AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
	    shouldRun = true;
	  }
  
  public void addFrameToBuffer(byte[] bufferTmp) {
    if (bufferTmp == null) {
      return;
    }
   
    // Only whole 15-byte packets are decoded: a 47-byte input yields 3 packets, and its last 2
    // bytes are ignored; an input shorter than 15 bytes decodes nothing.
    int frames = bufferTmp.length/Constants.compressedSize;
    for (int i = 0; i < frames; i++) {
        byte[] bufferTmp2 = new byte[Constants.compressedSize];
        System.arraycopy(bufferTmp, i * bufferTmp2.length, bufferTmp2, 0, bufferTmp2.length);
        int packetFrames = NativeAudio.opusPacketGetFrames(bufferTmp2, bufferTmp2.length);
        int packetSamples = packetFrames * NativeAudio.opusPacketGetSamplesPerFrame(bufferTmp2, Constants.SAMPLE_RATE);
        // A packet whose sample count is not a multiple of 480 ends the call, so that packet and
        // every later one in the same input are dropped.
        if (packetSamples % Constants.FRAME_SIZE != 0) {
        	return;
        }
        if(Log.canLog)Log.i(Constants.LOG_TAG, "DEBUG: " + packetSamples + " samples, " + packetFrames + " frames,length:"+bufferTmp2.length);
        // Sized to the packet's samples, a whole number of 480-sample frames.
        float[] decode = new float[packetSamples];
        NativeAudio.opusDecodeFloat(opusDecoder, bufferTmp2,bufferTmp2.length, decode, packetSamples, 0);
       
	    // Adding under the monitor keeps the append ordered with audioLoop's drain and
	    // cleanPlayQueue's clear.
	    synchronized (outputQueue) {
	      outputQueue.add(decode);
	      outputQueue.notify();
	    }
    }
  }

  public void run() {
	  if(Log.canLog)Log.i(Constants.LOG_TAG, "AudioOutput run");
    // Urgent audio priority helps the loop keep the AudioTrack fed.
    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
    try {
      audioLoop();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
  public void cleanPlayQueue(){
	   // Clearing under the same lock that audioLoop holds while draining means a pass sees either
	   // the old queue or an empty one.
	   synchronized(outputQueue) {
		      outputQueue.clear();
		      outputQueue.notify();
		    }
  }
  public void stop() {
	  if(Log.canLog)Log.i(Constants.LOG_TAG, "AudioOutput stop");
    // The flag is set before the queue is cleared, so the loop exits after its current pass
    // without playing what was queued.
    shouldRun = false;
    cleanPlayQueue();
  }

  @Override
  protected final void finalize() {
    // Releases the native decoder when the object is garbage-collected; it must not be used after
    // this point.
    NativeAudio.opusDecoderDestroy(opusDecoder);
  }
  
  private void audioLoop() throws InterruptedException {
    // Sized like tempMix, so any sample count written below fits.
    short[] pcmBuffer = new short[tempMix.length];

    // Have there been enough samples buffered to start playback?
    boolean playbackStarted = false;
    int bufferSizeSamples = 0;

    while (shouldRun) {
      // An interrupt leaves the loop the same way stop() does, so the track is still flushed and
      // stopped.
      if (Thread.interrupted()) {
        break;
      }

      // Write position in tempMix.
      int pcmBufferIndicies = 0;

      // Mix the next available audio and truncate them to 16-bit.
      Arrays.fill(tempMix, 0.0f);
      synchronized (outputQueue) {
        // Mix together 20 buffers or all available buffers in the queue, as many as fit in tempMix.
        int framesMixed = 0;
        // The peek check leaves an array that would overflow tempMix at the head of the queue, to
        // be played in the next pass.
        while (!outputQueue.isEmpty() && framesMixed < Constants.playOutBuffer
            && pcmBufferIndicies + outputQueue.peek().length <= tempMix.length) {
          float[] buffer = outputQueue.poll();
          System.arraycopy(buffer, 0, tempMix, pcmBufferIndicies, buffer.length);
          pcmBufferIndicies += buffer.length;
          framesMixed += 1;
        }
      }
      
      // Only the filled part is played; an idle pass still plays a full buffer of silence.
      int samples = pcmBufferIndicies > 0 ? pcmBufferIndicies : tempMix.length;
      for (int i = 0; i < samples; i++) {
        float pcm = tempMix[i];
        // Clipping
        if (pcm < -1.0f) {
          pcm = -1.0f;
        } else if (pcm > 1.0f) {
          pcm = 1.0f;
        }
        // Scales the clipped value to 16 bits: 0.5 becomes 16383, and 1.0 becomes 32767.
        pcmBuffer[i] = (short) (pcm * Short.MAX_VALUE);
      }

      // Play mixed audio.
      at.write(pcmBuffer, 0, samples);
      if (!playbackStarted) {
          bufferSizeSamples += samples;
          // Adds the samples written in each pass, at most 9600, until minBufferSize is reached.
          if (bufferSizeSamples >= minBufferSize) {
            // We buffered enough samples, begin playback.
            at.play();
            playbackStarted = true;
            bufferSizeSamples = 0;
            if(Log.canLog)Log.i(Constants.LOG_TAG, "Enough data buffered. Starting audio.");
          }
      }
      
      // Called on the audio thread after every pass that leaves the queue empty, including idle
      // passes of silence, so the listener must return quickly.
      if (outputQueue.isEmpty() && audioOutputListener != null) {
    	  audioOutputListener.audioOutputPlayBufferEmpty();
      }
    }

    // flush drops data not yet played, and stop then halts the track.
    at.flush();
    at.stop();
  }
}
