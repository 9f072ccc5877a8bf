/*
 * Runs as its own thread to download a URL into a fixed cache folder on external storage,
 * reporting results to an optional Handler. The cache name is the URL's hashCode, so an already
 * cached file is reported at once without a request. Only files whose declared length is at most
 * 1.5 MB are fetched. The copy sends a progress message per 2048-byte chunk and a path message
 * when the 100% threshold is reached. stopDownload sets a flag checked between chunks, and an
 * interrupted or failed download deletes the partial file.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralteria.mimi.utils.MiscUtils;
import com.ralteria.mimi.utils.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;

/**
 *文件下载
 */
public class Download extends Thread {

	private String url;
	private Handler handler;
	
	private String fileName;
	private String cachePathStr;
	
	/**
	 * Set by stopDownload from another thread and read in the copy loop.
	 */
	private boolean interrupt = false;
	/**
	 * start_download is the next percentage at which a path message is sent, and pre_download is
	 * added after each. Both become 100 for accepted files, so the only path message comes at
	 * completion.
	 */
	private int start_download=20;
	private int pre_download=20;
	private final static double LOW_DOWNLOAD_VIDEO_SIZE=1.5;
	
	public Download(Context context, String url){
		init(context,url,false,null);
	}
	
	public Download(Context context, String url, boolean isProgress, Handler handler){
		init(context,url,isProgress,handler);
	}
	
	private void init(Context context, String url, boolean isProgress, Handler handler){
		this.url = url;
		this.handler = handler;

		initType();
	}
	
	private void initType() {
			cachePathStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mimi/video_cache";  //缓存文件夹路径
			File cPath = new File(cachePathStr);
			if(!cPath.exists()){
				cPath.mkdirs(); 
			}
	}
	
	public void stopDownload() {
		interrupt = true;
	}
	public boolean hasInterupted(){
		return interrupt;
	}
	public void run() {
		InputStream is = null;
		FileOutputStream fos = null;
		int readFileSize = 0, totalFileSize = 0;
		DecimalFormat fmt = new DecimalFormat("#0.00");
		try {
			// An empty URL or a failed storage check reports a null path.
			if (!"".equals(url) && MiscUtils.checkSDCard()){
				// Different URLs with equal hashCode values map to the same cache file.
				fileName = String.valueOf(url.hashCode());
				File file = new File(cachePathStr + "/" + fileName);
				// A cached file is reported with sizes 0 and 0, and nothing is fetched.
				if(file.exists()){  //文件已存在
					if (handler != null)
						sendMessage(cachePathStr + "/" + fileName,0,0);
					return;
				}
				
				//判断下载文件的大小
				HttpURLConnection urlCon = NetUtil.getConnection("GET",url);
				totalFileSize = urlCon.getContentLength();
				// Only files of known size up to 1.5 MB (1572864 bytes) are downloaded; larger or
				// unknown-size ones are reported with the original URL and sizes of -1.
				if(totalFileSize >= 0 && totalFileSize <= (1024*1024)*LOW_DOWNLOAD_VIDEO_SIZE){
					start_download = 100;
					pre_download = 100;
					is = urlCon.getInputStream();
				}else {
					sendMessage(url, -1, -1);
					return;
				}

				if(!bIfExistFolder(cachePathStr)){
					sendMessage(url, 0, 0);
					return;
				}
				File saveimgfile = new File(cachePathStr, fileName);
				int len = 0;
				byte[] bt = new byte[2048];
				fos = new FileOutputStream(saveimgfile);
				// Ends on end of stream or an interrupt; the flag is checked only after each read
				// returns.
				while((len=is.read(bt))>0 && !interrupt){
					readFileSize+= len;
					fos.write(bt, 0, len);
					// Integer percentage: 2048 of 1000000 bytes gives 0. The 1.5 MB cap keeps
					// readFileSize*100 at or below 157286400, inside int range.
					sendProgress(readFileSize*100/totalFileSize);
					if(((readFileSize*100/totalFileSize)) >= start_download){
						if (handler != null)
							sendMessage(cachePathStr + "/" + fileName,totalFileSize,readFileSize);
						System.out.println(start_download+ "======download======totalsize=====" +fmt.format(totalFileSize*1.0/1024/1024) + "M");
						start_download += pre_download;
					}
				}
				// The partial file is removed so a later run does not see it at the exists check
				// and report it as cached.
				if(interrupt && fileName !=null && !fileName.equals("")){
					MiscUtils.deleteFile(cachePathStr + "/" + fileName);
				}
			} else {
				sendMessage(null,0,0);
			}
		} catch (Exception e) {
			// Any failure reports a null path and removes whatever was written.
			e.printStackTrace();
			sendMessage(null,0,0);
			if (fileName !=null && !fileName.equals(""))
				MiscUtils.deleteFile(cachePathStr + "/" + fileName);
		} finally {
			// A close error also counts as failure and deletes the file, even after a complete
			// copy.
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (IOException e) {
				sendMessage(null,0,0);
				if (fileName !=null && !fileName.equals(""))
					MiscUtils.deleteFile(cachePathStr + "/" + fileName);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断文件夹是否存在,如果不存在则创建(包括父目录).
	 * 
	 * @param strFolder
	 *            文件夹路径
	 */
	public boolean bIfExistFolder(String strFolder) {
		boolean bReturn = false;
		File objFolder = new File(strFolder);
		if (!objFolder.exists()) {
			// 如果文件目录不存在，则新建该目录（若父目录不存在也一同建立）
			if (objFolder.mkdirs())
				bReturn = true;
		} else 
			// 如果文件目录存在
			bReturn = true;
		return bReturn;
	}
	/**
	 * A null path means failure, the URL with -1 sizes means too large or of unknown size, and a
	 * cache path means the file is ready.
	 */
	private void sendMessage(String path, int totalsize, int downloadsize) {
		if (handler != null) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("path", path);
			data.putInt("totalsize", totalsize);
			data.putInt("downloadsize", downloadsize);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
	private void sendProgress(int progress) {
		if (handler != null) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// Receivers tell progress messages apart by this key; the percentage travels in what.
			data.putBoolean("progress", true);
			msg.setData(data);
			msg.what = progress;
			handler.sendMessage(msg);
		}
	}
}
