/*
 * Screen with a title bar whose left button closes it, above a pull-to-refresh list built by
 * HuoDongList over this activity.
 */
package com.aw.mimi.activity.huodongjingxuan;

import android.os.Bundle;
import android.view.View;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.view.TitleBar;
import com.ralteria.mimi.view.TitleBar.TitleBarCallBack;
import com.lanbelia.mimi.R;

public class HuoDongJingXuanActivity extends NetActivity implements TitleBarCallBack{

	private TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate, so findViewById in the overrides below can
		// find R.id.titleBar once this has run.
		setContentView(R.layout.aw_activity_huodongjingxuan);
		super.onCreate(savedInstanceState);
		// The activity is passed as the RootViewContainer. The list object is not kept, and its
		// constructor sends the first request.
		new HuoDongList(this);
	}
	
	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {}

	@Override
	protected void initView() {}

	@Override
	protected void initData() {}

	@Override
	protected void setListener() {
		titleBar = (TitleBar)findViewById(R.id.titleBar);
		titleBar.setOnTitleBarListener(this);
	}
	
	@Override
	public void onClick(View v) {}

	@Override
	public void onLeftFunc() {finish();}

	@Override
	public void onRightFunc() {}

	@Override
	protected void result(String result) {}
}
