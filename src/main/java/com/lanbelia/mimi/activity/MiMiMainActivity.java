/*
 * Builds the main tabbed screen with five fragment tabs and, in the background, gathers data for
 * it. The screen starts location updates, fetches offline chat messages, a notice, sign-in status
 * and a rolling announcement feed, mostly through the inherited post helper with Gson-parsed
 * replies. Location fixes are saved to preferences, and postPosition then reads them back and
 * uploads them. The sign-in dialog is filled from the days and signList fields set by
 * postIfSignIn, and postSignIn dismisses it through dialogSign. A Handler repeats the announcement
 * fetch, and its entries are grouped into marquee lines by headSize.
 */
package com.lanbelia.mimi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.chat.bean.MessageBody;
import com.lanbelia.chat.util.ChatServiceUtil;
import com.lanbelia.chat.util.MessageBeanUtil;
import com.lanbelia.im.beans.ChatMessage;
import com.lanbelia.mimi.MApplication;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.activity.mine.MyGiftActivity;
import com.lanbelia.mimi.activity.mine.PersonalZoneActivity;
import com.lanbelia.mimi.bean.ActivityBean;
import com.lanbelia.mimi.bean.AnnouncementBean;
import com.lanbelia.mimi.bean.AnnouncementDataBean;
import com.lanbelia.mimi.bean.AnnouncementListBean;
import com.lanbelia.mimi.bean.BaseBean;
import com.lanbelia.mimi.bean.BaseBean1;
import com.lanbelia.mimi.bean.FriendBean;
import com.lanbelia.mimi.bean.GiftGiveBean;
import com.lanbelia.mimi.bean.SigninDayCoinBean;
import com.lanbelia.mimi.bean.SystemMessageBean;
import com.lanbelia.mimi.bean.UserBean;
import com.lanbelia.mimi.fragment.huodong.HuoDongHomeFragment;
import com.lanbelia.mimi.fragment.miaosha.MiaoShaHomeFragment;
import com.lanbelia.mimi.fragment.mine.MeHomeFragment;
import com.lanbelia.mimi.fragment.vmovie.VMovieHomeFragment;
import com.lanbelia.mimi.fragment.xinyuan.DesireHomeFragment;
import com.lanbelia.mimi.network.SecdataBuilder;
import com.lanbelia.mimi.utils.BaiduLocateUtil;
import com.lanbelia.mimi.utils.CommonUtils;
import com.lanbelia.mimi.utils.Constants;
import com.lanbelia.mimi.utils.PhoneUtil;
import com.lanbelia.mimi.utils.SPKey;
import com.lanbelia.mimi.view.RecommendDialog;
import com.lanbelia.mimi.view.TopGongGaoView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;

/**
 * 咪咪主界面 包含多个TAB
 */
