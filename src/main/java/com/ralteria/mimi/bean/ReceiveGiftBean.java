/*
 * Holds one gift's rgName, an integer rgPhoto and an rgNum string, and prints all three in
 * toString.
 */
package com.ralteria.mimi.bean;

public class ReceiveGiftBean {
private String rgName;
/**
 * Holds an int, not a picture address like the string thumbs in the other beans.
 */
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
@Override
public String toString() {
	return "ReceiveGiftBean [rgName=" + rgName + ", rgPhoto=" + rgPhoto
			+ ", rgNum=" + rgNum + "]";
}
}
