/*
 * Friend-circle page data: the list of posts in data_info, plus nickname, sex and headpic, and
 * msg_num with msg_headpic.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The friend-circle page: the user's header and the posts.
 */
public class MiyouquanBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * data_info has no setter and stays null, not empty, when no posts were filled in.
	 */
	private List<MiyouquandatalistBean> data_info;
	private String nickname;
	/**
	 * msg_num is kept as text and, like msg_headpic, has only a getter.
	 */
	private String msg_num;
	private String headpic;
	private String sex;
	private String msg_headpic;
	public List<MiyouquandatalistBean> getData_info() {
		return data_info;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMsg_num() {
		return msg_num;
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
	public String getMsg_headpic() {
		return msg_headpic;
	}
}
