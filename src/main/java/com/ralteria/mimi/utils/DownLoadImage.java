/*
 * Downloads a URL to a file on a new background thread and reports success or failure on the main
 * thread through DownLoadListener. save writes to path plus ".tmp" and renames that over the
 * target only after the whole body is written, so a failed download leaves no partial file at
 * path.
 */
package com.ralteria.mimi.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片保存到本地，结果在主线程回调
 */
public class DownLoadImage {

	public interface DownLoadListener {
		void onSuc();

		void onFail();
	}

	public static void downLoad(final String url, final String path, final DownLoadListener listener) {
		// Bound to the main looper so callbacks run on the UI thread, whatever thread calls
		// downLoad.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = save(url, path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null listener is allowed; the download still happens.
						if (listener == null) {
							return;
						}
						if (ok) {
							listener.onSuc();
						} else {
							listener.onFail();
						}
					}
				});
			}
		}).start();
	}

	private static boolean save(String url, String path) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File file = new File(path);
		File temp = new File(path + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			// Closed before the rename so all bytes are written; setting it to null keeps the
			// finally from closing it a second time.
			fos.close();
			fos = null;
			// A failed rename is reported as false; after a successful one, the delete in finally
			// finds no temp file.
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Removes the temporary file after any failure.
			temp.delete();
		}
	}
}
