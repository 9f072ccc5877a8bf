/*
 * Reads the running app's version name from the package manager and never returns null.
 */
package com.ralteria.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 说明：应用信息工具
 */
public class AppUtil {
	/**
	 * 获取当前应用的版本名，取不到时返回 ""
	 */
	public static String getAppVersionName(Context context) {
		try {
			// Flag 0 asks for basic package info only; a missing version name and an unknown
			// package both give an empty string.
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
