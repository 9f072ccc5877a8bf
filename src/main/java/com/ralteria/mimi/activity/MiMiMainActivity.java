/*
 * Main screen with a custom bottom toolbar that switches between a three-tab discovery area (a
 * FragmentTabHost) and a "me" fragment container, and opens the smash, message and publish flows.
 * On creation it starts location updates, fetches offline chat messages, and shows a
 * recommended-users dialog for newly registered users. Each location fix is stored in SPUtil, and
 * once a city is known it is posted to the server. Clicks from all toolbar and search views come
 * into one onClick and are dispatched by the view's tag string. Server calls go through the
 * inherited post() with loopj handlers, and responses are parsed with Gson into result-coded beans
 * where result 1 means success.
 */
package com.ralteria.mimi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.aw.mimi.activity.message.AwMessageActivity;
import com.aw.mimi.fragment.guangchang.GuangChangHomeFragment;
import com.aw.mimi.fragment.remen.ReMenHomeFragment;
import com.aw.mimi.fragment.spike.SpikeHomeFragment;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.bean.MessageBody;
import com.ralteria.chat.util.ChatServiceUtil;
import com.ralteria.chat.util.MessageBeanUtil;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.activity.mine.MyGiftActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.mine.ZaDanActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivity;
import com.ralteria.mimi.bean.ActivityBean;
import com.ralteria.mimi.bean.AnnouncementBean;
import com.ralteria.mimi.bean.AnnouncementDataBean;
import com.ralteria.mimi.bean.AnnouncementListBean;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.GiftGiveBean;
import com.ralteria.mimi.bean.SystemMessageBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.fragment.mine.MeHomeFragment;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.utils.BaiduLocateUtil;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.Constants;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.utils.PhoneUtil;
import com.ralteria.mimi.utils.SPKey;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.RecommendDialog;
import com.ralteria.mimi.view.TopGongGaoView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;

/**
 * 主框架界面
 */
public class MiMiMainActivity extends NetActivity implements TopGongGaoView.onURLSpanClickListener,TabHost.OnTabChangeListener{

	/**
	 * Shared location client, obtained in initBaidulocClient and released in onDestroy; both the
	 * listener and onDestroy use this same instance.
	 */
	private LocationClient mLocClient;		//百度地图的locationclient
	/**
	 * Assigned in initData; the location listener and postPosition write and read through it, so
	 * it must be set before the first location fix arrives.
	 */
	private SPUtil spUtil;
	/**
	 * Only ever cleared, in doPost on a successful response.
	 */
	private List<SystemMessageBean> data = new ArrayList<SystemMessageBean>();
	/**
	 * HTML body of the notice dialog, filled by doPost and rendered by showNoticeDialog.
	 */
	private String urlContent = "";
	/**
	 * Main-thread handler used by the runnable to reschedule itself.
	 */
	private Handler handler=new Handler();
	private TopGongGaoView mTopGongGaoView;

	
	/**
	 * Search view above the discovery tabs, tagged "faxian_search"; shown or hidden together with
	 * the tab area in onClick.
	 */
	private View viewFaXian_Search;
	private ImageView imageViewFaXian_MiaoSha;
	private ImageView imageViewFaXian_ReMen;
	private ImageView imageViewFaXian_GuangChang;
	private TextView textViewFaXian_MiaoSha;
	private TextView textViewFaXian_ReMen;
	private TextView textViewFaXian_GuangChang;
	
	/**
	 * Icon and label of the "faxian" toolbar item, kept so onClick can swap them between the
	 * selected and unselected look.
	 */
	private ImageView imageViewFaXian;
	private TextView textViewFaXian;
	
	/**
	 * Icon and label of the "wo" toolbar item, swapped opposite to the "faxian" pair.
	 */
	private ImageView imageViewWo;
	private TextView textViewWo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before anything else because awInitBottomToolbar and
		// awInitFragmentTabHost below look up views in it.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);
		// Location is requested first, then offline messages are fetched; both complete later
		// through async callbacks.
		initBaidulocClient();
		updateMess();
		
