/*
 * Builds the "me" tab: after BaseFragment's setup it binds the header views and a feature grid,
 * and registers itself as click listener for the grid and eleven entry views. The user header is
 * reloaded through postUserInfo on every onResume and after each sign-in, and result fills
 * nickname, numbers and images from the reply. Clicks map to activity intents; the settings screen
 * is started for a result so that a logout there sends the user to NoLoginActivity and closes the
 * host activity.
 */
package com.ralteria.mimi.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AsyncReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.huodong.HuoDongActivity;
import com.ralteria.mimi.activity.login.NoLoginActivity;
import com.ralteria.mimi.activity.miaosha.MiaoshalistActivity;
import com.ralteria.mimi.activity.mine.AddActivity;
import com.ralteria.mimi.activity.mine.CodeAboutSignIn;
import com.ralteria.mimi.activity.mine.CollectionActivity;
import com.ralteria.mimi.activity.mine.FjdrListActivity;
import com.ralteria.mimi.activity.mine.FriendRoundActivity;
import com.ralteria.mimi.activity.mine.InviteActivity;
import com.ralteria.mimi.activity.mine.MaskDayActivity;
import com.ralteria.mimi.activity.mine.MessageMineActivity;
import com.ralteria.mimi.activity.mine.MiyouquanActivity;
import com.ralteria.mimi.activity.mine.MyAccountActivity;
import com.ralteria.mimi.activity.mine.MyFriendsActivity;
import com.ralteria.mimi.activity.mine.MyGiftActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.mine.SettingActivity;
import com.ralteria.mimi.activity.mine.ZaDanActivity;
import com.ralteria.mimi.activity.mine.ZhuanPanActivity;
import com.ralteria.mimi.activity.xinyuan.DesireIRelatedActivity;
import com.ralteria.mimi.adapter.AdapterMineItemGrid;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.SPKey;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

/**
 * "我"页面：用户头部、功能格子和各个入口
 */
public class MeHomeFragment extends NetFragment implements AdapterView.OnItemClickListener {

