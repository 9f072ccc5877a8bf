/*
 * Builds HttpURLConnections that may be routed through a carrier proxy, and classifies the current
 * network into a numeric type. getConnection calls prepareGetConn, which sets the shared static
 * proxyHost from the active network. getConnection then swaps the URL's host for that proxy and
 * sends the real host in an X-Online-Host header.
 */
package com.ralteria.mimi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.ralteria.mimi.MApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/**	
 * 网络工具类
 */
public class NetUtil {
	/**
	 * Shared by all calls and overwritten by each prepareGetConn. With no active network it keeps
	 * whatever value it had before.
	 */
	public static String proxyHost = "";
	private static String TAG = NetUtil.class.getSimpleName();

	/**
	 * 获取HTTP连接
	 * @param method 请求方法
	 * @param urlString 请求地址
	 * @return
	 * @throws Exception
	 */
	public static HttpURLConnection getConnection(String method,
			String urlString) throws Exception {

		int startIndex = urlString.indexOf("://") + 3;
		int endIndex = urlString.indexOf("/", startIndex);
		if (endIndex < 0)
			endIndex = urlString.length();
		final String host = urlString.substring(startIndex, endIndex);
		prepareGetConn();
		if (proxyHost != null)
			urlString = urlString.replaceFirst(host, proxyHost);
		URL url = new URL(urlString);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		if (proxyHost != null)
			httpURLConnection.setRequestProperty("X-Online-Host", host);

		if (httpURLConnection != null) {
			httpURLConnection.setConnectTimeout(30000);
			httpURLConnection.setReadTimeout(30000);
			httpURLConnection.setRequestMethod(method);
			httpURLConnection.setDoInput(true);
			// Output is enabled only for POST, so only POST requests can write a body.
			httpURLConnection.setDoOutput(method.equalsIgnoreCase("POST"));
			
            // 请求时指定不需要gzip
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		}
		return httpURLConnection;
	}
	/**
	 * 获取网络状态
	 *
	 * @return
	 */
	private static NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) MApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 获取代理host
	 *
	 * @return
	 */
	private static String getProxyHost(boolean defaultProxy) {
		String result = null;
		if (defaultProxy)
			result = Proxy.getDefaultHost();
		else
			result = Proxy.getHost(MApplication.getInstance());
		return result;
	}

	/**
	 * 判断当前网络状态，生成代理host
	 */
	private static void prepareGetConn() {
		NetworkInfo info = getNetworkInfo();

		// Over Wi-Fi the proxy set for this app is used, but it is cleared to null when it equals
		// the system default host. Any other network type uses the default host.
		if (info != null)
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				proxyHost = getProxyHost(false);
				if (proxyHost != null && proxyHost.length() > 0)
					if (proxyHost.equalsIgnoreCase(Proxy
							.getDefaultHost()))
						proxyHost = null;
			} else {
				proxyHost = getProxyHost(true);
			}
	}


	/**
	 * 得到网络类型
	 */
	public static int getNetworkType(Context context) {
		// Results: 1 for Wi-Fi, 2 for mobile, 3 for mobile whose extra info is one of the three
		// listed names, 0 when no Wi-Fi or mobile network is connected, and 4 when there is no
		// ConnectivityManager. The first connected Wi-Fi or mobile entry in array order decides.
		int netType = 1;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			netType = 4;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						NetworkInfo netWorkInfo = info[i];
						if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							netType = 1;
							return netType;
						}
						if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							String type = netWorkInfo.getExtraInfo();
							if (!"cmwap".equalsIgnoreCase(type) && !"cmwap:gsm".equalsIgnoreCase(type) && !"uniwap".equalsIgnoreCase(type)) {
								netType = 2;
							} else {
								netType = 3;
							}
							return netType;
						}
					}
				}
			}
			// 没有已连接的网络
			netType = 0;
		}
        return netType;

	}

}
