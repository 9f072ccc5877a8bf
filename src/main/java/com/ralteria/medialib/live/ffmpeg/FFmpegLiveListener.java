/*
 * Callback for codec closing and for receiving Android Message objects.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.os.Message;

public interface FFmpegLiveListener {
	public void onFFCloseCodec();
	public void sendMessage(Message msg);
}
