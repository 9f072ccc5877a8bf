/*
 * Stand-in for the native FFmpeg player library (com.ralteria.medialib.uplayer.ffmpeg), whose JNI
 * decoder cannot be loaded on the JVM. Plain Java: nothing is decoded; calls are answered through
 * the listener the way the library reports a source it cannot open or a player that is not playing.
 */
package com.ralteria.medialib.uplayer.ffmpeg;

public interface FFmpegListener {
	void onFFDataSourceLoaded(FFmpegError err, FFmpegStreamInfo[] streams);

	void onFFResume(NotPlayingException result);

	void onFFPause(NotPlayingException err);

	void onFFStop();

	void onFFUpdateTime(int currentTimeS, int videoDurationS, boolean isFinished);

	void onFFSeeked(NotPlayingException result);
}
