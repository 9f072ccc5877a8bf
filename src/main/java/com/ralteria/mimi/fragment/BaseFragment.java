/*
 * Base for the app's fragments. onAttach caches the context, the class's simple name as tag, the
 * MApplication and the logged-in user id; onActivityCreated then runs initView, initData and
 * setListener in that order.
 */
package com.ralteria.mimi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.utils.CommonUtils;

/**
 * Fragment基类
 * 视图建好后（onActivityCreated）依次调用initView、initData、setListener
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Context mContext;
	protected String tag;
	protected MApplication mApp;
	/** 登录用户ID */
	protected String userId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		tag = getClass().getSimpleName();
		mApp = (MApplication) activity.getApplication();
		// Read only on attach, so it is not refreshed while the fragment stays attached.
		userId = CommonUtils.getUserId();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views are bound first so initData and setListener can use them.
		initView();
		initData();
		setListener();
	}

	/** 初始化控件 */
	protected abstract void initView();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void setListener();
}
