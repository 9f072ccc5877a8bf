/*
 * Static helpers for the current session. The last login time and user ID are kept in SPUtil as
 * XXTEA-encrypted strings: updateLoginTime writes the time, and isExpire and getUserId decrypt the
 * stored values. A time formatter and a mobile-number pattern check are also included.
 */
package com.ralteria.mimi.utils;

import android.text.TextUtils;

import com.ralteria.android.utils.SPUtil;
import com.ralteria.mimi.network.XXTEA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {


    public static String getCurrentTimeStr() {
        // Hour precision in the default time zone: year, month, day and 24-hour hour, joined by
        // hyphens.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    public static boolean updateLoginTime() {
        String nowTime = String.valueOf(TimeUtils.getUnixTimestamp());
        nowTime = XXTEA.encrypt64(nowTime);
        return SPUtil.getInstance().putString("last_login_time", nowTime);
    }

    /**
     * 判断session是否过期
     */
    public static boolean isExpire() {
        // Counts as expired when no login time was ever saved.
        boolean bool = true;
        String lastLoginTime = SPUtil.getInstance().getString("last_login_time", null);
        if (!TextUtils.isEmpty(lastLoginTime)) {
            lastLoginTime = XXTEA.decrypt64(lastLoginTime);

            Date date = new Date();
            long nowTime = date.getTime() / 1000;
            // Valid for 30 days (2,592,000 seconds), with the stored value read as seconds: a
            // login stored at 1,000,000 stays valid through 3,592,000 inclusive.
            long verityTime = Long.parseLong(lastLoginTime) + 30L * 24 * 60 * 60;

            if (nowTime <= verityTime) {
                bool = false;
            }
        }

        return bool;
    }

    /**
     * 获取当前用户ID
     */
    public static String getUserId() {
        String encryptUserId = SPUtil.getInstance().getString("userId", "");
        // Returns null rather than an empty string when no ID is saved.
        return TextUtils.isEmpty(encryptUserId) ? null : XXTEA.decrypt64(encryptUserId);
    }

    /**
     * 获取当前用户昵称
     */
    public static String getNickName() {
        // Null, not an empty string, when no nickname is saved.
        return TextUtils.isEmpty(SPUtil.getInstance().getString("nickname", "")) ? null : SPUtil.getInstance().getString("nickname", "");
    }

    /**
     * 判断是不是一个合法的手机号码
     */
    public static boolean isMobile(String str) {
        Pattern p;
        Matcher m;
        // Needs 11 characters: a leading 1 and nine trailing digits, so 10000000000 matches while
        // ten- or twelve-digit strings fail.
        p = Pattern.compile("^[1][0,1,2,3,4,5,6,7,8,9][0-9]{9}$"); // 验证手机号
        m = p.matcher(str);
        return m.matches();
    }
}
