/*
 * Java bindings for a native media engine: static methods for codec registration, audio and video
 * encoding contexts, streaming URLs, file concatenation, audio mixing, frame capture, filter
 * selection and a file recorder. The static block loads ffmpeg-neon and then avenginev7 when the
 * class is first initialized; if either library cannot be found, System.loadLibrary throws
 * UnsatisfiedLinkError and the class fails to initialize, so no native method here can be called.
 * Encoding uses shared contexts that native code creates and releases, while the recorder passes
 * an explicit handle.
 */
package com.ralteria.medialib.live.ffmpeg;

public class NativeEncoder {
	
	static {
		System.loadLibrary("ffmpeg-neon");
		System.loadLibrary("avenginev7");
	}
	
	public static int MOBILE_MEDIA_AUDIO = 1;
	public static int MOBILE_MEDIA_VIDEO = 2;
	
	public static int VIDEO_FILTER_SKIP = 0;
	public static int VIDEO_FILTER_GRAY = 1;
	public static int VIDEO_FILTER_NEG = 2;
	public static int VIDEO_FILTER_RED = 3;
	public static int VIDEO_FILTER_GREEN = 4;
	public static int VIDEO_FILTER_BLUE = 5;
	public static int VIDEO_FILTER_DAWN = 6;
	public static int VIDEO_FILTER_SEINE = 7;
	public static int VIDEO_FILTER_URBAN = 8;
	
	public static native void native_register_codecs(int jpegAllocMem);
	public static native void native_unregister_codecs();
	
	public static native void native_set_device_datasize(int size);
	
	/**
	 * Each create call has a release declared beside it, for the media, audio and video contexts.
	 */
	public static native int native_create_media_context();
	public static native void native_release_media_context();
	
	public static native int native_create_audio_context(int channels, int sampleRate);
	public static native int native_release_audio_context();
	
	/**
	 * The second variant adds media source, encryption and H.264 flags, passed as ints.
	 */
	public static native int native_create_video_context(int width, int height, int fps, int frameSize, int bitRate);
	public static native int native_create_video_context2(int width, int height, int fps, int frameSize, int bitRate, int mediaSource, int isEncrypt, int useH264);
	public static native void native_release_video_context();
	
	public static native void native_set_pixel_format(int format);
	
	public static native int native_set_streaming_url(String url);
	public static native int native_set_streaming_url2(String url1, String url2);
	
	public static native int native_set_start_time(long time);
	
	/**
	 * Audio is queued as raw byte buffers and encoded by a separate call; video frames are encoded
	 * directly with a long timestamp.
	 */
	public static native void native_pcm_queue(byte[] buffer);
	
	public static native int native_encode_audio();
	
	public static native int native_encode_video(byte[] buffer, long ts);
	public static native int native_encode_video2(byte[] buffer, long ts, int width, int height);
	
	public static native long native_get_bytes_total();
	public static native long native_get_bytes_uploaded();
	
	public static native int native_media_is_skip_encoding();
	public static native int native_skip_encoding(int type);
	public static native int native_media_undo();
	public static native void native_clear_cache();
	
	public static native int native_utils_concat_files(String[] files);
	public static native int native_utils_concat_files2(String video1, String video2, String video);
	public static native int native_utils_get_duration(String file);
	public static native int native_utils_mix_audio(String media1, String media2, byte[] out, int volumeA, int volumeB, int type);
	public static native int native_utils_mix_audio2(String media1, String media2, String output, int video1Length, int video2Volume);
	public static native int native_capture_image_file(String video, String file, int offsetHour, int offsetMin, int offsetSec, int offsetMsec);
	
	public static native void native_toggle_audio();
	public static native int native_select_video_demo(int video);
	public static native int native_select_video_filter(int filterIndex);
	
	/**
	 * Recorder calls use a handle: initFile returns a long, and endFile, encodeFrame, flushFrame,
	 * duration and frameSize each take that long fc as their first argument.
	 */
	public static native long native_recorder_initFile(int width, int height, int fps, String path);
	public static native int native_recorder_endFile(long fc, boolean writeTrailer);
	public static native int native_recorder_encodeFrame(long fc, byte[] videoFrame, int offset, byte[] audioFrame, int duration);
	public static native int native_recorder_flushFrame(long fc, byte[] audioFrame, int duration);
	public static native int native_recorder_duration(long fc);
	public static native int native_recorder_frameSize(long fc);

}
