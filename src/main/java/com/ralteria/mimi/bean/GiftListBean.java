/*
 * Gift history row: the gift name and number, plus the other user's nickname, headpic, sex and
 * userid.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A gift the user got or sent, with the other user.
 */
public class GiftListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	/**
	 * number is kept as text, like the counts of the other beans.
	 */
	private String number;
	private String giftname;
	private String headpic;
	private String sex;
	/**
	 * modetype and sourceid have getters but no setters, like giftname.
	 */
	private String modetype;
	private String sourceid;
	private String userid;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getGiftname() {
		return giftname;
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
	public String getModetype() {
		return modetype;
	}
	public String getSourceid() {
		return sourceid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
