/*
 * Stand-in for the native FFmpeg player library (com.ralteria.medialib.uplayer.ffmpeg), whose JNI
 * decoder cannot be loaded on the JVM. Plain Java: nothing is decoded; calls are answered through
 * the listener the way the library reports a source it cannot open or a player that is not playing.
 */
package com.ralteria.medialib.uplayer.ffmpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FFmpegView extends SurfaceView {
	public FFmpegView(Context context) {
		super(context);
	}

	public FFmpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FFmpegView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Prepares the surface for a player. */
	public void init() {
		getHolder().setKeepScreenOn(true);
	}
}
