/*
 * Holds the codes for chat messages: a delivery status, a top-level message type and per-type body
 * subtypes. Subtype values restart at 0 within each group, so a subtype only has meaning together
 * with its message type. For example, 0 is TEXT under CHAT but PING under USERINFO.
 */
package com.ralteria.im.beans;

public class ChatMessageHelper {
	public static final int MESSAGE_STATUS_FAIL = -1;
	public static final int MESSAGE_STATUS_SENDING = 0;
	public static final int MESSAGE_STATUS_SUCCESS = 1;
	/**
	 * Status codes skip 2, and FAIL is the only negative value.
	 */
	public static final int MESSAGE_STATUS_RECEIVED = 3;
	public static final int MESSAGE_STATUS_READED = 4;
	public static final int MESSAGE_STATUS_PLAYED = 5;
	/**
	 * Type codes are bytes from 0 to 6, one per kind of message.
	 */
	public static final byte MESSAGE_TYPE_CHAT = 0;
	public static final byte MESSAGE_TYPE_USERINFO = 1;
	public static final byte MESSAGE_TYPE_SPEAK = 2;
	public static final byte MESSAGE_TYPE_CALL = 3;
	public static final byte MESSAGE_TYPE_FRIEND = 4;
	public static final byte MESSAGE_TYPE_GROUP = 5;
	public static final byte MESSAGE_TYPE_SYSTEM = 6;
	/**
	 * Subtype groups follow for USERINFO, GROUP, CHAT and CALL; no subtype constants are defined
	 * for SPEAK, FRIEND or SYSTEM.
	 */
	public static final byte MESSAGE_USERINFO_BODY_TYPE_PING = 0;
	public static final byte MESSAGE_USERINFO_BODY_TYPE_ONLINE = 1;
	public static final byte MESSAGE_USERINFO_BODY_TYPE_OFFLINE = 2;
	public static final byte MESSAGE_USERINFO_BODY_TYPE_BACKGROUND = 3;
	public static final byte MESSAGE_GROUP_BODY_TYPE_START_RECORD = 0;
	public static final byte MESSAGE_GROUP_BODY_TYPE_END_RECORD = 1;
	public static final byte MESSAGE_GROUP_BODY_TYPE_KICK_GRAB = 2;
	public static final byte MESSAGE_CHAT_BODY_TYPE_TEXT = 0;
	public static final byte MESSAGE_CHAT_BODY_TYPE_PHOTO = 1;
	public static final byte MESSAGE_CHAT_BODY_TYPE_VOICE = 2;
	public static final byte MESSAGE_CHAT_BODY_TYPE_VIDEO = 3;
	public static final byte MESSAGE_CHAT_BODY_TYPE_POSITION = 4;
	public static final byte MESSAGE_CALL_BODY_TYPE_CALL = 0;
	public static final byte MESSAGE_CALL_BODY_TYPE_ACCEPT = 1;
	public static final byte MESSAGE_CALL_BODY_TYPE_REJECT = 2;
	public static final byte MESSAGE_CALL_BODY_TYPE_BUSY = 3;
}
