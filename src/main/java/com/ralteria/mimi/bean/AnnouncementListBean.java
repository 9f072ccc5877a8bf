/*
 * Wraps one response: a prenum count, an integer result and a nested AnnouncementDataBean, each
 * read and written through plain getters and setters.
 */
package com.ralteria.mimi.bean;

public class AnnouncementListBean {
	private int prenum;
	private int result;
	/**
	 * Stays null until setData is called, so callers of getData must handle null.
	 */
	private AnnouncementDataBean data;
	public int getPrenum() {
		return prenum;
	}
	public void setPrenum(int prenum) {
		this.prenum = prenum;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public AnnouncementDataBean getData() {
		return data;
	}
	public void setData(AnnouncementDataBean data) {
		this.data = data;
	}
	
}
