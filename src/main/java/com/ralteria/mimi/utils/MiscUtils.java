/*
 * Reports whether external storage is mounted, and deletes a file by path, returning false when it
 * does not exist or the delete fails.
 */
package com.ralteria.mimi.utils;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡与文件的杂项工具
 */
public class MiscUtils {
	/** 存储卡是否可用 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 删除文件 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
