/*
 * Stand-in for the native FFmpeg player library (com.ralteria.medialib.uplayer.ffmpeg), whose JNI
 * decoder cannot be loaded on the JVM. Plain Java: nothing is decoded; calls are answered through
 * the listener the way the library reports a source it cannot open or a player that is not playing.
 */
package com.ralteria.medialib.uplayer.ffmpeg;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class FFmpegPlayer {
	public static final int ERROR_NATIVE_UNAVAILABLE = -1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private FFmpegListener mpegListener;
	private boolean released;

	public FFmpegPlayer(FFmpegView view, Activity activity) {
	}

	public FFmpegPlayer(FFmpegSurfaceView view, Activity activity, boolean playAudio) {
	}

	public void setMpegListener(FFmpegListener listener) {
		this.mpegListener = listener;
	}

	public void startSurfaceView() {
	}

	public void setDataSource(String url) {
		setDataSource(url, null, null, null, null);
	}

	/** The source cannot be opened without the native decoder: reported as a load error. */
	public void setDataSource(final String url, Map<String, String> dictionary, Object videoStream, Object audioStream,
			Object subtitleStream) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mpegListener != null && !released) {
					mpegListener.onFFDataSourceLoaded(new FFmpegError(ERROR_NATIVE_UNAVAILABLE,
							"cannot open " + url + ": native FFmpeg not available"), null);
				}
			}
		});
	}

	public boolean isPlaying() {
		return false;
	}

	public void pause() {
		post(new Runnable() {
			@Override
			public void run() {
				mpegListener.onFFPause(new NotPlayingException());
			}
		});
	}

	public void resume() {
		post(new Runnable() {
			@Override
			public void run() {
				mpegListener.onFFResume(new NotPlayingException());
			}
		});
	}

	public void seek(long positionS) {
		post(new Runnable() {
			@Override
			public void run() {
				mpegListener.onFFSeeked(new NotPlayingException());
			}
		});
	}

	public void stop() {
		post(new Runnable() {
			@Override
			public void run() {
				mpegListener.onFFStop();
			}
		});
	}

	public void setStereoVolume(float leftVolume, float rightVolume) {
	}

	public void destroy() {
	}

	public void dealloc() {
		released = true;
	}

	private void post(final Runnable r) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mpegListener != null && !released) {
					r.run();
				}
			}
		});
	}
}
