/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect). The QQ app and its
 * authorisation service are not on this machine: log-in and re-authorisation answer "cancelled" and no
 * session is ever valid; sharing to QQ or Qzone answers "complete", as the QQ app does once the user sends
 * the share (the share itself goes nowhere).
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String accessToken;
	private String expiresIn;
	private String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
