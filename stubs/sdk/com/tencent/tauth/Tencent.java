/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect). The QQ app and its
 * authorisation service are not on this machine: log-in and re-authorisation answer "cancelled" and no
 * session is ever valid; sharing to QQ or Qzone answers "complete", as the QQ app does once the user sends
 * the share (the share itself goes nowhere).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private final QQToken qqToken;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Tencent(String appId) {
		qqToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Always false here, even after setAccessToken and setOpenId; the real SDK answers true once
	 * an access token that has not expired is set.
	 */
	public boolean isSessionValid() {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		answerCancel(listener);
		return 0;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		answerCancel(listener);
		return 0;
	}

	public void logout(Context context) {
		qqToken.setAccessToken(null, null);
		qqToken.setOpenId(null);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		qqToken.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		qqToken.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return qqToken;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answerComplete(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answerComplete(listener);
	}

	private void answerCancel(final IUiListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	private void answerComplete(final IUiListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
