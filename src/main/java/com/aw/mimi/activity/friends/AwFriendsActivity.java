/*
 * Lists the user's friends under two tabs, "old" for current friends and "new" for pending
 * requests, with a keyword search box. onCreate builds CodeAboutTabBar before CodeAboutFriendList.
 * Tab clicks call back into setCurrentType, and the search icon reloads the current tab with the
 * typed text. showHasNewFriends asks M whether requests are waiting and shows or hides an
 * indicator. It runs in initData and again whenever the friend list changes.
 */
package com.aw.mimi.activity.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aw.mimi.utils.AsyncReporterGeneric;
import com.aw.mimi.utils.M;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class AwFriendsActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private EditText searchInput;
	private ImageView searchIcon;
	private CodeAboutFriendList codeAboutFriendList;
	private ImageView hasNewFriends;
	private CodeAboutTabBar codeAboutTabBar;

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aw_activity_friends);
		super.onCreate(savedInstanceState);
		// Starting on "old" matches the list's own first load, loadData(true, null).
		codeAboutTabBar = new CodeAboutTabBar(this, "old");
		codeAboutFriendList = new CodeAboutFriendList(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.aw_search_icon) {
			// Search keeps the selected tab, so typing a keyword on the request tab filters the
			// requests, not the current friends.
			setCurrentType(codeAboutTabBar.getCurrentTag());
		}
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		M.gotoSearch(this);
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		searchInput = (EditText) findViewById(R.id.aw_search_input);
		searchIcon = (ImageView) findViewById(R.id.aw_search_icon);
		hasNewFriends = (ImageView) findViewById(R.id.has_new_friends);
	}
	/**
	 * CodeAboutFriendList also calls this after accepting or ignoring a request and after loading
	 * requests. A true report shows the indicator; false removes it from the layout.
	 */
	public void showHasNewFriends() {
		M.hasNewFriends(this, new AsyncReporterGeneric<Boolean>() {

			@Override
			public void report(Boolean o) {
				hasNewFriends.setVisibility(o ? View.VISIBLE : View.GONE);
			}
		});
	}
	@Override
	protected void initData() {
		showHasNewFriends();
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		searchIcon.setOnClickListener(this);
	}

	/**
	 * Any tag other than "old", such as "new", loads pending requests. An empty search box means
	 * no keyword filter.
	 */
	void setCurrentType(String type) {
		codeAboutFriendList
				.loadData(type.equals("old"), searchInput.getText().toString());
	}

}
