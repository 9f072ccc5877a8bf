/*
 * Full-screen image viewer. The launching intent carries a list of ImageBean under "picList". A
 * ViewPager shows one ScanImageFragment per image, and each fragment gets only its image URL.
 */
package com.ralteria.chat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.ralteria.chat.bean.ImageBean;
import com.ralteria.chat.fragment.ScanImageFragment;
import com.lanbelia.mimi.R;

import java.util.ArrayList;

/**
 * 全屏查看聊天图片
 * 
 */
public class ScanImageActivity extends FragmentActivity {
	/**
	 * 左右滑动切换图片
	 */
	private ViewPager viewPager;
	
	/**
	 * 要展示的图片，调用方以 "picList" 传入
	 */
	private ArrayList<ImageBean> picList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cm_scan_image_layout);
		viewPager = (ViewPager) findViewById(R.id.cm_scan_image_viewpager);
		// The adapter reads this field for every page and for the count, so the list must be
		// present before setAdapter.
		picList = (ArrayList<ImageBean>) getIntent().getSerializableExtra("picList");
		viewPager.setAdapter(new ScanImageAdapter(getSupportFragmentManager()));
	}

	/**
	 * 每张图片一页，由 ScanImageFragment 以 "url" 参数展示
	 */
	private class ScanImageAdapter extends FragmentStatePagerAdapter {

		public ScanImageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is made on each request; FragmentStatePagerAdapter drops fragments
			// that move away from the current page and asks again when they come back.
			ScanImageFragment fragment = new ScanImageFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", picList.get(position).getImageUrl());
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return picList.size();
		}
	}
}
