/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk). The WeChat app is not on this machine:
 * isWXAppInstalled answers false, sendReq answers false and nothing is sent.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	public abstract int getType();
}
