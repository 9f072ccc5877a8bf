/*
 * Converts a value in a TypedValue unit to pixels with the context's display metrics, e.g. 10 dip
 * at density 3.0 gives 30.0; the result is not rounded.
 */
package com.ralteria.mimi.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 按单位换算为像素
 */
public class DimensionPixelUtil {
	/**
	 * @param unit TypedValue.COMPLEX_UNIT_DIP等
	 * @param value 数值
	 * @return 像素
	 */
	public static float getDimensionPixelSize(int unit, float value, Context context) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}
}
