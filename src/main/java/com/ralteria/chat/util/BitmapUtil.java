/*
 * Prepares chat images in steps, each taking the previous result. It reads a photo's EXIF rotation
 * and decodes the file at a reduced power-of-two scale. It then rotates the bitmap upright,
 * recompresses it as JPEG under a byte cap and writes the bytes to a file.
 */
package com.ralteria.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天图片处理：按尺寸采样读取、按拍摄方向旋转、压缩并保存
 */
public class BitmapUtil {
	/**
	 * 压缩后图片的最大字节数
	 */
	private static final int MAX_IMAGE_BYTES = 100 * 1024;
	/**
	 * 分享缩略图的最大字节数（微信缩略图不超过 32KB）
	 */
	private static final int MAX_THUMB_BYTES = 32 * 1024;

	/**
	 * 读取图片的拍摄旋转角度（0、90、180、270）
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees. Mirrored orientations, a missing tag
			// and an unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 按要求的宽高采样读取图片，宽或高为 0 表示不限制该边
	 */
	public static Bitmap decodeSampledBitmapFromFilePath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the width and height into options and allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels at the chosen sample size; it returns null when the
		// file is not a decodable image.
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Example: a 4000x3000 photo with a 1000x1000 request tries 2 (2000x1500, both fit), then
		// 4 (1000x750, height too small), so 2 is returned. With both requests at 0 the last
		// condition is false and the image is read at full size.
		int inSampleSize = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		// 采样后两边仍不小于要求的尺寸
		while ((reqWidth <= 0 || width / (inSampleSize * 2) >= reqWidth)
				&& (reqHeight <= 0 || height / (inSampleSize * 2) >= reqHeight)
				&& (reqWidth > 0 || reqHeight > 0)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			// With nothing to rotate, the same bitmap comes back, which may be null.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The result is a new bitmap and the input is left unchanged; true turns on filtering to
		// smooth the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * JPEG 压缩，质量逐次降低直到不超过 100KB（最低 10）
	 */
	public static ByteArrayOutputStream compressImage(Bitmap image) {
		return compress(image, MAX_IMAGE_BYTES);
	}

	/**
	 * 分享用缩略图的 JPEG 压缩，质量逐次降低直到不超过 32KB（最低 10）
	 */
	public static ByteArrayOutputStream compressImage2(Bitmap image) {
		return compress(image, MAX_THUMB_BYTES);
	}

	private static ByteArrayOutputStream compress(Bitmap image, int maxBytes) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Example with the 100KB cap: output of 250KB at quality 100 is retried at 90, 80 and so
		// on until it is at most 100KB. Quality stops at 10, so the result can still be over the
		// cap.
		while (baos.size() > maxBytes && quality > 10) {
			// compress appends to the stream, so the stream is emptied before each new try.
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos;
	}

	/**
	 * 保存到 dirPath/fileName，返回文件路径，失败时返回 null
	 */
	public static String savePhoto(ByteArrayOutputStream bos, String dirPath, String fileName) {
		File dir = new File(dirPath);
		// A missing directory that cannot be created ends the save with null.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, fileName);
		FileOutputStream fos = null;
		try {
			// An existing file with this name is overwritten.
			fos = new FileOutputStream(file);
			bos.writeTo(fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					// A failed close is ignored; the path has already been chosen as the result.
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
