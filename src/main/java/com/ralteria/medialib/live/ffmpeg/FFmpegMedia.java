/*
 * Contract for the live media sink: AudioThread calls setParameter once with its start time and
 * block size, then addPcmData per block. getmLiveState is paired with two named states, over and
 * living.
 */
package com.ralteria.medialib.live.ffmpeg;

public interface FFmpegMedia {

	public static final  int LIVE_STATE_OVER = 0;//未直播
	public static final  int LIVE_STATE_LIVING = 1;//直播中
	public void addPcmData(byte[] data);
	public void addVideoQ(byte[] yuvFrame, long timestamp,int vflip,int xOffset);
	public long openCodec(String url, int width, int height, int target_width, int target_height, int bEnableScale);
	public void closeCodec();
	public boolean closeDevice();
	public void startRecord();
	public void setParameter(long time, int size);
	public void skip(int delta);
	public int undo();
	public int getmLiveState();
	public void setfLiveListener(FFmpegLiveListener fLiveListener);
	public void clearAfterNetError();
}
