/*
 * Like BaseActivity but without a saved-state hook, and with a per-activity AsyncHttpClient that
 * subclasses use through post to call server methods at a fixed base address.
 */
package com.ralteria.mimi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * FragmentActivity基类
 * 子类在super.onCreate之前设置布局，onCreate中依次调用initView、initData、setListener
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	protected Context mContext;
	protected MApplication mApp;
	/** 登录用户ID */
	protected String userId;
	protected AsyncHttpClient client;//HttpClient

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mApp = (MApplication) getApplication();
		userId = CommonUtils.getUserId();
		// Created before the hooks run, so initData may already send requests; 120000 ms is a
		// two-minute timeout.
		client = new AsyncHttpClient();
		client.setTimeout(120000);
		initView();
		initData();
		setListener();
	}

	/**
	 * 带_secdata参数的POST请求
	 * @param method 接口路径
	 */
	public void post(String method, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (params == null) {
			// Callers may pass null; the fresh params object still carries the signature.
			params = new RequestParams();
		}
		params.put("_secdata", SecdataBuilder.build(mContext).getSign());
		// Passing mContext ties the request to this activity, so AsyncHttpClient can cancel
		// requests by context.
		client.post(mContext, "http://server.example:8080/" + method, params, responseHandler);
	}

	/** 初始化控件 */
	protected abstract void initView();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void setListener();
}
