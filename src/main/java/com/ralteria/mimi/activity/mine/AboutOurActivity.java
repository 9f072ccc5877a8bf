/*
 * Shows an about page whose only content set in code is an underlined contact address, and closes
 * when the title bar's left button is pressed. The network result callback and the other hooks
 * have empty bodies.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

/**
 * 关于我们activity
 *
 */
public class AboutOurActivity extends NetActivity implements TitleBar.TitleBarCallBack{

	private TextView textview_youxaing;
	private TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made while the base class
		// creates the screen finds the inflated views.
		setContentView(R.layout.activity_aboutour);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		textview_youxaing = (TextView) findViewById(R.id.textview_youxaing);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
	}

	@Override
	protected void initData() {
		textview_youxaing.setText(Html.fromHtml("<u>contact@app.example</u>"));
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
		
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		
	}

}
