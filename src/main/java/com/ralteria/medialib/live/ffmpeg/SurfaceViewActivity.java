/*
 * Full-screen video screen built on VideoView3. Its listeners are attached before setVideoPath, so
 * preparation starts playback and completion closes the activity; onDestroy always stops and
 * releases the player.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;

import com.lanbelia.mimi.R;

/**
 * 全屏播放视频，地址取自 intent 的 "url"，播放完毕后关闭。
 */
public class SurfaceViewActivity extends Activity {
	private VideoView3 videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoview);
		videoView = (VideoView3) findViewById(R.id.videoview);
		String url = getIntent().getStringExtra("url");
		// videoView is already assigned at this point, so leaving early still lets onDestroy
		// release it.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// Goes through VideoView3's override, which runs this listener only after looping has been
		// applied.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
			}
		});
		videoView.setVideoPath(url);
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.release();
		}
		super.onDestroy();
	}
}
