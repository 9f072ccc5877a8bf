/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect). The QQ app and its
 * authorisation service are not on this machine: log-in and re-authorisation answer "cancelled" and no
 * session is ever valid; sharing to QQ or Qzone answers "complete", as the QQ app does once the user sends
 * the share (the share itself goes nowhere).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** Reading the profile needs a valid QQ session, which the stand-in never has. */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "QQ not installed", "no valid QQ session"));
			}
		});
	}
}
