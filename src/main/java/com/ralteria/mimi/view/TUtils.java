/*
 * Wraps a Toast so callers can set a custom view, a position and a display time in milliseconds.
 * show() picks the nearer built-in length and then cancels the toast on the main looper once that
 * many milliseconds have passed.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * 自定义布局与显示时长（毫秒）的Toast
 */
public class TUtils {
	private Toast toast;
	private int duration = 2000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public TUtils(Context context) {
		toast = new Toast(context);
	}

	public void setView(View view) {
		toast.setView(view);
	}

	/**
	 * @param duration 显示时长，毫秒
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	/** 显示，到时后隐藏 */
	public void show() {
		// Above 2000 ms the long length is chosen; either way, the cancel posted below ends the
		// toast at duration, e.g. 1500 ms.
		toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
