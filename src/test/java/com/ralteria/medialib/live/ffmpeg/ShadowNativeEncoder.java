/*
 * Lets classes that touch NativeEncoder load and run under Robolectric by replacing its static
 * initializer and its duration query with Java-side versions.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, under Robolectric, for the native FFmpeg libraries that NativeEncoder loads
 * (ffmpeg-neon, avenginev7), which cannot be had here: the libraries are not loaded, and a
 * clip's duration is read the way the device's media framework reports it. Encoding and
 * filters stay native-only.
 */
@Implements(NativeEncoder.class)
public class ShadowNativeEncoder {

	/**
	 * Left empty so the class's static native library loading never runs.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** the clip's length in whole seconds, 0 when it cannot be read */
	@Implementation
	protected static int native_utils_get_duration(String file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The metadata is in milliseconds and is truncated to whole seconds, so 2999 ms gives
			// 2.
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}
}
