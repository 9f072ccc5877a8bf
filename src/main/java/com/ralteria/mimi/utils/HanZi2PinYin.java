/*
 * Converts text to uppercase ASCII pinyin with all whitespace removed, through one ICU
 * transliterator created on first use.
 */
package com.ralteria.mimi.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 */
public class HanZi2PinYin {
	private static Transliterator transliterator;

	/**
	 * 获取全拼，大写且不带声调与空格，如"张三"为"ZHANGSAN"；字母原样转大写
	 */
	public static synchronized String getPinYin(String hanzi) {
		// Created lazily; synchronized keeps two threads from both creating it and serializes use
		// of the shared instance.
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
		}
		return transliterator.transliterate(hanzi).replaceAll("\\s", "");
	}
}
