/*
 * Maps the currently active connection to one of three app codes: 0 for none, 1 for mobile and 2
 * for Wi-Fi. SecdataBuilder sends this code as _network.
 */
package com.ralteria.mimi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 *
 */
public class NetWorkState {

    /**
     * These codes differ from ConnectivityManager's own TYPE_MOBILE and TYPE_WIFI values, so the
     * two sets must not be compared directly.
     */
    public static final int TYPE_NULL = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;

    /**
     * 获得’网络连接状态‘标示
     *
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, meaning no active network, leaves the code at TYPE_NULL.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        int currentNetwork = TYPE_NULL;
        if (networkInfo != null) {
            int netType = networkInfo.getType();
            // Any other transport type also falls back to TYPE_NULL.
            if (netType == ConnectivityManager.TYPE_WIFI) {
                currentNetwork = TYPE_WIFI;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                currentNetwork = TYPE_MOBILE;
            }
        }
        return currentNetwork;
    }

}
