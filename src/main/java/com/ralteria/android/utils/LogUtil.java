/*
 * Thin wrapper over android.util.Log that writes only when the current configuration allows it.
 * Calls without a tag use the configured tag.
 */
package com.ralteria.android.utils;

import android.util.Log;

import com.ralteria.android.RalteriaLogConfiguration;

/**
 * 说明：日志工具。标签与开关取自 RalteriaLogConfiguration，未设置时使用其默认值（"FWLib"，不输出）。
 */
public class LogUtil {
	/**
	 * Built with the builder defaults so logging works before init is called; init later swaps
	 * this configuration out.
	 */
	private static RalteriaLogConfiguration configuration = new RalteriaLogConfiguration.Builder().builder();

	public static void init(RalteriaLogConfiguration config) {
		// A null config keeps whatever configuration is already in place.
		if (config != null) {
			configuration = config;
		}
	}

	public static void e(String msg) {
		e(configuration.logTag, msg);
	}

	public static void e(String tag, String msg) {
		if (configuration.isShowLog) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(configuration.logTag, msg);
	}

	public static void i(String tag, String msg) {
		if (configuration.isShowLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(configuration.logTag, msg);
	}

	public static void d(String tag, String msg) {
		if (configuration.isShowLog) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
