/*
 * Shows a message list screen: it sets its layout, runs the base class's onCreate, then hands
 * itself to CodeAboutList, which loads and lists the messages. The activity itself wires only the
 * title bar, whose left button closes the screen.
 */
package com.aw.mimi.activity.message;

import android.os.Bundle;
import android.view.View;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;

public class AwMessageActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aw_activity_message);
		super.onCreate(savedInstanceState);
		// The handler is created after super.onCreate, with this activity as its container, whose
		// context it uses to open a tapped message's target.
		new CodeAboutList(this);
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		listView = (PullToRefreshListView) findViewById(android.R.id.list);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	public void onClick(View v) {

	}

}
