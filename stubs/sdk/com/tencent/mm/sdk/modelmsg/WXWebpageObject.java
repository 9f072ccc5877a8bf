/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk). The WeChat app is not on this machine:
 * isWXAppInstalled answers false, sendReq answers false and nothing is sent.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public static final int TYPE_URL = 5;

	public String webpageUrl;

	@Override
	public int type() {
		return TYPE_URL;
	}
}
