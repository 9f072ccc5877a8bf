/*
 * Two no-argument callbacks, so an implementer gets no data and must keep any state it needs
 * itself.
 */
package com.ralteria.mimi.callback;

/**
 * fragment 响应 activity 的 onPause、onResume
 */
public interface OnActivityLcCallBack {
	public void onPause();

	public void onResum();
}
