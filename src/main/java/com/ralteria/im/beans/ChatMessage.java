/*
 * Plain serializable value object for one message on the text channel. Every field is a primitive
 * or String behind a getter and setter pair, with no validation, so any combination of values can
 * be set and the numeric codes mean something only to the code that reads them. Fields never set
 * keep their defaults of zero or null.
 */
package com.ralteria.im.beans;

import java.io.Serializable;

/**
 * 说明：文字通道消息（聊天、用户状态、呼叫、群组通知），以 JSON 经 Redis 传递。
 * msgType、bodyType 取值见 ChatMessageHelper。
 */
public class ChatMessage implements Serializable {
	/**
	 * Kept fixed so that Java serialization keeps treating stored or sent instances as compatible
	 * with this class, provided its fields change only in compatible ways.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private long msgId;
	private int msgType;
	private int isGroup;
	private long senderId;
	private String senderName;
	private long receiverId;
	private String body;
	private int bodyType;
	private double longitude;
	private double latitude;
	private int status;
	/**
	 * Holds whatever number the sender sets; nothing here fills it in or checks its unit.
	 */
	private long createtime;
	private String channel;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setBodyType(int bodyType) {
		this.bodyType = bodyType;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public String toString() {
		// Prints only the routing and content fields. senderName, msgId, coordinates, status and
		// createtime are left out, so log lines built from it cannot tell two messages apart by
		// those.
		return "ChatMessage [id=" + id + ", msgType=" + msgType + ", isGroup=" + isGroup + ", senderId=" + senderId
				+ ", receiverId=" + receiverId + ", bodyType=" + bodyType + ", body=" + body + ", channel=" + channel + "]";
	}
}
