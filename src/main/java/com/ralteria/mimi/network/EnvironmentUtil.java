/*
 * Reads facts about the device and this app through the Context given at construction. These
 * include permissions, package version, the first /proc/cpuinfo line, Wi-Fi details, device id,
 * connection type and display metrics. Every getter except getInfo and getDisplay swallows
 * failures and returns a fallback such as null, -1 or "Unknown" instead of throwing, so callers
 * must check for those values. getTest gathers most getters into one multi-line text report, and
 * SecdataBuilder uses getIMEI. The methods can be called in any order, and the context is the only
 * shared state.
 */
package com.ralteria.mimi.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取本机环境信息的工具类
 */
public class EnvironmentUtil {
    /**
     * Used for every lookup except the connectivity service in getAccesstype, which comes from
     * that method's own argument.
     */
    private final Context context;

    /**
     * 构造EnvironmentUtil
     *
     * @param context context
     */
    public EnvironmentUtil(Context context) {
        this.context = context;
    }

    /**
     * 判断当前application是否有传入的权限
     *
     * @param permission 权限
     * @return 是否
     */
    public boolean hasPermission(final String permission) {
        // Starting at false means that an exception from the package manager reports the
        // permission as missing.
        boolean bRet = false;
        PackageManager pm = context.getPackageManager();
        try {
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                bRet = true;
            }
        } catch (Exception e) {
            //异常捕获，返回false
        }
        return bRet;
    }

    /**
     * 获取包信息
     *
     * @return 包信息
     */
    public PackageInfo getPackageInfo() {
        // Stays null when the lookup throws; getAppVersionName and getAppVersionCode turn that
        // into null and -1.
        PackageInfo info = null;
        PackageManager pm = context.getPackageManager();
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            //异常捕获
        }
        return info;
    }

    /**
     * 包版本名
     *
     * @return 包版本名
     */
    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return (info == null) ? null : info.versionName;
    }

    /**
     * 包版本号
     *
     * @return 包版本号
     */
    public int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // -1 marks that package info was unavailable; getTest appends it as is.
        return (info == null) ? -1 : info.versionCode;
    }

    /**
     * Retrieves the CPU platform via /proc/cpuinfo
     *
     * @return the CPU platform
     */
    public String getCpuInfo() {
        // Only the first line of /proc/cpuinfo is read, and the result is the text after that
        // line's first colon.
        String value = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
        } catch (FileNotFoundException e) {
            //no-op
        }
        if (fr != null) {
            try {
                BufferedReader bufferedReader = new BufferedReader(fr, 1024);
                value = bufferedReader.readLine();
                bufferedReader.close();
                fr.close();
            } catch (IOException e) {
                //no-op
            }
        }
        if (value != null) {
            // indexOf returns -1 when there is no colon, so start becomes 0 and the whole trimmed
            // line is kept; a line "Processor : abc" yields "abc".
            int start = value.indexOf(':') + 1;
            value = value.substring(start).trim();
        }
        return value;
    }

    /**
     * 获取mac地址
     *
     * @return mac地址
     */
    public String getMac() {
        String mac = null;
        try {
            // A null Wi-Fi service or connection info throws NullPointerException, which is
            // caught, so null is returned.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo infor = wifi.getConnectionInfo();
            mac = infor.getMacAddress();
        } catch (Exception e) {
            //异常捕获
        }
        return mac;
    }

    /**
     * 获取imei
     *
     * @return imei
     */
    public String getIMEI() {
        // The literal is returned unchanged when READ_PHONE_STATE is not granted or getDeviceId
        // throws; null is returned only when there is no telephony service or getDeviceId itself
        // gives null.
        String str = "011472001975695";
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr == null) {
            str = null;
        } else {
            try {
                if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    str = tMgr.getDeviceId();
                }
            } catch (Exception e) {
                //异常捕获
            }
        }
        return str;
    }

    /**
     * 获取联网方式
     *
     * @param mContext  上下文
     * @return Strings[0] : Connection type,Strings[1] : Mobile network subtype
     */
    public String[] getAccesstype(Context mContext) {

        // Index 0 is the connection type and index 1 the mobile subtype; index 1 stays "Unknown"
        // unless the mobile branch sets it.
        String[] Strings = new String[2];
        Strings[0] = "Unknown";
        Strings[1] = "Unknown";

        mContext.getPackageManager();
        // The permission is checked against this object's context, while the connectivity service
        // below comes from mContext.
        if (!hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            Strings[0] = "Unknown";
        } else {
            ConnectivityManager connManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                Strings[0] = "Unknown";
            } else {
                // Wi-Fi is checked first, so a device connected on both reports "Wi-Fi"; mobile is
                // tried only when Wi-Fi is absent or not CONNECTED.
                NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    Strings[0] = "Wi-Fi";
                } else {
                    networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Strings[0] = "2G/3G";
                        Strings[1] = networkInfo.getSubtypeName();
                    }
                }
            }
        }

        return Strings;
    }

    /**
     * The window service is not null-checked; the screen getters below check only the returned
     * Display.
     */
    public Display getDisplay() {
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * Retrieves the screen width in pixels
     *
     * @return the screen width
     */
    public int getScreenWidth() {
        // -1 is returned when no Display is available, and getScreenHeight, getScreenDensity and
        // getScreenDensityDpi follow the same rule.
        int value = -1;
        Display d = getDisplay();
        if (d != null) {
            DisplayMetrics metric = new DisplayMetrics();
            d.getMetrics(metric);
            value = metric.widthPixels;
        }
        return value;
    }

    /**
     * Retrieves the screen height in pixels
     *
     * @return the screen height
     */
    public int getScreenHeight() {
        int value = -1;
        Display d = getDisplay();
        if (d != null) {
            DisplayMetrics metric = new DisplayMetrics();
            d.getMetrics(metric);
            value = metric.heightPixels;
        }
        return value;
    }

    /**
     * Retrieves the screen density
     *
     * @return the screen density
     */
    public float getScreenDensity() {
        float value = -1.0f;
        Display d = getDisplay();
        if (d != null) {
            DisplayMetrics metric = new DisplayMetrics();
            d.getMetrics(metric);
            value = metric.density;
        }
        return value;
    }

    /**
     * Retrieves the screen density DPI
     *
     * @return the screen density DPI
     */
    public float getScreenDensityDpi() {
        float value = -1;
        Display d = getDisplay();
        if (d != null) {
            DisplayMetrics metric = new DisplayMetrics();
            d.getMetrics(metric);
            // densityDpi is an int that is widened to float here, so 480 comes back as 480.0.
            value = metric.densityDpi;
        }
        return value;
    }

    /**
     * Builds "label: value" lines separated by "\n\r" for getTest; unlike getMac it catches
     * nothing, so a null Wi-Fi service or connection info throws from here.
     */
    private String getInfo() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //取得WifiInfo对象
        WifiInfo mWifiInfo = wm.getConnectionInfo();
        //Wifi状态
        String isWifi = "";
        String maxText = mWifiInfo.getMacAddress();
        String ipText = intToIp(mWifiInfo.getIpAddress());
        // isWifi stays empty unless the Wi-Fi radio is enabled; no other state is named.
        if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            isWifi = "WIFI_STATE_ENABLED";
        }
        String SSID = mWifiInfo.getSSID();
        int networkid = mWifiInfo.getNetworkId();
        int speed = mWifiInfo.getLinkSpeed();
        return "mac：" + maxText + "\n\r" + "ip：" + ipText + "\n\r" + "wifi status :" + isWifi + "\n\r" + "ssid :" + SSID + "\n\r" + "net work id :" + networkid + "\n\r" + "connection speed:" + speed + "\n\r";
    }

    /**
     * 转换int型ip为字符串
     *
     * @param i ip
     * @return ip字符串
     */
    private String intToIp(int i) {
        return    (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Every label is appended even when its value is empty or null, so missing data appears as a
     * bare label; the version code and both permission flags are always printed.
     */
    public String getTest() {
        final StringBuilder result = new StringBuilder();
        //network config
        String networkType = (getAccesstype(context))[0];
        result.append("网路类型：");
        if (!TextUtils.isEmpty(networkType)) {
            result.append(networkType);
        }
        result.append("\n IMEI:");
        String imei = getIMEI();
        if (!TextUtils.isEmpty(imei)) {
            result.append(imei);
        }
        result.append("\n Mac 地址:");
        String mac = getMac();
        if (!TextUtils.isEmpty(mac)) {
            result.append(mac);
        }
        result.append("\n cpuInfo:");
        String cpuInfo = getCpuInfo();
        if (!TextUtils.isEmpty(cpuInfo)) {
            result.append(cpuInfo);
        }
        result.append("\n version Name:");
        String appversionname = getAppVersionName();
        if (!TextUtils.isEmpty(appversionname)) {
            result.append(appversionname);
        }
        result.append("\n version Code:");
        int appverioncode = getAppVersionCode();
        result.append(appverioncode);
        String permissionPhone = Manifest.permission.READ_PHONE_STATE;
        result.append("\n has permissionPhone:");
        boolean hasPhone = hasPermission(permissionPhone);
        result.append(hasPhone);
        final String ACCESS_NETWORK_STATE = Manifest.permission.ACCESS_NETWORK_STATE;
        result.append("\n has ACCESS_NETWORK_STATE:");
        boolean hasnet = hasPermission(ACCESS_NETWORK_STATE);
        result.append(hasnet);
        //Display
        result.append("\n display:");
        String display = DisplayManagerCollector.collectDisplays(context);
        if (!TextUtils.isEmpty(display)) {
            result.append(display);
        }
        result.append("\n wifi info:");
        String wifiInfo = getInfo();
        if (!TextUtils.isEmpty(wifiInfo)) {
            result.append(wifiInfo);
        }
        return result.toString();
    }
}
