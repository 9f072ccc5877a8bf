/*
 * Converts between dp and px with the display density, adding 0.5 before the int cast so positive
 * values round to nearest, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
 */
package com.ralteria.mimi.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class MathUtil {
	/** dip转px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** px转dip */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
