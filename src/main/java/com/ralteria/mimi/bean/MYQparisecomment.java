/*
 * Entry under a post holding a nickname and optional text. Three constructors set nothing, the
 * nickname only, or both.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A praise or a comment under a friend-circle post.
 */
public class MYQparisecomment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String content;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public MYQparisecomment() {
	}
	/**
	 * This form leaves content null, for entries that carry a name only.
	 */
	public MYQparisecomment(String nickname) {
		this.nickname = nickname;
	}
	public MYQparisecomment(String nickname, String content) {
		this.nickname = nickname;
		this.content = content;
	}
}
