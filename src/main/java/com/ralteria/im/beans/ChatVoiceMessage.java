/*
 * Serializable carrier for one chunk of voice audio, a slimmer counterpart of ChatMessage with no
 * type codes, sender name, position or status. It is a bare getter and setter bean: nothing checks
 * that body holds valid Base64 or that channel is set.
 */
package com.ralteria.im.beans;

import java.io.Serializable;

/**
 * 说明：语音通道消息，body 为 Base64 编码的音频数据，直接发布在 channel 上。
 */
public class ChatVoiceMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private int isGroup;
	private long senderId;
	private long receiverId;
	/**
	 * The encoded audio is kept as text, so it travels as an ordinary String field.
	 */
	private String body;
	private long createtime;
	private String channel;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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
}
