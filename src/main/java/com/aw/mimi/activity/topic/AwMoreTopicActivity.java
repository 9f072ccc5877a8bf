/*
 * Lists topic tags and filters them by keyword: a CodeAboutList built in onCreate loads at once,
 * and both the keyboard search key and the search icon send the box text to it. result does
 * nothing here; topic requests go through topicList.
 */
package com.aw.mimi.activity.topic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class AwMoreTopicActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private EditText keyWordTextView;
	private CodeAboutList topicList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aw_activity_more_topic);
		super.onCreate(savedInstanceState);
		// Built after super.onCreate; the listeners reach topicList only when the user searches,
		// by which time it exists.
		topicList = new CodeAboutList(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.aw_search_input_panel_icon){
			topicList.post(keyWordTextView.getText().toString());
		}
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
	}

	@Override
	protected void result(String result) {
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		keyWordTextView = (EditText) findViewById(R.id.aw_search_input_panel_input);
		keyWordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					topicList.post(v.getText().toString());
				}
				// Returning false leaves the key event to default handling.
				return false;
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		findViewById(R.id.aw_search_input_panel_icon).setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}
}
