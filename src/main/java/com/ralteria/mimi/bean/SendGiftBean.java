/*
 * Combines a GiftUserInfoBean with a list of GiftBean entries and prints both in toString.
 */
package com.ralteria.mimi.bean;

import java.util.List;

public class SendGiftBean {
	private GiftUserInfoBean userinfo;
	private List<GiftBean> giftinfo;
	public GiftUserInfoBean getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(GiftUserInfoBean userinfo) {
		this.userinfo = userinfo;
	}
	public List<GiftBean> getGiftinfo() {
		return giftinfo;
	}
	public void setGiftinfo(List<GiftBean> giftinfo) {
		this.giftinfo = giftinfo;
	}
	/**
	 * Uses GiftUserInfoBean.toString for userinfo and the list's own toString for giftinfo; a null
	 * field prints as "null".
	 */
	@Override
	public String toString() {
		return "SendGiftBean [userinfo=" + userinfo + ", giftinfo="
				+ giftinfo + "]";
	}

}
