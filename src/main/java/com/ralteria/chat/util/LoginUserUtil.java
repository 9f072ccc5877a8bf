/*
 * Reads the logged-in user's id and nickname from SPUtil preferences. The stored id is passed
 * through XXTEA.decrypt64, and getLoginIDLong parses that result.
 */
package com.ralteria.chat.util;

import com.ralteria.android.utils.SPUtil;
import com.ralteria.mimi.network.XXTEA;

import org.apache.http.util.TextUtils;

public class LoginUserUtil {
	/**
	 * 获取登录id
	 */
	public static String getLoginID(){
		String userIdStr =SPUtil.getInstance().getString("userId", "");
		if (!TextUtils.isEmpty(userIdStr)) {
			return XXTEA.decrypt64(userIdStr);
		}
		return "";
	}
	
	/** 
	* @Title: getLoginName
	* @Description: 获取登录name 
	* @param @return    设定文件
	* @return String    返回类型
	* @throws 
	*/
	public static String getLoginName(){
		return SPUtil.getInstance().getString("nickname", "");
	}
	
	public static long getLoginIDLong(){
		// With no stored id, getLoginID returns "", and parseLong throws NumberFormatException on
		// it.
		return Long.parseLong(getLoginID());
	}

}
