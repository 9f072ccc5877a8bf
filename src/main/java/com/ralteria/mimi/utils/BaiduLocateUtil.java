/*
 * Lazily builds one shared location client and hands it out through getInstance and getLocClient.
 * The client is set for high-accuracy requests every five seconds, with addresses and without GPS.
 */
package com.ralteria.mimi.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocateUtil {
    private static BaiduLocateUtil mInstance;
    private LocationClient mLocClient;

    private BaiduLocateUtil(Context context) {
        mLocClient = new LocationClient(context);
        init();
    }

    private void init() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(false);//可选，默认false,设置是否使用gps
        mLocClient.setLocOption(option);
    }

    /**
     * Double-checked lock, so only the first call builds the client. The context from that first
     * call is kept and later contexts are ignored.
     */
    public static BaiduLocateUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BaiduLocateUtil.class) {
                if (mInstance == null) {
                    mInstance = new BaiduLocateUtil(context);
                }
            }
        }

        return mInstance;
    }

    public LocationClient getLocClient() {
        return mLocClient;
    }


}
