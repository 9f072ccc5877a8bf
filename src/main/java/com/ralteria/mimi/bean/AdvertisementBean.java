/*
 * Holds an activity id and a thumb string as a plain mutable bean, with one getter and one setter
 * for each.
 */
package com.ralteria.mimi.bean;

public class AdvertisementBean {
	private int activityid;
	private String thumb;
	public int getActivityid() {
		return activityid;
	}
	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	

}
