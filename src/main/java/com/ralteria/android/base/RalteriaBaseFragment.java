/*
 * Base fragment that keeps the attaching activity as mContext and runs the subclass's three setup
 * hooks once the host activity is created.
 */
package com.ralteria.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 说明：Fragment 基类。提供 mContext 与 imageLoader，视图建好后依次调用 initView、initData、setListener。
 */
public abstract class RalteriaBaseFragment extends Fragment {
	protected Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is set only here, so it stays null until the fragment is attached.
		mContext = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so initView can look up the fragment's child views.
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
