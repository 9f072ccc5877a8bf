/*
 * Plays one audio file in a loop while the service runs. Each start command stops and frees any
 * current player, then builds, prepares and starts a new MediaPlayer on the Intent's "path".
 * Failures are logged and leave no player, and onDestroy frees it. The service is only started,
 * never bound, and is not restarted by the system after being killed.
 */
package com.ralteria.mimi.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralteria.android.utils.LogUtil;

/**
 * 编辑视频时播放配乐：循环播放Intent中"path"指向的音乐文件，服务停止时停止播放
 */
public class PlayMusicService extends Service {
	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String path = intent == null ? null : intent.getStringExtra("path");
		// Freed first so a new start replaces the old track instead of playing over it; an empty
		// path just stops playback.
		release();
		if (!TextUtils.isEmpty(path)) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.setLooping(true);
				// prepare is synchronous and must finish before start.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				LogUtil.e("PlayMusicService", "play failed: " + path);
				release();
			}
		}
		return START_NOT_STICKY;
	}

	private void release() {
		if (mediaPlayer != null) {
			try {
				// isPlaying throws IllegalStateException in an error state; it is caught so
				// release still runs.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
