/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; null or empty input,
 * or a missing MD5 provider, gives an empty string.
 */
package com.ralteria.mimi.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具（did由IMEI经MD5得到）
 * 
 */
public class MD5Util {

	/**
	 * 获得字符串的MD5值（32位小写十六进制），空串或null返回空串
	 */
	public static String getMD5Str(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255 so that every byte prints as exactly
				// two digits, e.g. -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
