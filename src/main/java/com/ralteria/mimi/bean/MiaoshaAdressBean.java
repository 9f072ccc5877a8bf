/*
 * Delivery address entry holding its id, the address text, a name and a phone, all Strings with
 * getters and setters.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class MiaoshaAdressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id identifies the stored address and is separate from the name and phone shown.
	 */
	private String id;
	private String address;
	private String name;
	private String phone;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
