/*
 * Static helpers for external storage and files: checking mount state and low free space, copying
 * streams, deleting single files or whole trees, saving a Bitmap as JPEG, summing sizes and
 * formatting byte counts for display.
 */
package com.ralteria.mimi.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件操作工具
 */
public class FileTools {
	/** 存储卡剩余空间低于此值视为已满 */
	private static final long MIN_FREE_SIZE = 10 * 1024 * 1024;

	/** 是否有外部存储 */
	public static boolean isExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储剩余空间是否不足 */
	public static boolean storageIsFull() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBytes() < MIN_FREE_SIZE;
		} catch (Exception e) {
			// A StatFs failure counts as full, so callers treat storage they cannot measure as
			// unusable.
			return true;
		}
	}

	/** 复制流，不关闭流 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			int count;
			// Reads up to 1024 bytes per pass; IOExceptions are printed, not thrown.
			while ((count = is.read(bytes, 0, buffer_size)) != -1) {
				os.write(bytes, 0, count);
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 删除拍摄生成的文件 */
	public static void deleteMimiFiles(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 删除文件或整个目录 */
	public static void delFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because File.delete removes only an empty directory.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null on an I/O error or missing permission.
			if (files != null) {
				for (File f : files) {
					delFile(f);
				}
			}
		}
		file.delete();
	}

	/** 把图片以JPEG保存为dir/fileName，目录不存在时创建 */
	public static void writeBitmap(String dir, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(folder, fileName));
			// Quality 100 is the JPEG maximum; an existing file of that name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 文件或目录的总大小（字节） */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		// A plain file contributes its length; directories sum their children recursively.
		if (!file.isDirectory()) {
			return file.length();
		}
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/** 大小格式化，如 1.50MB */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each branch divides by its unit, e.g. 1572864 bytes is under 1024^3, so it becomes
		// 1572864/1048576 = 1.50MB; zero or negative sizes give 0B.
		if (size <= 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
		}
	}
}
