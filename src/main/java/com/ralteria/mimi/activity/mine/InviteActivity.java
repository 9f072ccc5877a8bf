/*
 * Offers two ways to invite friends from two rows of a layout: sharing an invitation link through
 * QQ, or opening the contact list screen. The title bar's left button closes the screen.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.ShareUtil;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class InviteActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	 private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_mine_newmessage);
		super.onCreate(arg0);
	}
	
	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		// A view keeps only one click listener, so the one set next replaces this. Tapping opens a
		// QQ share of an invitation link that carries the current user's id.
		relativeLayout1.setOnClickListener(this);
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShareUtil shareUtils = new ShareUtil(mContext, getString(R.string.invite_friends_mess), null,
						"http://www.app.example/invite.php?userid=" + CommonUtils.getUserId(), null);
				shareUtils.qqShare();
			}
		});
		// As above, the following listener replaces this one, and the second row opens the contact
		// list screen.
		relativeLayout2.setOnClickListener(this);
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到联系人列表
				startActivity(new Intent(mContext, LianXiRenActivity.class));
			}
		});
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
	
	@Override
	public void onClick(View arg0) {

	}

}
