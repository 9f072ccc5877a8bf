/*
 * Collects shared settings for the chat client: a log tag, connection state codes, a group size
 * limit and an idle limit, format templates for channel and key names, call-mode preference keys
 * and audio parameters.
 */
package com.ralteria.im.client;

public class Constants {
	public static final String LOG_TAG = "ChatService";
	
	public static final int CHAT_SERVICE_STATUS_CLOSED = 0;
	public static final int CHAT_SERVICE_STATUS_CONNECTING = 1;
	public static final int CHAT_SERVICE_STATUS_CONNECTED = 2;
	public static final int CHAT_SERVICE_STATUS_CONNECT_ERROR = 3;
	public static final int CHAT_SERVICE_STATUS_CONNECT_RETRY = 4;
	
	public static final int SERVER_GROUP_MAX_USER_COUNT=500;
	public static final long SERVER_USER_ONLINE_IDLE=1000 * 60;//60秒
	
	/**
	 * Templates containing %d are filled with String.format, one number per %d, so
	 * CHAT_CALL_CHANNDL needs two numbers; the two send channels have no placeholder and are used
	 * as they stand.
	 */
	public static final String CHAT_SPEAK_CHANNDL="c_v_c_%d";
	public static final String CHAT_CALL_CHANNDL="c_v_c_%d_%d";
	public static final String CHAT_SPEAK_GRAB_GROUB="c_s_g_%d";
	public static final String CHAT_USER_SEND_CHANNEL="c_c_u_s";
	public static final String CHAT_TEXT_SEND_CHANNEL="c_c";
	public static final String CHAT_TEXT_USER_CHANNDL="c_%d";
	
	public static final String SERVER_USER_MAP="u_m_%d";
	public static final String SERVER_USER_GROUP_LIST="u_g_l_%d";
	public static final String SERVER_GROUP_USER_LIST="g_u_l_%d";
	
	public static final String PREF_CALL_MODE="callMode";
    public static final String ARRAY_CALL_MODE_VOICE="voice";
    public static final String ARRAY_CALL_MODE_SPEAKER="mic";
	/**
	 * At 48000 Hz a 480-sample frame lasts 10 ms, and AudioOutput plays up to 20 such frames, 9600
	 * samples, per pass.
	 */
	public static final int audioQuality = 12000;
	public static final int SAMPLE_RATE = 48000;
	public static final int durationPerFrame = 100;
	public static final int framesPerPacket = 20;
	/**
	 * Evaluates to 15, the byte length that AudioOutput cuts each incoming Opus packet to.
	 */
	public static final int compressedSize = Math.min(15, 127);
	public static final int FRAME_SIZE = 480;
	public static final int playOutBuffer = 20;
}
