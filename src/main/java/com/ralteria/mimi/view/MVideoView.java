/*
 * Wraps a VideoView with a cover image and a play icon, so that tapping the widget toggles
 * playback and the cover hides once the video is ready. The media player callbacks and clicks
 * share three flags: prepared, clicked and isError. Preparation is posted through a Handler that
 * sets prepared and hides the cover only if a click has already happened, while start hides the
 * cover only if prepared is already set. Callers set the source with setVideoPath and optionally
 * the cover with setPreparedImage; detaching from the window pauses playback and drops the
 * VideoView reference.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基于VideoView的自定义播放器
 */
public class MVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener, View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "MVideoView";
	private static final int MSG_PREPARE = 0;
	/**
	 * Set only by the Handler on MSG_PREPARE and never reset, so it stays true after a later
	 * setVideoPath.
	 */
	private boolean prepared = false;
	private boolean clicked = false;
	/**
	 * Set by onError and never cleared; once true, every click only shows a toast.
	 */
	private boolean isError = false;
	private VideoView videoView;
	/**
	 * iv receives the cover image from setPreparedImage and is hidden by showImage; ivPlay is the
	 * play icon shown whenever playback is not running.
	 */
	private ImageView iv, ivPlay;
	private Context context;

	public MVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating with this as root attaches the layout's children to this FrameLayout, so the
		// returned view is this and the lookups search those children.
		View view = inflate(context, R.layout.layout_video, this);
		videoView = (VideoView) view.findViewById(R.id.videoView);
		iv = (ImageView) view.findViewById(R.id.ivVideo);
		ivPlay = (ImageView) view.findViewById(R.id.ivPlay);

		// All three player callbacks and the click handler route back to this class, which is how
		// they share the flags above.
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		this.setOnClickListener(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Restores the cover and the play icon so a finished video looks as it did before the
		// first play.
		iv.setVisibility(View.VISIBLE);
		ivPlay.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.e(TAG, "onDetachedFromWindow");
		release();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// release nulls videoView on detach, so a view that is attached again looks the VideoView
		// up once more before it can play.
		if (videoView == null) {
			videoView = (VideoView) findViewById(R.id.videoView);
		}
	}

	@Override
	public void onClick(View v) {
		// This is set on every click, including clicks made after an error.
		clicked = true;
		if (isError) {
			ToastAlone.show(context, "该视频无法播放");
			return;
		}
		if (videoView.isPlaying()) {
			pause();
		} else {
			start();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Posting the message defers the flag update to the looper the Handler was created on
		// rather than running it inside the player callback.
		handler.sendEmptyMessage(MSG_PREPARE);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isError = true;
		ivPlay.setVisibility(View.VISIBLE);
		LogUtil.e(TAG, "该视频无法播放");
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	public void setVideoPath(String path) {
		videoView.setVideoPath(path);
	}

	public void setPreparedImage(ImageLoader imageLoader, DisplayImageOptions options, String imageUrl) {
		imageLoader.displayImage(imageUrl, iv, options);
	}

	public void start() {
		// Hides the cover only if preparation already finished; when start is reached through
		// onClick, clicked is already true, so a later MSG_PREPARE hides it instead.
		showImage(prepared);
		ivPlay.setVisibility(View.GONE);
		videoView.requestFocus();
		videoView.start();
	}

	public void pause() {
		ivPlay.setVisibility(View.VISIBLE);
		// The icon is shown even if nothing is playing; the player is paused only while it is
		// actually playing.
		if (isPlaying())
			videoView.pause();
	}

	public boolean isPlaying() {
		// Returns false after release has nulled the VideoView.
		return videoView != null ? videoView.isPlaying() : false;
	}

	public void release() {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			videoView = null;
		}
	}

	private void showImage(boolean isShow) {
		// Hides the cover only when it is currently visible and isShow is true; the
		// non-short-circuit & on two booleans gives the same result as &&.
		if (iv.getVisibility() == View.VISIBLE & isShow) {
			iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Created with no Looper argument, so messages run on the looper of the thread that constructs
	 * this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PREPARE:
				prepared = true;
				// The cover hides on prepare only after at least one click.
				showImage(clicked & prepared);
				break;
			}
		}
	};
}
