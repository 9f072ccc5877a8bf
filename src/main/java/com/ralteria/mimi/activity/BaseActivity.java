/*
 * Template for activities. onCreate fills the shared fields first and then calls initView,
 * initData and setListener in that order, so each hook can rely on mContext, mApp, userId and on
 * anything the hooks before it set up.
 */
package com.ralteria.mimi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.utils.CommonUtils;

/**
 * Activity基类
 * 子类在super.onCreate之前设置布局，onCreate中依次调用initView、initData、setListener，
 * 有保存的状态时再调用onUseInstanceState
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected Context mContext;
	protected String tag;
	protected MApplication mApp;
	/** 登录用户ID */
	protected String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		tag = getClass().getSimpleName();
		mApp = (MApplication) getApplication();
		// Read once, so a later login or logout is not reflected until the activity is recreated.
		userId = CommonUtils.getUserId();
		initView();
		initData();
		setListener();
		// Called after the other hooks and only when the system restores the activity, so saved
		// values overwrite what initData set.
		if (savedInstanceState != null) {
			onUseInstanceState(savedInstanceState);
		}
	}

	/** 打开另一个界面 */
	protected void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** 初始化控件 */
	protected abstract void initView();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void setListener();

	/** 使用保存的状态 */
	protected abstract void onUseInstanceState(Bundle savedInstanceState);
}
