/*
 * Interface through which helper classes that are not Activities reach the hosting screen's
 * activity, context, image loader, progress dialog, app object, string resources and user ID, and
 * send HTTP POST requests by path.
 */
package com.aw.mimi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.view.MProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * View对象封装</br>
 * 获取相同的资源，方便在非Activity View之间传递
 */
public interface RootViewContainer {

	public Activity getActivity();
	
	public View findViewById(int id);
	
	public ImageLoader getImageLoader();
	
	public MProgressDialog getProgressDialog();
	
	public Context getContext();
	
	/**
	 * The post overloads differ only in whether request parameters and a result callback are
	 * supplied; the last one takes an AsyncHttpResponseHandler in place of a ResultHandler.
	 */
	public void post(String path);
	
	public void post(String path, ResultHandler rh);
	
	public void post(String path, RequestParams params);
	
	public void post(String path, RequestParams params, ResultHandler rh);
	
	public void post(String path, RequestParams params,AsyncHttpResponseHandler handler);
	
	public String getString(int id);
	
	/**登录用户ID*/
	public String getUserID();
	
	public MApplication getApp();
}
