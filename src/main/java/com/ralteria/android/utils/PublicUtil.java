/*
 * Hides or shows the soft keyboard for whichever view of the activity has focus. Both methods do
 * nothing when no view is focused.
 */
package com.ralteria.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 说明：公共工具（软键盘）
 */
public class PublicUtil {
	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示软键盘
	 */
	public static void showMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT marks the request as not made directly by the user. showSoftInput
			// takes the focused view itself, not a window token.
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
