/*
 * Hides or toggles the soft keyboard for an activity through InputMethodManager. Any exception is
 * printed and swallowed. For example, hiding when no view has focus fails with a null focus view,
 * and that failure is caught.
 */
package com.ralteria.mimi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftInputManager {
	public static void hideSoftInput(Activity mContext) {
        try {
		((InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mContext.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}catch (Exception e){
				e.printStackTrace();
			}
	}

	public static void showSoftInput(Activity mContext) {
        try{
		((InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }catch (Exception e){
        e.printStackTrace();
    }

	}
}
