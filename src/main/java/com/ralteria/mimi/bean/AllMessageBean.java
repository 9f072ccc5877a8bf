/*
 * Holds one message-centre entry as two int codes plus its text, with only getters and setters.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * One line of the message centre: type tells the kind, status 1 unread.
 */
public class AllMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * type and status are ints, so a value that was never set reads as 0, which is not the unread
	 * mark.
	 */
	private int type;
	private int status;
	private String content;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
