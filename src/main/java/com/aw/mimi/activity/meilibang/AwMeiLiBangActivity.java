/*
 * Screen with a horizontal scroller fed from its own endpoint, a three-tab bar and a ranked user
 * list. onCreate builds these, then loads the "zhou" tab. Tab taps return through
 * setCurrentCategory, which reloads the list. The scroller pauses and resumes with the activity.
 */
package com.aw.mimi.activity.meilibang;

import android.os.Bundle;
import android.view.View;

import com.aw.mimi.utils.M;
import com.aw.mimi.utils.scroller.HorizontalScrollerViewHandler;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.view.TitleBar;
import com.ralteria.mimi.view.TitleBar.TitleBarCallBack;
import com.lanbelia.mimi.R;

public class AwMeiLiBangActivity extends NetActivity implements TitleBarCallBack{
	
	private TitleBar titleBar;
	private HorizontalScrollerViewHandler scrollerView;
	private MeiLiBangList meiLiBangList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aw_activity_meilibang);
		super.onCreate(savedInstanceState);
		
		M.moveToListViewHeader(this);
		scrollerView = new HorizontalScrollerViewHandler(this, "index.php?m=meilibang&c=api&a=scrollinginfo");
		new MeiLiBangTabBar(this);
		// meiLiBangList must exist before setCurrentCategory runs, because that method calls
		// loadData on it.
		meiLiBangList = new MeiLiBangList(this);
		// This first load bypasses MeiLiBangTabBar, so the tab colors start as the layout sets
		// them.
		setCurrentCategory("zhou");
	}
	
	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {}

	@Override
	protected void initView() {
		titleBar = (TitleBar)findViewById(R.id.titleBar);
	}

	@Override
	protected void initData() {}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}
	
	@Override
	public void onClick(View v) {}

	@Override
	public void onLeftFunc() {finish();}

	@Override
	public void onRightFunc() {}
	
	@Override
	public void onPause() {
		scrollerView.pauseScroll();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		scrollerView.resumeScroll();
		super.onResume();
	}

	@Override
	protected void result(String result) {}
	
	// Maps a tab tag to the "type" value expected by the server
	public void setCurrentCategory(String category){
		// Each check runs in turn. A mapped value such as "1" matches no later check, and a tag
		// that matches none is sent unchanged. For example, "renqi" becomes "2".
		if(category.equals("zhou"))
			category = "1";
		if(category.equals("renqi"))
			category = "2";
		if(category.equals("yue"))
			category = "3";
		meiLiBangList.loadData(category);
	}
}
