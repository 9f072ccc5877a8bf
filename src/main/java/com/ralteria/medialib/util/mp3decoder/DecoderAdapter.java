/*
 * Feeds an InputStream to the base decoder, whose output goes to the given IAudio. Each decodec
 * call sets cooperate, opens the decoder, passes untilms to run, then returns audio.buffer(). That
 * buffer is only filled by a collecting IAudio such as Audio. The play methods do the same with 0,
 * but only while cooperate is already true. closeDecoder clears the flag, interrupts the audio and
 * closes the decoder.
 */
package com.ralteria.medialib.util.mp3decoder;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecoderAdapter extends AbstractDecoder {
	
	private InputStream inputStream;
	private boolean cooperate;
	private IAudio audio; 
	
	public DecoderAdapter(IAudio audio){
		super(audio);
		this.audio  = audio;
	}
	
	public byte[] decodec(String musicpath,int untilms) throws IOException{
		inputStream = new FileInputStream(musicpath);
		cooperate  = true;
		String  result =super.openDecoder();
		Log.i("mp3decoder",result);
		super.run(untilms);
		return audio.buffer();  
		
	}
	
	public byte[] decodec(FileInputStream inputStream,int untilms) throws IOException{
		this.inputStream = inputStream;
		cooperate  = true;
		String  result =super.openDecoder();
		Log.i("mp3decoder",result);
		super.run(untilms);
		return audio.buffer();  
	}
	
	public byte[] decodec(InputStream inputStream,int untilms) throws IOException{
		this.inputStream = inputStream;
		cooperate  = true;
		String  result =super.openDecoder();
		Log.i("mp3decoder",result);
		super.run(untilms);
		return audio.buffer();  
	}
	
	public int play(InputStream inputStream) throws IOException{
		// cooperate starts false, so play does nothing until a decodec call or setCooperate(true)
		// has set it.
		if(cooperate){
			this.inputStream = inputStream;
			String  result =super.openDecoder();
			Log.i("mp3decoder",result);
			super.run(0);
		}
		return 0;
	}
	
	public int  play(String musicpath) throws IOException{
		if(cooperate){
			inputStream = new FileInputStream(musicpath);
			String  result =super.openDecoder();
			Log.i("mp3decoder",result);
			super.run(0);
		}
		return 0;
	}
	
	
	@Override
	protected boolean cooperate() {
		return cooperate;
	}
	
	public void setCooperate(boolean cooperate){
		this.cooperate = cooperate;
	}
	
	public void closeDecoder(){
		setCooperate(false);
		audio.interrupted();
		super.doClose();
	}

	@Override
	protected int fillBuffer(byte[] b, int off, int len) {
		try {
			// read returns -1 at end of stream. An exception also returns -1, so a read failure
			// ends decoding like a normal end of stream.
			return inputStream.read(b, off, len);
		} catch (Exception e) {}
		return -1;
	}
	
	@Override
	protected void done(){
		// The stream stored by decodec or play is closed here, even when the caller supplied it.
		if(inputStream != null)
			try {
				inputStream.close();
			} catch (IOException e) {}
		if(audio != null){
			audio.done();
		}
	}

}
