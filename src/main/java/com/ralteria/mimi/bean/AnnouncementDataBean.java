/*
 * Groups the three lists the notice bar scrolls. announcement and giftgive have getters but no
 * setters; only activity can be replaced.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the main screen scrolls in its notice bar: notices, activities with their people, and
 * recent gifts.
 */
public class AnnouncementDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A list that was never filled stays null rather than empty, so readers need a null check
	 * before iterating.
	 */
	private List<AnnouncementBean> announcement;
	private List<ActivityBean> activity;
	private List<GiftGiveBean> giftgive;
	public List<AnnouncementBean> getAnnouncement() {
		return announcement;
	}
	public List<ActivityBean> getActivity() {
		return activity;
	}
	public void setActivity(List<ActivityBean> activity) {
		this.activity = activity;
	}
	public List<GiftGiveBean> getGiftgive() {
		return giftgive;
	}
}
