/*
 * Collects decoded PCM in memory instead of playing it. open sizes one heap ByteBuffer to hold a
 * fixed number of milliseconds, write appends to it, and buffer hands back its backing array.
 */
package com.ralteria.medialib.util.mp3decoder;

import java.nio.ByteBuffer;

public class Audio implements IAudio{
	
	private int untilms;
	private ByteBuffer byteBuffer;
	
	public Audio(int untilms){
		this.untilms = untilms;
	}

	@Override
	public boolean open(int sampleRate, int channels, int pcmSize,
			long samples) {
		
		// 16-bit PCM for the first untilms milliseconds
		int sise  = (int) ((sampleRate * 2L * channels * untilms)/1000L ) ;
		byteBuffer = ByteBuffer.allocate(sise);
		return true;
	}
	

	@Override
	public boolean open(int sampleRate, int channels, int pcmSize, long samples, AbstractLayer layer) {
		return false;
	}

	@Override
	public int write(byte[] b, int off, int len){
		// ByteBuffer.put throws BufferOverflowException when len exceeds the space left.
		byteBuffer.put(b, off, len);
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
	}

	@Override
	public byte[] buffer() {
		return byteBuffer.array();
	}

	@Override
	public void done() {
		// clear only resets position and limit, so the array returned by buffer() keeps its bytes.
		byteBuffer.clear();
	}

	@Override
	public void interrupted() {
		
	}

}
