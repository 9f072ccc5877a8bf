/*
 * Thin gate over android.util.Log: each method forwards to the platform logger only while the
 * public static canLog flag is true, so a single assignment anywhere silences all of them.
 */
package com.ralteria.im.client;

/**
 * 说明：IM 客户端日志，canLog 为 false 时不输出。
 */
public class Log {
	public static boolean canLog = true;

	public static void i(String tag, String msg) {
		if (canLog)
			android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (canLog)
			android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (canLog)
			android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (canLog)
			android.util.Log.e(tag, msg, tr);
	}
}
