/*
 * Keeps one shared Toast and rewrites its text and duration on each call, so a new message
 * replaces the one on screen instead of queuing behind it.
 */
package com.ralteria.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 说明：全局只保留一个 Toast，新的提示替换正在显示的提示。
 */
public class ToastAlone {
	private static Toast mToast;

	public static Toast makeText(Context context, String text, int duration) {
		if (mToast == null) {
			// The Toast is created from the application context, so the stored Toast does not hold
			// on to the calling activity.
			mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		return mToast;
	}

	public static void show(Context context, String text) {
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		// Resolves the string resource with the given context, then shows it for the short
		// duration.
		show(context, context.getString(resId));
	}

	public static void showToast(Context context, String text, int duration) {
		makeText(context, text, duration).show();
	}
}