	private ImageView ivCover, ivSignIn, ivPromptMsg;
	private MaskImage miPhoto;
	private TextView tvNickname, tvMiminum, tvMicoins;
	private GridView gridView;
	private CodeAboutSignIn codeAboutSignIn;
	/**
	 * Request code for SettingActivity, checked in onActivityResult to detect logout.
	 */
	private static final int REQUEST_SETTING = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, container, false);
	}

	@Override
	protected void initView() {
		ivCover = (ImageView) findViewById(R.id.iv_cover_mine);
		miPhoto = (MaskImage) findViewById(R.id.mi_photo_mine);
		tvNickname = (TextView) findViewById(R.id.tv_nickname_mine);
		tvMiminum = (TextView) findViewById(R.id.tv_miminum_mine);
		tvMicoins = (TextView) findViewById(R.id.tv_micoins_mine);
		ivSignIn = (ImageView) findViewById(R.id.iv_signin_mine);
		ivPromptMsg = (ImageView) findViewById(R.id.iv_prompt_mine_msg);
		gridView = (GridView) findViewById(R.id.mine_gridview);
	}

	@Override
	protected void initData() {
		gridView.setAdapter(new AdapterMineItemGrid(mContext));
		// 签到成功后刷新头部（米币数）
		codeAboutSignIn = new CodeAboutSignIn(this, new AsyncReporter() {

			@Override
			public void report(Object obj) {
				postUserInfo();
			}
		});
	}

	@Override
	protected void setListener() {
		gridView.setOnItemClickListener(this);
		miPhoto.setOnClickListener(this);
		ivSignIn.setOnClickListener(this);
		// Every id here must exist in fragment_me; each found view gets this fragment as listener,
		// and onClick dispatches on the same ids.
		int[] ids = { R.id.iv_mycount, R.id.iv_mygift, R.id.iv_mycollection, R.id.iv_maskday,
				R.id.iv_miaosha_mine, R.id.ll_miyouquan_mine, R.id.ll_message_mine,
				R.id.ll_myfriends_mine, R.id.ll_addmy_mine, R.id.ll_fjdr_mine, R.id.ll_setting_mine };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 未读的密友消息数
		ivPromptMsg.setVisibility(SPKey.redPointNum > 0 ? View.VISIBLE : View.GONE);
		// Runs on every return to the tab, so changes made in the screens opened from here show
		// up.
		postUserInfo();
	}

	/**
	 * 获取当前用户的信息
	 */
	private void postUserInfo() {
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		// Sends only userid; result below parses the reply.
		post("index.php?m=member&c=api&a=look_info", params);
	}

	@Override
	protected void result(String result) {
		try {
			// The TypeToken subclass keeps the generic UserBean type at runtime, which a plain
			// class literal would lose to erasure.
			BaseBean1<UserBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean1<UserBean>>() {
			}.getType());
			// A result of 1 means success; any other value shows the server's error_msg as a
			// toast.
			if (1 == bean.getResult()) {
				UserBean user = bean.getData();
				tvNickname.setText(user.getNickname());
				tvMiminum.setText("米米号：" + user.getMiminum());
				tvMicoins.setText("米币：" + user.getMicoins());
				// Avatar and cover load through imageLoader with the shared options, replacing
				// whatever was shown.
				imageLoader.displayImage(user.getHeadpic(), miPhoto, options);
				imageLoader.displayImage(user.getBackpic(), ivCover, options);
			} else {
				ToastAlone.show(mContext, bean.getError_msg());
			}
		} catch (Exception e) {
			// Malformed JSON, or a null bean or user, ends here with only a stack trace, leaving
			// the header unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在设置里退出了登录，回到未登录界面
		if (requestCode == REQUEST_SETTING && resultCode == Activity.RESULT_OK) {
			// The host activity is finished after starting NoLoginActivity, so back does not
			// return to this logged-in screen; the return skips the superclass handling.
			startActivity(new Intent(mContext, NoLoginActivity.class));
			getActivity().finish();
			return;
		}
		// Any other result goes to the superclass unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 与AdapterMineItemGrid的格子顺序一致
		Intent intent = new Intent();
		// Positions 0 to 6 each set a target and extras; the zone entry passes the own user id,
		// and both games pass type "mimi".
		switch (position) {
		case 0:// 我的V影
			intent.setClass(mContext, PersonalZoneActivity.class);
			intent.putExtra("userid", userId);
			break;
		case 1:// 我的心愿
			intent.setClass(mContext, DesireIRelatedActivity.class);
			break;
		case 2:// 我的活动
			intent.setClass(mContext, HuoDongActivity.class);
			intent.putExtra("type", HuoDongActivity.TYPE_MINE);
			intent.putExtra("title", "我的活动");
			break;
		case 3:// 关注动态
			intent.setClass(mContext, FriendRoundActivity.class);
			intent.putExtra("title", "关注动态");
			break;
		case 4:// 邀请好友
			intent.setClass(mContext, InviteActivity.class);
			break;
		case 5:// 幸运转盘
			intent.setClass(mContext, ZhuanPanActivity.class);
			intent.putExtra("type", "mimi");
			break;
		case 6:// 砸蛋好礼
			intent.setClass(mContext, ZaDanActivity.class);
			intent.putExtra("type", "mimi");
			break;
		// Positions beyond 6 start nothing.
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_signin_mine:// 签到
			// CodeAboutSignIn handles sign-in, and its callback refreshes the header; no activity
			// is started.
			codeAboutSignIn.postIfSignIn();
			return;
		case R.id.mi_photo_mine:// 我的空间
			intent.setClass(mContext, PersonalZoneActivity.class);
			intent.putExtra("userid", userId);
			break;
		case R.id.iv_mycount:// 我的账户
			intent.setClass(mContext, MyAccountActivity.class);
			break;
		case R.id.iv_mygift:// 我的礼物
			intent.setClass(mContext, MyGiftActivity.class);
			break;
		case R.id.iv_mycollection:// 我的收藏
			intent.setClass(mContext, CollectionActivity.class);
			break;
		case R.id.iv_maskday:// 每日任务
			intent.setClass(mContext, MaskDayActivity.class);
			break;
		case R.id.iv_miaosha_mine:// 我的秒杀
			intent.setClass(mContext, MiaoshalistActivity.class);
			intent.putExtra("titleName", "我的秒杀");
			break;
		case R.id.ll_miyouquan_mine:// 密友圈
			intent.setClass(mContext, MiyouquanActivity.class);
			break;
		case R.id.ll_message_mine:// 密友消息
			intent.setClass(mContext, MessageMineActivity.class);
			break;
		case R.id.ll_myfriends_mine:// 我的密友
			intent.setClass(mContext, MyFriendsActivity.class);
			break;
		case R.id.ll_addmy_mine:// 添加
			intent.setClass(mContext, AddActivity.class);
			break;
		case R.id.ll_fjdr_mine:// 附近达人
			intent.setClass(mContext, FjdrListActivity.class);
			break;
		case R.id.ll_setting_mine:// 设置，退出登录时返回RESULT_OK
			intent.setClass(mContext, SettingActivity.class);
			// Started for a result so onActivityResult can react to logout.
			startActivityForResult(intent, REQUEST_SETTING);
			return;
		default:
			return;
		}
		// Shared start for every entry that only sets a class and extras.
		startActivity(intent);
	}
}
