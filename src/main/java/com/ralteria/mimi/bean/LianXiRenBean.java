/*
 * A contact's name and phone number as Strings. LianxirenAdapter shows them in each row's two text
 * views.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A contact read from the phone.
 */
public class LianXiRenBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phoneNum;
	private String name;
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
