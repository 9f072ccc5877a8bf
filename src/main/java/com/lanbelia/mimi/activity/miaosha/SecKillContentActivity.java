/*
 * Shows one flash-sale item named by the "secKillId" extra: each onStart with a non-empty id
 * requests its detail, result parses the reply into skBean, and setContent fills the author
 * header, video, prices, times, counters and image-text list from it. The server's button state,
 * kept in stateSeckill, picks both the sale button's look and what a tap does: buy a ticket, enter
 * a verification code, submit the grab, pay or top up, or record a video. Follow, praise and
 * collect requests change skBean in place on success and redraw their own views without
 * refetching, while forward and comment counts are raised in onActivityResult. skBean stays null
 * until the first successful detail reply, and most click handlers read it.
 */
package com.lanbelia.mimi.activity.miaosha;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.medialib.live.ffmpeg.FFmpegVideoView2;
import com.lanbelia.mimi.MApplication;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.activity.NetActivity;
import com.lanbelia.mimi.activity.PingLunListActivity;
import com.lanbelia.mimi.activity.ZhuanFaFriendsActivity;
import com.lanbelia.mimi.activity.mine.MyAccountActivity;
import com.lanbelia.mimi.activity.mine.PersonalZoneActivity;
import com.lanbelia.mimi.activity.vmovie.MediaRecorderActivity;
import com.lanbelia.mimi.activity.vmovie.VmovieListActivity;
import com.lanbelia.mimi.bean.BaseBean;
import com.lanbelia.mimi.bean.BaseBean1;
import com.lanbelia.mimi.bean.ImageTextBean;
import com.lanbelia.mimi.bean.SecKillBean;
import com.lanbelia.mimi.bean.SecKillSuccessBean;
import com.lanbelia.mimi.utils.CommonUtils;
import com.lanbelia.mimi.utils.TimeUtils;
import com.lanbelia.mimi.utils.UserLevelUtil;
import com.lanbelia.mimi.view.ImageTextView;
import com.lanbelia.mimi.view.KillFailedDialog;
import com.lanbelia.mimi.view.KillSuccessDialog;
import com.lanbelia.mimi.view.MaskImage;
import com.lanbelia.mimi.view.SNSDialog;
import com.lanbelia.mimi.view.TipKillDialog;
import com.lanbelia.mimi.view.TitleBar;
import com.lanbelia.mimi.view.YanZhengMaDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 秒杀内容页
 *
 */
