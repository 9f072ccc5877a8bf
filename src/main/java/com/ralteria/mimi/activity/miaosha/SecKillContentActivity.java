/*
 * Shows one flash-sale item, whose id comes from the launching intent, and drives the steps of
 * buying it: ticket purchase, verification code, submitting the sale, then paying or recharging.
 * postData asks the server for the item, and the base class's result or onError hooks receive the
 * reply. result parses the reply into skBean, and setContent copies it into the views. The
 * server's button state, stored in stateSeckill, decides which step clickSecKill takes on each
 * tap. skBean, stateSeckill, price and myPrice are shared by all handlers, and most click paths
 * read skBean, so they assume an item has already loaded. Nearly every successful request calls
 * postData again, so the screen is rebuilt from fresh server data rather than patched by hand.
 */
package com.ralteria.mimi.activity.miaosha;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.comment.CommentViewHandler;
import com.aw.mimi.utils.common.UserHeaderViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.activity.mine.MyAccountActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.activity.vmovie.VmovieListActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.ImageTextBean;
import com.ralteria.mimi.bean.SecKillBean;
import com.ralteria.mimi.bean.SecKillSuccessBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.ImageTextView;
import com.ralteria.mimi.view.KillFailedDialog;
import com.ralteria.mimi.view.KillSuccessDialog;
import com.ralteria.mimi.view.SNSDialog;
import com.ralteria.mimi.view.TipKillDialog;
import com.ralteria.mimi.view.TitleBar;
import com.ralteria.mimi.view.YanZhengMaDialog;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class SecKillContentActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private TextView tvTipS;
	private TextView tvForwarding;
	private TextView tvComments;
	private TextView tvPraise;
	private TextView tvGift;
	private TextView tvCollection;
	private TextView tvShare;
	/**
	 * Copied from the item's button field in setContent; its values 0 to 6 pick the branch in
	 * clickSecKill.
	 */
	private int stateSeckill;
	/**
	 * Diamonds the item costs, filled from the submit reply; -1 means not yet known.
	 */
	private int price=-1;
	/**
	 * The user's diamond balance from the same submit reply; -1 means unknown, which makes a
	 * state-3 tap submit again.
	 */
	private int myPrice=-1;
	private Button btnSecKill;
	private RelativeLayout rlMovies;
	private TextView tvLoadFailed;
	private ScrollView svContent;
	private LinearLayout llImages;
	private LinearLayout llOtherDesc;
	private TextView tvContent;
	private TextView tvContentTime;
	private TextView tvMoneyR;
	private TextView tvMoneyM;
	private TextView tvTimeKillEnd;
	private TextView tvTime;
	private FFmpegVideoView2 videoView;
	/** 秒杀id **/
	private String skId;
	/**秒杀信息**/
	private SecKillBean skBean;

	private UserHeaderViewHandler userHeaderViewHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass onCreate runs, so any view lookup reached from
		// that call already finds this layout's views.
		setContentView(R.layout.activity_seckill_content);
		super.onCreate(savedInstanceState);

		userHeaderViewHandler = new UserHeaderViewHandler(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The id is read and the item fetched in onStart, so every return to this screen (from
		// comments, recharge or address entry) reloads it; a missing or empty id sends no request.
		skId = getIntent().getStringExtra("secKillId");
		LogUtil.e(tag, "skId:" + skId);
		if (!TextUtils.isEmpty(skId)) {
			postData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is torn down on every pause; setContent supplies the data source again after
		// the next reload.
		videoView.destoryPlay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled here; request code 5 adds the returned comment count and 7
		// counts one forward, both updated locally without a refetch.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
			case 5:// 评论数
				// Example: 12 stored comments and num 2 from the list screen show 14; a missing
				// extra adds 0.
				int num = data.getIntExtra("num", 0);
				skBean.setCommentnum(skBean.getCommentnum() + num);
				tvComments.setText(skBean.getCommentnum() + "");
				break;
			case 7:// 转发
				skBean.setReplaynum(skBean.getReplaynum() + 1);
				tvForwarding.setText(skBean.getReplaynum() + "");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSecKill:
			// The action follows the server-provided state, not the button's visible label.
			clickSecKill(stateSeckill);
			break;
		case R.id.rlMovies://视频列表
			Intent intent = new Intent(mContext, VmovieListActivity.class);
			intent.putExtra("miaoshaid", skId);
			startActivity(intent);
			break;
		case R.id.tvLoadFail:
			postData();
			break;
		case R.id.tvForwarding://转发
			intent = new Intent(mContext, ZhuanFaFriendsActivity.class);
			intent.putExtra("videoPic", skBean.getThumb());
			intent.putExtra("videoContent", skBean.getIntro());
			intent.putExtra("videoUrl", skBean.getUrl());
			intent.putExtra("videoType", "7");
			intent.putExtra("videoId", skId);
			startActivityForResult(intent, 7);
			break;
		case R.id.tvComments://评论
			intent = new Intent(mContext, PingLunListActivity.class);
			// The comment list takes the id as an int, so skId must be a decimal number string
			// here.
			int tempId = Integer.parseInt(skId);
			intent.putExtra("id", tempId);
			intent.putExtra("ownerid", skBean.getUserid());
			intent.putExtra("type", 7);
			startActivityForResult(intent, 5);
			break;
		case R.id.tvPraise://赞
			// Praising one's own item is refused by comparing the item owner with the current
			// user's id.
			if(skBean.getUserid() == Integer.valueOf(CommonUtils.getUserId())){
				ToastAlone.show(mContext, R.string.toast_no_me);
				break;
			}  
			// Toggles praise: an already praised item sends status 0 only while its count is above
			// zero, otherwise status 1 is sent.
			if (1 == skBean.getIs_praise()) {
				if (skBean.getPraisenum() > 0) {
					postPraise(skId, 0);
				}
			} else {
				postPraise(skId, 1);
			}
			break;
		case R.id.tvCollection:// 收藏
			// Same toggle rule as praise, applied to the collect flag and count.
			if (1 == skBean.getIs_collect()) {
				if (skBean.getCollectnum() > 0) {
					postCollection(skId, 0);
				}
			} else {
				postCollection(skId, 1);
			}
			break;
		case R.id.tvShare://分享
			SNSDialog snsDialog = new SNSDialog(mContext, skBean.getNickname(), skBean.getThumb(), skBean.getUrl(),
					skId,"1", skBean.getIntro(), skBean.getIntro());
			snsDialog.show();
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
	 * Non-cancelable dialog whose only button also closes the activity; used when the server
	 * refuses the item.
	 */
	private void showExamineDialog(String mssage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统消息");
		builder.setMessage(mssage);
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
	@Override
	protected void result(String result) {
		// Any reply first swaps the retry label for the content before parsing.
		svContent.setVisibility(View.VISIBLE);
		tvLoadFailed.setVisibility(View.GONE);
		BaseBean1<SecKillBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean1<SecKillBean>>() {
		}.getType());
		// A result of 1 means the data part holds the item; any other result shows the server
		// message and leaves the screen.
		if (bean.getResult() == 1) {
			skBean = bean.getData();
			userHeaderViewHandler.setContent(skBean);
			setContent();
			// Type 7 is the same type code passed to the comment list and the praise and collect
			// requests.
			new CommentViewHandler(this, Integer.parseInt(skId), 7, skBean.getUserid());
		} else {
			showExamineDialog(bean.getMessage());
		}
	}

	@Override
	protected void onError(String error) {
		super.onError(error);
		// Hides the content and shows the retry label, whose tap calls postData again.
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
		llOtherDesc = (LinearLayout) findViewById(R.id.llOtherDesc);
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
		// Strikes through the market-price label.
		tvTipS.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvGift.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnSecKill.setOnClickListener(this);
		rlMovies.setOnClickListener(this);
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
	 * Refreshes both the selected look and the count text from skBean, so callers update skBean
	 * first.
	 */
	private void setBtnCollectionSelect(boolean isSelected) {
		tvCollection.setSelected(isSelected);
		tvCollection.setText(skBean.getCollectnum() + "");
	}

	private void setBtnPraiseSelect(boolean isSelected) {
		tvPraise.setSelected(isSelected);
		tvPraise.setText(skBean.getPraisenum() + "");
	}

	private void clickSecKill(int stateSeckill) {
		switch (stateSeckill) {
		case 0://点击购买门票
			// With zero tickets left only a sold-out toast shows and no dialog opens.
			if(skBean.getTicknum()>0){
				showDialogTipKill();  //提示
			}else{
				ToastAlone.show(mContext, "门票已售完");
			}
			break;
		case 1:
			showCheckCodeDialog();//验证码
			break;
		case 2:
			ToastAlone.show(mContext, "秒杀即将开始，请耐心等待");
			break;
		case 3:
			//尚未取得价格时先提交秒杀，否则直接弹出支付框
			if(price == -1 || myPrice ==-1){
				postSecKill(); 
			}else{
				showDialogSuccessPay();
			}
			break;
		case 4://已支付
			ToastAlone.show(mContext, "已支付");
				break;
		// State 5 opens the recorder with the item id and a tag value.
		case 5:
			Intent intent =new Intent(mContext, MediaRecorderActivity.class);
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
		if (skBean != null) {
			String videoPic = skBean.getThumb();
			String videoUrl = skBean.getUrl();
			if (!TextUtils.isEmpty(videoPic) && !TextUtils.isEmpty(videoUrl)) {
				videoView.setActivity(this);
				videoView.setDataSource(videoPic, videoUrl);
			}
			stateSeckill = skBean.getButton();
			M.setSpikeButtonByState(btnSecKill, stateSeckill);
			if(stateSeckill == 0){
				// Example: 8 tickets left gives a two-line label ending in the remaining count 8.
				btnSecKill.setText("购买门票\n"+"还剩" + skBean.getTicknum() + "张");
			}
			tvContent.setText(skBean.getIntro());
			// Server times are seconds; multiplying by the long literal 1000L keeps the
			// millisecond value from overflowing int, since 1,700,000,000 times 1000 exceeds
			// 2,147,483,647.
			tvContentTime.setText(TimeUtils.parserDate(skBean.getSpiketime()*1000L, "yyyy年M月dd日    HH:mm"));
			tvMoneyM.setText(skBean.getPicemidiamonds() + "");
			tvMoneyR.setText("=￥" + skBean.getNewprice());
			tvTipS.setText("市场价￥" + skBean.getOldprice());
			tvTimeKillEnd.setText("购买门票截止时间：" + TimeUtils.parserDate(skBean.getStoptime()*1000L, "yyyy年M月dd日    HH:mm"));
			// The video-list entry is shown only in state 6.
			if (6 == stateSeckill) {
				rlMovies.setVisibility(View.VISIBLE);
			} else {
				rlMovies.setVisibility(View.GONE);
			}
			// setContent runs on every reload, so old description views are removed before new
			// ones are appended.
			if (llImages.getChildCount() != 0) {
				llImages.removeAllViews();
			}
			tvForwarding.setText(skBean.getReplaynum() + "");
			tvComments.setText(skBean.getCommentnum() + "");
			tvPraise.setText(skBean.getPraisenum() + "");
			tvCollection.setText(skBean.getCollectnum() + "");
			// These calls also rewrite the counts set just above, so the two steps stay
			// consistent.
			setBtnCollectionSelect(skBean.getIs_collect() == 1);
			setBtnPraiseSelect(skBean.getIs_praise() == 1);
			List<ImageTextBean> images = skBean.getDescription();
			// An empty description list hides the whole description section.
			if (CN.isEmpty(images)) {
				llOtherDesc.setVisibility(View.GONE);
			} else {
				llOtherDesc.setVisibility(View.VISIBLE);
				for (ImageTextBean imageTextBean : images) {
					// Null entries are skipped instead of adding an empty view.
					if (imageTextBean != null) {
						ImageTextView iv = new ImageTextView(this);
						iv.setImageText(imageTextBean);
						llImages.addView(iv);
					}
				}
			}
		}

	}
	/**秒杀成功支付**/
	private void showDialogSuccessPay(){
		// A price above the balance shows the recharge variant; equal or lower shows the pay
		// variant. Example: price 50 and balance 30 gives recharge, 50 and 50 gives pay.
		if(price>myPrice){
			showDialogSuccessPay2(skBean.getNewprice(),price,myPrice);
		}else{
			showDialogSuccessPay1(skBean.getNewprice(),price,myPrice);
		}
	}
	/**
	 * The confirm button reloads the item and pays with the loaded item's diamond price; both
	 * requests are sent without waiting for each other.
	 */
	private void showDialogSuccessPay1(String goodsPrice, int mzPrice, int mzNum) {
		
		Bundle bundle = new Bundle();
		bundle.putString("money", goodsPrice + "元");
		bundle.putString("mz", mzPrice + "密钻");
		bundle.putString("numMz", mzNum+"");
		KillSuccessDialog dialog = new KillSuccessDialog(this);
		dialog.setOnDialogListener(new KillSuccessDialog.OnDialogListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.cancel();
				postData();
				postPay(skId, skBean.getPicemidiamonds()+"");
			}
		});
		dialog.show();
		// Content is set after show, with false here while the recharge variant passes true.
		dialog.setContent(bundle,false);
	}
	
	private void showDialogSuccessPay2(String goodsPrice, int mzPrice, int mzNum) {
		
		Bundle bundle = new Bundle();
		bundle.putString("money", goodsPrice + "元");
		bundle.putString("mz", mzPrice + "密钻");
		bundle.putString("numMz", mzNum+"");
		KillSuccessDialog dialog = new KillSuccessDialog(this);
		dialog.setOnDialogListener(new KillSuccessDialog.OnDialogListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.cancel();
				//跳转到充值界面
				myPrice = -1;
				postData();
				Intent intent = new Intent(mContext, MyAccountActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
		dialog.setContent(bundle,true);
	}
	
	
	/**
	 * 抢购门票提示
	 */
	private void showDialogTipKill() {
		if (skBean != null || !TextUtils.isEmpty(skBean.getTickprice())) {
			// The ticket confirmation uses flag false, while the low-balance dialog reuses this
			// class with true.
			TipKillDialog dialog = new TipKillDialog(this,false);
			dialog.setOnDialogListener(new TipKillDialog.OnDialogListener() {
				@Override
				public void onSureClick(Dialog dialog) {
					dialog.cancel();
					postTickets();//购买门票
				}
				@Override
				public void onCancleClick(Dialog dialog) {
					dialog.cancel();
				}
			});
			dialog.show();
			// The ticket price from the loaded item is shown after the dialog opens.
			dialog.setContent(skBean.getTickprice());
		}
	}

	// ------------------------------ 验证码 ---------------------------------
	
	
	/**
	 * 验证码
	 */
	private void showCheckCodeDialog() {
		// Only a successful verification submits the sale; a failed one does nothing.
		YanZhengMaDialog dialog = new YanZhengMaDialog(SecKillContentActivity.this);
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

	// -----------------------------秒杀网络请求--------------------------
	
	
	/**
	 * 请求秒杀信息
	 */
	private void postData() {
		// The reply reaches result or onError through the base class, not a handler passed here.
		RequestParams params = new RequestParams();
		params.put("id", skId);
		post("index.php?m=spike&c=api&a=spike_info", params);
	}
	/**购买门票**/
	private void postTickets(){
		// Nothing is sent until the item has loaded, since the ticket price comes from skBean.
		if (skBean != null) {
			RequestParams params = new RequestParams();
			params.put("pid", skId);
			params.put("tick", skBean.getTickprice());
			post("index.php?m=spike&c=api&a=buy_tick", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content = new String(responseBody);
					LogUtil.e(tag, content);
					try {
						BaseBean bb = new Gson().fromJson(content, BaseBean.class);
						// Success reloads the item so the button state and ticket count change.
						if (bb.getResult() == 1) {// 成功
							ToastAlone.show(mContext, "购买成功");
							postData();
						} else if (bb.getError_no() == 401) {// 账户余额不足
							showNoMoneyDialog();
						}else{
							ToastAlone.show(mContext, bb.getError_msg());
						}
					} catch (Exception e) {
						// Parse errors are only printed; the user sees no message for them.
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
	 * 提交秒杀
	 */
	 private void postSecKill() {
		 // Submits the sale for this item; the reply carries the price and balance that decide the
		 // next dialog.
		 RequestParams params = new RequestParams("pid", skId);
		 post("index.php?m=spike&c=api&a=submit_code", params, new AsyncHttpResponseHandler() {
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				 String content = new String(responseBody);
				 LogUtil.e(tag, content);
				 BaseBean<SecKillSuccessBean> bean = new
						 Gson().fromJson(content, new TypeToken<BaseBean<SecKillSuccessBean>>()
						 {}.getType()); if (1 == bean.getResult()) {
						 // The data part is a list and only its first entry is read.
						 SecKillSuccessBean ssb = bean.getData().get(0);
							 price=ssb.getPicemidiamonds();//购买所需要的密钻
							 myPrice=ssb.getMidiamonds();//我的密钻
							 // The reload is sent before the dialog opens, and the dialog uses the
							 // price and balance just stored.
							 postData();
							//弹出抢购成功弹框
						 showDialogSuccessPay();
						 
					 } else {
						 // Any result other than 1 shows the failure dialog.
						 KillFailedDialog dialog = new KillFailedDialog(mContext); dialog.show();
						}
			 }
			  
			 @Override 
			 public void onFailure(int statusCode, Header[] headers,
			 byte[] responseBody, Throwable error) {
			 
			 
			 }
		 });
	 }

	/** 赞、取消赞 */
	private void postPraise(String skId, final int type) {
		// Status 1 adds praise and 0 removes it; typeid 7 marks this item type.
		RequestParams params = new RequestParams();
		params.put("lid", skId);
		params.put("typeid", "7");
		params.put("status", type + "");
		post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String response = new String(responseBody);
					LogUtil.e(tag, response);
					try {
						BaseBean bb = new Gson().fromJson(response, BaseBean.class);
						if (bb.getResult() == 1) {
							// The count is adjusted locally instead of reloaded; example: 4
							// becomes 5 after a praise or 3 after removing one.
							int num = skBean.getPraisenum();
							if (type == 1) {
								num++;
								skBean.setIs_praise(1);
								ToastAlone.show(mContext, "赞成功");
							} else {
								num--;
								skBean.setIs_praise(0);
								ToastAlone.show(mContext, "取消赞");
							}
							skBean.setPraisenum(num);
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

	private void postCollection(String lid, final int type) {
		RequestParams params = new RequestParams();
		params.put("lid", lid);
		params.put("typeid", "7");
		// Unlike the praise request, this one also sends the user id.
		params.put("userid", userId);
		params.put("status", type + "");
		post("index.php?m=feed&c=api&a=collectnum", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String response = new String(responseBody);
					LogUtil.e(tag, response);
					try {
						BaseBean bb = new Gson().fromJson(response, BaseBean.class);
						if (bb.getResult() == 1) {
							int num = skBean.getCollectnum();
							if (type == 1) {
								num++;
								skBean.setIs_collect(1);
								ToastAlone.show(mContext, "收藏成功");
							} else {
								num--;
								skBean.setIs_collect(0);
								ToastAlone.show(mContext, "取消收藏");
							}
							// Example: 10 collections become 11 after collecting or 9 after
							// removing.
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
	 * @param id 秒杀id
	 * @param price 支付的密钻
	 */
	private void postPay(String id, String price) {
		// The item id and diamond amount go under the parameter names the server expects.
		RequestParams params = new RequestParams();
		params.put("pid", id);
		params.put("pice", price);
		post("index.php?m=spike&c=api&a=spike_pay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String response = new String(responseBody);
					LogUtil.e(tag, response);
					try {
						BaseBean bb = new Gson().fromJson(response, BaseBean.class);
						if (bb.getResult() == 1) {
							// After a successful payment the item is reloaded and the address
							// screen opens with the Spike type and this item's id.
							ToastAlone.showToast(mContext, "支付成功，请添加收货地址", 1);
							postData();
							M.gotoReceiveAddress(SecKillContentActivity.this, "Spike", skId);
						} else {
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
	//弹出密钻不足对话框
	private void showNoMoneyDialog() {
		// Confirming opens the account screen so the user can add diamonds; cancelling only closes
		// the dialog.
		TipKillDialog dialog = new TipKillDialog(this,true);
		dialog.setOnDialogListener(new TipKillDialog.OnDialogListener() {
			@Override
			public void onSureClick(Dialog dialog) {
				dialog.cancel();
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
