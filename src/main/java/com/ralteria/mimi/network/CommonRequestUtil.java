/*
 * Sends the forward, praise, collect and comment actions for a feed item as asynchronous form
 * POSTs. Each request is built from a fresh client and a parameter set that starts with the
 * caller's _secdata value. All four share one handler type, which turns the HTTP outcome into
 * exactly one onSuccess or onFailed call on the caller's callback. A reply counts as success only
 * when its body parses as BaseBean with a result of 1. forwardVideo is static, while the other
 * three need an instance even though none uses instance state.
 */
package com.ralteria.mimi.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.mimi.bean.BaseBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 点赞，收藏，评论，转发请求
 */
public class CommonRequestUtil {

    /**
     * Exactly one of these two methods is called per request, by MyAsyncHttpResponseHandler.
     */
    public interface CommonRequestCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * 转发请求，封装了callback回调更新ui
     */
    public static void forwardVideo(String secdata, int lid, int typeid, String userid, String content, CommonRequestUtil.CommonRequestCallback callback) {
        // A new client is created on every call, so nothing configured on one request's client
        // carries over to another.
        AsyncHttpClient mClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // SecdataBuilder.getSign() in this package produces a value for this parameter.
        params.add("_secdata", secdata);
        params.add("lid", Integer.toString(lid));
        params.add("typeid", Integer.toString(typeid));
        params.add("content", content);
        params.add("userid", userid);
        mClient.post("http://api.video-app.example:8080/index.php?m=feed&c=api&a=forward_feed", params, new CommonRequestUtil.MyAsyncHttpResponseHandler(callback));
    }

    /**
     * 点赞功能
     */
    public void praiseVideo(String secdata, int lid, int typeid, int isPraised, final CommonRequestUtil.CommonRequestCallback callback) {
        AsyncHttpClient mClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("_secdata", secdata);
        params.add("lid", Integer.toString(lid));
        params.add("typeid", Integer.toString(typeid));
        // isPraised is passed through unchanged as status, with no range check here.
        params.add("status", Integer.toString(isPraised));
        mClient.post("http://api.video-app.example:8080/index.php?m=feed&c=api&a=praisenum", params, new CommonRequestUtil.MyAsyncHttpResponseHandler(callback));
    }

    /**
     * 收藏功能
     */
    public void collectVideo(String secdata, int lid, int typeid, int isCollected,int userid, final CommonRequestUtil.CommonRequestCallback callback) {
        AsyncHttpClient mClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("_secdata", secdata);
        params.add("lid", Integer.toString(lid));
		params.add("userid", Integer.toString(userid));
        params.add("typeid", Integer.toString(typeid));
        params.add("status", Integer.toString(isCollected));
        mClient.post("http://api.video-app.example:8080/index.php?m=feed&c=api&a=collectnum", params, new CommonRequestUtil.MyAsyncHttpResponseHandler(callback));
    }

    /**
     * Unlike the other methods, this one sends lid under "id" and typeid under "type", adds pid,
     * and takes userid as an int rather than a String.
     */
    public void commentVideo(String secdata, int lid, int userid, int typeid, String content, int pid, final CommonRequestUtil.CommonRequestCallback callback) {
        AsyncHttpClient mClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("_secdata", secdata);
        params.add("id", Integer.toString(lid));
        params.add("userid", Integer.toString(userid));
        params.add("type", Integer.toString(typeid));
        params.add("content", content);
        params.add("pid", Integer.toString(pid));
        mClient.post("http://api.video-app.example:8080/index.php?m=comment&c=api&a=comment", params, new CommonRequestUtil.MyAsyncHttpResponseHandler(callback));
    }

    /**
     * A null callback would throw NullPointerException the first time the handler reports a
     * result.
     */
    static class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        private CommonRequestUtil.CommonRequestCallback callback;

        public MyAsyncHttpResponseHandler(CommonRequestUtil.CommonRequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A null body becomes the literal text "response is null", which is not a JSON object,
            // so parsing throws and the call ends in onFailed.
            String response = responseBody != null ? new String(responseBody) : "response is null";
            LogUtil.e(response);
            try {
                BaseBean bean = new Gson().fromJson(response, new TypeToken<BaseBean>() {
                }.getType());
                // Only a result of exactly 1 returns early after onSuccess; any other value falls
                // through to onFailed.
                if (bean.getResult() == 1) {
                    callback.onSuccess();
                    return;
                }
            } catch (Exception e) {
                // This also catches the NullPointerException from getResult() when an empty body
                // makes Gson return a null bean.
                LogUtil.e("parse json error");
                e.printStackTrace();
            }
            callback.onFailed();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // HTTP error statuses and network errors both end here, and the status and error are
            // not passed on, so the callback cannot tell them apart from a rejected result.
            callback.onFailed();
        }
    }

}
