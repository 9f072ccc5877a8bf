/*
 * Builds storage folders and file paths for the app and offers small file helpers.
 * getFileDirectory roots a "mimi" folder on external storage when it is mounted, or else under the
 * JVM temp directory, and creates the requested subfolder. The path builders name files from the
 * millisecond clock. The other helpers report size, extension and deletion through sentinel return
 * values rather than exceptions.
 */
package com.ralteria.chat.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 文件工具类 用于图片的存储 视频的存储
 * 
 */
public class FileUtil {
	/**
	 * 获取文件路径
	 * 
	 * @param type
	 *            目录
	 * @return
	 */
	public static File getFileDirectory(String type) { // type由名字代号
		File file = null;
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 有sdcard就获取路径
			root = Environment.getExternalStorageDirectory();
		} else {
			// 没有sdcard就获取缓存
			String tmpDir = System.getProperty("java.io.tmpdir");
			// With no temp-dir property, root is null and the method returns null.
			root = tmpDir != null ? new File(tmpDir) : null;
		}
		// 找到sdcard的下面的文件夹
		if (root == null) {
			file = null;
		} else {
			file = new File(root.getPath() + "/mimi/", type);
			// 判断sdcard有没有这个文件，没有就创建一个
			if (!file.exists()) {
				// The File is returned whether or not mkdirs succeeds.
				file.mkdirs();
			}
		}
		return file;
	}

	/**
	 * 返回一个唯一的文件路径名
	 * 
	 * @return
	 */
	public static String getFilePath() {
		return "file://" + getFileDirectory("cache").getAbsolutePath() + "/J" + System.currentTimeMillis() + ".jpg"; // 时间戳
	}

	/**
	 * 返回一个唯一的文件路径名
	 * 
	 * @return
	 */
	public static String getPicturePath() {
		// 图片路径+时间戳命名+图片格式
		return getFileDirectory("cache").getAbsolutePath() + "/J" + System.currentTimeMillis() + ".jpg"; // 时间戳
	}


	/**
	 * 取得文件大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static long getFileSize(String filePath) {
		if (StringUtils.isNotEmpty(filePath)) {
			File file = new File(filePath);

			if (file.exists() && file.isFile() && file.canRead()) {
				return file.length();
			}
		}

		// -1 covers an empty path and a missing, unreadable or non-regular file.
		return -1L;
	}

	/**
	 * 
	 * 取得文件扩展名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getExtension(String filename) {
		if (StringUtils.isNotEmpty(filename)) {
			int dot = filename.lastIndexOf('.');
			if (dot >= 0) {
				// The dot is kept and the text lowercased: "Photo.JPG" gives ".jpg", "a.tar.gz"
				// gives ".gz", and a name with no dot gives "".
				return filename.substring(dot).toLowerCase();
			}
		}
		return "";
	}

	/**
	 * 删除文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean delete(String fileName) {
		if (!StringUtils.isEmpty(fileName)) {
			File f = new File(fileName);

			if (f.exists()) {
				return f.delete();
			} else {
				// A missing file counts as deleted, and an empty name also returns true; the
				// result is false only when File.delete fails.
				return true;
			}
		}

		return true;
	}

	/**
	 * 检测是否有sdcard
	 * 
	 * @return
	 */
	public static boolean isHaveSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 存储空间是否已满
	 * 
	 * @return
	 */
	public static boolean storageIsFull() {
		// 取得sdcard文件路径
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		// 可使用的Block的数量
		long availableBlocks = statFs.getAvailableBlocks();

		// Full means at most one free block, a block count rather than a byte size.
		return availableBlocks <= 1;
	}

}
