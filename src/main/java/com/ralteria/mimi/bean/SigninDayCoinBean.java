/*
 * Holds one day's coin amount as a read-only String, null until filled by other means.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * The coins of one sign-in day.
 */
public class SigninDayCoinBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String coin;
	public String getCoin() {
		return coin;
	}
}
