/*
 * Shows one wish in detail. The list header holds the owner, the wish's own media, counters and
 * buttons that change with the wish's status; below it is a pull-to-refresh list of entries posted
 * to help fulfil the wish. onResume fetches the wish by the "desiredid" extra. setHeadView fills
 * the header and binds its clicks, and only then does postWishthink load the fulfilment media,
 * because it sends the detailId that setHeadView stores. The list pages ten rows at a time through
 * start, and result() merges each page into DesireDetailAdapter. Praise, collect, follow, adopt
 * and upload actions post to the server and update the beans and views from each reply, and mBean
 * is handed back to the caller as the result when the screen is left.
 */
package com.ralteria.mimi.activity.xinyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.adapter.DesireDetailAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.SNSDialog;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class DesireDetailActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private PullToRefreshListView refreshListView;
	private ListView refreshableView;
	private DesireDetailAdapter adapter;

	/**
	 * Header player for the wish's own video or picture, fed by setHeadView.
	 */
	private FFmpegVideoView2 ffvv_detail;
	private TextView tvWishIntro;
	/**
	 * Header player for the fulfilment media that postWishthink loads.
	 */
	private FFmpegVideoView2 ffvv_reach;
	/**
	 * Output file for the camera capture started from the bottom dialog; onActivityResult case 1
	 * passes this same path on.
	 */
	private String imgPath = "";
	private Button helpshixianBtn;
	private Button btnHelp;
	private Button btnGuanzhu;
	private Button btnDownload;
	private TextView tvUserName;
	private TextView tvTime;
	private TextView tvIntro;
	private TextView tvReachnums;
	private TextView tvAddnums;
	private TextView tvLastTime;
	private TextView tvWishnums;
	private TextView tvForward;
	private TextView tvComment;
	private TextView tvPraise;
	private TextView tvGift;
	private TextView tvCollect;
	private TextView tvShare;
	/**
	 * Static, so it is shared by every instance of this activity. It holds element 0 of the last
	 * successful detail reply. Forward, share, the dialog and onActivityResult read it, so it is
	 * null until the first such reply arrives.
	 */
	private static VmovieBeanTemp mBean;
	/**
	 * Wish id copied from the detail reply in setHeadView; postWishthink and requestReach send it,
	 * so it stays empty until the header has been filled.
	 */
	private String detailId = "";
	/**
	 * Wish id from the launching intent. postData skips its request when this is null, but
	 * postDatalist still sends it.
	 */
	private String extra = "";
	/**
	 * Offset of the next list page. The value 0 makes result() replace the list instead of
	 * appending to it.
	 */
	private int start = 0;
	private RelativeLayout relativeLayouthead;
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayoutGoneVisible;
	private TextView tvPeoplenums;
	/**
	 * Screen height in pixels; onScroll shows the floating layout once the first row's top has
	 * moved more than this far above the list.
	 */
	private int height;
	private ImageView imageViewSex;
	private MaskImage maImage;
	private ImageView ivLevel;

	private EditText etContent;
	private RelativeLayout rlBottom;
	private TextView tvType;
	private Button btnSend;

	private String stageId = "";
	/**
	 * Set to "0" when btnHelp opens the bottom dialog and to "1" when helpshixianBtn does. It is
	 * forwarded to the recorder and to HelprealizedesireActivity so they know which button started
	 * the upload.
	 */
	private String stateId = "";

	/**
	 * List entry from the latest adapter callback; postPraise2 reads it again when its reply
	 * arrives.
	 */
	private VmovieBeanTemp clickListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_desiredetail);
		super.onCreate(savedInstanceState);
		// Creates the cache folder so the camera can write imgPath; when the folder already
		// exists, mkdirs just returns false.
		File tempFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/mimi/image_cache");
		tempFile.mkdirs();
		imgPath = Environment.getExternalStorageDirectory() + "/mimi/image_cache/" + "upload"
				+ ".jpg";

		// Reads the display size once; only the height is kept, for the scroll threshold.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void initData() {
		// May be null when the extra is absent.
		extra = getIntent().getStringExtra("desiredid");
		adapter = new DesireDetailAdapter(mContext);
		// Row taps inside the list come back through adapterCallBack.
		adapter.setAdapterCallBack(adapterCallBack);
		refreshListView.setAdapter(adapter);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);

		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_desiredetail);
		refreshableView = refreshListView.getRefreshableView();
		// The header is inflated without a parent and added as a list header, so every header
		// widget below is looked up on headView. The bottom input bar and the floating layout are
		// looked up on the activity layout instead.
		View headView = getLayoutInflater().inflate(
				R.layout.activity_desiredetail_headview, null);
		refreshableView.addHeaderView(headView);

		imageViewSex = (ImageView) headView.findViewById(R.id.imageviewSexhead);

		ffvv_detail = (FFmpegVideoView2) headView.findViewById(R.id.ffvv_detail);
		ffvv_detail.setConvertView(ffvv_detail);
		tvWishIntro = (TextView) headView.findViewById(R.id.textview_intro);
		ffvv_reach = (FFmpegVideoView2) headView.findViewById(R.id.ffvv_reach);
		ffvv_reach.setConvertView(ffvv_reach);

		helpshixianBtn = (Button) headView.findViewById(R.id.helpshixianbtn);

		btnHelp = (Button) headView.findViewById(R.id.btn_helpRealize);
		btnGuanzhu = (Button) headView.findViewById(R.id.btn_attentiondesire);
		// Hidden until setHeadView knows whether the wish belongs to the current user.
		btnGuanzhu.setVisibility(View.GONE);
		btnDownload = (Button) headView.findViewById(R.id.btn_download);
		tvUserName = (TextView) headView.findViewById(R.id.tvuserName_desiredetail);
		tvTime = (TextView) headView.findViewById(R.id.tvTime_desiredetail);
		tvIntro = (TextView) headView.findViewById(R.id.tvintro_desiredetail);
		tvReachnums = (TextView) headView.findViewById(R.id.tvreachnums_desiredetail);
		tvAddnums = (TextView) headView.findViewById(R.id.tvaddnums_desiredetail);
		tvLastTime = (TextView) headView.findViewById(R.id.tvlasttime_desiredetail);
		tvWishnums = (TextView) headView.findViewById(R.id.tv_wishnums);

		tvForward = (TextView) headView.findViewById(R.id.tvForwarding);
		tvComment = (TextView) headView.findViewById(R.id.tvComments);
		tvPraise = (TextView) headView.findViewById(R.id.tvPraise);
		tvGift = (TextView) headView.findViewById(R.id.tvGift);
		tvCollect = (TextView) headView.findViewById(R.id.tvCollection);
		tvShare = (TextView) headView.findViewById(R.id.tvShare);

		relativeLayouthead = (RelativeLayout) headView.findViewById(R.id.rl_user_desiredetail);
		relativeLayout = (RelativeLayout) headView.findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) headView.findViewById(R.id.relativeLayout3);
		// Lives outside the list; onScroll and result() toggle it.
		relativeLayoutGoneVisible = (RelativeLayout) findViewById(R.id.realtabcontent_goneorvisible);
		tvPeoplenums = (TextView) headView.findViewById(R.id.textview_peoplenums);

		maImage = (MaskImage) headView.findViewById(R.id.maskImage);
		ivLevel = (ImageView) headView.findViewById(R.id.ivLevel);

		etContent = (EditText) findViewById(R.id.etContnet);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		tvType = (TextView) findViewById(R.id.tvType);
		btnSend = (Button) findViewById(R.id.btnSend);
	}

	@Override
	protected void onResume() {
		// Every return to the screen reloads the detail and the first list page, so counts changed
		// on other screens show up. requestReach also calls this method directly to reload after
		// an adoption.
		start = 0;
		postData(extra);
		postDatalist(extra);
		
		super.onResume();
	}

	/**
	 * Fetches the wish detail for the given id. The progress dialog shown here is dismissed on
	 * failure, or on success only when a body arrived.
	 */
	private void postData(String order) {
		if (order != null) {
			progressDialog.showProgressDialog();
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", order);
			post("index.php?m=wish&c=api&a=wishdetail", requestParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (responseBody != null) {
								String result = new String(responseBody);
								progressDialog.dismissProgressDialog();
								LogUtil.e(tag, result);
								try {
									BaseBean<VmovieBeanTemp> baseBean = new Gson()
											.fromJson(
													result,
													new TypeToken<BaseBean<VmovieBeanTemp>>() {
													}.getType());
									// On result 1 only element 0 of the data list is used. An
									// empty list makes get(0) throw, and the catch below logs that
									// throw.
									if (baseBean.getResult() == 1) {
										mBean = baseBean.getData().get(0);
										adapter.setString(mBean.getUserid());
										// setHeadView must run before postWishthink because it
										// stores the detailId that the second request sends.
										setHeadView(mBean);
										// 加载心愿数据
										postWishthink();
										adapter.notifyDataSetChanged();
									} else if (baseBean.getError_no() == 400
											|| baseBean.getError_no() == 401) {
										// Error codes 400 and 401 show the server message, and
										// confirming it closes the screen. Any other failure code
										// is ignored.
										new AlertDialog.Builder(mContext)
												.setTitle("系統消息")
												.setMessage(
														baseBean.getError_msg())
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																finish();
															}
														}).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									LogUtil.e(tag, "json解析错误");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							progressDialog.dismissProgressDialog();
						}
					});
		}
	}

	/**
	 * Loads the fulfilment media for detailId. The BaseBean1 reply carries a single bean, not a
	 * list. A network failure is ignored here, and the progress dialog is left to the other
	 * handlers.
	 */
	private void postWishthink() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("wishid", detailId);
		post("index.php?m=wish&c=api&a=wishthinkdetail", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							String result = new String(responseBody);
							progressDialog.dismissProgressDialog();
							try {
								BaseBean1<VmovieBeanTemp> baseBean = new Gson()
										.fromJson(
												result,
												new TypeToken<BaseBean1<VmovieBeanTemp>>() {
												}.getType());
								if (1 == baseBean.getResult()) {
									setWishView(baseBean.getData());
								} else {
									ToastAlone.show(mContext,
											baseBean.getMessage());
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.e(tag, "json解析错误");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				});
	}

	/**
	 * Ignores a null bean. With a thumbnail the player gets the thumbnail and the video URL;
	 * without one, the URL is passed as the first source and the second is null.
	 */
	protected void setWishView(VmovieBeanTemp vmovieBeanTemp) {
		if (vmovieBeanTemp != null) {
			tvWishIntro.setText(vmovieBeanTemp.getIntro() + "");
			String videoPic = vmovieBeanTemp.getThumb();
			String videoUrl = vmovieBeanTemp.getUrl();
			if (!TextUtils.isEmpty(videoPic)) {
				ffvv_reach.setActivity(this);
				ffvv_reach.setDataSource(videoPic, videoUrl);
			} else {
				ffvv_reach.setActivity(this);
				ffvv_reach.setDataSource(videoUrl, null);
			}
		}
	}

	/**
	 * Fills the whole header from one wish and rebinds every header click listener. The listeners
	 * capture this bean, so changes made later by postPraise, postCollection and postAttention2
	 * are seen on the next tap. A null bean leaves the header untouched.
	 */
	protected void setHeadView(final VmovieBeanTemp vmovieBeanTemp) {
		if (vmovieBeanTemp != null) {
			// Both ids are stored before any listener can fire, because later requests and intents
			// read them.
			detailId = vmovieBeanTemp.getId();
			stageId = vmovieBeanTemp.getIsjoin();

			// The selected state marks praise and collect as already done by the current user
			// ("1").
			if ("1".equals(vmovieBeanTemp.getIspraise())) {
				tvPraise.setSelected(true);
			} else {
				tvPraise.setSelected(false);
			}
			if ("1".equals(vmovieBeanTemp.getIscollect())) {
				tvCollect.setSelected(true);
			} else {
				tvCollect.setSelected(false);
			}
			
			String userPath = vmovieBeanTemp.getHeadpic();
			// Avatar images are cached in memory and on disc, and the default photo stands in
			// while loading, for an empty URI and on failure. An empty path skips the loader
			// entirely.
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
					.showImageOnLoading(R.drawable.default_user_photo)
					.showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo)
					.build();
			if (! TextUtils.isEmpty(userPath)) {
				imageLoader.displayImage(userPath, maImage,options);
			} else {
				maImage.setImageResource(R.drawable.default_user_photo);
			}		
			// The utility returns -1 for a level without an icon, and the icon is then hidden but
			// keeps its space.
			int userLevel = UserLevelUtil.getUserLevelDrawable(vmovieBeanTemp.getLevel());
			if (userLevel == -1) {
				ivLevel.setVisibility(View.INVISIBLE);
			} else {
				ivLevel.setImageResource(userLevel);
				ivLevel.setVisibility(View.VISIBLE);
			}

			// Only "1" picks the boy icon; any other value, null included, picks the girl icon.
			if ("1".equals(vmovieBeanTemp.getSex())) {
				imageViewSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				imageViewSex.setImageResource(R.drawable.myspace_sex_girl);
			}

			// The follow button is shown and enabled only on another user's wish.
			if (vmovieBeanTemp.getUserid().equals(CommonUtils.getUserId())) {
				btnGuanzhu.setVisibility(View.GONE);
				btnGuanzhu.setEnabled(false);
			} else {
				btnGuanzhu.setVisibility(View.VISIBLE);
				btnGuanzhu.setEnabled(true);
			}

			// The block in relativeLayout2 is shown only for status "3".
			if ("3".equals(vmovieBeanTemp.getStatus())) {
				relativeLayout.setVisibility(View.VISIBLE);
			} else {
				relativeLayout.setVisibility(View.GONE);
			}

			// A joined wish ("isjoin" = "1") wins over every status. Otherwise status "0" lets
			// only non-owners help. Statuses "1", "2" and "3" each disable the button with their
			// own label, and any other status keeps the old text and enabled state.
			if ("1".equals(vmovieBeanTemp.getIsjoin())) {
				helpshixianBtn.setText("已 参 与");
				helpshixianBtn.setEnabled(false);
			} else if ("0".equals(vmovieBeanTemp.getStatus())) {
				if (vmovieBeanTemp.getUserid().equals(CommonUtils.getUserId())) {
					helpshixianBtn.setText("愿望未达成");
					helpshixianBtn.setEnabled(false);
				} else {
					helpshixianBtn.setText("帮TA实现心愿");
					helpshixianBtn.setEnabled(true);
				}
			} else if ("1".equals(vmovieBeanTemp.getStatus())) {
				helpshixianBtn.setText("愿望已达成");
				helpshixianBtn.setEnabled(false);
			} else if ("2".equals(vmovieBeanTemp.getStatus())) {
				helpshixianBtn.setText("愿望已过期");
				helpshixianBtn.setEnabled(false);
			} else if ("3".equals(vmovieBeanTemp.getStatus())) {
				helpshixianBtn.setText("已还愿");
				helpshixianBtn.setEnabled(false);
			}
			

			String nickname = vmovieBeanTemp.getNickname();
			// Names longer than nine characters are cut to the first nine, so "abcdefghijk" is
			// shown as "abcdefghi".
			if (nickname.length() > 9) {
				tvUserName.setText(nickname.subSequence(0, 9));
			} else {
				tvUserName.setText(nickname);
			}
			String intro = vmovieBeanTemp.getIntro();
			// The server time is in seconds; appending "000" to its text makes milliseconds, so
			// "1500000000" becomes 1500000000000. A non-numeric value throws here.
			tvTime.setText(TimeUtils.parserDate(Long.parseLong(vmovieBeanTemp
					.getTime() + "000")));
			tvIntro.setText(intro);
			// The two counters read as done over wanted, for example "3 / 10".
			tvReachnums.setText(vmovieBeanTemp.getWishednum() + " / "
					+ vmovieBeanTemp.getWishnum());
			tvWishnums.setText(vmovieBeanTemp.getWishednum() + " / "
					+ vmovieBeanTemp.getWishnum());
			tvAddnums.setText(vmovieBeanTemp.getJoinnum());
			// The remaining time is in seconds, and each later check overwrites the text. With
			// 90000 s: xiaoshi 25, zTian 1, yTian 1, giving "1 天1 小时". With 86300 s, yTian is 23,
			// so the text rounds up to "1 天". With 1800 s, "0 小时" is replaced by "30 分钟". With 30
			// s, the last check shows "1 分钟".
			long time = Long.valueOf(vmovieBeanTemp.getDietime());// 时间秒级别
			long zhongshu = time % 3600;
			long xiaoshi = time / 3600;
			long zTian = xiaoshi / 24;
			long yTian = xiaoshi % 24;
			if (yTian >= 23) {
				tvLastTime.setText((1 + zTian) + " 天");
			}
			if (yTian < 23 && zTian == 0) {
				tvLastTime.setText(yTian + " 小时");
			}
			if (yTian < 23 && yTian >= 0 && zTian != 0) {
				tvLastTime.setText(zTian + " 天" + yTian + " 小时");
			}
			// Under one hour zhongshu holds all the seconds left, shown in whole minutes.
			if (xiaoshi >= 0 && xiaoshi < 1) {
				tvLastTime.setText((zhongshu / 60) + " 分钟");
			}
			if (0 < time && time < 60) {
				tvLastTime.setText(1 + " 分钟");
			}

			// For the owner only status "1" enables btnHelp, which starts the fulfilment upload;
			// for everyone else every listed status disables it.
			if (vmovieBeanTemp.getUserid().equals(CommonUtils.getUserId())) {
				btnGuanzhu.setEnabled(false);
				tvCollect.setEnabled(true);
				tvShare.setEnabled(true);

				if ("0".equals(vmovieBeanTemp.getStatus())) {
					btnHelp.setText("心愿未达成");
					btnHelp.setEnabled(false);
				} else if ("1".equals(vmovieBeanTemp.getStatus())) {
					btnHelp.setText("心愿达成开始还愿");
					btnHelp.setEnabled(true);
				} else if ("2".equals(vmovieBeanTemp.getStatus())) {
					btnHelp.setText("心愿已过期");
					btnHelp.setEnabled(false);
				} else if ("3".equals(vmovieBeanTemp.getStatus())) {
					btnHelp.setText("已 还 愿");
					btnHelp.setEnabled(false);
				}

			} else {
				btnGuanzhu.setEnabled(true);
				tvCollect.setEnabled(true);
				tvShare.setEnabled(true);
				
				if ("0".equals(vmovieBeanTemp.getStatus())) {
					btnHelp.setText("心愿未达成");
					btnHelp.setEnabled(false);
				} else if ("1".equals(vmovieBeanTemp.getStatus())) {
					btnHelp.setText("心愿已达成");
					btnHelp.setEnabled(false);
				} else if ("2".equals(vmovieBeanTemp.getStatus())) {
					btnHelp.setText("心愿已过期");
					btnHelp.setEnabled(false);
				} else if ("3".equals(vmovieBeanTemp.getStatus())) {
					btnHelp.setText("已 还 愿");
					btnHelp.setEnabled(false);
				}
			}

			if ("1".equals(vmovieBeanTemp.getFollow())) {
				btnGuanzhu.setBackgroundResource(R.drawable.bg_attention_select);
			} else {
				btnGuanzhu.setBackgroundResource(R.drawable.bg_attention_normal);
			}

			// The follow state is read at click time, and postAttention2 writes the new state back
			// on success, so each tap sends the opposite of the current state.
			btnGuanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(vmovieBeanTemp.getFollow())) {
						postAttention2(vmovieBeanTemp,"0");
					} else {
						postAttention2(vmovieBeanTemp,"1");
					}
				}
			});

			String videoPic = vmovieBeanTemp.getThumb();
			String videoUrl = vmovieBeanTemp.getUrl();
			String type = vmovieBeanTemp.getType();
			// Type "1" gets the thumbnail and the video URL and is bound to this activity; any
			// other type passes only the URL as the first source.
			if ("1".equals(type)) {

				ffvv_detail.setActivity(this);
				ffvv_detail.setDataSource(videoPic, videoUrl);
			} else {
				ffvv_detail.setDataSource(videoUrl, null);
			}
			
			// The second call replaces the first, so taps reach the anonymous listener. Its
			// stateId is set before the user can pick from the dialog.
			btnHelp.setOnClickListener(this);
			btnHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogView(vmovieBeanTemp);
					stateId = "0";
				}
			});

			tvForward.setText(vmovieBeanTemp.getReplaynum() + "");
			tvForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String videoPic;
					String videoUrl;
					// Type 1 shares the thumbnail and the video URL; any other type shares the URL
					// as the picture with no video. It reads mBean, which is the same bean
					// setHeadView received from postData. Request code 7 adds one to the forward
					// count on return.
					if (Integer.valueOf(mBean.getType()) == 1) {
						videoPic = mBean.getThumb();
						videoUrl = mBean.getUrl();
					} else {
						videoPic = mBean.getUrl();
						videoUrl = null;
					}
					Intent intent = new Intent(mContext, ZhuanFaFriendsActivity.class);
					intent.putExtra("videoPic", videoPic);
					intent.putExtra("videoUrl", videoUrl);
					intent.putExtra("videoContent", vmovieBeanTemp.getIntro());
					intent.putExtra("videoType", "2");
					intent.putExtra("videoId", vmovieBeanTemp.getId() + "");
					startActivityForResult(intent, 7);
				}
			});

			tvComment.setText(vmovieBeanTemp.getCommentnum() + "");
			tvComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(DesireDetailActivity.this, PingLunListActivity.class);
					// The comment list gets the wish id as an int, so a non-numeric id throws.
					// Request code 5 adds the returned count to the comment counter.
					mIntent.putExtra("id", Integer.parseInt(vmovieBeanTemp.getId()));
					mIntent.putExtra("ownerid", vmovieBeanTemp.getUserid());
					mIntent.putExtra("type", 2);
					startActivityForResult(mIntent, 5);

				}
			});

			tvPraise.setText(vmovieBeanTemp.getPraisenum() + "");
			tvPraise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Praising your own wish is refused with a toast and the bottom input bar is
					// hidden.
					if (vmovieBeanTemp.getUserid().equals(CommonUtils.getUserId())) {
						ToastAlone.show(mContext, R.string.toast_no_me);
						rlBottom.setVisibility(View.GONE);
						return;
					}
					if ("1".equals(vmovieBeanTemp.getIspraise())) {
						// An unpraise is sent only while the count is above zero, so the local
						// count cannot drop below zero.
						if (vmovieBeanTemp.getPraisenum() > 0) {
							postPraise(vmovieBeanTemp, 0);
						}
					} else {
						postPraise(vmovieBeanTemp, 1);
					}
				}
			});

			tvGift.setText(vmovieBeanTemp.getGiftgivenum() + "");
			tvGift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vmovieBeanTemp.getUserid().equals(CommonUtils.getUserId())) {
						ToastAlone.show(mContext, R.string.toast_no_me);
						rlBottom.setVisibility(View.GONE);
						return;
					}
					// Request code 6 adds one to the gift count when the gift screen returns
					// RESULT_OK.
					Intent intent = new Intent(mContext, SendGiftActivity.class);
					intent.putExtra("username", vmovieBeanTemp.getNickname());
					intent.putExtra("useredid", vmovieBeanTemp.getUserid());
					intent.putExtra("objid", vmovieBeanTemp.getId());
					intent.putExtra("obj", "2");
					startActivityForResult(intent, 6);

				}
			});

			tvCollect.setText(vmovieBeanTemp.getCollectnum() + "");
			tvCollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(vmovieBeanTemp.getIscollect())) {
						// The same guard as praise: uncollect is sent only while the count is
						// positive.
						if (vmovieBeanTemp.getCollectnum() > 0) {
							postCollection(vmovieBeanTemp, 0);
						}
					} else {
						postCollection(vmovieBeanTemp, 1);
					}
				}
			});

			tvShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String videoPic;
					String videoUrl;
					// Picks the media the same way as forward: thumbnail and video for type 1,
					// otherwise the URL alone.
					if (Integer.valueOf(mBean.getType()) == 1) {
						videoPic = mBean.getThumb();
						videoUrl = mBean.getUrl();
					} else {
						videoPic = mBean.getUrl();
						videoUrl = null;
					}

					SNSDialog mLocalDialog = new SNSDialog(mContext, vmovieBeanTemp.getNickname(), videoPic, videoUrl,
							vmovieBeanTemp.getId() + "", "2",
							vmovieBeanTemp.getIntro(), vmovieBeanTemp.getIntro());
					mLocalDialog.show();
				}
			});

			 btnSend.setOnClickListener(new View.OnClickListener() {
			
				 @Override
				 public void onClick(View v) {
				
					 // Empty input only shows a toast. Other input resets the label, clears the
					 // field and hides the bar and the keyboard.
					 if (TextUtils.isEmpty(etContent.getText().toString())) {
						 ToastAlone.show(mContext, "输入不能为空！");
					 }else {
						 tvType.setText("转发:");
						 etContent.setText("");
						rlBottom.setVisibility(View.GONE);
						SoftInputManager.hideSoftInput((Activity)mContext);
					 }
				 }
			 });

			relativeLayouthead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, PersonalZoneActivity.class);
					intent.putExtra("userid", vmovieBeanTemp.getUserid() + "");
					startActivity(intent);
				}
			});

			// The same replacement as btnHelp, but stateId becomes "1".
			helpshixianBtn.setOnClickListener(this);
			helpshixianBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogView(vmovieBeanTemp);
					stateId = "1";
				}
			});

		}

	}

	/**
	 * The int is the count shown on the button, not a type.
	 */
	private void setBtnCollectionSelect(boolean select, int type) {
		tvCollect.setSelected(select);
		tvCollect.setText(type + "");
	}

	private void setBtnPraiseSelect(boolean select, int type) {
		tvPraise.setSelected(select);
		tvPraise.setText(type + "");
	}

	@Override
	protected void setListener() {
		// Pull-down reloads from offset 0. Pull-up sets start to the adapter's row count, so with
		// 20 rows loaded the next request asks for rows from 20.
		titleBar.setOnTitleBarListener(this);

		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						start = 0;
						postDatalist(extra);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						start = adapter.getCount();
						postDatalist(extra);
					}
				});

		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The adapter's first playing preview is destroyed once its row leaves the visible
				// window. With firstVisibleItem 5 and visibleItemCount 4, it keeps playing only
				// while its state is -1 or between 4 and 7.
				LogUtil.e("size:" + adapter.getPre().size());
				if (adapter.getPre().size() > 0) {
					int current = adapter.getPre().get(0).getCurState();
					LogUtil.e("current:" + current);
					if ((current > -1 && current < firstVisibleItem - 1)
							|| current > firstVisibleItem + visibleItemCount - 2) {
						LogUtil.e("in");
						adapter.getPre().get(0).destoryPlay();
					}
				}

				// The floating layout appears once the list is past its second item, or once the
				// first row's top is more than a screen height above the list top.
				ListView listView = refreshListView.getRefreshableView();
				int top = listView.getChildAt(0).getTop();
				System.out.println("======================" + top);
				if (firstVisibleItem > 1 || top < -height) {
					relativeLayoutGoneVisible.setVisibility(View.VISIBLE);
				} else {
					relativeLayoutGoneVisible.setVisibility(View.GONE);
				}
			}

		});
	}

	/**
	 * Requests one page of ten list entries from offset start. This form of post takes no handler,
	 * and the list-shaped reply is parsed by result().
	 */
	private void postDatalist(String order) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", order);
		requestParams.put("start", start + "");
		requestParams.put("limit", 10);
		post("index.php?m=wish&c=api&a=wishedlist", requestParams);
	}

	@Override
	public void onLeftFunc() {
		// When a detail has loaded, it is returned to the caller as "data" with RESULT_OK before
		// closing.
		if (mBean != null) {
			Intent mintent = new Intent();
			mintent.putExtra("data", mBean);
			this.setResult(RESULT_OK, mintent);
		}
		finish();
	}

	@Override
	public void onRightFunc() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press only hides a visible input bar and is consumed. Otherwise Back
		// stores mBean as the result and falls through to the default handling, which closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK & rlBottom.getVisibility() == View.VISIBLE) {
			rlBottom.setVisibility(View.GONE);
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBean!= null) {
				Intent mintent = new Intent();
				mintent.putExtra("data", mBean);
				this.setResult(RESULT_OK, mintent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Opens the bottom chooser from the dialog_list3 array; the chosen item is handled by
	 * btnlistener. The bean argument is not read.
	 */
	protected void dialogView(VmovieBeanTemp vmovieBeanTemp) {
		BottomDidalog mBottomDidalog = new BottomDidalog(mContext,
				R.array.dialog_list3);
		mBottomDidalog.setCanceledOnTouchOutside(true);
		mBottomDidalog.setOnDialogItemClickListener(btnlistener);
		mBottomDidalog.show();
	}

	/**
	 * The dialog is cancelled first, then the item position chooses the source: 0 picks a video
	 * (request 34), 1 picks an image (request 33), 2 opens the recorder directly, 3 starts the
	 * camera (request 1). The three request codes lead to HelprealizedesireActivity in
	 * onActivityResult.
	 */
	private BottomDidalog.DialogItemClickListener btnlistener = new BottomDidalog.DialogItemClickListener() {
		@Override
		public void onItemClick(Dialog dialog, String str, int position) {
			Intent intent = new Intent();
			dialog.cancel();
			switch (position) {
			case 0:
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 34);
				break;
			case 1:
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 33);
				break;
			case 2:
				Intent intent3 = new Intent(mContext,
						MediaRecorderActivity.class);
				intent3.putExtra("tag", "tag4");
				intent3.putExtra("stageId", stateId);
				// Relies on mBean, which is set once the detail has loaded.
				intent3.putExtra("id", mBean.getId() + "");
				startActivity(intent3);
				break;
			case 3:
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its picture straight to imgPath, which is why case 1 in
				// onActivityResult passes the path instead of reading the returned intent.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(imgPath))); // 指定图像输出地址
				startActivityForResult(intent2, 1);
				break;
			}
		}
	};

	/**
	 * Handles taps inside list rows by the id of the tapped view. The bean is stored in
	 * clickListBean first, because postPraise2 works on that field rather than on a parameter.
	 */
	private DesireDetailAdapter.AdapterCallBack adapterCallBack = new DesireDetailAdapter.AdapterCallBack() {
		@Override
		public void callBack(VmovieBeanTemp bean, View view) {
			clickListBean = bean;

			switch (view.getId()) {
			case R.id.maskImage2:
				Intent intent = new Intent(mContext, PersonalZoneActivity.class);
				intent.putExtra("userid", clickListBean.getUserid() + "");
				startActivity(intent);
				break;
			case R.id.btn_attentiondesire2:
				String attention = bean.getFollow();
				if ("1".equals(attention)) {
					postAttention(bean,"0");
				} else {
					postAttention(bean,"1");
				}
				// The list is redrawn right away and again by postAttention once the reply
				// succeeds.
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_zan2:
				// As in the header, the user cannot praise their own entry.
				if (bean.getUserid().equals(CommonUtils.getUserId())) {
					ToastAlone.show(mContext, R.string.toast_no_me);
					return;
				}
				// "0" sends a praise; any other value sends an unpraise.
				if ("0".equals(clickListBean.getIspraise())) {
					postPraise2("1");
				}else {
					postPraise2("0");
				}
				
				break;

			case R.id.btn_caina2:
				requestReach(bean, view);
				break;
			}

		}
	};

	/**
	 * Parses a list page. Missing data or a total of "0" hides the helper section and the floating
	 * layout. Otherwise the total is written as the helper count before the result code is
	 * checked.
	 */
	@Override
	protected void result(String result) {
		try {
			BaseBean<VmovieBeanTemp> baseBean = new Gson()
					.fromJson(
							result,
							new TypeToken<BaseBean<VmovieBeanTemp>>() {
							}.getType());
			List<VmovieBeanTemp> dataList = baseBean.getData();
			String totalcount = baseBean.getTotalcount();
			if (dataList == null || "0".equals(totalcount)) {
				relativeLayout3.setVisibility(View.GONE);
				relativeLayoutGoneVisible.setVisibility(View.GONE);
				if (refreshListView.isRefreshing()) {
					refreshListView.onRefreshComplete();
				}
				return;
			}

			tvPeoplenums.setText(totalcount + "人帮忙实现心愿");
			relativeLayout3.setVisibility(View.VISIBLE);

			// A non-1 result hides the section again and returns before any rows change.
			if (baseBean.getResult() != 1) {
				relativeLayout3.setVisibility(View.GONE);
				return;
			}
			// A first page (start 0) or a pull from the start replaces the list. Any other mode
			// appends the page, and an empty page there only shows the completion toast.
			if (start == 0 || refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				if (dataList == null || dataList.size() < 1) {

				} else {
					adapter.setData(dataList);
				}
			} else {
				if (dataList == null || dataList.size() < 1) {
					ToastAlone.show(mContext,
							mContext.getString(R.string.refresh_complete));
				} else {
					adapter.addData(dataList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a merged page or a caught parse error, so the refresh animation ends
		// either way.
		if (refreshListView.isRefreshing()) {
			refreshListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled here; any other result code goes to the base class.
		if (resultCode == Activity.RESULT_OK) {
			String videoPath;
			Intent intent = new Intent(mContext,
					HelprealizedesireActivity.class);
			switch (requestCode) {
			case 1:
				intent.putExtra("imagepath", imgPath);

				break;
			case 33:
				// The picked content Uri is turned into a file path before it is passed on.
				videoPath = GetVideoPath.getPath(mContext, data.getData());
				intent.putExtra("imagepath", videoPath);
				
				break;
			case 34:
				videoPath = GetVideoPath.getPath(mContext, data.getData());
				intent.putExtra("videopath", videoPath);
				// For a video, a generated thumbnail is passed as the image, next to the video
				// path.
				intent.putExtra("imagepath", MediaTools.generateThumbForVideo(videoPath));
				break;
			case 5:
				// The comment screen reports how many comments were added; the amount is added to
				// the stored count and shown.
				int num = data.getIntExtra("num", 0);
				mBean.setCommentnum(mBean.getCommentnum() + num);
				tvComment.setText(mBean.getCommentnum() + "");
				return;
			case 6:// 送礼物
				mBean.setGiftgivenum(mBean
						.getGiftgivenum() + 1);
				tvGift.setText(mBean.getGiftgivenum() + "");
				return;
			case 7:// 转发
				mBean.setReplaynum(mBean
						.getReplaynum() + 1);
				tvForward.setText(mBean.getReplaynum() + "");
				return;
			default:
				return;
			}
			// Shared tail for request codes 1, 33 and 34: it passes the wish id and the stateId of
			// the button that started the flow.
			intent.putExtra("id", mBean.getId());
			intent.putExtra("stateId", stateId);
			startActivity(intent);

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Adopts one list entry for this wish by sending the entry id and detailId. On success the
	 * whole screen reloads through onResume, and any other result shows a failure toast.
	 */
	protected void requestReach(VmovieBeanTemp vmovieBeanTemp, View view) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", vmovieBeanTemp.getId());
		requestParams.put("wishid", detailId);
		progressDialog.showProgressDialog();
		post("index.php?m=wish&c=api&a=wishadopt", requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							String result = new String(responseBody);
							progressDialog.dismissProgressDialog();
							try {
								BaseBean<VmovieBeanTemp> baseBean = new Gson()
										.fromJson(
												result,
												new TypeToken<BaseBean<VmovieBeanTemp>>() {
												}.getType());
								if (1 == baseBean.getResult()) {
									adapter.notifyDataSetChanged();
									ToastAlone.show(mContext, "已采纳");
									onResume();
								} else {
									ToastAlone.show(mContext, "请求失败");
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						progressDialog.dismissProgressDialog();
					}
				});
	}

	/**
	 * Praises or unpraises the list entry in clickListBean. The typeid "4" marks a list entry,
	 * where the header uses "2". The count and flag change only on result 1, with "1" adding one
	 * and anything else subtracting one.
	 */
	private void postPraise2(final String type) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("lid", clickListBean.getId());
		requestParams.put("typeid", "4");
		requestParams.put("status", type + "");
		post("index.php?m=feed&c=api&a=praisenum", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String response = new String(responseBody);
					try {
						BaseBean bb = new Gson().fromJson(response,
								BaseBean.class);
						if (bb.getResult() == 1) {
							int num = clickListBean.getPraisenum();
							if ("1".equals(type)) {
								num++;
								clickListBean.setIspraise("1");
								ToastAlone.show(mContext, "赞成功");
							} else {
								num--;
								clickListBean.setIspraise("0");
								ToastAlone.show(mContext, "取消赞");
							}
							clickListBean.setPraisenum(num);
							adapter.setDontResetUi();
							adapter.notifyDataSetChanged();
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

	/**
	 * Follows ("1") or unfollows ("0") the wish owner from the header. On success the new state is
	 * stored on the bean and the button background shows it.
	 */
	private void postAttention2(final VmovieBeanTemp vmovieBeanTemp, final String type) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", CommonUtils.getUserId());
		requestParams.put("useredid", vmovieBeanTemp.getUserid());
		requestParams.put("type", type);
		post("index.php?m=user&c=api&a=follow", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							LogUtil.e(tag, content);
							try {
								BaseBean bb = new Gson().fromJson(content,
										BaseBean.class);
								if (bb.getResult() == 1) {
									vmovieBeanTemp.setFollow(type);
									if ("1".equals(vmovieBeanTemp.getFollow())) {
										ToastAlone.show(mContext, "关注成功");
										btnGuanzhu
												.setBackgroundResource(R.drawable.bg_attention_select);
									} else {
										ToastAlone.show(mContext, "取消关注");
										btnGuanzhu
												.setBackgroundResource(R.drawable.bg_attention_normal);
									}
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

	/**
	 * Same follow request as postAttention2, but for the author of a list entry. On success the
	 * list is redrawn instead of the header button.
	 */
	private void postAttention(final VmovieBeanTemp vmovieBeanTemp, final String type) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", CommonUtils.getUserId());
		requestParams.put("useredid", vmovieBeanTemp.getUserid());
		requestParams.put("type", type);
		post("index.php?m=user&c=api&a=follow", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							LogUtil.e(tag, content);
							try {
								BaseBean bb = new Gson().fromJson(content,
										BaseBean.class);
								if (bb.getResult() == 1) {
									vmovieBeanTemp.setFollow(type);
									if ("1".equals(vmovieBeanTemp.getFollow())) {
										ToastAlone.show(mContext, "关注成功");
										adapter.setDontResetUi();
										adapter.notifyDataSetChanged();
									} else {
										ToastAlone.show(mContext, "取消关注");
										adapter.setDontResetUi();
										adapter.notifyDataSetChanged();
									}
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

	/**
	 * Collects ("1") or uncollects ("0") the wish and also sends the owner's user id.
	 */
	private void postCollection(final VmovieBeanTemp vmovieBeanTemp,
			final int type) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("lid", vmovieBeanTemp.getId());
		requestParams.put("typeid", "2");
		requestParams.put("userid", vmovieBeanTemp.getUserid());
		requestParams.put("status", type + "");
		post("index.php?m=feed&c=api&a=collectnum", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							String response = new String(responseBody);
							LogUtil.e(tag, response);
							try {
								BaseBean bb = new Gson().fromJson(response,
										BaseBean.class);
								// The count is read before the result is checked, so a failed
								// reply writes the unchanged count back and redraws the button
								// with the old state.
								int num = vmovieBeanTemp.getCollectnum();
								if (bb.getResult() == 1) {
									if (type == 1) {
										num++;
										vmovieBeanTemp.setIscollect("1");
										ToastAlone.show(mContext, "收藏成功");
									} else {
										num--;
										vmovieBeanTemp.setIscollect("0");
										ToastAlone.show(mContext, "取消收藏");
									}
								} else {
									ToastAlone.show(mContext, "请求失败");
								}
								vmovieBeanTemp.setCollectnum(num);
								setBtnCollectionSelect(
										"1".equals(vmovieBeanTemp
												.getIscollect()), num);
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

	 /**
	  * Header praise toggle with typeid "2". As in postCollection, a failed reply keeps the old
	  * count, and the button is still refreshed from the bean.
	  */
	 private void postPraise(final VmovieBeanTemp vmovieBeanTemp, final int type) {
	 RequestParams requestParams = new RequestParams();
	 requestParams.put("lid", vmovieBeanTemp.getId());
	 requestParams.put("typeid", "2");
	 requestParams.put("status", type + "");
	 post(
	 "index.php?m=feed&c=api&a=praisenum", requestParams, new AsyncHttpResponseHandler() {
	
	 @Override
	 public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	 if (responseBody != null) {
	 String response = new String(responseBody);
	 LogUtil.e("心愿详情接口服务器返回值", response);
	 try {
	 BaseBean bb = new Gson().fromJson(response, BaseBean.class);
	 int num = vmovieBeanTemp.getPraisenum();
	 if (bb.getResult() == 1) {
	 if (type == 1) {
	 num++;
	 vmovieBeanTemp.setIspraise("1");
	 adapter.notifyDataSetChanged();
	 ToastAlone.show(mContext, "赞成功");
	 } else {
	 num--;
	 vmovieBeanTemp.setIspraise("0");
	 adapter.notifyDataSetChanged();
	 ToastAlone.show(mContext, "取消赞");
	 }
	 } else {
	 ToastAlone.show(mContext, "请求失败");
	 }
	 vmovieBeanTemp.setPraisenum(num);
	 setBtnPraiseSelect(
	 "1".equals(vmovieBeanTemp.getIspraise()), num);
	 } catch (Exception e) {
	 LogUtil.e(tag, "json解析错误");
	 }
	 }
	 }

	 @Override
	 public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	 ToastAlone.show(mContext, "网络错误");
	 // A network failure also ends any running pull-to-refresh animation.
	 refreshListView.onRefreshComplete();
	 }
	 });
	}
	
	/**
	 * Sets only the follow button's background and does not change the bean.
	 */
	public void setAttention(boolean is) {
		if (is) {
			btnGuanzhu.setBackgroundResource(R.drawable.bg_attention_select);
		}else {
			btnGuanzhu.setBackgroundResource(R.drawable.bg_attention_normal);
		}
	}
	@Override
	protected void onStop() {
		// Releases each header player that has not already stopped, and the adapter's first
		// preview player, when the screen is no longer visible.
		if (ffvv_detail != null && !ffvv_detail.isStoped) {
			ffvv_detail.destoryPlay();
		}
		if (ffvv_reach != null && !ffvv_reach.isStoped) {
			ffvv_reach.destoryPlay();
		}
		if (adapter != null && adapter.getPre().size() > 0) {
			adapter.getPre().get(0).destoryPlay();
		}
		super.onStop();
	}
}
