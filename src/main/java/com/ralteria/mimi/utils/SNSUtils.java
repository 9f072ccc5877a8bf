/*
 * Shares a fixed message, and optionally an image file, by starting an explicit ACTION_SEND
 * activity inside a named app package. Each public share method checks that the package is
 * installed, with isInstall. It then calls sharetarget, which builds the intent with getMIntent
 * and starts it. The context, message and image path are set once in the constructor and used by
 * every share.
 */
package com.ralteria.mimi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralteria.android.utils.ToastAlone;

import java.io.File;

public class SNSUtils {

	private Context mContext;
	private String mess;
	private String imgPath;
	private PackageManager pm;

	public SNSUtils(Context mContext, String mess, String imgPath) {
		this.mContext = mContext;
		this.mess = mess;
		this.imgPath = imgPath;
		// The PackageManager is kept so every isInstall check reuses it.
		pm = mContext.getPackageManager();
	}

	/**
	 * 分享到新浪微博
	 *
	 */
	public boolean xinlangShare() {
		boolean share = false;
		if (!isInstall("com.sina.weibo")) {
			Toast.makeText(mContext, "您还没有新浪微博客户端哦！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The share methods return true once the package is installed, even if sharetarget
			// then fails to launch and shows its own toast.
			sharetarget("com.sina.weibo", "com.sina.weibo.EditActivity", true);
			share = true;
		}
		return share;
	}

	/**
	 * 分享到微信
	 *
	 */
	public boolean weixinShare() {
		boolean share = false;
		if (!isInstall("com.tencent.mm")) {
			Toast.makeText(mContext, "您还没有微信客户端哦！", Toast.LENGTH_SHORT).show();
		} else {
			// The last argument false makes getMIntent send plain text, even when an image path is
			// set.
			sharetarget("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI",
					false);
			share = true;
		}
		return share;
	}

	/**
	 * 分享到朋友圈
	 *
	 */
	public boolean pengyouquanShare() {
		boolean share = false;
		if (!isInstall("com.tencent.mm")) {
			Toast.makeText(mContext, "您还没有微信客户端哦！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(imgPath)) {
			Toast.makeText(mContext, "只能向朋友圈分享图片哦！", Toast.LENGTH_SHORT).show();
		} else {
			sharetarget("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI", true);
			share = true;
		}
		return share;
	}

	/**
	 * 分享到qq
	 *
	 */
	public boolean qqShare() {
		boolean share = false;
		if (!isInstall("com.tencent.mobileqq")) {
			Toast.makeText(mContext, "您还没有QQ客户端哦！", Toast.LENGTH_SHORT).show();
		} else {
			sharetarget("com.tencent.mobileqq",
					"com.tencent.mobileqq.activity.JumpActivity", false);
			share = true;
		}
		return share;
	}

	/**
	 * 分享到qq空间
	 *
	 */
	public boolean qqKongjianShare() {
		boolean share = false;
		if (!isInstall("com.qzone")) {
			Toast.makeText(mContext, "您还没有QQ空间客户端哦！", Toast.LENGTH_SHORT)
					.show();
		} else {
			sharetarget("com.qzone",
					"com.qzone.ui.operation.QZonePublishMoodActivity", true);
			share = true;
		}
		return share;
	}

	/**
	 * 分享到qq微博
	 *
	 */
	public boolean qqWeiboShare() {
		boolean share = false;
		if (!isInstall("com.tencent.WBlog")) {
			Toast.makeText(mContext, "您还没有腾讯微博客户端哦！", Toast.LENGTH_SHORT)
					.show();
		} else {
			sharetarget("com.tencent.WBlog",
					"com.tencent.WBlog.intentproxy.TencentWeiboIntent", true);
			share = true;
		}
		return share;
	}

	/**
	 * 分享到人人网
	 *
	 */
	public boolean renrenShare() {
		boolean share = false;
		if (!isInstall("com.renren.mobile.android")) {
			Toast.makeText(mContext, "您还没有人人客户端哦！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(imgPath)) {
			Toast.makeText(mContext, "只能向人人网分享图片哦！", Toast.LENGTH_SHORT).show();
		} else {
			sharetarget("com.renren.mobile.android",
					"com.renren.mobile.android.publisher.UploadPhotoEffect",
					true);
			share = true;
		}
		return share;
	}

	/**
	 * 分享到易信
	 *
	 */
	public boolean yixinShare() {
		boolean share = false;
		if (!isInstall("im.yixin")) {
			Toast.makeText(mContext, "您还没有易信客户端哦！", Toast.LENGTH_SHORT).show();
		} else {
			sharetarget("im.yixin",
					"im.yixin.activity.share.ShareToSnsActivity", false);
			share = true;
		}
		return share;
	}

	private Intent getMIntent(boolean isImageShare) {
		Intent mIntent = new Intent("android.intent.action.SEND");
		if (isImageShare) {
			// A path that is empty or only spaces counts as no image, so the intent falls back to
			// text/plain.
			if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(imgPath.replaceAll(" ", ""))) {
				mIntent.setType("text/plain");
			} else {
				mIntent.setType("image/*");
				try {
					mIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(imgPath)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			mIntent.setType("text/plain");
		}
		// The same message goes into the subject, the text and a "Kdescription" extra, so a target
		// that reads any one of them gets it.
		mIntent.putExtra(Intent.EXTRA_SUBJECT, mess);
		mIntent.putExtra(Intent.EXTRA_TEXT, mess);
		mIntent.putExtra("Kdescription", mess);
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return mIntent;

	}

	private void sharetarget(String packageName, String className,
			boolean isImageShare) {
		try {
			Intent intent = getMIntent(isImageShare);
			// The explicit component bypasses the chooser. A missing or renamed activity throws,
			// which is caught below and turned into a toast.
			intent.setComponent(new ComponentName(packageName, className));
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.show(mContext, "分享失败，该分享平台软件版本太低，请更新后重试。");
		}
	}

	private boolean isInstall(String packageName) {
		PackageInfo packinfo = null;
		boolean install = false;
		try {
			// getPackageInfo throws when the package is absent, and any exception counts as not
			// installed.
			packinfo = pm.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			packinfo = null;
			e.printStackTrace();
		}
		install = packinfo != null;

		return install;
	}
}
