/*
 * Queries the MediaStore for external JPEG and PNG images, sorted by modification time, and groups
 * their file paths under the name of each file's parent directory. parseToImageScan then turns
 * each group into an ImageScanBean holding the folder name, the image count and the first path.
 * Call getAllImageDetails first and pass its map on; a null map gives back a null list.
 */
package com.ralteria.mimi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralteria.mimi.bean.ImageScanBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanUtils {
	private static Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * 返回所有图片的Map<String, List<String>>
	 * Map 记录了哪个目录下，有那些图片
	 */
	public static Map<String, List<String>> getAllImageDetails(Context context) {
		List<String> temp;
		Map<String, List<String>> imageMap = new HashMap<String, List<String>>();

		ContentResolver mContentResolver = context.getContentResolver();
		Cursor cursor = mContentResolver.query(mImageUri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED);
		// A null cursor gives a null map rather than an empty one, and parseToImageScan passes
		// that on as a null list.
		if (cursor == null)
			return null;

		while (cursor.moveToNext()) {
			try {
				String imagePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				File parentFile = new File(imagePath).getParentFile();
				String parentName = parentFile.getName();
				// Only the directory name is the key, not its full path, so "/a/DCIM/x.jpg" and
				// "/b/DCIM/y.jpg" land in one "DCIM" list.
				if (!imageMap.containsKey(parentName)) {
					temp = new ArrayList<String>();
					temp.add(imagePath);
					imageMap.put(parentName, temp);
				} else {
					imageMap.get(parentName).add(imagePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		cursor.close();

		return imageMap;
	}

	/**
	 * 本地图片保存到实体中
	 * 
	 * @param map
	 *            本地图片信息
	 * @return 本地图片信息保存到实体ImageScanBean
	 */
	public static List<ImageScanBean> parseToImageScan(
			Map<String, List<String>> map) {
		List<ImageScanBean> list = null;
		if (map != null) {
			list = new ArrayList<ImageScanBean>();

			// The map is a HashMap, so the order of the folders in the result is not fixed.
			Set<Map.Entry<String, List<String>>> entrySet = map.entrySet();
			Iterator<Map.Entry<String, List<String>>> iterator = entrySet.iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> item = iterator.next();
				ImageScanBean bean = new ImageScanBean();
				bean.setFolderName(item.getKey());
				List<String> temp = item.getValue();
				bean.setImageCounts(temp.size());
				// Each list built by getAllImageDetails holds at least one path, so index 0
				// exists. It is the earliest-modified image in that folder, because the query
				// sorts ascending by DATE_MODIFIED.
				bean.setTopImagePath(temp.get(0));

				list.add(bean);
			}
		}
		return list;
	}

}
