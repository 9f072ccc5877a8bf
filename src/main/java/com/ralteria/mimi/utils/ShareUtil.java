/*
 * Prepares one piece of shareable content and sends it to QQ, Qzone, WeChat, Sina Weibo or QQ
 * Weibo. The constructor sets up the QQ and WeChat API handles and makes sure the share image is
 * cached on external storage. When the image is ready it calls onDownloadSucc. That happens at
 * once if there is no image URL or the file is already cached, and otherwise after the download
 * finishes. The share methods then read the same message, image URL and link fields, and they
 * report results through the single ShareCompleteCallback held here.
 */
package com.ralteria.mimi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.mimi.activity.qqweibo.QQWeiBoPublishActivity;
import com.ralteria.mimi.activity.sinaweibo.SinaWeiBoPublishActivity;
import com.ralteria.mimi.wxapi.WXEntryActivity;
import com.lanbelia.mimi.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * 分享的工具类
 */
public class ShareUtil {
	//分享出的图片，作为缩略图
	private String imagePath;
	/**
	 * For qqShare and qZoneShare this must be an Activity, because both cast it without a check.
	 */
	private Context mContext;
	//wx
	private IWXAPI wxApi;
	//qq
	private Tencent mTencent;
	//分享的消息
	private String mess;
	//分享的图片的连接
	private String imgUrl;
	//当前分享的视频的链接
	private String shareUrl;
	/**
	 * This may be null. Each direct call on it here is guarded, but the publish activities receive
	 * it unchecked through their static setCallBack.
	 */
	private ShareCompleteCallback callback;
	/**
	 * This is only assigned when imgUrl is non-empty, so it stays null for text-only shares.
	 */
	private File imageFile;
	public ShareUtil(Context context,String mess,String imgUrl,String shareUrl,ShareCompleteCallback callback) {
		this.mContext = context;
		this.mess = mess;
		this.imgUrl = imgUrl;
		this.shareUrl = shareUrl;
		this.callback = callback;
		mTencent = Tencent.createInstance(context.getResources()
				.getString(R.string.qq_appid), context);
		wxApi= WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		//拼接图片的路径
		if(TextUtils.isEmpty(imgUrl)){
			if (callback!=null) {
				callback.onDownloadSucc();
			}
		}else{
		// Calling mkdirs on every construction is harmless once the directory exists.
		File shareFile=new File(Environment.getExternalStorageDirectory().getPath()+"/mimi/share");
		shareFile.mkdirs();
		// The file name comes from imgUrl.hashCode(), so the same URL always maps to the same
		// cached file. A negative hash gives a name starting with "-".
		imagePath = shareFile.getAbsolutePath()+"/" + imgUrl.hashCode()+".jpg";
		LogUtil.i("XY","当前分享的图片为："+imgUrl+"当前分享的地址为："+shareUrl);
		//图片下载下来，保存到本地
		imageFile = new File(imagePath);
		// An already cached image skips the download and signals readiness right away.
		if(!imageFile.exists()){
			DownLoadImage.downLoad(imgUrl, imagePath, new DownLoadImage.DownLoadListener() {
				@Override
				public void onSuc() {
					if (ShareUtil.this.callback!=null) {
						ShareUtil.this.callback.onDownloadSucc();
					}
				}
				@Override
				public void onFail() {
				}
			});
		}else {
			if (callback!=null) {
				callback.onDownloadSucc();
			}
		}
		}
	}

	/**
	 * 分享到新浪微博
	 */
	public void sinaShareWebPage() {
        try {
		// The callback is stored statically before the activity starts so the publish screen can
		// report back to it.
		SinaWeiBoPublishActivity.setCallBack(callback);
		Intent i = new Intent(mContext, SinaWeiBoPublishActivity.class);
		i.putExtra("msg", mess);
		i.putExtra("imageUrl", imgUrl);
		i.putExtra("videoUrl", shareUrl);
		mContext.startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * 分享到QQ好友
	 */
	public void qqShare() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "密密");
		params.putString("summary", mess);
		params.putString("targetUrl", shareUrl);
		// The image is only attached when a URL exists, so the share can be text only.
		if (!TextUtils.isEmpty(imgUrl)) {
			params.putString("imageUrl", imgUrl);
		}
		// A non-Activity context throws ClassCastException here, and nothing in this method
		// catches it.
		mTencent.shareToQQ((Activity) mContext, params, new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				if (callback != null) {
					callback.onFailed();
				}
			}

			@Override
			public void onComplete(Object arg0) {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			// A cancelled share triggers neither onSuccess nor onFailed.
			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * 分享到QQ空间
	 */
	public void qZoneShare() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "密密");
		params.putString("summary", mess);
		params.putString("targetUrl", shareUrl);
		ArrayList<String> temp = new ArrayList<String>();
		// The list always holds exactly one entry, even when imgUrl is null or empty.
		temp.add(imgUrl);
		params.putStringArrayList("imageUrl", temp);
		mTencent.shareToQzone((Activity) mContext, params, new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				if (callback != null) {
					callback.onFailed();
				}
			}

			@Override
			public void onComplete(Object arg0) {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * 分享到qq微博
	 */
	public void qqWeiboShare() {
        try {
		QQWeiBoPublishActivity.setCallBack(callback);
		Intent i = new Intent(mContext, QQWeiBoPublishActivity.class);
		i.putExtra("msg", mess);
		i.putExtra("imageUrl", imgUrl);
		i.putExtra("videoUrl", shareUrl);
		mContext.startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * 分享到微信
	 * @param flag 0-发送给微信好友   1- 发送到朋友圈
	 */
	public void wechatShareWebPage(int flag) {
		//将自己的appid注册到微信的sdk
		wxApi.registerApp("YOUR_WX_APP_ID");
		//首先判断当前设备是否安装了微信
		if (wxApi.isWXAppInstalled()) {
			//将接口加到当前activity
			WXEntryActivity.setCallBack(callback);
			WXWebpageObject webpage = new WXWebpageObject();
			// The suffix starts with "&", so shareUrl is expected to already carry a query string.
			webpage.webpageUrl = shareUrl+"&toshare=1";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			//当前分享的标题
			msg.title = mess;
            //压缩本地图片作为缩略图
            Bitmap bm = BitmapUtil.decodeSampledBitmapFromFilePath(imagePath, 50, 0);
            ByteArrayOutputStream bos = BitmapUtil.compressImage2(bm);
			byte[] ba=bos.toByteArray();
			// The compressed bytes are decoded again so the thumbnail is built from the compressed
			// image rather than the sampled bitmap.
			Bitmap bm1=BitmapFactory.decodeByteArray(ba,0,ba.length);
			msg.setThumbImage(bm1);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// A flag of 0 targets a chat session, and any other value posts to the timeline.
			req.scene =flag==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		} else {
			// When the app is missing, only a toast is shown and the callback is not invoked.
			ToastAlone.show(
					mContext,
					"很抱歉，没有找到微信应用。\n无法分享！");
		}
	}

	/**
	 * The transaction id is the type followed by the current millis, for example "webpage" plus
	 * the timestamp, or just the millis when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public interface ShareCompleteCallback {
		/**
		 * 分享完成的回调
		 */
		public void onSuccess();

		/**
		 * 分享失败的回调
		 */
		public void onFailed();
		/**
		 * 图片下载成功
		 */
		public void onDownloadSucc();
	}
}
