/*
 * Walks external storage from its root, descending at most MAX_DEPTH directory levels and skipping
 * directories whose names start with a dot. Among files whose names match APK_NAME, it keeps the
 * most recently modified one and returns the digits captured from its name. The result is null
 * when storage is not mounted or nothing matches.
 */
package com.ralteria.mimi.utils;

import android.os.Environment;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查找邀请链接下载的安装包，从文件名取邀请人的米米号
 * 安装包名如 MiMi_123456.apk
 */
public class ScanApkFile {
	/**
	 * Case-insensitive, and accepts "_" or "-" plus an optional "(n)" suffix, e.g.
	 * "MiMi-42(1).apk" yields "42".
	 */
	private static final Pattern APK_NAME = Pattern.compile("(?i)^mimi[_\\-](\\d+)(\\(\\d+\\))?\\.apk$");
	/** 查找的目录层数 */
	private static final int MAX_DEPTH = 3;

	/**
	 * 扫描存储卡，返回最新安装包中的米米号，没有时返回null；耗时，在子线程调用
	 */
	public static String getMiMiCode() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// One-element arrays act as shared output across the recursion: the best file so far and
		// its captured code.
		File[] found = new File[1];
		String[] code = new String[1];
		scan(Environment.getExternalStorageDirectory(), 0, found, code);
		return code[0];
	}

	private static void scan(File dir, int depth, File[] found, String[] code) {
		File[] files = dir.listFiles();
		// listFiles gives null for unreadable or non-directory paths, so those are skipped
		// silently.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (depth < MAX_DEPTH && !f.getName().startsWith(".")) {
					scan(f, depth + 1, found, code);
				}
			} else {
				Matcher m = APK_NAME.matcher(f.getName());
				// The comparison is strict, so on equal modification times the file seen first
				// stays.
				if (m.matches() && (found[0] == null || f.lastModified() > found[0].lastModified())) {
					found[0] = f;
					code[0] = m.group(1);
				}
			}
		}
	}
}
