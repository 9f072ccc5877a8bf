/*
 * Base dialog that applies the given theme and layout and then runs the subclass's three setup
 * hooks from inside its own constructor.
 */
package com.ralteria.android.base;

import android.app.Dialog;
import android.content.Context;

/**
 * 说明：对话框基类。构造时设置布局，并依次调用 initView、initData、setListener。
 */
public abstract class RalteriaBaseDialog extends Dialog {
	protected Context mContext;

	public RalteriaBaseDialog(Context context, int layoutResId, int theme) {
		super(context, theme);
		mContext = context;
		setContentView(layoutResId);
		// These hooks run inside the super constructor, before the subclass's own field
		// initializers and constructor body, so fields set there are not yet in place.
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
