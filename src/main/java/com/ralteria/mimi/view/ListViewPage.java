/*
 * Asks its parent chain not to intercept touches on ACTION_DOWN and ACTION_MOVE, and allows
 * interception again on ACTION_UP and ACTION_CANCEL, so a scrolling parent cannot take a swipe
 * that starts on this pager. The event always goes on to ViewPager's own dispatch afterwards.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 放在ListView等可滚动容器中的ViewPager：手指在上面时不让父容器截获横向滑动
 */
public class ListViewPage extends ViewPager {

	public ListViewPage(Context context) {
		super(context);
	}

	public ListViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
