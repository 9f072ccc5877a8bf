/*
 * Stand-in for the native FFmpeg player library (com.ralteria.medialib.uplayer.ffmpeg), whose JNI
 * decoder cannot be loaded on the JVM. Plain Java: nothing is decoded; calls are answered through
 * the listener the way the library reports a source it cannot open or a player that is not playing.
 */
package com.ralteria.medialib.uplayer.ffmpeg;

import java.io.InputStream;

public class MediaUtils {
	public static final int ERROR_NATIVE_UNAVAILABLE = -1;

	/**
	 * Mixes the music stream into the video's audio track (native). Here nothing is written and the
	 * native error code is returned.
	 */
	public static int mixAudioToFile(String videoPath, InputStream music, String outputPath, int videoVolume,
			int musicVolume) {
		return ERROR_NATIVE_UNAVAILABLE;
	}
}
