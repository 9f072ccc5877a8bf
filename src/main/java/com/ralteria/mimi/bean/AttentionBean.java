/*
 * One user row of the follow or fan lists: ids, names, sex, headpic and the follow flag, all kept
 * as Strings.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A user in the follow or fan list; type is "1" while followed.
 */
public class AttentionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String username;
	private String sex;
	/**
	 * userid is a String here, unlike the int userid of CommentBean.
	 */
	private String userid;
	/**
	 * type is text, so the followed check compares against "1" as a string. A type that was never
	 * set is null, not "0".
	 */
	private String type;
	private String headpic;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
