/*
 * Shows another user's profile and lets the viewer follow or unfollow them, ask to become close
 * friends, message them, remove them as a close friend, blacklist them or report them. initData
 * posts the userinfo request using the id from the launching intent. The reply arrives in result,
 * which keeps the parsed FriendBean, saves it through UserBeanUtil and fills the views. Click
 * handlers do nothing until that bean exists. result sets followType and isDeleteFlage; the follow
 * button and the title-bar menu read them later, and each successful follow request flips
 * followType.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.activity.SendMessageActivity;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.mimi.activity.JuBaoActivity;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements the title bar callbacks for back and the more menu, and the bottom dialog callback
 * that handles the menu choices.
 */
@Deprecated
public class FriendDetailsActivity extends NetActivity implements TitleBar.TitleBarCallBack,
		BottomDidalog.DialogItemClickListener {
	// 头像
	private MaskImage iv_photo;
	// 昵称
	private TextView tv_nickname;
	// 介绍
	private TextView tv_intro;
	// 关注
	private Button bt_concern;
	// 添加为密友
	private Button bt_add;
	// 发送消息
	private Button bt_sendmsg;
	private TitleBar titleBar;
	private String userId;// 该用户id
	/**
	 * Also decides which menu array onRightFunc shows and how onItemClick reads item indices; it
	 * stays false when the profile is the viewer's own.
	 */
	private boolean isDeleteFlage = false;// 判断是否是好友
	/**
	 * Holds the type value to send on the next follow request, which is the opposite of the
	 * current state: 0 while already following, so a tap unfollows, and 1 while not.
	 */
	private int followType;// 好友关系0:取消关注；1：关注
	private TextView tvFollow, tvFans;
	private ImageView ivSex;
	private ImageView ivBackPic;//封面背景
	
	/**
	 * Null until result parses a successful profile reply; onClick and showSpaceDialog check it
	 * before using it.
	 */
	private FriendBean friendBean;
	/**
	 * Headpic URL from the last profile reply, shown full-size by showSpaceDialog; empty until
	 * then.
	 */
	String spaceMaxUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it is already in place for whatever the base
		// class does with views during its onCreate.
		setContentView(R.layout.activity_frienddetails_mine);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Buttons are wired before the profile loads, so taps are ignored until friendBean is set,
		// since every case reads its user id.
		if (friendBean == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_concern_fd_mine: {
			RequestParams params = new RequestParams();
			params.add("userid", CommonUtils.getUserId());
			params.add("useredid", friendBean.getUserid());
			// Example: the profile reported follow=1, so followType is 0 and this request asks to
			// unfollow; on success the button returns to the plain follow style and followType
			// becomes 1, ready for the next tap.
			params.add("type", String.valueOf(followType));
			post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					progressDialog.dismissProgressDialog();
					String result = new String(responseBody);
					Gson gson = new Gson();
					Type type = new TypeToken<BaseBean1<String>>() {
					}.getType();
					BaseBean1<String> baseBean = gson.fromJson(result, type);
					// Any result other than 1 leaves the button and followType unchanged and shows
					// the server message.
					if (1 != baseBean.getResult()) {

						ToastAlone.show(mContext, baseBean.getMessage());
					} else {
						// followType still holds the value just sent, so 0 here means an unfollow
						// succeeded.
						if (followType == 0) {
							bt_concern.setText(R.string.concern);
							bt_concern.setBackgroundResource(R.drawable.bg_join2);
							bt_concern.setSelected(false);
							followType = 1;
						} else if (1 == followType) {// 取消关注，更改按钮样式
							bt_concern.setText(R.string.cancel_concern);
							bt_concern.setBackgroundResource(R.drawable.cancel_attetion);
							bt_concern.setSelected(true);
							followType = 0;
						}

					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					progressDialog.dismissProgressDialog();
					// The body, or a placeholder when none came back, is only logged; the user
					// sees a generic network error.
					String content = null;
					if (responseBody != null) {
						content = new String(responseBody);
					} else {
						content = " response is null";
					}
					ToastAlone.show(mContext, "网络错误！！！");
					LogUtil.e(tag, content);
				}

				@Override
				public void onStart() {
					super.onStart();
					progressDialog.showProgressDialog();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onSuccess and onFailure already dismiss the dialog, so this check avoids a
					// second dismiss.
					if (progressDialog.isShowing()) {

						progressDialog.dismissProgressDialog();
					}
				}
			});

			break;
		}
		case R.id.bt_addasfriend_fd_mine:// 添加为密友
			Intent intent = new Intent(mContext, VerifyMessageActivity.class);
			// Only the user id is passed here, while the message screen below gets the whole bean
			// under the same extra name.
			intent.putExtra("FriendBeans", friendBean.getUserid());
			startActivity(intent);
			break;
		case R.id.bt_sendmsg_fd_mine:// 向他发消息
			Intent intent2 = new Intent(mContext, SendMessageActivity.class);
			intent2.putExtra("FriendBeans", friendBean);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		iv_photo = (MaskImage) findViewById(R.id.mi_photo);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname_frienddetail);
		tv_intro = (TextView) findViewById(R.id.introcontent);
		bt_concern = (Button) findViewById(R.id.bt_concern_fd_mine);
		bt_add = (Button) findViewById(R.id.bt_addasfriend_fd_mine);
		bt_sendmsg = (Button) findViewById(R.id.bt_sendmsg_fd_mine);
		titleBar = (TitleBar) findViewById(R.id.tb_frienddetails_mine);
		ivSex = (ImageView) findViewById(R.id.friendetail_iv_sex);
		tvFollow = (TextView) findViewById(R.id.friendetail_tv_follow);
		tvFans = (TextView) findViewById(R.id.friendetail_tv_fans);
		ivBackPic = (ImageView) findViewById(R.id.iv_cover_fd_mine);
	}

	@Override
	protected void initData() {
		// The id comes from the launching intent's userid extra and is reused by the menu actions
		// for delete, blacklist and report.
		userId = getIntent().getStringExtra("userid");
		RequestParams params = new RequestParams();
		// 请求网络,获得资料信息
		params.put("userid", userId);
		// Uses the two-argument post, so the reply goes to result instead of an inline handler.
		post("index.php?m=user&c=api&a=userinfo", params);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		bt_concern.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		bt_sendmsg.setOnClickListener(this);
		// Tapping the avatar opens the enlarged headpic dialog.
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpaceDialog();
			}
		});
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
		BottomDidalog dialog;
		// Friends get the menu whose first item is delete; others get the shorter menu.
		// onItemClick depends on the item order of each array.
		if (isDeleteFlage) {
			dialog = new BottomDidalog(mContext, R.array.dialog_list1_1);
		} else {
			dialog = new BottomDidalog(mContext, R.array.dialog_list1);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDialogItemClickListener(this);
		dialog.show();
	}

	@Override
	protected void result(String result) {
		LogUtil.i("FriendDetailsActivity", result);
		Gson gson = new Gson();
		Type type = new TypeToken<BaseBean<FriendBean>>() {
		}.getType();
		BaseBean<FriendBean> baseBean = gson.fromJson(result, type);
		if (1 == baseBean.getResult()) {
			List<FriendBean> list = baseBean.getData();
			// Only the first entry of the data list is used as the profile.
			friendBean = list.get(0);
			// Saved before the views are filled, so the local user record matches this reply.
			saveFried2DB(friendBean);
			spaceMaxUrl=friendBean.getHeadpic();
			// 设置资料
			//imageloader缺省值设置
			if(!TextUtils.isEmpty(friendBean.getHeadpic())&& !"null".equals(friendBean.getHeadpic())){
				imageLoader.displayImage(friendBean.getHeadpic(), iv_photo, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_user_photo).showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo).build());
			}else{
				iv_photo.setImageResource(R.drawable.default_user_photo);
			}
			tv_nickname.setText(friendBean.getNickname());
			// The scrolling movement method lets a long intro scroll inside its TextView.
			tv_intro.setMovementMethod(ScrollingMovementMethod.getInstance());
			tv_intro.setText(friendBean.getIntro());
			tvFollow.setText(getResources().getString(R.string.follow_value, friendBean.getFollownum()));
			tvFans.setText(getResources().getString(R.string.fans_value, friendBean.getFansnum()));
			if(!TextUtils.isEmpty(friendBean.getBackpic())&& !"null".equals(friendBean.getBackpic())){
				 imageLoader.displayImage(friendBean.getBackpic(), ivBackPic, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_user_bg).showImageForEmptyUri(R.drawable.default_user_bg).showImageOnFail(R.drawable.default_user_bg).build());
			}else{
				ivBackPic.setImageResource(R.drawable.default_user_bg);
			}
			ivSex.setVisibility(View.VISIBLE);
			// Sex arrives as a string; 1 shows the boy icon and any other number shows the girl
			// icon.
			if (1 == Integer.parseInt(friendBean.getSex())) {
				ivSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				ivSex.setImageResource(R.drawable.myspace_sex_girl);
			}
			// A follow value other than 0 or 1 leaves the button and followType at their previous
			// values.
			if (1 == friendBean.getFollow()) {
				bt_concern.setText(R.string.cancel_concern);
				bt_concern.setBackgroundResource(R.drawable.cancel_attetion);
				bt_concern.setSelected(true);
				followType = 0;
			} else if (0 == friendBean.getFollow()) {
				bt_concern.setText(R.string.concern);
				bt_concern.setBackgroundResource(R.drawable.bg_join2);
				bt_concern.setSelected(false);
				followType = 1;
			}
			// 不是自己
			if (!friendBean.getUserid().equals(CommonUtils.getUserId())) {
				titleBar.setRightImage(R.drawable.icon_friend_more);
				// Friends see follow and message; others see follow and add as friend.
				if (1 == friendBean.getIs_friend()) {// 已是好友
					bt_concern.setVisibility(View.VISIBLE);
					bt_sendmsg.setVisibility(View.VISIBLE);
					bt_add.setVisibility(View.GONE);
					isDeleteFlage = true;
				} else {
					bt_concern.setVisibility(View.VISIBLE);
					bt_sendmsg.setVisibility(View.GONE);
					bt_add.setVisibility(View.VISIBLE);
					isDeleteFlage = false;
				}
			}

		} else {
			ToastAlone.show(mContext, baseBean.getMessage());
		}

	}

	@Override
	public void onItemClick(final Dialog dialog, String text, int itemId) {
		// Item indices follow the menu chosen in onRightFunc. Friends get delete, blacklist,
		// report, cancel; others get blacklist, report, cancel. Every case dismisses the menu
		// first.
		if (isDeleteFlage) {// 是好友
			switch (itemId) {
			case 0:// 删除此密友
				dialog.dismiss();
				RequestParams params = new RequestParams();
				params.add("userid", CommonUtils.getUserId());
				// Sends to the add endpoint with status 1 and uses the id from the intent, not
				// friendBean's id.
				params.add("adduserid", userId);
				params.add("status", "1");
				post("index.php?m=feed&c=api&a=add_mifriend", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if(responseBody == null){
							return;
						}
						String result = new String(responseBody);
						try {
							// Parse errors are caught and only printed, so a malformed reply shows
							// no toast.
							if (1 == ((BaseBean1<String>) new Gson().fromJson(result, new TypeToken<BaseBean1<String>>() {
							}.getType())).getResult()) {
								ToastAlone.show(mContext, "删除密友成功！");
								finish();
							} else {
								ToastAlone.show(mContext, "删除失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						progressDialog.dismissProgressDialog();
						ToastAlone.show(mContext, "网络错误！！！");
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressDialog.dismissProgressDialog();
					}
				});
				break;
			case 1:// 加入黑名单
				dialog.dismiss();
				RequestParams paramshmd = new RequestParams();
				paramshmd.add("userid", CommonUtils.getUserId());
				paramshmd.add("useredid", userId);
				post("index.php?m=user&c=api&a=defriend", paramshmd, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						progressDialog.dismissProgressDialog();
						String result = new String(responseBody);
						Gson gson = new Gson();
						Type type = new TypeToken<BaseBean1<String>>() {
						}.getType();
						BaseBean1<String> baseBean = gson.fromJson(result, type);
						if (1 == baseBean.getResult()) {
							ToastAlone.show(mContext, R.string.add_blacklist_success);
						} else {
							// A failed result here shows error_msg, while the follow handler shows
							// getMessage.
							ToastAlone.show(mContext, baseBean.getError_msg());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						progressDialog.dismissProgressDialog();
						String content = null;
						if (responseBody != null) {
							content = new String(responseBody);
						} else {
							content = " response is null";
						}
						ToastAlone.show(mContext, "网络错误！！！");
						LogUtil.e(tag, content);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog.isShowing()) {
							progressDialog.dismissProgressDialog();
						}
					}
				});
				break;
			case 2:// 举报
				dialog.dismiss();
				Intent intent = new Intent(mContext, JuBaoActivity.class);
				intent.putExtra("objid", userId);
				intent.putExtra("type", "1");
				// The report from the friend menu adds cat 0, which the report from the non-friend
				// menu below does not send.
				intent.putExtra("cat", "0");
				startActivity(intent);
				break;
			case 3:// 取消
				dialog.dismiss();
				break;
			}
		} else {// 不是好友
			switch (itemId) {
			case 0:// 加入黑名单
				dialog.dismiss();
				RequestParams paramshmd = new RequestParams();
				paramshmd.add("userid", CommonUtils.getUserId());
				paramshmd.add("useredid", userId);
				// Same blacklist request and handling as in the friend menu, only under index 0.
				post("index.php?m=user&c=api&a=defriend", paramshmd, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						progressDialog.dismissProgressDialog();
						String result = new String(responseBody);
						Gson gson = new Gson();
						Type type = new TypeToken<BaseBean1<String>>() {
						}.getType();
						BaseBean1<String> baseBean = gson.fromJson(result, type);
						if (1 == baseBean.getResult()) {
							ToastAlone.show(mContext, R.string.add_blacklist_success);
						} else {
							ToastAlone.show(mContext, baseBean.getError_msg());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						progressDialog.dismissProgressDialog();
						String content = null;
						if (responseBody != null) {
							content = new String(responseBody);
						} else {
							content = " response is null";
						}
						ToastAlone.show(mContext, "网络错误！！！");
						LogUtil.e(tag, content);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog.isShowing()) {
							progressDialog.dismissProgressDialog();
						}
					}
				});
				break;
			case 1:// 举报
				dialog.dismiss();
				Intent intent = new Intent(mContext, JuBaoActivity.class);
				intent.putExtra("objid", userId);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case 2:// 取消
				dialog.dismiss();
				break;
			}
		}
	}
	private void saveFried2DB(FriendBean friendBean) {
		// Converts the profile into a UserInfoBean and stores it through UserBeanUtil, with this
		// activity as the context.
		UserBeanUtil util = new UserBeanUtil();
		UserInfoBean userinfoBean = util.FriendBean2UserinfoBean(friendBean);
		util.saveUser2DB(this, userinfoBean);
	}
	private void showSpaceDialog(){
		// 弹窗显示头像大图
		AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCanceledOnTouchOutside(true);
		// show() comes before setting the window content because showing an AlertDialog installs
		// its own layout, which would replace content set earlier.
		dialog.show();
		View v=LayoutInflater.from(this).inflate(R.layout.v_space,null);
		ImageView spaceImg=(ImageView) v.findViewById(R.id.space_image);
		// Checks the current bean's headpic but loads spaceMaxUrl, which result set from that same
		// headpic.
		if(friendBean != null && !TextUtils.isEmpty(friendBean.getHeadpic())&& !"null".equals(friendBean.getHeadpic())){
			imageLoader.displayImage(spaceMaxUrl, spaceImg, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(R.drawable.newvmovie_home_defaultpic).showImageForEmptyUri(R.drawable.newvmovie_home_defaultpic).showImageOnFail(R.drawable.newvmovie_home_defaultpic).build());
		}else{
			spaceImg.setImageResource(R.drawable.newvmovie_home_defaultpic);
		}
		dialog.getWindow().setContentView(v);
	}
}
