/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect). The QQ app and its
 * authorisation service are not on this machine: log-in and re-authorisation answer "cancelled",
 * sharing answers an error saying QQ is not installed, and no session is ever valid.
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
