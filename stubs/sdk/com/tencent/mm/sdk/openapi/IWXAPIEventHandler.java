/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk). The WeChat app is not on this machine:
 * isWXAppInstalled answers false, sendReq answers false and nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
