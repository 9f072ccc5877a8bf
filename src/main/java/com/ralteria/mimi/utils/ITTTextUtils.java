/*
 * String helpers for display text: folding full-width characters to half-width, replacing
 * punctuation, and wrapping http and https URLs in anchor tags; each returns an empty string for
 * null input.
 */
package com.ralteria.mimi.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本显示处理
 */
public class ITTTextUtils {
	private static final Pattern URL_PATTERN = Pattern
			.compile("(https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+)");

	/**
	 * 全角转半角，避免TextView排版参差
	 */
	public static String toDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms 65281..65374 sit 65248 above ASCII 33..126, e.g. full-width A
			// (65313) becomes 65, "A".
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 中文标点替换为英文标点，去掉特殊字符
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		Matcher m = Pattern.compile("[『』]").matcher(str);
		// trim after the removal drops spaces left at both ends.
		return m.replaceAll("").trim();
	}

	/**
	 * 文本中的网址换成链接，供Html.fromHtml显示
	 */
	public static String getLinkStr(String content) {
		if (content == null) {
			return "";
		}
		Matcher m = URL_PATTERN.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String url = m.group(1);
			// quoteReplacement keeps $ or a backslash in the URL from being read as group
			// references by appendReplacement.
			m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + url + "\">" + url + "</a>"));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