		// The toolbar is built before the tab host; onClick needs viewFaXian_Search, which
		// awInitFragmentTabHost sets, before the first click arrives.
		awInitBottomToolbar();
		mTopGongGaoView = (TopGongGaoView) findViewById(R.id.main_topgonggaoview);
		//隐藏滚动公告
		mTopGongGaoView.setVisibility(View.GONE);
		
		awInitFragmentTabHost();
		
		LogUtil.e(Build.MANUFACTURER);
		
		// The notice flag defaults to true when nothing is stored, and stays false once the user
		// confirms the notice dialog.
		Constants.showNotice = SPUtil.getInstance().getBoolean(SPKey.SHOW_NOTICE, true);
		// Only for a freshly registered user is the recommend dialog opened on launch.
		if(mApp.isRegister()) {
			showDialogRecommend();
		}
	}

	/**
	 * Registers the listener before start() so that the first fix produced by requestLocation() is
	 * delivered to it.
	 */
	private void initBaidulocClient() {
		mLocClient = BaiduLocateUtil.getInstance(getApplicationContext())
				.getLocClient();
		mLocClient.registerLocationListener(mLocListener);		//注册百度监听器
		mLocClient.start();		//启动
		mLocClient.requestLocation();			//请求
	}
	
	/**
	 * Every non-null fix stores longitude and latitude; only a fix with a non-empty city also
	 * stores the address, stops the client and posts the position, so updates keep arriving until
	 * a city is known.
	 */
	private BDLocationListener mLocListener=new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				spUtil.putString("longitude",
						String.valueOf(location.getLongitude()));
				spUtil.putString("latitude",
						String.valueOf(location.getLatitude()));
				String city = location.getCity();
				String district = location.getDistrict();
				String street = location.getStreet();
				if (!TextUtils.isEmpty(city)) {
					// String concatenation turns a null district or street into the text "null"
					// inside the stored address.
					spUtil.putString("bd_address", city + district + street);
					spUtil.putString("bd_city", city);
					// Stopping here ends updates once a usable city is saved; onDestroy checks
					// isStarted() so it does not stop the client a second time.
					mLocClient.stop();
					postPosition();
				}
				
				System.out.println("BaidulocClient running=============");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters first so that no fix reaches the listener while the client is stopping.
		mLocClient.unRegisterLocationListener(mLocListener);
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {		
		spUtil = SPUtil.getInstance();
		// Restarts the chat service every time this activity initialises its data.
		ChatServiceUtil util=new ChatServiceUtil();
		util.reStartChatService(MiMiMainActivity.this);
	}

	/**
	 * 当重新获得位置信息时，更新服务器上的用户位置信息
	 */
	private void postPosition() {
		// Sends the last stored coordinates and city; a missing key is sent as an empty string.
		// The response is only logged and failures are ignored.
		RequestParams params = new RequestParams();
		params.put("_lon", spUtil.getString("longitude", ""));
		params.put("_lat", spUtil.getString("latitude", ""));
		params.put("_city", spUtil.getString("bd_city", ""));
		post("index.php?m=member&c=api&a=update_distance", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = "response is null";
						if (arg2 != null) {
							response = new String(arg2);
						}
						LogUtil.e(response);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						
					}
				});
	}
	
	
	/**
	 * Fetches the scrolling announcements; on result 1 the server's prenum becomes headSize before
	 * the text is grouped, so it controls how many items go into each segment.
	 */
	private void postGongGao() {
		RequestParams params = new RequestParams();
		post("index.php?m=feed&c=api&a=announcement_list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String response = "response is null";
				if (arg2 != null) {
					response = new String(arg2);
				}
				LogUtil.e(response);
				try {
					AnnouncementListBean bean = new Gson().fromJson(response, new TypeToken<AnnouncementListBean>() {
					}.getType());
					
					// Any other result code, and any parse failure caught below, leaves the
					// announcement view unchanged.
					if(bean.getResult()==1){
						headSize=bean.getPrenum();
						List<String> announcement = getAnnouncementText(bean.getData());
						if (announcement != null) {
							mTopGongGaoView.setHtmlLinkList(announcement);		
						}else{
							mTopGongGaoView.setVisibility(View.GONE);
						}
						
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}
	
	
	@Override
	protected void setListener() {

	}

	@Override
	protected void onUseInstanceState(Bundle arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// On the back key MApplication.exit is called first, then the key still goes on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
					MApplication.exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is shown before its window content is replaced with the inflated layout, so the
	 * custom view takes the place of the default AlertDialog body.
	 */
	private void showNoticeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.v_notification, null);
		WebView webView = (WebView) view
				.findViewById(R.id.webview);
		WebSettings setting = webView.getSettings();
		// 设置支持JavaScript
		setting.setJavaScriptEnabled(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Button b_ok = (Button) view.findViewById(R.id.btn_ok);
		webView.clearHistory();// 清除历史记录
		// The HTML is loaded with a null base URL and UTF-8 encoding; JavaScript is enabled on
		// this WebView above.
		webView.loadDataWithBaseURL(null, urlContent, "text/html",
				"UTF-8", null);
		b_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming turns the notice off both in memory and in storage, so later doPost
				// calls and later launches no longer show it.
				Constants.showNotice = false;
				SPUtil.getInstance().putBoolean(SPKey.SHOW_NOTICE, false);
				dialog.cancel();
			}
		});
		dialog.getWindow()
				.setContentView(view);
	}

	/**
	 * Loads the notice HTML and, while the stored flag allows it, shows it in the notice dialog;
	 * the progress dialog covers the request from onStart until onFinish.
	 */
	public void doPost() {
		post("index.php?m=feed&c=api&a=announcement", null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						progressDialog.showProgressDialog();
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = "response is null";
						if (arg2 != null) {
							response = new String(arg2);
						}

						try {
							BaseBean1<SystemMessageBean> bean = new Gson().fromJson(
									response,
									new TypeToken<BaseBean1<SystemMessageBean>>() {
									}.getType());

							// On result 1 the content is kept in urlContent even when the dialog
							// is suppressed.
							if (bean.getResult() == 1) {
								data.clear();
								urlContent = bean.getData().getContent();
								if(Constants.showNotice)
									showNoticeDialog();
							} else {
								ToastAlone.show(mContext,
										mContext.getString(R.string.refresh_nodata));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastAlone.show(mContext,
									mContext.getString(R.string.refresh_nodata));
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						progressDialog.dismissProgressDialog();
					}

					@Override
					public void onFinish() {
						progressDialog.dismissProgressDialog();
						super.onFinish();
					}
				});
	}

	@Override
	protected void result(String result) {
	}
	
	/**
	 * Refreshes the announcements and reschedules itself; 10*60*1000 is 600000 ms, so one cycle
	 * every ten minutes on the main-thread handler.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			postGongGao();
			handler.postDelayed(runnable, 10*60*1000);
		}
	};

	/**
	 * Requests offline chat messages with a signed payload and the user id. A message whose body
	 * phoneid differs from this device's value is saved to the local database; a matching one only
	 * increments SPKey.redPointNum, which is reset to 0 first.
	 */
	private void updateMess(){//更新未接收的消息
		try {
			AsyncHttpClient myClient = new AsyncHttpClient();
			RequestParams myParams = new RequestParams();
			final MessageBeanUtil messUtil = new MessageBeanUtil();
			myParams.put("_secdata",
					SecdataBuilder.build(mContext).getSign());
			myParams.put("userid", CommonUtils.getUserId());
			myClient.post("http://chat.example:8080/index.php?m=chat&c=api&a=get_offline_msg", myParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							try {
								String result = new String(arg2);
								// An empty body is skipped; parse errors, including a null body,
								// end in the catch below, so no message is stored.
								if(!TextUtils.isEmpty(result)){
										BaseBean<ChatMessage> data = new Gson().fromJson(result, new TypeToken<BaseBean<ChatMessage>>() {}.getType());
										if(data.getResult()==1){
											List<ChatMessage> list=data.getData();
											if(list!=null){
												SPKey.redPointNum=0;
												for (ChatMessage mes : list) {
													// Each message body is itself a JSON string, parsed
													// a second time into a MessageBody to read phoneid.
													MessageBody body=new Gson().fromJson(mes.getBody(),MessageBody.class);
													String phoneid=body.phoneid;
													if(!PhoneUtil.getImieStatus(MiMiMainActivity.this).equals(phoneid)){
														messUtil.saveMessage2DB(mContext,mes);//存储到本地数据库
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

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 点击滚动公告后的事件
	 */
	@Override
	public void onURLSpanClick(String url) {
		// Link targets come from getAnnouncementText: the literal "gift" opens the gift shop, and
		// any other href is treated as a user id and opens that user's zone.
		if(url.equals("gift")) {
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
	 * Number of items per announcement segment; starts at 15 and is replaced by the server's
	 * prenum on each successful fetch.
	 */
	private int headSize=15;
	/**
	 * 设置滚动公告文本(每headSize条合并为一段显示)
	 * @param bean 滚动公告bean
	 * @return 字符串
	 */
	private List<String> getAnnouncementText(AnnouncementDataBean bean) {
		List<String> datas = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();//标准文本
		if (bean != null) {
			int size=headSize;
			if(bean.getAnnouncement()!=null){
				List<AnnouncementBean> annBean=bean.getAnnouncement();
				for (AnnouncementBean announcementBean : annBean) {
					// Announcement content is appended as given, while the activity and gift
					// fields below go through htmlText before being placed inside link markup.
					sb.append(announcementBean.getContent());
					sb.append(" ");
						--size;
						if(size<=0){
							datas.add(sb.toString());
							sb.delete(0, sb.length());
							size=headSize;
						}
				}
			}
			if (bean.getActivity() != null) {
				List<ActivityBean> activityBean = bean.getActivity();
				for (ActivityBean activityBean2 : activityBean) {
					// Activities with no winners are skipped and do not count toward the segment
					// size.
					if(activityBean2.getPerson().size()==0) continue;
					List<UserBean> userListBean = activityBean2.getPerson();
					sb.append("在\"");
					sb.append(htmlText(activityBean2.getName()));
					sb.append("\"活动中");
					// Winners are numbered from their list position, so index 0 is written as rank
					// 1; each one links to their user id.
					for (int i = 0; i < userListBean.size(); i++) {
						UserBean userBean = userListBean.get(i);
						sb.append("<a href='");
						sb.append(htmlText(userBean.getUserid()));
						sb.append("'>@");
						sb.append(htmlText(userBean.getUsername()));
						sb.append("</a>获得了第");
						sb.append((i + 1));
						sb.append("名　");
					}
					// A whole activity, with all its winners, counts as one item.
					--size;
					if(size<=0){
						datas.add(sb.toString());
						sb.delete(0, sb.length());
						size=headSize;
					}
				}
			}
			if (bean.getGiftgive() != null) {
				List<GiftGiveBean> giftgiveListBean = bean.getGiftgive();
				for (GiftGiveBean giftgiveBean : giftgiveListBean) {
					// Each gift event links the giver and the recipient by user id, and links the
					// gift name to "gift", which onURLSpanClick opens as the gift shop.
					sb.append("<a href='");
					sb.append(htmlText(giftgiveBean.getGiverid()));
					sb.append("'>@");
					sb.append(htmlText(giftgiveBean.getGiver_username()));
					sb.append("</a>赠送给<a href='");
					sb.append(htmlText(giftgiveBean.getRecipientid()));
					sb.append("'>@");
					sb.append(htmlText(giftgiveBean.getRecipient_username()));
					sb.append("</a>");
					sb.append("一个<a href='gift'>");
					sb.append(htmlText(giftgiveBean.getName()));
					sb.append("</a>　　");
					--size;
					if(size<=0){
						datas.add(sb.toString());
						sb.delete(0, sb.length());
						size=headSize;
					}
				}
			}
		
			// Flushes the remainder that did not fill a complete segment; an empty builder adds
			// nothing.
			if(!TextUtils.isEmpty(sb.toString())){
				datas.add(sb.toString());
				sb.delete(0, sb.length());
			}
		}
		return datas;
	}

	/**
	 * String.valueOf turns null into "null", which is then HTML-escaped, so a missing field shows
	 * as that text and never throws.
	 */
	private static String htmlText(Object value) {
		return android.text.TextUtils.htmlEncode(String.valueOf(value));
	}
	
	
	/**
	 * 注册成功后显示推荐用户列表的对话框
	 */
	private void showDialogRecommend() {
		final RecommendDialog dialog = new RecommendDialog(this);
		dialog.setOnDialogListener(new RecommendDialog.OnDialogListener() {
			
			@Override
			public void onSureClick(Dialog dialog,List<String> ids) {
				StringBuffer sb = new StringBuffer();
				// Joins the chosen ids with commas and no trailing comma, e.g. ["7","9","12"]
				// gives "7,9,12"; an empty selection gives "".
				for(int i=0;i<ids.size();i++) {
					if(i==ids.size()-1) {
						sb.append(ids.get(i));
						break;
					}
					sb.append(ids.get(i)+",");
				}
				postAttention(dialog,sb.toString());
			}
			
			@Override
			public void onCancleClick(Dialog dialog) {
				
			}
		});
		RequestParams params = new RequestParams(); // 封装请求所需参数
		params.add("type", "2");
		// The progress dialog is shown here and again in onStart; onFinish and onFailure dismiss
		// it.
		progressDialog.showProgressDialog();
		post("index.php?m=user&c=api&a=recommend_user", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = null;
						if (arg2 != null) {
							content = new String(arg2);
						}
						LogUtil.e(tag, content);
						try {
							BaseBean<FriendBean> bb = new Gson().fromJson(
									content, new TypeToken<BaseBean<FriendBean>>() {
									}.getType());
							if (bb.getResult() == 1) {
								List<FriendBean> temp = bb.getData();
								if(temp!=null && temp.size()!=0) {
									dialog.setData(temp);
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

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						progressDialog.dismissProgressDialog();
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
		dialog.show();
	}
	
	/**
	 * 关注用户
	 * @param dialog 关注成功后关闭的对话框
	 * @param ids 以逗号分隔的用户id
	 */
	private void postAttention(final Dialog dialog,String ids) {
		LogUtil.e(tag, ids);
		RequestParams params = new RequestParams();
		params.put("useredid", ids);
		params.put("type", "1");
		post("index.php?m=user&c=api&a=follow", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// A null body produces no toast and leaves the dialog open.
						if (arg2 != null) {
							String content = new String(arg2);
							LogUtil.e(tag, content);
							try {
								BaseBean bb = new Gson().fromJson(content,
										BaseBean.class);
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
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	
	/**
	 * Adds five toolbar items in order: zadan, faxian, fabu, xiaoxi, wo. Each clickable view
	 * carries a tag string that onClick matches against, and the icon and the label of a labelled
	 * item share the same tag so that either one can be tapped.
	 */
	private void awInitBottomToolbar(){
		LinearLayout tb=(LinearLayout)findViewById(R.id.aw_bottom_toolbar);
		
		// One params object is shared by four items: equal weight and a 12dp top margin, so
		// changing it affects all four. The centre fabu item gets its own params with wrap-content
		// height and no margin.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.topMargin=CN.dip2px(mContext, 12);
		
		//zadan
		ImageView iv_zd=new ImageView(this);
		iv_zd.setLayoutParams(lp);
		iv_zd.setImageResource(R.drawable.aw_bottom_toolbar_zadan);
		iv_zd.setTag("zadan");
		iv_zd.setOnClickListener(this);
		tb.addView(iv_zd);
		
		//faxian
		View im_fx=LayoutInflater.from(this).inflate(R.layout.aw_bottom_toolbar_item, null);
		im_fx.setLayoutParams(lp);
		ImageView im_iv_fx=(ImageView)im_fx.findViewById(R.id.aw_bottom_toolbar_item_image);
		im_iv_fx.setImageResource(R.drawable.aw_bottom_toolbar_faxian);
		im_iv_fx.setTag("faxian");
		im_iv_fx.setOnClickListener(this);
		TextView im_tv_fx=(TextView)im_fx.findViewById(R.id.aw_bottom_toolbar_item_text);
		// "faxian" starts in the selected colour because that view is visible first.
		im_tv_fx.setTextColor(this.getResources().getColor(R.color.aw_current_item_fore_color));
		im_tv_fx.setText("发现");
		im_tv_fx.setTag("faxian");
		im_tv_fx.setOnClickListener(this);
		tb.addView(im_fx);
		imageViewFaXian=im_iv_fx;
		textViewFaXian=im_tv_fx;
		
		//fabu
		ImageView iv_fb=new ImageView(this);
		LinearLayout.LayoutParams lp_master=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		iv_fb.setLayoutParams(lp_master);
		iv_fb.setImageResource(R.drawable.aw_bottom_toolbar_fabu);
		iv_fb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_fb.setTag("fabu");
		iv_fb.setOnClickListener(this);
		tb.addView(iv_fb);
		
		//xiaoxi
		View im_xx=LayoutInflater.from(this).inflate(R.layout.aw_bottom_toolbar_item, null);
		im_xx.setLayoutParams(lp);
		ImageView im_iv_xx=(ImageView)im_xx.findViewById(R.id.aw_bottom_toolbar_item_image);
		im_iv_xx.setImageResource(R.drawable.aw_bottom_toolbar_xiaoxi);
		im_iv_xx.setTag("xiaoxi");
		im_iv_xx.setOnClickListener(this);
		TextView im_tv_xx=(TextView)im_xx.findViewById(R.id.aw_bottom_toolbar_item_text);
		im_tv_xx.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
		im_tv_xx.setText("消息");
		im_tv_xx.setTag("xiaoxi");
		im_tv_xx.setOnClickListener(this);
		tb.addView(im_xx);
		
		//wo
		View im_wo=LayoutInflater.from(this).inflate(R.layout.aw_bottom_toolbar_item, null);
		im_wo.setLayoutParams(lp);
		ImageView im_iv_wo=(ImageView)im_wo.findViewById(R.id.aw_bottom_toolbar_item_image);
		im_iv_wo.setImageResource(R.drawable.aw_bottom_toolbar_wo);
		im_iv_wo.setTag("wo");
		im_iv_wo.setOnClickListener(this);
		TextView im_tv_wo=(TextView)im_wo.findViewById(R.id.aw_bottom_toolbar_item_text);
		im_tv_wo.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
		im_tv_wo.setText("我");
		im_tv_wo.setTag("wo");
		im_tv_wo.setOnClickListener(this);
		tb.addView(im_wo);
		imageViewWo=im_iv_wo;
		textViewWo=im_tv_wo;
	}
	

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		String command=v.getTag().toString();
		if(command=="zadan"){
			mIntent.setClass(mContext, ZaDanActivity.class);
			mIntent.putExtra("type", "mimi");
			startActivity(mIntent);
		}else if(command=="xiaoxi"){
			Intent intent = new Intent(mContext,
					AwMessageActivity.class);
			startActivity(intent);
		}else if(command=="wo"){
			// Hides the tab strip, both tab content areas and the search view before showing the
			// me container.
			this.findViewById(android.R.id.tabs).setVisibility(View.GONE);
			this.findViewById(android.R.id.tabcontent).setVisibility(View.GONE);
			this.findViewById(R.id.realtabcontent).setVisibility(View.GONE);
			viewFaXian_Search.setVisibility(View.GONE);
			this.findViewById(R.id.aw_main_wo).setVisibility(View.VISIBLE);
			
			imageViewWo.setImageResource(R.drawable.aw_bottom_toolbar_wo_current);
			textViewWo.setTextColor(this.getResources().getColor(R.color.aw_current_item_fore_color));
			imageViewFaXian.setImageResource(R.drawable.aw_bottom_toolbar_faxian_undercurrent);
			textViewFaXian.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
			
			showWo();
		}else if(command=="fabu"){
			BottomDidalog dialog = new BottomDidalog(mContext,
					R.array.dialog_list4);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDialogItemClickListener(listener1);
			dialog.show();
		}else if(command=="faxian"){
			this.findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
			this.findViewById(android.R.id.tabcontent).setVisibility(View.VISIBLE);
			this.findViewById(R.id.realtabcontent).setVisibility(View.VISIBLE);
			viewFaXian_Search.setVisibility(View.VISIBLE);
			this.findViewById(R.id.aw_main_wo).setVisibility(View.GONE);
			
			imageViewWo.setImageResource(R.drawable.aw_bottom_toolbar_wo);
			textViewWo.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
			imageViewFaXian.setImageResource(R.drawable.aw_bottom_toolbar_faxian);
			textViewFaXian.setTextColor(this.getResources().getColor(R.color.aw_current_item_fore_color));
		}else if(command=="faxian_search"){
			M.gotoSearch(this); 
		}
	}
	
	/**
	 * Publish choices: position 0 opens the system content picker for a video with request code
	 * 34, handled in onActivityResult; position 1 opens the recorder directly. Other positions
	 * only close the dialog.
	 */
	private BottomDidalog.DialogItemClickListener listener1 = new BottomDidalog.DialogItemClickListener() {

		@Override
		public void onItemClick(Dialog dialog, String itemName, int position) {
			Intent intent = new Intent();
			dialog.cancel();
			switch (position) {
			case 0:
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 34);
				break;
			case 1:
				Intent intent1 = new Intent(MiMiMainActivity.this,
						MediaRecorderActivity.class);
				startActivity(intent1);
				break;
			 
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
				// Resolves the picked video's URI to a file path, builds a thumbnail from it, and
				// passes both to the publish screen in an NVideoBean under the key "nvideo".
				case 34:{
					Intent intent = new Intent(mContext,
							VmovieFaBuActivity.class);
					String requestPath = GetVideoPath.getPath(mContext, data.getData());
					NVideoBean bean=new NVideoBean();
					bean.transcodeUrl=requestPath;
					bean.urlPic=MediaTools.generateThumbForVideo(requestPath);
					intent.putExtra("nvideo", bean);

					startActivity(intent);
					break;
				}			
			 
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Builds the three discovery tabs with tags "MiaoSha", "ReMen" and "GuangChang", in that
	 * order, on the realtabcontent container, and keeps each tab's icon and label for
	 * onTabChanged.
	 */
	private void awInitFragmentTabHost(){
		viewFaXian_Search=(View)this.findViewById(R.id.aw_faxian_tab_indicator_search);
		viewFaXian_Search.setTag("faxian_search");
		viewFaXian_Search.setOnClickListener(this);
		
		mTabHost=(FragmentTabHost)this.findViewById(android.R.id.tabhost);
		mTabHost.setup(this, this.getSupportFragmentManager(), R.id.realtabcontent);
		
		View tab_i=this.findViewById(android.R.id.tabs);
		ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams) tab_i.getLayoutParams();
		// These margins are raw pixels, not dp, so their visual size depends on screen density.
		lp.setMargins(140, 0, 140, 0);
		tab_i.setLayoutParams(lp);
		
		View tab= LayoutInflater.from(this).inflate(R.layout.aw_faxian_tab_indicator, null);
		ImageView iv=(ImageView)tab.findViewById(R.id.aw_faxian_tab_indicator_iv);
		iv.setBackgroundResource(R.drawable.aw_faxian_tab_indicator);
		TextView tv=(TextView)tab.findViewById(R.id.aw_faxian_tab_indicator_tv);
		tv.setText("秒杀");
		tv.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
		mTabHost.addTab(mTabHost.newTabSpec("MiaoSha").setIndicator(tab),SpikeHomeFragment.class,null);
		imageViewFaXian_MiaoSha=iv;
		textViewFaXian_MiaoSha=tv;
		
		tab= LayoutInflater.from(this).inflate(R.layout.aw_faxian_tab_indicator, null);
		ImageView iv1=(ImageView)tab.findViewById(R.id.aw_faxian_tab_indicator_iv);
		iv1.setBackgroundResource(R.drawable.aw_faxian_tab_indicator);
		TextView tv1=(TextView)tab.findViewById(R.id.aw_faxian_tab_indicator_tv);
		tv1.setText("热门");
		tv1.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
		mTabHost.addTab(mTabHost.newTabSpec("ReMen").setIndicator(tab),ReMenHomeFragment.class,null);
		imageViewFaXian_ReMen=iv1;
		textViewFaXian_ReMen=tv1;

		tab = LayoutInflater.from(this).inflate(R.layout.aw_faxian_tab_indicator, null);
		ImageView iv2 = (ImageView) tab.findViewById(R.id.aw_faxian_tab_indicator_iv);
		TextView tv2 = (TextView) tab.findViewById(R.id.aw_faxian_tab_indicator_tv);
	
		iv2.setBackgroundResource(R.drawable.aw_faxian_tab_indicator);
		tv2.setText("广场");
		tv2.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
		mTabHost.addTab(mTabHost.newTabSpec("GuangChang").setIndicator(tab), GuangChangHomeFragment.class, null);

		imageViewFaXian_GuangChang = iv2;
		textViewFaXian_GuangChang = tv2;
		
		// The listener is set before selecting index 2 so that the switch to "GuangChang" runs
		// onTabChanged and clears the indicator backgrounds that every tab was given when created.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(2);
	}
	
	private FragmentTabHost mTabHost;
	
	@Override
	public void onTabChanged(String tag) {
		// Highlights the chosen tab and clears the other two; any tag other than "MiaoSha" or
		// "ReMen" falls to the last branch and selects "GuangChang".
		if(tag=="MiaoSha"){
			imageViewFaXian_MiaoSha.setBackgroundResource(R.drawable.aw_faxian_tab_indicator);
			textViewFaXian_MiaoSha.setTextColor(this.getResources().getColor(R.color.aw_current_item_fore_color));
			imageViewFaXian_ReMen.setBackgroundDrawable(null);
			textViewFaXian_ReMen.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
			imageViewFaXian_GuangChang.setBackgroundDrawable(null);
			textViewFaXian_GuangChang.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
		}else if(tag=="ReMen"){
			imageViewFaXian_ReMen.setBackgroundResource(R.drawable.aw_faxian_tab_indicator);
			textViewFaXian_ReMen.setTextColor(this.getResources().getColor(R.color.aw_current_item_fore_color));
			imageViewFaXian_MiaoSha.setBackgroundDrawable(null);
			textViewFaXian_MiaoSha.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
			imageViewFaXian_GuangChang.setBackgroundDrawable(null);
			textViewFaXian_GuangChang.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
		}else{		
			imageViewFaXian_GuangChang.setBackgroundResource(R.drawable.aw_faxian_tab_indicator);
			textViewFaXian_GuangChang.setTextColor(this.getResources().getColor(R.color.aw_current_item_fore_color));
			imageViewFaXian_ReMen.setBackgroundDrawable(null);
			textViewFaXian_ReMen.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
			imageViewFaXian_MiaoSha.setBackgroundDrawable(null);
			textViewFaXian_MiaoSha.setTextColor(this.getResources().getColor(R.color.aw_item_fore_color));
		}
		
	}
	
	/**
	 * Adds the me fragment only once: if the container already holds a fragment it returns early,
	 * so repeated taps on "wo" do not stack copies. The transaction is added to the back stack
	 * under a name.
	 */
	private void showWo(){
		   FragmentManager fragmentManager =this.getSupportFragmentManager();
		   if(fragmentManager.findFragmentById(R.id.aw_main_wo)!=null){
			   return;
		   }
	       FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
	       MeHomeFragment fragment=new MeHomeFragment();
	       fragmentTransaction.add(R.id.aw_main_wo, fragment);
	       fragmentTransaction.addToBackStack("xuyuanwu");  
	       fragmentTransaction.commit();
	}

}
