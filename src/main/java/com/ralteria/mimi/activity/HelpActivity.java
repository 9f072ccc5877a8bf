/*
 * Intro pager that shows one full-screen image per drawable in HELP_PICS, with a dot indicator
 * kept in step. Only the last image is clickable. Tapping it routes a first-run user on to the
 * next screen, or simply closes the pager when it was opened from elsewhere.
 */
package com.ralteria.mimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralteria.mimi.activity.login.NoLoginActivity;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.ViewPageSelect;
import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页。首次启动时由WelcomeActivity带isfirst打开，看完后进入主界面或登录界面；
 * 从设置里打开时看完直接返回。
 */
public class HelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final int[] HELP_PICS = { R.drawable.help1, R.drawable.help2,
			R.drawable.help3, R.drawable.help4 };
	private ViewPager viewPager;
	private ViewPageSelect dots;
	private List<ImageView> pages = new ArrayList<ImageView>();
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and isFirst must be ready before super.onCreate, which calls initView and
		// initData.
		setContentView(R.layout.activity_help);
		isFirst = getIntent().getBooleanExtra("isfirst", false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.help_viewpage);
		dots = (ViewPageSelect) findViewById(R.id.help_dots);
	}

	@Override
	protected void initData() {
		for (int i = 0; i < HELP_PICS.length; i++) {
			ImageView iv = new ImageView(this);
			// FIT_XY stretches each image to fill the page regardless of its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(HELP_PICS[i]);
			pages.add(iv);
		}
		// 最后一页点击后进入下一步
		pages.get(pages.size() - 1).setOnClickListener(this);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The object returned by instantiateItem is the page view itself, so an identity
				// check is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built once and reused, so the same view is added again whenever the
				// pager re-creates a position; destroyItem must have removed it first.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}
		});
		// The dot count follows the image count, so adding a drawable to HELP_PICS needs no other
		// change.
		dots.setSize(pages.size());
	}

	@Override
	protected void setListener() {
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onClick(View v) {
		goNext();
	}

	/**
	 * 首次启动时按WelcomeActivity的规则进入主界面或登录界面，否则返回
	 */
	private void goNext() {
		if (isFirst) {
			// A stored user ID whose login has not expired refreshes the login time and opens the
			// main screen; otherwise the login screen opens.
			if (!TextUtils.isEmpty(CommonUtils.getUserId()) && !CommonUtils.isExpire()) {
				CommonUtils.updateLoginTime();
				startActivity(new Intent(mContext, MiMiMainActivity.class));
			} else {
				startActivity(new Intent(mContext, NoLoginActivity.class));
			}
		}
		// Always finishes, so going back from the next screen never returns to the guide.
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		dots.setPosition(position);
	}
}