public class SecKillContentActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private TextView tvTipS;// 市场价
	private TextView tvForwarding;
	private TextView tvComments;
	private TextView tvPraise;
	private TextView tvGift;
	private TextView tvCollection;
	private TextView tvShare;

	private Button btnSecKill;// 抢购按钮
	
	private RelativeLayout rlMovies;
	private RelativeLayout rlUser;
	private Button btnAttention;
	private MaskImage ivUser;// 用户头像
	private ImageView ivLevel;
	private TextView tvUserName;
	private ImageView userSex;
	private TextView tvTime;
	private FFmpegVideoView2 videoView;
	private TextView tvContent;// 内容介绍
	private TextView tvContentTime;// 秒杀时间
	private TextView tvMoneyR;// 现价
	private TextView tvMoneyM;// 密钻价
	private TextView tvTimeKillEnd;// 购买门票截止时间
	private LinearLayout llImages;// 图文列表
	private SecKillBean skBean;// 从网络获取的秒杀详情信息
	private ScrollView svContent;
	private TextView tvLoadFailed;

	private int stateSeckill;// 请求数据后返回的抢购按钮状态的值
	/**
	 * These constants match the numeric cases in setButtonSecKillState and clickSecKill, which
	 * switch on literals, so changing a value here does not change those switches.
	 */
	public static final int BTN_STATE_TICKET = 0; // 购买门票
	public static final int BTN_STATE_KILL = 1; // 弹输入验证码框
	public static final int BTN_STATE_START = 2; // 秒杀即将开始
 	public static final int BTN_STATE_SUCCESS_KILL = 3; // 抢购成功
	public static final int BTN_STATE_PAID = 4; // 已支付
	public static final int BTN_STATE_SUCCESS_PAY = 5; // 支付成功
	public static final int BTN_STATE_END = 6; // 秒杀已结束
	public static final int BTN_STATE_INVISIBLE = 7; // 不显示按钮
	
	/**
	 * Diamond price of the grabbed item, taken from submit_code's picemidiamonds. -1 means not yet
	 * known.
	 */
	private int price = -1;
	/**
	 * User's diamond balance, taken from submit_code's midiamonds. -1 means unknown, and
	 * showDialogSuccessPay compares it with price.
	 */
	private int myPrice = -1;
	/**
	 * Sale id from the intent. Different endpoints send it as id, pid or lid, and the comment
	 * screen parses it to int.
	 */
	private String skId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it is already in place for initView's
		// findViewById lookups, whenever they run.
		setContentView(R.layout.activity_seckill_content);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The id is read and the detail requested in onStart, not onCreate, so the page reloads
		// each time it becomes visible again, such as after returning from payment or recharge
		// screens.
		skId = getIntent().getStringExtra("secKillId");
		LogUtil.e(tag, "skId:" + skId);
		// With an empty id no request is sent, and the page keeps its bare layout.
		if (TextUtils.isEmpty(skId)) {
			return;
		} else {
			postData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback is torn down on every pause. The video source is only set again when setContent
		// runs after a new detail reply.
		videoView.destoryPlay();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled here. A RESULT_OK with any other request code is
		// dropped and never reaches super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 7:
				skBean.setReplaynum(skBean.getReplaynum() + 1);
				tvForwarding.setText(skBean.getReplaynum() + "");
				break;
			// Request 5 is the comment screen. Its "num" extra, default 0, is added to the count,
			// so 3 comments plus num 2 shows 5.
			case 5:
				int num = data.getIntExtra("num", 0);
				skBean.setCommentnum(skBean.getCommentnum() + num);
				tvComments.setText(skBean.getCommentnum() + "");
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSecKill:
			// Dispatches on the state stored by the last setContent, not on what the button
			// currently shows.
			clickSecKill(stateSeckill);
			break;
		case R.id.rlMovies:
			Intent intent = new Intent(mContext, VmovieListActivity.class);
			intent.putExtra("miaoshaid", skId);
			startActivity(intent);
			break;
		case R.id.tvLoadFail:
			postData();
			break;
		case R.id.btnAttention:
			// Toggles the follow state: a current follow of 1 sends 0 (unfollow), and any other
			// value sends 1.
			int attention = skBean.getFollow();
			if (attention == 1) {
				postAttention(0);
			} else {
				postAttention(1);
			}
			break;
			
		case R.id.tvForwarding:// 转发
			Intent intent2 = new Intent(mContext, ZhuanFaFriendsActivity.class);
			intent2.putExtra("videoPic", skBean.getThumb());
			intent2.putExtra("videoContent", skBean.getIntro());
			intent2.putExtra("videoUrl", skBean.getUrl());
			// Type "7" matches the typeid "7" that the praise and collect requests send for this
			// kind of item. Request code 7 is matched in onActivityResult.
			intent2.putExtra("videoType", "7");
			intent2.putExtra("videoId", skId);
			startActivityForResult(intent2, 7);
			break;
		case R.id.tvComments:// 评论
			Intent intent3 = new Intent(mContext,PingLunListActivity.class);
			
			// skId must be a decimal integer here, because Integer.parseInt throws on anything
			// else.
			int tempId = Integer.parseInt(skId);
			intent3.putExtra("id",tempId);
			intent3.putExtra("ownerid", skBean.getUserid());
			intent3.putExtra("type", 7);

			startActivityForResult(intent3,5);
			break;
			
		case R.id.tvPraise:
			// Users cannot praise their own item. The boxed user id is unboxed, so this compares
			// int values.
			if (skBean.getUserid() == Integer.valueOf(CommonUtils.getUserId())) {
				ToastAlone.show(mContext, R.string.toast_no_me);
				return;
			}
			// An un-praise is only sent while the count is above zero. A count of 0 with is_praise
			// 1 makes the tap do nothing.
			if (1 == skBean.getIs_praise()) {
				if (skBean.getPraisenum() > 0) {
					postPraise(skId, 0);
				}
			} else {
				postPraise(skId, 1);
			}
			
			break;
		case R.id.tvCollection:// 收藏
			// Same rule as praise: an un-collect is sent only while the collect count is above
			// zero.
			if (1 == skBean.getIs_collect()) {
				if (skBean.getCollectnum() > 0) {
					postCollection(skId, 0);
				}
			} else {
				postCollection(skId, 1);
			}
			
			break;
		case R.id.tvShare:
			SNSDialog snsDialog = new SNSDialog(
					mContext, 
					skBean.getNickname(), 
					skBean.getThumb(), 
					skBean.getUrl(), 
					skId, "1", 
					skBean.getIntro(), 
					skBean.getIntro());
			snsDialog.show();
			break;
		case R.id.rl_user:
			Intent intent4 = new Intent(mContext,PersonalZoneActivity.class);
			// The personal page receives the author id as a string, while the comment screen
			// receives it as an int.
			intent4.putExtra("userid", skBean.getUserid()+"");
			startActivity(intent4);
			break;
		}
		
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
	}
	
	/**
	 * The dialog cannot be cancelled, and its only button both closes the dialog and finishes the
	 * activity, so a rejected detail reply always leaves the page.
	 */
	private void showExamineDialog(String content) {
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
		builder.setTitle("系统消息");
		builder.setMessage(content);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		builder.create().show();
	}
	
	//****************************************************网络请求回调处理******************************************************
	@Override
	protected void result(String result) {
		// Content is shown and the failure text hidden before parsing, even when the reply's
		// result is not 1.
		svContent.setVisibility(View.VISIBLE);
		tvLoadFailed.setVisibility(View.GONE);
		BaseBean1<SecKillBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean1<SecKillBean>>() {}.getType());
		// A result of 1 replaces skBean and redraws everything. Any other result shows the server
		// message and closes the page.
		if (bean.getResult() == 1) {
			skBean = bean.getData();
			setContent();
		} else {
			showExamineDialog(bean.getMessage());
		}
	}
	
	@Override
	protected void onError(String error) {
		super.onError(error);
		// Swaps the content for the failure text, and tapping that text calls postData again.
		svContent.setVisibility(View.GONE);
		tvLoadFailed.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		tvTipS = (TextView) findViewById(R.id.tvTipS);
		tvForwarding = (TextView) findViewById(R.id.tvForwarding);
		tvComments = (TextView) findViewById(R.id.tvComments);
		tvPraise = (TextView) findViewById(R.id.tvPraise);
		tvGift = (TextView) findViewById(R.id.tvGift);
		tvCollection = (TextView) findViewById(R.id.tvCollection);
		tvShare = (TextView) findViewById(R.id.tvShare);
		btnSecKill = (Button) findViewById(R.id.btnSecKill);
		rlMovies = (RelativeLayout) findViewById(R.id.rlMovies);
		rlUser = (RelativeLayout) findViewById(R.id.rl_user);
		btnAttention = (Button) findViewById(R.id.btnAttention);
		ivUser = (MaskImage) findViewById(R.id.ivUser);
		ivLevel = (ImageView) findViewById(R.id.ivLevel);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		userSex = (ImageView) findViewById(R.id.img_user_sex);
		tvTime = (TextView) findViewById(R.id.tvTime);
		videoView = (FFmpegVideoView2) findViewById(R.id.ffvv_myVideo);
		videoView.setConvertView(getWindow());
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvContentTime = (TextView) findViewById(R.id.tvContentTime);
		tvMoneyR = (TextView) findViewById(R.id.tvMoneyR);
		tvMoneyM = (TextView) findViewById(R.id.tvMoneyM);
		tvTimeKillEnd = (TextView) findViewById(R.id.tvTimeKillEnd);
		llImages = (LinearLayout) findViewById(R.id.llImages);
		svContent = (ScrollView) findViewById(R.id.svContent);
		tvLoadFailed = (TextView) findViewById(R.id.tvLoadFail);
	}

	@Override
	protected void initData() {
		// Strike-through marks the market price as the crossed-out original.
		tvTipS.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The gift view is hidden and has no case in onClick, so its listener never does anything.
		tvGift.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnSecKill.setOnClickListener(this);
		rlMovies.setOnClickListener(this);
		rlUser.setOnClickListener(this);
		btnAttention.setOnClickListener(this);
		tvForwarding.setOnClickListener(this);
		tvComments.setOnClickListener(this);
		tvPraise.setOnClickListener(this);
		tvGift.setOnClickListener(this);
		tvCollection.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvLoadFailed.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
		
	}
	
	/**
	 * Follow state is shown only through the background drawable, not the button's selected flag.
	 */
	private void setBtnAttentionSelect(boolean isSelect) {
		if (isSelect) {
			btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
		} else {
			btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
		}
	}
	
	/**
	 * The count text is read from skBean, so callers must update skBean's count before calling
	 * this.
	 */
	private void setBtnCollectionSelect(boolean isSelect) {
		tvCollection.setSelected(isSelect);
		tvCollection.setText(skBean.getCollectnum() + "");
	}
	
	private void setBtnPraiseSelect(boolean isSelect) {
		tvPraise.setSelected(isSelect);
		tvPraise.setText(skBean.getPraisenum() + "");
	}
	
	/**
	 * 设置抢购按钮的状态
	 */
	private void setButtonSecKillState(int state) {
		// Only cases 0 to 7 are handled. Any other state leaves the button's visibility and
		// background as they were.
		switch (state) {
		case 0:
			btnSecKill.setVisibility(View.VISIBLE);
			btnSecKill.setBackgroundResource(R.drawable.btn_seckill_ticket);
			break;
		case 1:
			btnSecKill.setVisibility(View.VISIBLE);
			btnSecKill.setBackgroundResource(R.drawable.btn_seckill_kill);
			break;
		case 2:
			btnSecKill.setVisibility(View.VISIBLE);
			btnSecKill.setBackgroundResource(R.drawable.btn_seckill_start);
			break;
		case 3:
			btnSecKill.setVisibility(View.VISIBLE);
			btnSecKill.setBackgroundResource(R.drawable.btn_seckill_success_kill);
			break;
		case 4:
			btnSecKill.setVisibility(View.VISIBLE);
			btnSecKill.setBackgroundResource(R.drawable.btn_seckill_paid);
			break;
		case 5:
			btnSecKill.setVisibility(View.VISIBLE);
			btnSecKill.setBackgroundResource(R.drawable.btn_seckill_success_pay);
			break;
		case 6:
			btnSecKill.setVisibility(View.VISIBLE);
			btnSecKill.setBackgroundResource(R.drawable.btn_seckill_end);
			break;
		case 7:
			btnSecKill.setVisibility(View.GONE);
			break;
		}
		
	}
	
	/**
	 * 点击抢购按钮
	 */
	private void clickSecKill(int btnState) {
		// State 7 has no case because the button is hidden. An unknown state makes the tap a
		// no-op.
		switch (btnState) {
		case 0:
			// The ticket count comes from the last fetched detail, not a fresh server check.
			if (skBean.getTicknum() > 0) {
				showDialogTipKill();
			} else {
				ToastAlone.show(mContext, "门票已售完");
			}
			break;
		case 1:
			showCheckCodeDialog();
			break;
		case 2:
			ToastAlone.show(mContext, "秒杀即将开始，请耐心等待");
			break;
		case 3:
			// price and myPrice stay -1 until a submit_code response arrives in this activity;
			// myPrice again after the way to recharge.
			// Until then, tapping "success" submits again to get both numbers; after that, the
			// payment dialog opens directly.
			if (-1 == price || -1 == myPrice) {
				postSecKill();
			} else {
				showDialogSuccessPay();// 显示支付框也可以当做成功弹框
			}
			break;
		case 4:
			ToastAlone.show(mContext, "已支付");
			break;
		case 5:
			// State 5 opens the recorder with tag "tag6" and this sale id.
			Intent intent = new Intent(mContext, MediaRecorderActivity.class);
            intent.putExtra("tag", "tag6");
            intent.putExtra("id", skId);
            startActivity(intent);
			break;
		case 6:
			ToastAlone.show(mContext, "对不起，秒杀已结束");
			break;
		}
	}
	
	private void setContent() {
		// Does nothing until a detail reply has set skBean.
		if (null != skBean) {
			String userPhoto = skBean.getHeadpic();// 头像
			if (!TextUtils.isEmpty(userPhoto)) {
				imageLoader.displayImage(userPhoto, ivUser, options);
			} else {
				ivUser.setImageResource(R.drawable.default_user_photo);
			}
			int userLevel = UserLevelUtil.getUserLevelDrawable(skBean.getLevel());// 等级
			// A level drawable of -1 means there is no icon for this level. INVISIBLE keeps the
			// icon's space in the layout.
			if (userLevel == -1) {
				ivLevel.setVisibility(View.INVISIBLE);
			} else {
				ivLevel.setImageResource(userLevel);
				ivLevel.setVisibility(View.VISIBLE);
			}
			
			// Only "1" selects the boy drawable. Any other value, null included, shows the girl
			// drawable.
			if ("1".equals(skBean.getSex())) {// 性别
				userSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				userSex.setImageResource(R.drawable.myspace_sex_girl);
			}
			
			// Owners do not see the follow button on their own item.
			int userId = MApplication.getUserId1();
			if (userId == skBean.getUserid()) {// 自己
				btnAttention.setVisibility(View.GONE);
			} else {// 别人
				btnAttention.setVisibility(View.VISIBLE);
				setBtnAttentionSelect(skBean.getFollow() == 1);// 关注状态
			}
			
			tvUserName.setText(skBean.getNickname());// 昵称
			// Server times are in seconds. Multiplying by 1000L gives milliseconds in long
			// arithmetic, so 1500000000 becomes 1500000000000 instead of overflowing an int.
			tvTime.setText(TimeUtils.parserDate(skBean.getCreatetime() * 1000L));// 发布时间
			String videoPic = skBean.getThumb();// 视频封面图
			String videoUrl = skBean.getUrl();// 视频地址
			// The video source is set only when both the cover and the URL are non-empty.
			if (!TextUtils.isEmpty(videoPic) && !TextUtils.isEmpty(videoUrl)) {
				videoView.setActivity(this);
				videoView.setDataSource(videoPic, videoUrl);
			}
			
			stateSeckill = skBean.getButton();// 按钮状态
			setButtonSecKillState(stateSeckill);
			// Only the ticket state puts text on the button, such as "购买门票\n还剩12张" for 12 tickets
			// left. Every other state clears it.
			if (stateSeckill == BTN_STATE_TICKET) {
				btnSecKill.setText("购买门票\n还剩" + skBean.getTicknum() + "张");
			} else {
				btnSecKill.setText("");
			}
			tvContent.setText(skBean.getIntro());// 内容
			tvContentTime.setText(TimeUtils.parserDate(skBean.getSpiketime() * 1000L, "yyyy年M月dd日    HH:mm"));// 秒杀时间
			tvMoneyM.setText(skBean.getPicemidiamonds()+"");// 现价（橙色部分）
			tvMoneyR.setText("=￥" + skBean.getNewprice());// 现价
			tvTipS.setText("市场价￥" + skBean.getOldprice());// 原价
			tvTimeKillEnd.setText("购买门票截止时间：" + TimeUtils.parserDate(skBean.getStoptime() * 1000L, "yyyy年M月dd日    HH:mm"));// 购买门票截止时间
			// The video list entry appears only once the sale has ended.
			if (BTN_STATE_END == stateSeckill) {
				rlMovies.setVisibility(View.VISIBLE);
			} else {
				rlMovies.setVisibility(View.GONE);
			}
			// Old image-text views are removed first so that a refetch does not stack duplicate
			// entries.
			if (llImages.getChildCount() != 0) {
				llImages.removeAllViews();
			}
			tvForwarding.setText(skBean.getReplaynum() + "");
			tvComments.setText(skBean.getCommentnum() + "");
			tvPraise.setText(skBean.getPraisenum() + "");
			tvCollection.setText(skBean.getCollectnum() + "");
			setBtnCollectionSelect(skBean.getIs_collect() == 1);
			setBtnPraiseSelect(skBean.getIs_praise() == 1);
			List<ImageTextBean> images = skBean.getDescription();
			// Null entries are skipped, and each remaining bean becomes one ImageTextView in list
			// order.
			for (ImageTextBean imageTextBean : images) {
				ImageTextView iv = null;
				if (imageTextBean != null) {
					iv = new ImageTextView(this);
					iv.setImageText(imageTextBean);
					llImages.addView(iv);
				}
			}
			
		}
		
	}
	
	/**
	 * 显示抢购成功弹框
	 */
	private void showDialogSuccessPay() {
		// A price of 500 with a balance of 300 opens the top-up variant. A price of 300 with a
		// balance of 300 opens the pay variant, because an equal balance counts as enough.
		if (price > myPrice) {
			showDialogSuccessPay2(skBean.getNewprice(), price, myPrice);
		} else {
			showDialogSuccessPay1(skBean.getNewprice(), price, myPrice);
		}
		
	}
	
	/**
	 * 支付1，密钻足够，直接支付
	 */
	private void showDialogSuccessPay1(String goodsPrice, int mzPrice, int mzNum) {
		Bundle bundle = new Bundle();
		bundle.putString("money", goodsPrice+"元");
		bundle.putString("mz", mzPrice+"密钻");
		bundle.putString("numMz", mzNum+"");
		KillSuccessDialog dialog = new KillSuccessDialog(this);
		dialog.setOnDialogListener(new KillSuccessDialog.OnDialogListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.cancel();
				// The refresh and the payment are both sent at once, and postPay refreshes again
				// when it succeeds.
				postData();
				// 前往支付
				postPay(skId, skBean.getPicemidiamonds() + "");
			}
		});
		dialog.show();
		dialog.setContent(bundle, false);
	}
	
	/**
	 * 支付2，密钻不足，前往我的账户
	 */
	private void showDialogSuccessPay2(String goodsPrice, int mzPrice, int mzNum) {
		Bundle bundle = new Bundle();
		bundle.putString("money", goodsPrice+"元");
		bundle.putString("mz", mzPrice+"密钻");
		bundle.putString("numMz", mzNum+"");
		KillSuccessDialog dialog = new KillSuccessDialog(this);
		dialog.setOnDialogListener(new KillSuccessDialog.OnDialogListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.cancel();
				// Only the balance is treated as stale. price keeps its value, but the -1 sends
				// the next state-3 tap back through postSecKill.
				myPrice = -1;
				postData();
				// 密钻不足，跳转到我的账户
				Intent intent = new Intent(mContext, MyAccountActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
		dialog.setContent(bundle, true);
	}
	
	/**
	 * 显示是否购买门票弹框
	 */
	private void showDialogTipKill() {
		// Without a ticket price the tap does nothing: no dialog and no toast.
		if (skBean != null && !TextUtils.isEmpty(skBean.getTickprice())) {
			TipKillDialog dialog = new TipKillDialog(this, false);
			dialog.setOnDialogListener(new TipKillDialog.OnDialogListener() {
				@Override
				public void onSureClick(Dialog dialog) {
					dialog.cancel();
					// The ticket is bought only after the user confirms the dialog, and cancelling
					// just closes it.
					postTickets();
				}

				@Override
				public void onCancleClick(Dialog dialog) {
					dialog.cancel();
				}
			});
			dialog.show();
			dialog.setContent(skBean.getTickprice());
		}
		
	}
	
	private void showCheckCodeDialog() {
		YanZhengMaDialog dialog = new YanZhengMaDialog(this);
		dialog.setResultCallBack(new YanZhengMaDialog.OnResultCallBack() {
			@Override
			public void onSuccess() {
				postSecKill();
			}
			@Override
			public void onFailed() {
				
			}
		});
		dialog.show();
	}
	
	//***************************************************网络请求******************************************************
	/**
	 * type：1 关注，0 不关注
	 */
	private void postAttention(final int type) {
		RequestParams params = new RequestParams();
		// The followed user is the item's author. type is 1 to follow and 0 to unfollow.
		params.put("useredid", skBean.getUserid() + "");
		params.put("type", type + "");
		post("index.php?m=user&c=api&a=follow", 
				params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A null body is ignored, and a JSON parse failure is only logged, so the
						// button keeps its old look.
						if (responseBody != null) {
							String content = new String(responseBody);
							LogUtil.e(tag, content);
							try {
								BaseBean bb = new Gson().fromJson(content, BaseBean.class);
								if (bb.getResult() == 1) {
									if (type == 0) {
										skBean.setFollow(0);
										ToastAlone.show(mContext, "取消关注");
									} else {
										skBean.setFollow(1);
										ToastAlone.show(mContext, "关注成功");
									}
									setBtnAttentionSelect(skBean.getFollow() == 1);
								} else {
									ToastAlone.show(mContext, bb.getMessage());
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	
	/**
	 * 请求限时秒杀信息
	 */
	private void postData() {
		// Only the sale id is sent, and unlike the other requests no handler is passed here.
		RequestParams params = new RequestParams();
		params.put("id", skId);
		post("index.php?m=spike&c=api&a=spike_info", params);
	}
	
	/**
	 * 购买秒杀门票
	 */
	private void postTickets() {
		if (skBean != null) {
			RequestParams params = new RequestParams();
			params.put("pid", skId);
			// The ticket price string from the detail is sent as "tick".
			params.put("tick", skBean.getTickprice());
			post("index.php?m=spike&c=api&a=buy_tick", 
					params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String content = new String(responseBody);
							LogUtil.e(tag, content);
							try {
								BaseBean bb = new Gson().fromJson(content, BaseBean.class);
								int result = bb.getResult();
								// After a successful purchase the detail is refetched so that the
								// button moves on from the ticket state.
								if (result == 1) {
									ToastAlone.show(mContext, "购买成功");
									postData();
								} else if(bb.getError_no() == 401)
									showNoMoneyDialog();
								else 
									ToastAlone.show(mContext, bb.getError_msg());
							} catch (Exception e) {
								e.printStackTrace();
							}
 						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							
						}
					});
		}
	}
	
	/**
	 * 提交验证码并抢购，若成功则弹框
	 */
	private void postSecKill() {
		// Only the sale id is sent with this request.
		RequestParams params = new RequestParams("pid", skId);
		post(
			"index.php?m=spike&c=api&a=submit_code",
			params,
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content = new String(responseBody);
					LogUtil.e(tag, content);
					BaseBean<SecKillSuccessBean> bean = new Gson().fromJson(
							content,
							new TypeToken<BaseBean<SecKillSuccessBean>>() {}.getType());
					if (1 == bean.getResult()) {
						// Only the first element of the returned data list is read.
						SecKillSuccessBean ssb = bean.getData().get(0);
						price = ssb.getPicemidiamonds();
						myPrice = ssb.getMidiamonds();
						// The dialog opens right away from the new price and balance, without
						// waiting for the refetched detail.
						postData();
						showDialogSuccessPay();
					} else {
						// Any result other than 1 shows the failure dialog.
						KillFailedDialog dialog = new KillFailedDialog(mContext);
						dialog.show();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			}
		);
	}
	
	/**
	 * 点赞/取消赞
	 * 
	 * @param skId
	 *            秒杀ID
	 * @param type
	 *            1为赞，0为取消赞
	 */
	private void postPraise(String skId, final int type) {
		RequestParams params = new RequestParams();
		params.put("lid", skId);
		// Type "7" is the same item type that the forward and comment screens are given.
		params.put("typeid", "7");
		params.put("status", type + "");
		post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String str = new String(responseBody);
					LogUtil.e(tag, str);
					try {
						BaseBean bb = new Gson().fromJson(str, BaseBean.class);
						int result = bb.getResult();
						if (result == 1) {
							// The count changes locally by one: 4 praises become 5 after a praise,
							// or 3 after an un-praise.
							int num = skBean.getPraisenum();
							if (type == 1) {
								skBean.setIs_praise(1);
								num++;
								ToastAlone.show(mContext, "赞成功");
							} else {
								skBean.setIs_praise(0);
								num--;
								ToastAlone.show(mContext, "取消赞");
							}
							skBean.setPraisenum(num);
							// setBtnPraiseSelect rewrites the count text from skBean, which is why
							// the count is stored first.
							setBtnPraiseSelect(skBean.getIs_praise() == 1);
						} else {
							ToastAlone.show(mContext, "请求失败");
						}
					} catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "网络错误");
			}
		});
	}
	
	/**
	 * 收藏/取消收藏
	 * 
	 * @param skId
	 *            秒杀ID
	 * @param type
	 *            1为收藏，0为取消收藏
	 */
	 private void postCollection(String skId, final int type) {
		RequestParams params = new RequestParams();
		params.put("lid", skId);
		params.put("typeid", "7");
		params.put("userid", userId);
		// status is 1 to collect and 0 to un-collect, and the count below follows that.
		params.put("status", type + "");
		post("index.php?m=feed&c=api&a=collectnum", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String str = new String(responseBody);
					LogUtil.e(tag, str);
					try {
						BaseBean bb = new Gson().fromJson(str, BaseBean.class);
						int result = bb.getResult();
						if (result == 1) {
							// Same local adjustment as praise: 2 collects become 3 or 1.
							int num = skBean.getCollectnum();
							if (type == 1) {
								skBean.setIs_collect(1);
								num++;
								ToastAlone.show(mContext, "收藏成功");
							} else {
								skBean.setIs_collect(0);
								num--;
								ToastAlone.show(mContext, "取消收藏");
							}
							skBean.setCollectnum(num);
							setBtnCollectionSelect(skBean.getIs_collect() == 1);
						} else {
							ToastAlone.show(mContext, "请求失败");
						}
					} catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "网络错误");
			}
		});
	}
	
	/**
	 * 秒杀支付
	 */
	private void postPay(String id, String price) {
		RequestParams params = new RequestParams();
		params.put("pid", id);
		// The price goes under the key "pice", matching the server field spelling in
		// picemidiamonds.
		params.put("pice", price);
		post("index.php?m=spike&c=api&a=spike_pay", 
			params,
			new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (responseBody!=null) {
						String str = new String(responseBody);
						LogUtil.e(tag, str);
						try {
							BaseBean bb = new Gson().fromJson(str, BaseBean.class);
							// On success a toast is shown, the detail is refetched, and the
							// shipping address screen opens with this sale id.
							if (bb.getResult() == 1) {
								ToastAlone.showToast(mContext,"支付成功，请添加收货地址", 1);
								postData();
								Intent intent = new Intent(mContext,ShippingadressActivity.class);
								intent.putExtra("miaoshaId", skId);
								startActivity(intent);
							} else {
								// A failed payment shows the server's error message, and the
								// button keeps its grabbed state.
								ToastAlone.show(mContext, bb.getError_msg());
							}
 						} catch (Exception e) {
							LogUtil.e(tag, "json解析错误");
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});

	}
	
	/**
	 * 密钻不足弹出
	 */
	private void showNoMoneyDialog() {
		// The true flag picks the dialog variant used for a low balance, while the ticket prompt
		// passes false.
		TipKillDialog dialog = new TipKillDialog(this, true);
		dialog.setOnDialogListener(new TipKillDialog.OnDialogListener() {
			@Override
			public void onSureClick(Dialog dialog) {
				dialog.cancel();
				// Confirming goes to the account page to top up. The detail reloads when this page
				// starts again.
				Intent intent = new Intent(SecKillContentActivity.this, MyAccountActivity.class);
				startActivity(intent);
			}

			@Override
			public void onCancleClick(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialog.show();
		dialog.setContent("您的密钻不够了~");
	}
}
