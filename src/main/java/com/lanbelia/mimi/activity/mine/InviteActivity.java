/*
 * Offers two ways to invite friends. The first row shares an invitation message through QQ, with a
 * link that carries the current user id. The second row opens LianXiRenActivity.
 */
package com.lanbelia.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanbelia.mimi.R;
import com.lanbelia.mimi.activity.NetActivity;
import com.lanbelia.mimi.utils.CommonUtils;
import com.lanbelia.mimi.utils.ShareUtil;
import com.lanbelia.mimi.view.TitleBar;

public class InviteActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	/**
	 * The two tappable rows: relativeLayout1 for the QQ share and relativeLayout2 for
	 * LianXiRenActivity.
	 */
	private RelativeLayout relativeLayout1,relativeLayout2;
	private TitleBar titleBar;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_newmessage);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void result(String result) {
		

	}

	@Override
	protected void initView() {
		relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
		titleBar=(TitleBar) findViewById(R.id.titleBar);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		relativeLayout1.setOnClickListener(this);
		// This anonymous listener replaces the one set on the line above, so the activity's own
		// onClick never receives taps on this row. The same holds for relativeLayout2.
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The link's userid parameter comes from CommonUtils.getUserId, which ties each
				// invite to the user who sent it.
				ShareUtil shareUtils =new ShareUtil(mContext, getString(R.string.invite_friends_mess), null, "http://www.invite-host.example/invite.php?userid="+CommonUtils.getUserId(), null);
				shareUtils.qqShare();
			}
		});
		relativeLayout2.setOnClickListener(this);
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 startActivity(new Intent(mContext,LianXiRenActivity.class));
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		// The left title-bar button only closes the screen and sets no result.
		finish();
	}

	@Override
	public void onRightFunc() {
		
	}

}
