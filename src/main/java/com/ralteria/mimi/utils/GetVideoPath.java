/*
 * Turns a picked Uri into a file system path. Document Uris from the external storage, downloads
 * and media providers are each decoded from their document id, plain content Uris are queried for
 * the _data column, and file Uris yield their path. Uris it cannot resolve give null.
 */
package com.ralteria.mimi.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 从选取结果的Uri取得文件路径（图片与视频）
 */
public class GetVideoPath {

	public static String getPath(final Context context, final Uri uri) {
		if (uri == null) {
			return null;
		}
		// Document Uris exist only from KitKat on, so older versions go straight to the scheme
		// checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Ids look like "primary:DCIM/a.mp4", with the volume before the colon; only the
				// primary volume is mapped, and other volumes fall through to the final null.
				final String[] split = DocumentsContract.getDocumentId(uri).split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				final String id = DocumentsContract.getDocumentId(uri);
				final Uri contentUri;
				try {
					// Downloads document ids are numeric row ids appended to the public downloads
					// Uri; a non-numeric id returns null.
					contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				} catch (NumberFormatException e) {
					return null;
				}
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				final String[] split = DocumentsContract.getDocumentId(uri).split(":");
				Uri contentUri = null;
				// Ids look like "video:1234": the prefix picks the MediaStore table and the number
				// is matched against _id; an unknown prefix leaves contentUri null, which
				// getDataColumn turns into null.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Queries only the _data column and returns the first row's value; a null Uri, no rows or any
	 * query error give null, and the cursor is closed in every case.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		Cursor cursor = null;
		final String column = MediaStore.MediaColumns.DATA;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the column is missing; the catch below turns
				// that into null.
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