public class MiMiMainActivity extends NetActivity implements
		TopGongGaoView.onURLSpanClickListener {
	private FragmentTabHost mTabHost; // 主界面TAB导航

	private List<SystemMessageBean> data = new ArrayList<SystemMessageBean>();

	/**
	 * HTML body of the notice, stored by doPost and loaded into the WebView by showNoticeDialog.
	 */
	private String urlContent = "";
	/**
	 * Number of days already signed in, as reported by postIfSignIn; showSignDialog uses it to
	 * pick how many day slots to highlight.
	 */
	private int days = 0;
	/**
	 * Created by showSignDialog; the postSignIn callback dismisses it, so postSignIn relies on the
	 * dialog having been built first, which holds because its button lives inside that dialog.
	 */
	private AlertDialog dialogSign;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper, and the
	 * announcement runnable's view updates run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Number of feed items joined into one marquee entry; each successful announcement fetch
	 * replaces it with the server's prenum.
	 */
	private int headSize = 15;// 默认15个应该滚动一次
	/**
	 * Obtained and started in initBaidulocClient; stopped after the first fix that carries a city,
	 * or in onDestroy.
	 */
	private LocationClient mLocClient;
	private TopGongGaoView mTopGongGaoView; // 顶部公告

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_main);
		super.onCreate(arg0);
		// Location and offline-message requests start before the tabs are built; both are
		// asynchronous, so their results arrive after onCreate returns.
		initBaidulocClient();
		updateMess();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost); // 获得Tab切换控件
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent); // 加载Tab切换
		mTopGongGaoView = (TopGongGaoView) findViewById(R.id.main_topgonggaoview);
		mTopGongGaoView.setOnURLSpanClickListener(this);

		/* 添加Tab项 */
		// 添加心愿Tab
		View tab_desire = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, null);
		ImageView iv_desire = ((ImageView) tab_desire.findViewById(R.id.iv));
		TextView tv_desire = ((TextView) tab_desire.findViewById(R.id.tv));
		iv_desire.setBackgroundResource(R.drawable.tab_desire);
		tv_desire.setText("心愿");
		mTabHost.addTab(
				mTabHost.newTabSpec("desire").setIndicator(tab_desire),
				DesireHomeFragment.class, null);

		View tab_exercise = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, null);
		ImageView iv_exercise = ((ImageView) tab_exercise.findViewById(R.id.iv));
		TextView tv_exercise = ((TextView) tab_exercise.findViewById(R.id.tv));
		iv_exercise.setBackgroundResource(R.drawable.tab_exercise);
		tv_exercise.setText("活动");
		mTabHost.addTab(
				mTabHost.newTabSpec("exercise").setIndicator(tab_exercise),
				HuoDongHomeFragment.class, null);

		// 添加V影Tab
		View tab_vmovie = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, null);
		ImageView iv_vmovie = ((ImageView) tab_vmovie.findViewById(R.id.iv));
		TextView tv_vmovie = ((TextView) tab_vmovie.findViewById(R.id.tv));

		// 提高V影Tab背景色
		tab_vmovie.setBackgroundResource(R.drawable.bg_tab_vmovie);

		iv_vmovie.setBackgroundResource(R.drawable.tab_vmovie);
		tv_vmovie.setText("V影");
		mTabHost.addTab(
				mTabHost.newTabSpec("vmovie").setIndicator(tab_vmovie),
				VMovieHomeFragment.class, null);

		// 添加秒杀Tab
		View tab_auction = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, null);
		ImageView iv_auction = ((ImageView) tab_auction.findViewById(R.id.iv));
		TextView tv_auction = ((TextView) tab_auction.findViewById(R.id.tv));
		iv_auction.setBackgroundResource(R.drawable.tab_auction);
		tv_auction.setText("秒杀");
		mTabHost.addTab(
				mTabHost.newTabSpec("auction").setIndicator(tab_auction),
				MiaoShaHomeFragment.class, null);

		/* 我的 */
		View tab_me = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
				null);
		ImageView iv_me = ((ImageView) tab_me.findViewById(R.id.iv));
		TextView tv_me = ((TextView) tab_me.findViewById(R.id.tv));
		iv_me.setBackgroundResource(R.drawable.tab_me);
		tv_me.setText("我的");
		// Tabs are indexed from 0 in the order they were added, so the setCurrentTab(2) below
		// opens the "vmovie" tab at start.
		mTabHost.addTab(mTabHost.newTabSpec("me").setIndicator(tab_me),
				MeHomeFragment.class, null);

		/* 设置初始化显示主页 */
		mTabHost.setCurrentTab(2);
		LogUtil.e(Build.MANUFACTURER);
		// The saved flag defaults to true when the key is absent; doPost reads
		// Constants.showNotice to decide whether the notice dialog appears.
		Constants.showNotice = SPUtil.getInstance().getBoolean("show_notice", true);

		// The recommendation dialog opens only when mApp.isRegister() returns true.
		if (mApp.isRegister()) {
			showDialogRecommend();
		}
	}

	/**
	 * Assigned in initData; both the location listener and postPosition read and write preferences
	 * through it.
	 */
	private SPUtil spUtil;

	// 初始化百度定位的位置服务
	private void initBaidulocClient() {
		// The listener is registered before start() so that the fix triggered by requestLocation()
		// is delivered to it.
		mLocClient = BaiduLocateUtil.getInstance(getApplicationContext())
				.getLocClient();
		mLocClient.registerLocationListener(mLocListener);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	// 百度定位的位置监听
	private BDLocationListener mLocListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Coordinates are stored as strings because postPosition later sends them as plain
			// request parameters.
			if (location != null) {
				spUtil.putString("longitude", location.getLongitude() + "");
				spUtil.putString("latitude", location.getLatitude() + "");
				String city = location.getCity();
				String district = location.getDistrict();
				String street = location.getStreet();
				// Only a fix that has a city ends locating; fixes without one store coordinates
				// but leave the client running for another attempt.
				if (!TextUtils.isEmpty(city)) {
					// Concatenating null district or street values would insert the text "null"
					// into the saved address.
					spUtil.putString("bd_address", city + district + street);
					spUtil.putString("bd_city", city);
					// 停止百度地图
					mLocClient.stop();
					postPosition();
				}
				System.out.println("BaidulocClient running=============");
			}
		}

	};

	// 退出后终止位置服务监听
	@Override
	protected void onDestroy() {
		// The listener is removed first, so a fix arriving during teardown cannot write to
		// preferences or start an upload.
		mLocClient.unRegisterLocationListener(mLocListener);
		if (mLocClient.isStarted())
			mLocClient.stop();
		super.onDestroy();
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// Must be assigned before any location callback or postPosition runs, because both
		// dereference spUtil.
		spUtil = SPUtil.getInstance();
		doPost();
		postIfSignIn();
		ChatServiceUtil serviceUtil = new ChatServiceUtil();
		serviceUtil.reStartChatService(this);
		// The first post runs the announcement refresh at once; the runnable then reschedules
		// itself.
		handler.post(runnable);
	}

	/**
	 * Uploads the last saved longitude, latitude and city; a missing key is sent as an empty
	 * string. The reply is only logged.
	 */
	private void postPosition() {
		RequestParams params = new RequestParams();
		params.put("_lon", spUtil.getString("longitude", ""));
		params.put("_lat", spUtil.getString("latitude", ""));
		params.put("_city", spUtil.getString("bd_city", ""));
		post("index.php?m=member&c=api&a=update_distance", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String response = responseBody != null ? new String(responseBody)
								: "response is null";
						LogUtil.e(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				});
	}

	// 每10分钟刷新一次顶部公告
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			postGongGao();
			// 10 * 60 * 1000 = 600000 ms, which is ten minutes between refreshes.
			handler.postDelayed(runnable, 10 * 60 * 1000);
		}
	};

	/**
	 * Fetches the feed, adopts the server's prenum as headSize, and hands the grouped HTML lines
	 * to the marquee view. Parse errors are caught and printed, which leaves the view unchanged.
	 */
	private void postGongGao() {
		RequestParams params = new RequestParams();
		post("index.php?m=feed&c=api&a=announcement_list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = responseBody != null ? new String(responseBody)
						: "response is null";
				LogUtil.e(response);
				try {
					AnnouncementListBean dataBean = (AnnouncementListBean) new Gson()
							.fromJson(response,
									new TypeToken<AnnouncementListBean>() {
									}.getType());
					if (dataBean.getResult() == 1) {
						// headSize is updated before getAnnouncementText runs, so the new group
						// size applies to this batch.
						headSize = dataBean.getPrenum();
						List<String> textByAnnouncement = getAnnouncementText(dataBean
								.getData());
						if (textByAnnouncement != null) {
							mTopGongGaoView.setHtmlLinkList(textByAnnouncement);
						} else {
							mTopGongGaoView.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}

	/**
	 * Queries sign-in status with check=1; on result 1 it stores days and the weekly reward list,
	 * then opens the sign-in dialog.
	 */
	private void postIfSignIn() {
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("check", "1");
		post("index.php?m=feed&c=api&a=daily_user", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = responseBody != null ? new String(responseBody)
						: "response is null";
				LogUtil.e(response);
				try {
					BaseBean<SigninDayCoinBean> dataBean = (BaseBean<SigninDayCoinBean>) new Gson()
							.fromJson(response,
									new TypeToken<BaseBean<SigninDayCoinBean>>() {
									}.getType());
					// Any other result shows no dialog, so the sign-in button is reachable only
					// after a successful status check.
					if (dataBean.getResult() == 1) {
						days = dataBean.getDays();
						signList = dataBean.getData();
						showSignDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}

	private List<SigninDayCoinBean> signList;

	/**
	 * Performs the actual sign-in through the same endpoint without the check flag.
	 */
	private void postSignIn() {
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		post("index.php?m=feed&c=api&a=daily_user", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = responseBody != null ? new String(responseBody)
						: "response is null";
				LogUtil.e(response);
				try {
					BaseBean dataBean = new Gson().fromJson(response,
							new TypeToken<BaseBean>() {
							}.getType());
					// Success closes the dialog and confirms with a toast.
					if (dataBean.getResult() == 1) {
						dialogSign.dismiss();
						ToastAlone.show(mContext, "签到成功");
					} else {
						// error_no 0 shows the server message and closes the dialog; any other
						// error shows the message but keeps the dialog open so the user can press
						// again.
						if (dataBean.getError_no() == 0) {
							ToastAlone.show(mContext, dataBean.getMessage());
							dialogSign.dismiss();
						} else {
							ToastAlone.show(mContext, dataBean.getMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastAlone.show(mContext, "签到失败，请检查网络");
			}
		});
	}

	/**
	 * Builds the weekly sign-in dialog: each slot shows that day's coin reward, and days already
	 * signed are highlighted.
	 */
	private void showSignDialog() {
		dialogSign = new AlertDialog.Builder(this).create();
		dialogSign.setCanceledOnTouchOutside(true);
		dialogSign.show();
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialogview_signin, null);

		Button bt_signin = (Button) view.findViewById(R.id.bt_signin);

		TextView tv_day1 = ((TextView) view.findViewById(R.id.tv_day1_sign));
		TextView tv_day2 = ((TextView) view.findViewById(R.id.tv_day2_sign));
		TextView tv_day3 = ((TextView) view.findViewById(R.id.tv_day3_sign));
		TextView tv_day4 = ((TextView) view.findViewById(R.id.tv_day4_sign));
		TextView tv_day5 = ((TextView) view.findViewById(R.id.tv_day5_sign));
		TextView tv_day6 = ((TextView) view.findViewById(R.id.tv_day6_sign));
		TextView tv_day7 = ((TextView) view.findViewById(R.id.tv_day7_sign));

		ImageView iv_day1 = ((ImageView) view.findViewById(R.id.iv_day1));
		ImageView iv_day2 = ((ImageView) view.findViewById(R.id.iv_day2));
		ImageView iv_day3 = ((ImageView) view.findViewById(R.id.iv_day3));
		ImageView iv_day4 = ((ImageView) view.findViewById(R.id.iv_day4));
		ImageView iv_day5 = ((ImageView) view.findViewById(R.id.iv_day5));
		ImageView iv_day6 = ((ImageView) view.findViewById(R.id.iv_day6));
		ImageView iv_day7 = ((ImageView) view.findViewById(R.id.iv_day7));

		// signList must hold at least seven entries, index 0 being day one; each coin value is
		// turned into text by string concatenation.
		tv_day1.setText(signList.get(0).getCoin() + "");
		tv_day2.setText(signList.get(1).getCoin() + "");
		tv_day3.setText(signList.get(2).getCoin() + "");
		tv_day4.setText(signList.get(3).getCoin() + "");
		tv_day5.setText(signList.get(4).getCoin() + "");
		tv_day6.setText(signList.get(5).getCoin() + "");
		tv_day7.setText(signList.get(6).getCoin() + "");

		bt_signin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postSignIn();
			}
		});
		// 已签到的天数依次选中（贯穿执行）
		switch (days) {
		// With days = 3, control enters at case 3 and falls through cases 2 and 1, selecting the
		// first three slots; 0, negative values or values above 7 reach default and select none.
		case 7:
			tv_day7.setSelected(true);
			iv_day7.setSelected(true);
		case 6:
			tv_day6.setSelected(true);
			iv_day6.setSelected(true);
		case 5:
			tv_day5.setSelected(true);
			iv_day5.setSelected(true);
		case 4:
			tv_day4.setSelected(true);
			iv_day4.setSelected(true);
		case 3:
			tv_day3.setSelected(true);
			iv_day3.setSelected(true);
		case 2:
			iv_day2.setSelected(true);
			tv_day2.setSelected(true);
		case 1:
			iv_day1.setSelected(true);
			tv_day1.setSelected(true);
			break;
		default:
			break;
		}
		// Replaces the default AlertDialog content with the custom layout, after show() has
		// created the window.
		dialogSign.getWindow().setContentView(view);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls MApplication.exit first, and the key event is still passed on to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MApplication.exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 显示通告
	private void showNoticeDialog() {

		// Not cancelable by an outside touch, so only the OK button closes it.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.v_notification,
				null);
		WebView webView = (WebView) view.findViewById(R.id.webview);

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// 设置渲染适合与手机
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		Button b_ok = (Button) view.findViewById(R.id.btn_ok);

		webView.clearHistory();
		// The HTML is loaded from urlContent with no base URL, so relative links inside the notice
		// have nothing to resolve against.
		webView.loadDataWithBaseURL(null, urlContent, "text/html", "UTF-8", null);

		b_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the in-memory flag stops doPost from showing the notice again in this
				// process.
				Constants.showNotice = false;
				SPUtil.getInstance().putBoolean("show_notice", true);

				dialog.cancel();
			}
		});

		dialog.getWindow().setContentView(view);
	}

	// 加载显示公告
	public void doPost() {
		// Shows the progress dialog for the duration of the request and hides it in onFinish;
		// onFailure also hides it.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {

				progressDialog.dismissProgressDialog();
				super.onFinish();
			}

			@Override
			public void onStart() {

				progressDialog.showProgressDialog();
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = responseBody != null ? new String(responseBody)
						: "response is null";
				try {
					BaseBean1<SystemMessageBean> dataBean = (BaseBean1<SystemMessageBean>) new Gson()
							.fromJson(result,
									new TypeToken<BaseBean1<SystemMessageBean>>() {
									}.getType());
					// On result 1 the notice HTML is stored and the dialog opens only when
					// Constants.showNotice is true; any other result, or a parse error, shows the
					// no-data toast.
					if (dataBean.getResult() == 1) {
						data.clear();
						urlContent = dataBean.getData().getContent();
						// 如果需要显示公告，则显示。
						if (Constants.showNotice)
							showNoticeDialog();
					} else {
						ToastAlone
								.show(mContext, mContext
										.getString(R.string.refresh_nodata));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastAlone.show(mContext,
							mContext.getString(R.string.refresh_nodata));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				progressDialog.dismissProgressDialog();
			}
		};
		// Sent with no parameters.
		post("index.php?m=feed&c=api&a=announcement", null, handler);

	}

	@Override
	protected void result(String result) {

	}

	/** 离线消息信息层 离线消息 */
	private void updateMess() {
		// Fetches offline chat messages through its own client and full URL instead of post,
		// adding a signature from SecdataBuilder and the current user id.
		try {
			AsyncHttpClient myClient = new AsyncHttpClient();

			RequestParams myParams = new RequestParams();
			final MessageBeanUtil messUtil = new MessageBeanUtil();
			myParams.put("_secdata", SecdataBuilder.build(mContext).getSign());
			myParams.put("userid", CommonUtils.getUserId());
			myClient.post("http://www.app-host.example/index.php?m=chat&c=api&a=get_offline_msg", myParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							try {
								// A null body throws here and is caught below, so nothing is
								// saved.
								String result = new String(responseBody);
								// 解析json
								if (!TextUtils.isEmpty(result)) {
									BaseBean<ChatMessage> datas = new Gson()
											.fromJson(
													result,
													new TypeToken<BaseBean<ChatMessage>>() {
													}.getType());
									if (datas.getResult() == 1) {
										List<ChatMessage> offlineMessage = datas
												.getData();
										if (offlineMessage != null) {
											// The counter is reset before the loop, so it counts
											// only messages from this batch.
											SPKey.redPointNum = 0;
											for (ChatMessage mes : offlineMessage) {
												// Each message body is itself JSON and is parsed a
												// second time to read phoneid.
												MessageBody messageBody = new Gson()
														.fromJson(
																mes.getBody(),
																MessageBody.class);
												String phoneid = messageBody.phoneid;
												// A message whose phoneid differs from the value
												// returned by PhoneUtil.getImieStatus is saved to
												// the database; a matching one only increments
												// redPointNum.
												if (!PhoneUtil
														.getImieStatus(
																MiMiMainActivity.this)
														.equals((phoneid))) {
													messUtil.saveMessage2DB(
															mContext, mes);
												} else {
													SPKey.redPointNum++;
												}

											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 响应URL点击
	@Override
	public void onURLSpanClick(String url) {
		// Links come from the hrefs built in getAnnouncementText: "gift" opens the gift screen in
		// shop mode, and any other href is treated as a user id for the personal zone.
		if (url.equals("gift")) {
			Intent intent = new Intent(this, MyGiftActivity.class);
			intent.putExtra("isshop", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PersonalZoneActivity.class);
			intent.putExtra("userid", url);
			startActivity(intent);
		}
	}

	/**
	 * Joins announcements, then activity rankings, then gift records into HTML strings of headSize
	 * items each. The counter carries across all three lists, so one string can mix kinds. With
	 * headSize = 2 and three announcements a, b, c, the result is ["a b ", "c "]. Because the
	 * counter reaches zero on every item when headSize is 0 or negative, each item then becomes
	 * its own string. The result is never null but may be empty.
	 */
	private List<String> getAnnouncementText(AnnouncementDataBean dataBean) {
		List<String> datas = new ArrayList<String>();
		StringBuilder str = new StringBuilder();
		if (dataBean != null) {
			int size = headSize;
			if (dataBean.getAnnouncement() != null) {
				List<AnnouncementBean> annBean = dataBean.getAnnouncement();
				for (AnnouncementBean announcementBean : annBean) {
					str.append(announcementBean.getContent()).append(" ");
					size--;
					if (size <= 0) {
						datas.add(str.toString());
						str.delete(0, str.length());
						size = headSize;
					}
				}
			}
			if (dataBean.getActivity() != null) {
				List<ActivityBean> activityListBean = dataBean.getActivity();
				for (ActivityBean activityBean : activityListBean) {
					// Activities with nobody ranked add no text and do not use up a slot in the
					// current group.
					if (activityBean.getPerson().size() == 0)
						continue;
					List<UserBean> userListBean = activityBean.getPerson();
					str.append("在\"").append(htmlEncode(activityBean.getName()))
							.append("\"活动中");
					for (int i = 0; i < userListBean.size(); i++) {
						UserBean userBean = userListBean.get(i);
						// Each user becomes a link whose href is the user id, ranked in list
						// order, so index 0 reads as place 1.
						str.append("<a href='").append(htmlEncode(userBean.getUserid()))
								.append("'>@").append(htmlEncode(userBean.getUsername()))
								.append("</a>").append("获得了第").append(i + 1)
								.append("名　");
					}
					size--;
					if (size <= 0) {
						datas.add(str.toString());
						str.delete(0, str.length());
						size = headSize;
					}
				}
			}
			if (dataBean.getGiftgive() != null) {
				List<GiftGiveBean> giftgiveListBean = dataBean.getGiftgive();
				for (GiftGiveBean giftgiveBean : giftgiveListBean) {
					// The giver and recipient link to their user ids, and the gift name links to
					// the "gift" href handled in onURLSpanClick.
					str.append("<a href='").append(htmlEncode(giftgiveBean.getGiverid()))
							.append("'>@").append(htmlEncode(giftgiveBean.getGiver_username()))
							.append("</a>").append("赠送给")
							.append("<a href='")
							.append(htmlEncode(giftgiveBean.getRecipientid())).append("'>@")
							.append(htmlEncode(giftgiveBean.getRecipient_username()))
							.append("</a>").append("一个").append("<a href='gift'>")
							.append(htmlEncode(giftgiveBean.getName())).append("</a>　　");
					size--;
					if (size <= 0) {
						datas.add(str.toString());
						str.delete(0, str.length());
						size = headSize;
					}
				}
			}
			// 补充最后不够headSize个时应该显示
			if (!TextUtils.isEmpty(str.toString())) {
				// Flushes the leftover group that never reached headSize items.
				datas.add(str.toString());
				str.delete(0, str.length());
			}
		}
		return datas;
	}

	/**
	 * Escapes HTML special characters in server text before it is placed in markup; String.valueOf
	 * turns a null into the text "null".
	 */
	private static String htmlEncode(Object value) {
		return android.text.TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Shows the recommendation dialog at once and loads recommended users into it when the reply
	 * arrives; confirming follows the chosen ids.
	 */
	private void showDialogRecommend() {
		final RecommendDialog dialog = new RecommendDialog(this);
		dialog.setOnDialogListener(new RecommendDialog.OnDialogListener() {
			@Override
			public void onSureClick(Dialog dialog, List<String> ids) {
				StringBuffer sb = new StringBuffer();
				// Joins the ids with commas, so ["12", "34"] becomes "12,34" and an empty list
				// yields "".
				for (int i = 0; i < ids.size(); i++) {
					if (i == ids.size() - 1) {
						sb.append(ids.get(i));
						break;
					}
					sb.append(ids.get(i) + ",");
				}
				postAttention(dialog, sb.toString());
			}

			@Override
			public void onCancleClick(Dialog dialog) {

			}
		});

		RequestParams params = new RequestParams();
		params.add("type", "2");
		progressDialog.showProgressDialog();
		post("index.php?m=user&c=api&a=recommend_user", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				progressDialog.dismissProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = null;
				if (responseBody != null) {
					result = new String(responseBody);
				}
				LogUtil.e(tag, result);
				try {
					BaseBean<FriendBean> temp = new Gson().fromJson(result,
							new TypeToken<BaseBean<FriendBean>>() {
							}.getType());
					if (temp.getResult() == 1) {
						List<FriendBean> data = temp.getData();
						if (data != null && data.size() != 0) {
							// The dialog receives data only when the list is non-empty; otherwise
							// it stays open with a "no recommendations" toast.
							dialog.setData(data);
						} else {
							ToastAlone.show(mContext, "暂无推荐");
						}
					} else {
						ToastAlone.show(mContext, "暂无推荐");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Shown before the request completes; setData fills it later from the callback.
		dialog.show();
	}

	/**
	 * Sends the comma-joined ids as useredid with type 1, closes the dialog on result 1, and
	 * otherwise shows the server message. A null body does nothing, and a parse error is only
	 * logged.
	 */
	private void postAttention(final Dialog dialog, String result) {
		LogUtil.e(tag, result);
		RequestParams params = new RequestParams();
		params.put("useredid", result);
		params.put("type", "1");
		post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String store = new String(responseBody);
					LogUtil.e(tag, store);
					try {
						BaseBean bb = new Gson().fromJson(store, BaseBean.class);
						if (bb.getResult() == 1) {
							ToastAlone.show(mContext, "关注成功");
							dialog.cancel();
						} else {
							ToastAlone.show(mContext, bb.getMessage());
						}
					} catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastAlone.show(mContext, "网络错误");
			}
		});
	}

}
