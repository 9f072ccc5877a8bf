/*
 * Holds one group member's id, username, nickname and headpic as Strings. Each has a plain getter
 * and setter with no checks, so any of them may be null or empty.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A member of a chat group.
 */
public class QunMemberBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * username and nickname are kept apart, and neither is filled from the other.
	 */
	private String username;
	private String nickname;
	private String headpic;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
