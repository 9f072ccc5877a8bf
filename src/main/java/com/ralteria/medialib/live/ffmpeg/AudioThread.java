/*
 * Captures mono 16-bit PCM from the microphone on a background thread and hands each block to an
 * FFmpegMedia sink. init must run first, because it picks the sample rate, sizes the buffers, and
 * creates the recorder and the reader thread. start then begins recording and launches the reader.
 * stop clears the reading flag and joins the reader, which stops and releases the recorder itself.
 * The sink receives the same byte array on every call, refilled in place.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioThread{
	private int m_in_buf_size = -1;
	/**
	 * Bytes read per block: 2048 bytes is 1024 mono 16-bit samples, and init lowers it to the
	 * minimum buffer size when that is smaller.
	 */
	private int framesize = 2048;
	private AudioRecord m_in_rec;
	private byte[] m_in_bytes;
	private ReadThread readTh; 
	private boolean mbReading;
	private boolean mbStopped;
	private FFmpegMedia context;
	public void start(){
		mbStopped=false;
		m_in_rec.stop();
		m_in_rec.startRecording();
		mbReading = true;
		readTh.start();
	}
	public void init(FFmpegMedia context,int sampleRate){
		this.context = context;
		m_in_buf_size = -1;
		// pick the highest supported rate not above the requested one
		for (int rate : new int[]{48000,44100, 24000, 16000, 12000,8000}) {
			// A request of 44100 tries 44100 first, then lower rates, until getMinBufferSize
			// returns a positive size.
			if(rate>sampleRate){
				continue;
			}
            m_in_buf_size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (m_in_buf_size > 0) {
            	sampleRate = rate;
                break;
            }
        }
		// Still negative if the request is below 8000, so every rate was skipped, or if every rate
		// tried returned an error code.
		if(m_in_buf_size<0){
			throw new RuntimeException("No recording sample rate found");
		}
		
		if(framesize>m_in_buf_size){
			framesize = m_in_buf_size;
		}
		m_in_bytes = new byte[m_in_buf_size];
        try {
            // The recorder's internal buffer is ten times the minimum, giving headroom while the
            // reader is busy in addPcmData.
            m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size*10);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
		readTh  = new ReadThread();
	}
	public void stop(){
		mbReading=false;
		try{
			Log.e("FFmpegMediaVideo:",String.format("AudioThread stop and goto join"));
			// Blocks until the reader's loop sees the cleared flag after its current read and the
			// recorder has been released.
			readTh.join();
		}catch(Exception err){
			Log.e("FFmpegMediaVideo:",String.format("AudioThread join error:%s",err.getMessage()));
		}
		Log.e("FFmpegMediaVideo:",String.format("AudioThread stoped"));
		mbStopped = true;
	}
	public boolean isReading(){
		return !mbStopped;
	}
	public class ReadThread extends Thread{
		public void run(){
			try{
				// The sink gets the start time and block size before any block arrives.
				context.setParameter(System.currentTimeMillis(),framesize);
				while(mbReading){
					// The read count is not checked; the whole m_in_buf_size array is passed on,
					// and only its first framesize bytes are refilled each pass.
					m_in_rec.read(m_in_bytes, 0, framesize);
					context.addPcmData(m_in_bytes);
				}
				// Cleanup runs on the reader thread, so stop's join returns only after the
				// recorder is released.
				m_in_rec.stop();
				m_in_rec.release();
				m_in_rec = null;
				m_in_bytes = null;
			}catch(Exception err){
				Log.e("FFmpegMediaVideo:",String.format("AudioThread error:%s",err.getMessage()));
			}
		}
	}
}
