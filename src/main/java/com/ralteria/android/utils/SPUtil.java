/*
 * Wraps one private SharedPreferences file behind a lazily built singleton. init stores an
 * application-level context, and getInstance builds the wrapper from it on first use. Every getter
 * and setter then goes through that one file.
 */
package com.ralteria.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 说明：SharedPreferences 存取工具，全局单例。
 * 使用前在 Application.onCreate 中调用 init(context)。
 */
public class SPUtil {
	private static final String SP_NAME = "ralteria_sp";

	private static SPUtil instance;
	private static Context mContext;

	private SharedPreferences sp;

	private SPUtil(Context context) {
		// MODE_PRIVATE keeps the file readable by this app only.
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 初始化，保存 Application 的 Context
	 */
	public static synchronized void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Clearing the instance makes the next getInstance rebuild from the context just stored.
		instance = null;
	}

	public static synchronized SPUtil getInstance() {
		if (instance == null) {
			// If init has never run, mContext is null here and the constructor fails on
			// getSharedPreferences, so init must come first.
			instance = new SPUtil(mContext);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean putString(String key, String value) {
		// commit writes synchronously and blocks the calling thread; its success flag is what each
		// put method returns.
		return sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public boolean putBoolean(String key, boolean value) {
		return sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 清除全部存储项
	 */
	public boolean clearAllItem() {
		return sp.edit().clear().commit();
	}
}
