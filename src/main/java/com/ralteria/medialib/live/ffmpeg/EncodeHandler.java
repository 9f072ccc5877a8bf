/*
 * Bounded hand-off of frames from a producer calling encodeQ to a consumer calling getVideoData,
 * guarded by the frameQ monitor. Frames are accepted only while the read flag is set. At most
 * three wait at once, and extra frames are dropped instead of blocking the producer.
 */
package com.ralteria.medialib.live.ffmpeg;

import java.util.LinkedList;

public class EncodeHandler {
	private static final int MAX_FRAMEQ_SIZE=3;
	/**
	 * Volatile so a flag change on one thread is seen by the other without taking the lock.
	 */
	private volatile boolean m_video_reading = false;
	
	private LinkedList<VideoData> frameQ = new LinkedList<VideoData>();
    
    public class VideoData{
    	public long pts;
    	public byte[] data;
    	public int vflip;
    	public int xOffset=0;
    }	
    
	public void clearQ() {
		synchronized(frameQ){
            frameQ.clear();
		}
	}
	/**
	 * The caller must hold the frameQ lock.
	 */
	private void addFrame(byte[] yuvFrame, long timestamp,int vflip,int xOffset) {
		VideoData item_new = new VideoData();
		item_new.data = yuvFrame;
		item_new.pts = timestamp;
		item_new.vflip = vflip;
		item_new.xOffset = xOffset;
    	frameQ.add(item_new);
	}

	public final void encodeQ(byte[] yuvFrame, long timestamp, int vflip, int xOffset) {
		if(m_video_reading){
	    	synchronized(frameQ){
	    		// A full queue drops the new frame.
	    		if(frameQ.size() != MAX_FRAMEQ_SIZE){
	    			addFrame(yuvFrame,timestamp,vflip,xOffset);
	    			frameQ.notify();
	    		}
	    	}
		}
	}

	public void setReadFlag(boolean readFlag) {
		this.m_video_reading = readFlag;
	}
	
	public void start(){
		m_video_reading = true;
	}

	public VideoData getVideoData() throws InterruptedException{
		VideoData rlt = null;
		// With the flag off this returns null at once instead of waiting.
		if(m_video_reading){
	    	synchronized(frameQ){
	    		// wait releases the monitor so encodeQ can add a frame and notify.
	    		while(frameQ.size() == 0){
					frameQ.wait();
				}
	    		rlt = frameQ.removeFirst();
			}
		}
		return rlt;
	}
	
	public int size() {
		synchronized(frameQ){
			return frameQ.size();
		}
	}
}
