/*
 * Base activity for screens that talk to the server. onCreate builds the HTTP client, the image
 * loader and the progress dialog before BaseActivity's own setup runs. Every post overload sends a
 * form POST to the fixed server base with the method path appended, adding a _secdata signature
 * while isEncrypt is set. Replies go to the caller's ResultHandler, to the caller's raw response
 * handler, or else to the subclass's result(String). Requests bound to mContext are cancelled in
 * onStop, and the getters hand these pieces to RootViewContainer users.
 */
package com.ralteria.mimi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.aw.mimi.utils.ResultHandler;
import com.aw.mimi.utils.RootViewContainer;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.view.MProgressDialog;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 带网络请求的Activity基类
 * 
 */
public abstract class NetActivity extends BaseActivity implements RootViewContainer {
	protected AsyncHttpClient client;//HttpClient
	public ImageLoader imageLoader;//ImageLoader 实例
	protected DisplayImageOptions options;//ImageLoader 显示设置
	protected boolean isEncrypt = true;//是否加密数据
	public MProgressDialog progressDialog;

	@Override
	public void post(String method, RequestParams params) {
		// A null handler makes the reply go to this activity's abstract result(String).
		post(method, params, (ResultHandler) null);
	}

	@Override
	public void post(String method, final ResultHandler resultHandler) {
		post(method, new RequestParams(), resultHandler);
	}

	@Override
	public void post(String method, RequestParams params, final ResultHandler resultHandler) {
		// A null params object is replaced so the signature below always has somewhere to go.
		if (params == null) {
			params = new RequestParams();
		}
		// isEncrypt starts true, so every request is signed unless a subclass clears it before
		// posting.
		if (isEncrypt) {
			params.put("_secdata",
					SecdataBuilder.build(mContext).getSign());
		}
		// Passing mContext ties the request to this activity, so cancelRequests in onStop can find
		// it.
		client.post(mContext, "http://server.example:8080/" + method, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response;
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					// A missing body becomes this placeholder text, so handlers always receive a
					// non-null string.
					response = " response is null";
				}
				// An exception thrown while handling the reply, such as a JSON parse error in
				// result, is caught and printed here, so it never escapes the HTTP callback.
				try {
					// 回调成功接口
					if (resultHandler != null) {
						resultHandler.result(response);
					} else {
						result(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The dialog is dismissed, the body is logged, and onError runs; by default
				// onError shows the no-network toast.
				progressDialog.dismissProgressDialog();
				String response;
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					response = " response is null";
				}
				LogUtil.e(tag, "onFailure" + response);
				onError(response);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is shown only for requests sent through this overload and is
				// dismissed again in onFinish.
				progressDialog.showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismissProgressDialog();
			}
		});
	}

	@Override
	public void post(String method) {
		post(method, new RequestParams());
	}

	@Override
	public void post(String method, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (params == null) {
			params = new RequestParams();
		}
		if (isEncrypt) {
			params.put("_secdata",
					SecdataBuilder.build(mContext).getSign());
		}
		// This overload shows no progress dialog and never calls onError; the caller's handler
		// gets the raw callbacks.
		client.post(mContext, "http://server.example:8080/" + method, params, responseHandler);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public MProgressDialog getProgressDialog() {
		return progressDialog;
	}

	@Override
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public String getUserID() {
		return userId;
	}

	@Override
	public MApplication getApp() {
		return mApp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The client and dialog are created before super.onCreate, so they already exist while
		// that call runs.
		client = new AsyncHttpClient();
		// 允许循环重定向
		client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		// The timeout is 120000 ms, which is two minutes.
		client.setTimeout(120000);
		imageLoader = ImageLoader.getInstance();
		progressDialog = new MProgressDialog(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (client != null) {
			// true also interrupts requests that are already running, so no callback touches this
			// activity once it has stopped.
			client.cancelRequests(mContext, true);
		}
	}

	/** 网络链接错误处理
	 *  @param error 错误
	 */
	protected void onError(String error) {
		// The error text is ignored; only a generic network message is shown.
		ToastAlone.show(mContext, getString(R.string.no_network));
	}

	/**
	 * 网络请求处理结果
	 * 
	 * @param result
	 *            请求结果
	 */
	protected abstract void result(String result);

}
