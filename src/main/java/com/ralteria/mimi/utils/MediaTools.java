/*
 * Starts the system image-pick and camera screens for a result, and writes JPEG thumbnails for
 * video files next to the video. The pickers return under request code 33 and the camera under 1,
 * so the calling Activity's onActivityResult tells them apart by those codes.
 * generateThumbForVideo falls back on getVideoFrame, and both write to the same "<name>bitmap.jpg"
 * path. The context passed to the pickers must be an Activity, because it is cast to one.
 */
package com.ralteria.mimi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanbelia.mimi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class MediaTools {

	/**
	 * Asks the picker for a 1:1 crop returned as 200x200 data in the result intent.
	 */
	public static void chooseAlbumCrop(Context context){
		Activity activity = ((Activity) context);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");    
		intent.putExtra("crop", "true");    
		intent.putExtra("aspectX", 1);    
		intent.putExtra("aspectY", 1);    
		intent.putExtra("outputX", 200);     
		intent.putExtra("outputY", 200);    
		intent.putExtra("return-data", true); 
		activity.startActivityForResult(intent, 33); 

	}
	/**
	 * Same as chooseAlbumCrop, but the square crop is 400x400.
	 */
	public static void chooseUserBgAlbumCrop(Context context){
		Activity activity = ((Activity) context);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");    
		intent.putExtra("crop", "true");    
		intent.putExtra("aspectX", 1);    
		intent.putExtra("aspectY", 1);    
		intent.putExtra("outputX", 400);     
		intent.putExtra("outputY", 400);    
		intent.putExtra("return-data", true); 
		activity.startActivityForResult(intent, 33); 
		
	}
	public static void chooseAlbum(Context context) {
		chooseAlbum(context, "image/*");
	}
	/**
	 * The aspect and output extras go out without the "crop" extra, and the MIME filter comes from
	 * the caller.
	 */
	public static void chooseAlbum(Context context, String type) {
		Activity activity = ((Activity) context);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		intent.putExtra("aspectX", 1);    
		intent.putExtra("aspectY", 1);    
		intent.putExtra("outputX", 200);     
		intent.putExtra("outputY", 200);    
		intent.putExtra("return-data", true); 
		activity.startActivityForResult(intent, 33);
	}

	public static void chooseCamera(Context context){
		Activity activity = ((Activity) context);
		// The camera is only started when external storage is present and not full; otherwise a
		// toast is shown and nothing is launched.
		if (!FileTools.isExternalStorage()) {
			Toast.makeText(context, context.getString(R.string.please_insert_sdcard),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (FileTools.storageIsFull()) {
			Toast.makeText(context, context.getString(R.string.storage_is_full),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			activity.startActivityForResult(intent, 1);
		}
	}
	
	public static String generateThumbForVideo(String path){
		File file = new File(path);
        // MINI_KIND asks the platform for its smaller video thumbnail.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        String bitmapname = null;
        // 如果拿到图片则写入文件
        if (bitmap != null) {
            String filepath = file.getParent();
            String filename = file.getName();
            // The name is cut at its first dot, so "/sd/v/clip.mp4" gives "/sd/v/clipbitmap.jpg"
            // and "a.b.mp4" gives "abitmap.jpg".
            filename = filename.substring(0, filename.indexOf("."));
            bitmapname = filepath + File.separator + filename + "bitmap" + ".jpg";
            try{
            	FileOutputStream out = new FileOutputStream(new File(bitmapname));
            	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            	bitmap.recycle();
            }catch(FileNotFoundException e){
            	e.printStackTrace();
            	// If the output file can't be opened, null is returned instead of a path.
            	bitmapname = null;
            }
        }else{
        	// When the platform gives no thumbnail, the frame nearest 1 µs is written to the same
        	// file name instead.
        	bitmapname = getVideoFrame(path, 1);
        }
        return bitmapname;
	}
	public static VideoSize getVideoSize(String path) {
		VideoSize size = new VideoSize();
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(path);
			// The size comes from the decoded frame's bitmap, not from metadata. On any failure
			// the width and height keep their default 0.
			Bitmap bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
			size.width = bitmap.getWidth();
			size.height = bitmap.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	public static String getVideoFrame(String path, long time) {
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			File file = new File(path);
			String filepath = file.getParent();
            String filename = file.getName();
            filename = filename.substring(0, filename.indexOf("."));
            String bitmapFilePath = filepath + File.separator + filename + "bitmap" + ".jpg";
            try {
				retriever.setDataSource(path);
				// getFrameAtTime takes microseconds, so a time of 1 picks the frame closest to the
				// very start.
				Bitmap bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
				if (bitmap != null) {
					FileOutputStream fos = new FileOutputStream(new File(bitmapFilePath));
		            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} else {
					return null;
				}
			} finally{
			   // The retriever is released whether or not a frame was found. A RuntimeException
			   // from release is ignored so it can't replace the result.
			   try {
			       retriever.release();
			   } catch (RuntimeException e) {
			       //Ignore failures while cleaning up
			   }
			}
			return bitmapFilePath;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Plain holder filled by getVideoSize; both fields are 0 when no frame could be read.
	 */
	public static class VideoSize {
	    //视频宽 
		public int width;
		//视频 高 
		public int height;
	}
}
