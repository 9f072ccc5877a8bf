/*
 * Carries one notice about the user's own items as seven String fields, each with a getter and
 * setter. objid only makes sense together with type, so code that acts on a notice reads both.
 * Neither field is checked or parsed here, and all fields start as null.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A notice about the user's own items; type tells what objid points at.
 */
public class PersonMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String objid;
	private String nickname;
	/**
	 * time is stored as received, as text, with no parsing.
	 */
	private String time;
	private String content;
	private String headpic;
	private String sex;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getObjid() {
		return objid;
	}
	public void setObjid(String objid) {
		this.objid = objid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
}
