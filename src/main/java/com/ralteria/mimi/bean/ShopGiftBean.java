/*
 * Holds one gift's sgName, an integer sgPhoto and an sgMiBi string, and prints all three in
 * toString.
 */
package com.ralteria.mimi.bean;

public class ShopGiftBean {
  private String sgName;
  private int sgPhoto;
  /**
   * Stored as text, so any numeric use needs parsing first.
   */
  private String sgMiBi;
public String getSgName() {
	return sgName;
}
public void setSgName(String sgName) {
	this.sgName = sgName;
}
public int getSgPhoto() {
	return sgPhoto;
}
public void setSgPhoto(int sgPhoto) {
	this.sgPhoto = sgPhoto;
}
public String getSgMiBi() {
	return sgMiBi;
}
public void setSgMiBi(String sgMiBi) {
	this.sgMiBi = sgMiBi;
}
@Override
public String toString() {
	return "ShopGiftBean [sgName=" + sgName + ", sgPhoto=" + sgPhoto
			+ ", sgMiBi=" + sgMiBi + "]";
}
}
