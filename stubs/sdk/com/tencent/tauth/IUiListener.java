/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect). The QQ app and its
 * authorisation service are not on this machine: log-in and re-authorisation answer "cancelled",
 * sharing answers an error saying QQ is not installed, and no session is ever valid.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
