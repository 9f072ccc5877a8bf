/*
 * Streams decoded 16-bit PCM to an Android AudioTrack. The first open builds the track from the
 * channel count, retrying with fewer channels when the constructor rejects the layout. Later opens
 * restart the same track. write forwards bytes until interrupted() is called, close stops the
 * track, and done releases it and sets it to null so the next open builds a new one. Each
 * successful open notifies the optional IPlayer.
 */
package com.ralteria.medialib.util.mp3decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioTrackPlay implements IAudio {

	private AudioTrack audioTrack;
	private int minBufferSize;
	private IPlayer iplayer;
	private boolean interrupted;
	
	public AudioTrackPlay(){
		
	}
	
	public AudioTrackPlay(IPlayer iplayer){
		this.iplayer =iplayer;
		interrupted = false;
	}
	
	@Override
	public boolean open(int sampleRate, int channels, int pcmSize, long samples, AbstractLayer paramLayer) {
		return open(sampleRate,channels,pcmSize,samples);
	}

	@Override
	public boolean open(int sampleRate, int channels, int pcmSize,
			long samples) {

		if(audioTrack == null){
			int CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;
			// Each pass maps the current channel count to a mask. A count outside 1–6 and 8, such
			// as 7, falls back to stereo.
			do {
				switch (channels) {
				case 8:
					CHANNEL = AudioFormat.CHANNEL_OUT_7POINT1;
					break;
				case 6:
					CHANNEL = AudioFormat.CHANNEL_OUT_5POINT1;
					break;
				case 5:
					CHANNEL = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY;
					break;
				case 4:
					CHANNEL = AudioFormat.CHANNEL_OUT_QUAD;
					break;
				case 3:
					CHANNEL = AudioFormat.CHANNEL_OUT_STEREO
							| AudioFormat.CHANNEL_OUT_FRONT_CENTER;
					break;
				case 2:
					CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;
					break;
				case 1:
					CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
					break;
				default:
					CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;
					break;
				}
				try {
					int min = AudioTrack.getMinBufferSize(sampleRate, CHANNEL,AudioFormat.ENCODING_PCM_16BIT);
					
					Log.e("apptag", "minBufferSize:"+min+" size:"+pcmSize/AudioFormat.CHANNEL_OUT_MONO);
					
					// The buffer is exactly the platform minimum for this rate, mask and encoding,
					// and minBufferSize records it.
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,CHANNEL, AudioFormat.ENCODING_PCM_16BIT,min,AudioTrack.MODE_STREAM);
					audioTrack.play();
					interrupted = false;
					if(iplayer != null){
						iplayer.opened();
					}
					minBufferSize = min;
					return true;
				} catch (IllegalArgumentException e) {
					// unsupported layout: retry with stereo, then mono
					if (channels > 2) {
						channels = 2;
						continue;
					} else if (channels > 1) {
						channels = 1;
						continue;
					} else {
						throw e;
					}
				}
			} while (true);
		}else{
			 // A track that already exists is reused as is, so the sampleRate and channels passed
			 // here are ignored until done() releases it.
			 audioTrack.play();
			 interrupted = false;
			 if(iplayer != null){
					iplayer.opened();
				}
			 return true;
		}
	}

	@Override
	public int write(byte[] b, int off, int len){
		// While interrupted, the bytes are dropped but len is still returned, so the decoder
		// carries on as if they were played.
		if(audioTrack!=null && !interrupted)
			audioTrack.write(b, off, len);
		return len;
	}
	
	@Override
	public  void start(boolean success){
	}

	@Override
	public void drain() {

	}

	@Override
	public void close() {
		if(audioTrack!=null)
			audioTrack.stop();
	}

	@Override
	public byte[] buffer(){
		// Playback keeps no copy of the PCM, so there is nothing to return.
		return null;
	}
	
	public void setVolume(float left,float right){
		if(audioTrack!=null)
		audioTrack.setStereoVolume(left, right);
	}
	

	@Override
	public void done() {
		if(audioTrack!=null){
			audioTrack.release();
			audioTrack = null;
		}
	}

	@Override
	public void interrupted() {
		interrupted = true;
	}

}
