/*
 * Deletes a file by path, returning File.delete's result only when a non-empty path names an
 * existing file, and true otherwise.
 */
package com.ralteria.im.utils;

import java.io.File;

/**
 * 说明：IM 文件工具
 */
public class FileUtil {
	/**
	 * 删除文件，文件名为空或文件不存在时视为已删除
	 */
	public static boolean delete(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			File f = new File(fileName);
			if (f.exists()) {
				return f.delete();
			}
		}
		return true;
	}
}
