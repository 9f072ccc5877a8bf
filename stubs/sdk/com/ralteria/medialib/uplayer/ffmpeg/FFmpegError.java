/*
 * Stand-in for the native FFmpeg player library (com.ralteria.medialib.uplayer.ffmpeg), whose JNI
 * decoder cannot be loaded on the JVM. Plain Java: nothing is decoded; calls are answered through
 * the listener the way the library reports a source it cannot open or a player that is not playing.
 */
package com.ralteria.medialib.uplayer.ffmpeg;

public class FFmpegError extends Exception {
	private static final long serialVersionUID = 1L;
	public FFmpegError(int errorCode, String message) {
		super(message + " (" + errorCode + ")");
	}
}
