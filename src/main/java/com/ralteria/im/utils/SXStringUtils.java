/*
 * Lenient number parsing: whitespace is trimmed, and null, empty or non-numeric input (which makes
 * trim or parse throw) yields 0, e.g. " 42 " gives 42 and "4x" gives 0.
 */
package com.ralteria.im.utils;

/**
 * 说明：字符串与数字互转，转换失败时返回 0 或 ""，不抛异常。
 */
public class SXStringUtils {
	public static int toInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long toLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
