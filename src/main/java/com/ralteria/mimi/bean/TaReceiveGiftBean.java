/*
 * Holds the same three fields as ReceiveGiftBean: rgName, an integer rgPhoto and an rgNum string,
 * each with a plain getter and setter.
 */
package com.ralteria.mimi.bean;

public class TaReceiveGiftBean {
	private String rgName;
	private int rgPhoto;
	private String rgNum;
	public String getRgName() {
		return rgName;
	}
	public void setRgName(String rgName) {
		this.rgName = rgName;
	}
	public int getRgPhoto() {
		return rgPhoto;
	}
	public void setRgPhoto(int rgPhoto) {
		this.rgPhoto = rgPhoto;
	}
	public String getRgNum() {
		return rgNum;
	}
	public void setRgNum(String rgNum) {
		this.rgNum = rgNum;
	}
	/**
	 * Prints under the ReceiveGiftBean label, so its log lines cannot be told apart from that
	 * class's.
	 */
	@Override
	public String toString() {
		return "ReceiveGiftBean [rgName=" + rgName + ", rgPhoto=" + rgPhoto
				+ ", rgNum=" + rgNum + "]";
	}
}
