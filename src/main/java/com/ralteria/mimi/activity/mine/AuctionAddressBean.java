/*
 * Serializable holder for one address string, which can be read through the field or through the
 * getter and setter.
 */
package com.ralteria.mimi.activity.mine;

import java.io.Serializable;

/**
 * Gson bean; the field names are the JSON keys of the server answer. address is public because
 * callers read it directly.
 */
public class AuctionAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String address;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
