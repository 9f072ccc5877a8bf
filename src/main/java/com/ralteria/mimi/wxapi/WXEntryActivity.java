/*
 * Receives WeChat SDK results: onCreate passes the launching intent to the SDK, which calls
 * onResp, and the outcome goes to a static callback registered earlier through setCallBack.
 */
package com.ralteria.mimi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralteria.mimi.utils.ShareUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	/**
	 * Static, so setCallBack must run before the response arrives; while null, results are
	 * dropped.
	 */
	private static ShareUtil.ShareCompleteCallback callback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
	}
	
	public static void setCallBack(ShareUtil.ShareCompleteCallback c) {
		callback = c;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only denied and OK reach the callback; any other error code notifies nothing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (callback != null) callback.onFailed();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (callback != null) callback.onSuccess();
			break;
		}
		// Finishes whatever the outcome.
		finish();
	}

}
