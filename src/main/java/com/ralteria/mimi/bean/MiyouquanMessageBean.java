/*
 * Holds one notice about activity on the user's friend-circle posts as plain fields read through
 * getters. Every value, including time and type, is kept as a String, so any parsing, ordering or
 * comparison of them is left to the caller.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A friend-circle notice (praise or comment on one of the user's posts).
 */
public class MiyouquanMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String headpic;
	private String nickname;
	private String content;
	private String type;
	private String time;
	private String feed_info;
	private String info_type;
	private String sex;
	private String userid;
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * feed_info and info_type have getters but no setters in this class, so they stay null unless
	 * written by other means such as deserialization.
	 */
	public String getFeed_info() {
		return feed_info;
	}
	public String getInfo_type() {
		return info_type;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
