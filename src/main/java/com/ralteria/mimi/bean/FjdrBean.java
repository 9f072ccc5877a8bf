/*
 * Nearby-user row holding id, follow flag, nickname, distance, address, sex and headpic, all as
 * Strings.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A user nearby, with the distance in metres.
 */
public class FjdrBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * follow is a String here, while FriendBean keeps follow as an int.
	 */
	private String follow;
	private String nickname;
	/**
	 * distance has no setter and is text, so it must be parsed before any arithmetic; for example
	 * "350" means 350 metres.
	 */
	private String distance;
	private String address;
	private String sex;
	private String headpic;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFollow() {
		return follow;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getDistance() {
		return distance;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
