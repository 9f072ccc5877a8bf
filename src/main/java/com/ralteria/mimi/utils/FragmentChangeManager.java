/*
 * Switches fragments inside one container by tag. addFragment records tag, class and arguments in
 * mTabs, and onFragmentChanged hides the current fragment and shows the requested one in one
 * transaction, creating it on first display. Switched-away fragments are hidden, not removed, so
 * they keep their views and state. mLastTab holds the visible tab and is public, and tags must be
 * registered with addFragment before onFragmentChanged can show them.
 */
package com.ralteria.mimi.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

/**
 * 在一个容器中切换多个Fragment
 * 先用addFragment登记，再用onFragmentChanged按tag显示，切走的Fragment只是隐藏
 */
public class FragmentChangeManager {
	private final FragmentActivity mActivity;
	private final int mContainerId;
	private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
	/** 当前显示的Fragment */
	public TabInfo mLastTab;

	/**
	 * Registration entry; fragment stays null until first shown, unless a restored fragment with
	 * the same tag already existed.
	 */
	public static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}

		public Fragment getFragment() {
			return fragment;
		}
	}

	public FragmentChangeManager(FragmentActivity activity, int containerId) {
		mActivity = activity;
		mContainerId = containerId;
	}

	/**
	 * 登记Fragment，显示时才创建
	 */
	public void addFragment(String tag, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(tag, clss, args);
		// 恢复状态时已有同tag的Fragment，先隐藏
		info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		if (info.fragment != null && !info.fragment.isHidden()) {
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.hide(info.fragment);
			ft.commit();
		}
		// Registering the same tag again replaces the old entry.
		mTabs.put(tag, info);
	}

	/**
	 * 显示tag对应的Fragment，隐藏当前的
	 */
	public void onFragmentChanged(String tag) {
		TabInfo newTab = mTabs.get(tag);
		// Unknown tags and the tab already showing are ignored, so repeated taps cause no
		// transaction.
		if (newTab == null || mLastTab == newTab) {
			return;
		}
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.hide(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			// Fragment.instantiate needs a public no-argument constructor and attaches args as the
			// fragment's arguments.
			newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		mLastTab = newTab;
		ft.commit();
		// Runs the commit at once so the new fragment's views exist when this method returns.
		fm.executePendingTransactions();
	}

	/**
	 * 按tag取已显示过的Fragment，未显示过时为null
	 */
	public Fragment findFragmentByTag(String tag) {
		TabInfo info = mTabs.get(tag);
		if (info != null && info.fragment != null) {
			return info.fragment;
		}
		// Tags never shown here fall back to the fragment manager, which yields null if none was
		// added.
		return mActivity.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
