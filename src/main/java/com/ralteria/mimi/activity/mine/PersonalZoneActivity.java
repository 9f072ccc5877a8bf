/*
 * Shows a user's personal space: a header with profile data, a tab bar that switches between a
 * video list and a spike list, and a bottom bar of message, friend and gift actions. initData
 * reads the target user id from the launching Intent, and that id is passed to the video list
 * built right after super.onCreate. The video list reports the target's UserBean back, and the
 * first report sets the title, builds the header and tab bar, and chooses which actions show. That
 * choice depends on whether the viewer is that user and a friend. Clicks and activity results are
 * passed on to the helper objects that own each part.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aw.mimi.utils.OnViewCreated;
import com.ralteria.chat.activity.SendMessageActivity;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

/** 个人空间 */
public class PersonalZoneActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;

	private TextView tv_sendmessage, tv_addfriend, tv_givegift;
	private LinearLayout ll_bottom_pz;

	/**
	 * Stays null until the video list first reports the target user, and later reports leave it
	 * unchanged.
	 */
	private UserBean userInfo;

	private String targetUserID;

	/**
	 * Created only in initUserInfoData, so it exists only after the user data has arrived.
	 */
	private CodeAboutTitleRightButton codeAboutTitleRightButton;

	private CodeAboutVideoListView codeAboutVideoListView;

	/**
	 * Created lazily the first time the spikes tab is chosen.
	 */
	private CodeAboutSpikeListView codeAboutSpikeListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personalzone);
		super.onCreate(savedInstanceState);

		//创建VideoListView
		codeAboutVideoListView = new CodeAboutVideoListView(this, targetUserID,
				new CodeAboutVideoListViewEventReporter() {

					@Override
					public void onGetTargetUserBean(UserBean userBean) {
						// Only the first reported UserBean builds the header and buttons, so
						// repeated reports don't add a second header view to the list.
						if (PersonalZoneActivity.this.userInfo == null) {
							PersonalZoneActivity.this.userInfo = userBean;
							initUserInfoData();
						}
					}
				});
	}

	@Override
	protected void result(String result) {

	}
	
	//当确定了切换的标签名
	public void setCurrentType(String currentType)
	{
		// "videos" rebinds the existing video list, "spikes" builds its list on the first
		// selection and rebinds it later, and any other name is ignored.
		if(currentType.equals("videos"))
			codeAboutVideoListView.rebinding();
		else if(currentType.equals("spikes"))
		{
			if(codeAboutSpikeListView==null)
				codeAboutSpikeListView=new CodeAboutSpikeListView(this);
			else
				codeAboutSpikeListView.rebinding();
		}
	}

	//初始化用户信息数据
	private void initUserInfoData() {
		// Comparing userId with targetUserID picks between the own-space title and the
		// nickname-based title.
		if (userId.equals(targetUserID))
			titleBar.setTitleName("我的空间");
		else
			titleBar.setTitleName(userInfo.getNickname() + "的空间");

		// Header
		new CodeAboutPersonalZoneHeader(this, userInfo, targetUserID, new OnViewCreated() {
			
			@Override
			public void onViewCreated(View view) {
				//创建Tabbar
				new CodeAboutTabBar(PersonalZoneActivity.this, view, "videos", userId.equals(targetUserID));
				//添加headerView
				codeAboutVideoListView.addHeaderView(view);
			}
		});

		tv_givegift.setVisibility(View.VISIBLE);

		boolean isfriend = false;
		// 判断是否为自己
		if (!userInfo.getUserid().equals(CommonUtils.getUserId())) {
			titleBar.setRightImage(R.drawable.icon_friend_more);
			ll_bottom_pz.setVisibility(View.VISIBLE);

			// For a visitor, is_friend equal to 1 swaps the add-friend button for the send-message
			// button.
			if (1 == userInfo.getIs_friend()) {
				isfriend = true;
				tv_addfriend.setVisibility(View.GONE);
				tv_sendmessage.setVisibility(View.VISIBLE);
			} else {
				isfriend = false;
				tv_addfriend.setVisibility(View.VISIBLE);
				tv_sendmessage.setVisibility(View.GONE);
			}
		} else {
			// On one's own space the bottom bar and the title's right button are hidden.
			ll_bottom_pz.setVisibility(View.GONE);
			titleBar.showRightBtn(false);
		}
		
		// isfriend stays false on one's own space, and the right button's dialog receives this
		// flag.
		codeAboutTitleRightButton = new CodeAboutTitleRightButton(this, targetUserID, isfriend);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.tb_personalzone);
		tv_sendmessage = (TextView) findViewById(R.id.tv_sendmessage_pz);
		tv_addfriend = (TextView) findViewById(R.id.tv_addfriend);
		tv_givegift = (TextView) findViewById(R.id.tv_givegift_pz);
		ll_bottom_pz = (LinearLayout) findViewById(R.id.ll_bottom_pz);
	}

	@Override
	protected void initData() {
		targetUserID = getIntent().getStringExtra("userid");
	}

	@Override
	protected void setListener() {
		// 添加title监听
		titleBar.setOnTitleBarListener(this);
		tv_sendmessage.setOnClickListener(this);
		tv_addfriend.setOnClickListener(this);
		tv_givegift.setOnClickListener(this);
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
		// Relies on initUserInfoData having already built the dialog holder.
		codeAboutTitleRightButton.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the video list, and super is not called.
		codeAboutVideoListView.handelActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// Playback stops before the activity finishes pausing.
		codeAboutVideoListView.stopPlay();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sendmessage_pz:
			// On one's own space this opens the message list; otherwise it opens a chat with a
			// FriendBean that carries the target id and nickname.
			if (userId != null && userId.equals(targetUserID)) {
				Intent mIntent = new Intent(mContext, AllMessageActivity.class);
				startActivity(mIntent);
			} else {
				FriendBean entity = new FriendBean();
				entity.setUserid(targetUserID);
				entity.setNickname(userInfo.getNickname());
				Intent mIntent = new Intent(mContext, SendMessageActivity.class);
				mIntent.putExtra("FriendBeans", entity);
				startActivity(mIntent);
			}
			break;

		case R.id.tv_addfriend:
			Intent mIntent = new Intent(mContext, VerifyMessageActivity.class);
			// Under the FriendBeans key only the target id string is passed, not a FriendBean.
			mIntent.putExtra("FriendBeans", targetUserID);
			startActivity(mIntent);
			break;
		case R.id.tv_givegift_pz:
			// One's own space opens the gift list in shop mode, while another user's space opens
			// the gift sender with that user's id and nickname.
			if (userId != null && userId.equals(targetUserID)) {
				Intent i = new Intent(mContext, MyGiftActivity.class);
				i.putExtra("isshop", true);
				startActivity(i);
			} else {
				Intent i = new Intent(mContext, SendGiftActivity.class);
				i.putExtra("useredid", targetUserID);
				i.putExtra("username", userInfo.getNickname());
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

}
