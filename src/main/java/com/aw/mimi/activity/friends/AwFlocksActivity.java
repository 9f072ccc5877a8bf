/*
 * Shows the user's group list under a title bar by creating a CodeAboutFlockList against this
 * activity once the layout is set. The title bar's left button closes the screen and its right
 * button opens CreateQunActivity. setListener registers the activity as the title bar's callback.
 */
package com.aw.mimi.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.mine.CreateQunActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class AwFlocksActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private TitleBar titleBar;

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the title bar can be found by id in
		// initView.
		setContentView(R.layout.aw_activity_flocks);
		super.onCreate(savedInstanceState);
		// The handler is not kept because it starts its own first load in its constructor.
		new CodeAboutFlockList(this);
	}
	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		startActivity(new Intent(mContext, CreateQunActivity.class));
	}

	@Override
	protected void result(String result) {
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}
}
