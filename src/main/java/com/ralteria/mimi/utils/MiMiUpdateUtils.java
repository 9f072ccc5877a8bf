package com.ralteria.mimi.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 版本更新工具
 */
public class MiMiUpdateUtils {
	/**
	 * 服务器版本是否比本地版本新，按"."分段逐段比较数字，如"1.2.10"新于"1.2.9"
	 */
	public static boolean checkVersion(String serverVersion, String localVersion) {
		// An empty server version never counts as newer, and any non-empty server version beats an
		// empty local one.
		if (TextUtils.isEmpty(serverVersion)) {
			return false;
		}
		if (TextUtils.isEmpty(localVersion)) {
			return true;
		}
		String[] server = serverVersion.trim().split("\\.");
		String[] local = localVersion.trim().split("\\.");
		// Missing trailing segments count as 0, so "1.2" equals "1.2.0" and the loop ends with
		// false; the first differing segment decides, e.g. 10 > 9 in "1.2.10" vs "1.2.9".
		int len = Math.max(server.length, local.length);
		for (int i = 0; i < len; i++) {
			int s = i < server.length ? parse(server[i]) : 0;
			int l = i < local.length ? parse(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	private static int parse(String part) {
		// Non-digits are stripped, so "3b" reads as 3; a segment with no digits, or one too large
		// for an int, reads as 0.
		String digits = part.replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 按文件后缀取MIME类型，apk为安装包类型
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A name without a dot gives an empty extension, which goes through the same lookup.
		String end = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
		if ("apk".equals(end)) {
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		return type == null ? "*/*" : type;
	}
}
