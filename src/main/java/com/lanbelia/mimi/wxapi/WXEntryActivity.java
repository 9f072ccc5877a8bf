/*
 * Receives the result the WeChat SDK delivers after a share, reports success or auth denial to a
 * statically registered callback, then closes itself. onCreate must hand the launching intent to
 * the API so that onResp is called.
 */
package com.lanbelia.mimi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lanbelia.mimi.utils.ShareUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Static, so a caller can register it before this activity is created; it stays set until
     * setCallBack replaces it.
     */
    private static ShareUtil.ShareCompleteCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果没回调onResp，八成是这句没有写
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Dispatches the launching intent to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq aReq) {

    }

    @Override
    public void onResp(BaseResp aResp) {
        // Only ERR_OK and ERR_AUTH_DENIED reach the callback; any other code, such as a user
        // cancel, calls neither method.
        switch (aResp.errCode){
            case BaseResp.ErrCode.ERR_OK://分享成功
                if(callback != null) {
                    callback.onSuccess();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://权限失败
                if(callback != null) {
                    callback.onFailed();
                }
                break;
        }
        // Runs for every response code, so this activity never stays open after handling one.
        finish();
    }

    public static void setCallBack(ShareUtil.ShareCompleteCallback call) {
        callback = call;
    }
}
