/*
 * Stand-in for the native FFmpeg player library (com.ralteria.medialib.uplayer.ffmpeg), whose JNI
 * decoder cannot be loaded on the JVM. Plain Java: nothing is decoded; calls are answered through
 * the listener the way the library reports a source it cannot open or a player that is not playing.
 */
package com.ralteria.medialib.uplayer.ffmpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

public class FFmpegSurfaceView extends SurfaceView {
	public FFmpegSurfaceView(Context context) {
		super(context);
	}

	public FFmpegSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FFmpegSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A transparent surface is placed over the window (media overlay) so views behind show through. */
	public void setTransparent(boolean transparent) {
		if (transparent) {
			setZOrderMediaOverlay(true);
			getHolder().setFormat(PixelFormat.TRANSPARENT);
		}
	}

	public void setAlignParentTop(boolean alignParentTop) {
		if (alignParentTop && getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
			requestLayout();
		}
	}

	/** Prepares the surface for a player. */
	public void init() {
		getHolder().setKeepScreenOn(true);
	}

	/** The render thread is native: there is none to restart, resume or destroy here. */
	public void toThreadOnReStart() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
