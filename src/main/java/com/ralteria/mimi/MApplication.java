/*
 * Process-wide entry point. onCreate stores the singleton and initialises shared preferences,
 * logging (shown only in debug builds), the image loader and push. It also registers lifecycle
 * callbacks that keep a static list of live activities. exit walks that list to close the app, and
 * the user-ID helpers read the login state through CommonUtils.
 */
package com.ralteria.mimi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralteria.android.RalteriaLogConfiguration;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.mimi.utils.CommonUtils;
import com.lanbelia.mimi.BuildConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用程序入口：初始化存储、日志、图片加载与推送，保存登录用户与已打开的Activity
 */
public class MApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MApplication instance;
	/** 已打开的Activity，退出时逐个关闭 */
	private static List<Activity> activityList = new LinkedList<Activity>();
	/** 刚注册成功，主界面据此弹出推荐好友 */
	private boolean isRegister = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SPUtil.init(this);
		LogUtil.init(new RalteriaLogConfiguration.Builder(this).logTag("mimi")
				.isShowLog(BuildConfig.DEBUG).builder());
		initImageLoader(this);
		JPushInterface.init(this);
		// Only the created and destroyed events are tracked, so the list holds every activity from
		// onCreate until onDestroy, visible or not.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activityList.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityList.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 初始化ImageLoader：内存与磁盘缓存，文件名取MD5
	 */
	public static void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), and the disk cache holds 50
		// × 1024 × 1024 = 52,428,800 bytes. LIFO loads the newest requests first, and only one
		// size of each image stays in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static MApplication getInstance() {
		return instance;
	}

	/**
	 * 登录用户ID，未登录时为0
	 */
	public static int getUserId1() {
		// Parses the stored ID as an int: " 42 " gives 42, while empty, non-numeric or
		// out-of-range values give 0.
		String userId = CommonUtils.getUserId();
		if (TextUtils.isEmpty(userId)) {
			return 0;
		}
		try {
			return Integer.parseInt(userId.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 登录用户ID，未登录时为null
	 */
	public String getUserId_2() {
		return CommonUtils.getUserId();
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	/**
	 * 退出程序：关闭所有已打开的Activity
	 */
	public static void exit(Activity activity) {
		// Iterates over a copy, so entries removed by the destroy callbacks cannot disturb the
		// loop; the calling activity is skipped here and finished last.
		for (Activity a : new LinkedList<Activity>(activityList)) {
			if (a != activity && !a.isFinishing()) {
				a.finish();
			}
		}
		activity.finish();
	}
}
