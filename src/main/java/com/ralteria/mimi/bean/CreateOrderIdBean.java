/*
 * Carries only the number string of a newly created order.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A new top-up order: number is the order number.
 */
public class CreateOrderIdBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String number;
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
}
