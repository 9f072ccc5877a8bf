/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk). The WeChat app is not on this machine:
 * isWXAppInstalled answers false, sendReq answers false and nothing is sent.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public interface IMediaObject {
		int type();
	}

	public String title;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public final void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
		thumbData = bos.toByteArray();
	}
}
