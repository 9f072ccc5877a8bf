/*
 * Builds the _secdata value sent with API requests. It gathers user, device, app, network and
 * location fields, joins them in a fixed order into a query-style string, and returns the output
 * of XXTEA.encrypt64 on that string. getSign calls init first, so each call rereads every value
 * and stamps a fresh request time. Saved values come from SPUtil, and the device id is derived
 * from EnvironmentUtil.getIMEI().
 */
package com.ralteria.mimi.network;

import android.content.Context;
import android.os.Build;

import com.ralteria.android.utils.AppUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.im.R;
import com.ralteria.mimi.utils.CommonUtils;

/**
 * 根据接口统一加密要求，产生_secdata加密参数
 * 
 */
public class SecdataBuilder {
	private Context context;
	private EnvironmentUtil environment;
	private SPUtil spUtil;

	/**
	 * Each call creates a new builder, so no values are kept between builders.
	 */
	public static SecdataBuilder build(Context context) {
		return new SecdataBuilder(context);
	}

	private String mUserId;// 用户id
	private String mDid;// 设备标识
	private String mDname;// 厂商
	private String mModel;// 设备型号
	private String mLanguage;// 语言
	private String mDeviceVersion;// 设备版本号
	private String mAppVersion;// 应用版本号
	private String mDevicetoken;// 设备号
	private int mNetType;// 当前设备网络类型
	private String mFrom;// 从哪来
	private String PLATFORM; // 平台
	private String mAppType;// app提供商
	private String mAppID;// app标识
	private String mCity;// 城市编码
	private String mLongitude;// 经度
	private String mLatitude;// 纬度

	private SecdataBuilder(Context context) {
		this.context = context;
		environment = new EnvironmentUtil(context);
		spUtil = SPUtil.getInstance();
	}

	/**
	 * 初始化加密数据
	 */
	public void init() {
		PLATFORM = "android";
		mLanguage = "zh";
		// mDevicetoken takes CommonUtils.getUserId(), while mUserId below takes the saved "userId"
		// entry after XXTEA.decrypt64.
		mDevicetoken = CommonUtils.getUserId();
		mAppVersion = AppUtil.getAppVersionName(context);
		mNetType = NetWorkState.getNetworkType(context);
		mFrom = context.getResources().getString(R.string.app_name);
		// _did carries only the MD5Util output for the getIMEI result, never the raw id.
		mDid = getEncryptCode(environment.getIMEI());
		mDname = Build.BRAND;
		mDeviceVersion = Build.VERSION.SDK_INT + "";
		mModel = Build.MODEL;
		// Missing saved entries default to "", so without saved coordinates the request carries an
		// empty "_lon=" and "_lat=".
		mUserId = XXTEA.decrypt64(spUtil.getString("userId", ""));
		mLongitude = spUtil.getString("longitude", "");
		mLatitude = spUtil.getString("latitude", "");
		mCity = spUtil.getString("bd_city", "");
	}

	/**
	 * Because init runs on every call, values saved after construction, such as new coordinates,
	 * are picked up by the next call.
	 */
	public String getSign() {
		init();
		StringBuilder sb = new StringBuilder();
		sb.append("_userid=").append(mUserId);
		sb.append("&_did=").append(mDid);
		sb.append("&_dname=").append(mDname);
		// The time is in whole seconds; 1234567890 ms becomes 1234567.
		sb.append("&_requesttime=").append(System.currentTimeMillis() / 1000);
		sb.append("&_language=").append(mLanguage);
		sb.append("&_version=").append(mDeviceVersion);
		sb.append("&_appversion=").append(mAppVersion);
		sb.append("&_devicetoken=").append(mDevicetoken);
		sb.append("&_model=").append(mModel);
		sb.append("&_from=").append(mFrom);
		sb.append("&_network=").append(mNetType);
		sb.append("&_systemtype=").append(PLATFORM);
		sb.append("&_apptype=").append(mAppType);
		sb.append("&_appid=").append(mAppID);
		sb.append("&_lon=").append(mLongitude);
		sb.append("&_lat=").append(mLatitude);
		sb.append("&_city=").append(mCity);

		// Field names and their order make up the string that is encrypted, so changing either
		// changes the value that is produced.
		return XXTEA.encrypt64(sb.toString());
	}

	/**
	 * 获得did信息(使用MD5算法，将IMEI加密处理后得到did)
	 */
	private static String getEncryptCode(String string) {
		return MD5Util.getMD5Str(string);
	}

}
