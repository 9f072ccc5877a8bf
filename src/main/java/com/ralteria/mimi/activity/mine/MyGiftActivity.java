/*
 * Shows the user's gifts in three pages (received, gift shop, own shop) under one content frame.
 * The "isshop" intent flag picks the start: shop mode hides the tab row, retitles the screen and
 * opens the shop page; otherwise the received page opens. initData places the first page through
 * frMamager with a shared "sendShop" argument, while later tab changes replace the frame with new
 * fragment instances through the support fragment manager.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.fragment.mine.MyReceiveGiftFragment;
import com.ralteria.mimi.fragment.mine.MyShopGiftFragment;
import com.ralteria.mimi.fragment.mine.ShopGiftFragment;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class MyGiftActivity extends BaseActivity implements TitleBar.TitleBarCallBack {

	TitleBar titleBar;
	private FragmentChangeManager frMamager;
	private RadioGroup radGroup;
	private LinearLayout choice_title;
	/**
	 * The support fragment manager is taken when the activity is constructed and used only by
	 * refreshMainPage.
	 */
	FragmentManager fm = getSupportFragmentManager();
	private boolean isshop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_gift);
		isshop = getIntent().getBooleanExtra("isshop", false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLeftFunc() {
		this.finish();
	}

	@Override
	public void onRightFunc() {
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.hot_titleBar);
		radGroup = (RadioGroup) findViewById(R.id.radGroup);
		choice_title = (LinearLayout) findViewById(R.id.choice_title);
	}

	@Override
	protected void initData() {
		Bundle bundle = new Bundle();
		// One bundle is handed to all three fragments, so each gets sendShop equal to isshop.
		if (isshop)
			bundle.putBoolean("sendShop", true);
		else
			bundle.putBoolean("sendShop", false);
		frMamager = new FragmentChangeManager(this, R.id.frContent);
		frMamager.addFragment("MyReceiveGiftFragment",
				MyReceiveGiftFragment.class, bundle);
		frMamager.addFragment("MyShopGiftFragment", MyShopGiftFragment.class,
				bundle);
		frMamager.addFragment("ShopGiftFragment", ShopGiftFragment.class,
				bundle);
		// In shop mode the tab row is hidden, so the user stays on the shop page.
		if (isshop) {
			choice_title.setVisibility(View.GONE);
			titleBar.setTitleName("礼物商店");

			frMamager.onFragmentChanged("ShopGiftFragment");
		} else {
			frMamager.onFragmentChanged("MyReceiveGiftFragment");
		}

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab change builds a new fragment; the received and own-shop pages get no
				// arguments, and the market page always gets sendShop false.
				if (checkedId == R.id.rbtnReceive) {
					refreshMainPage(new MyReceiveGiftFragment());

				} else if (checkedId == R.id.rbtnMarket) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("sendShop", false);
					ShopGiftFragment sgf = new ShopGiftFragment();
					sgf.setArguments(bundle);
					refreshMainPage(sgf);
				} else if (checkedId == R.id.rbtnMyShop) {
					refreshMainPage(new MyShopGiftFragment());
				}

			}

		});
	}

	private void refreshMainPage(Fragment f) {
		FragmentTransaction ft = fm.beginTransaction();
		// Errors from replace or commit, such as the IllegalStateException from committing after
		// state is saved, are printed instead of thrown, and the old page stays.
		try {
			ft.replace(R.id.frContent, f);
			// 提交事务
			ft.commit();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

}
