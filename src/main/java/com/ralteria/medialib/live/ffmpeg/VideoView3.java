/*
 * VideoView subclass that keeps the MediaPlayer handed to its prepared callback and applies a
 * looping flag set either before or after preparation. Callers can still register their own
 * prepared listener.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that keeps the MediaPlayer it prepared, so that looping can be set and the player
 * released when the list item is recycled.
 */
public class VideoView3 extends VideoView {
	private MediaPlayer mediaPlayer;
	private boolean looping;
	private MediaPlayer.OnPreparedListener onPreparedListener;

	public VideoView3(Context context) {
		super(context);
		init();
	}

	public VideoView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Registered on the superclass directly, because the override below only stores the
		// caller's listener; this wrapper is the one VideoView actually calls.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;
				mp.setLooping(looping);
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(looping);
		}
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void release() {
		stopPlayback();
		// Cleared so that later setLooping calls only store the flag instead of touching the
		// stopped player.
		mediaPlayer = null;
	}
}
