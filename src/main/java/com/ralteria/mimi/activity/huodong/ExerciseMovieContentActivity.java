/*
 * Shows a single competition entry, fetched by the integer "id" extra, with its author, text,
 * media and counters, and lets the viewer act on it. initData reads the intent extras and posts
 * the id to the entry endpoint, and result parses the JSON into mBean, which setContent then
 * copies into the views. mBean is the shared state: every click handler, counter update and toggle
 * reads or mutates it, and onClick ignores taps until it is loaded. Forwarding, comments and gifts
 * open child screens whose request codes (7, 5, 6) map back to the counter updates in
 * onActivityResult, while praise, collect and follow post a toggle and update mBean and the views
 * only when the server reports success.
 */
package com.ralteria.mimi.activity.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.CompetitionEntryBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.SNSDialog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 锻炼视频详情
 */
public class ExerciseMovieContentActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private EditText etContent;
	private Button btnSend, btnAttention, btnDownLoad;
	private ImageView ivLevel;
	private MaskImage ivUser;
	private TextView tvForwarding, tvComments, tvPraise, tvGift, tvCollection, tvShare;
	private TextView tvType;
	private RelativeLayout rlBottom, rlUser;

	private TextView tvUserName, tvTime, tvVideoNum, tvContent, tvTag;
	private FFmpegVideoView2 videoView;

	/**
	 * Values for the "typeFrom" extra; only TYPE_FAMOUS changes behavior, by showing the medal
	 * from the "medal" extra in setContent.
	 */
	public static final int TYPE_EXERCISE = 0;
	public static final int TYPE_FAMOUS = 1;
	/**
	 * Entry id from the intent; -1 means the extra was missing and no fetch is made.
	 */
	private int id;
	private int typeFrom;// 区分名人堂和其他的activity
	/**
	 * Null until result parses the server response; onClick returns early while it is null.
	 */
	private CompetitionEntryBean mBean;
	private ImageView ivMedal;
	private ImageView ivSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exercise_movie_content);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results update counters, and only for codes 5 to 7; other result codes go
		// to super.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 5:
				// Comments add the returned "num" (default 0) to the count, e.g. 3 existing plus
				// num 2 shows 5.
				int num = data.getIntExtra("num", 0);
				mBean.setCommentnum(num + mBean.getCommentnum());
				tvComments.setText("" + mBean.getCommentnum());
				break;
			case 6:// 礼物
				// A successful return from the gift screen always adds exactly one gift.
				mBean.setGiftgivenum(mBean.getGiftgivenum() + 1);
				tvGift.setText("" + mBean.getGiftgivenum());
				break;
			case 7:
				// A successful forward adds exactly one to the forwarding count.
				mBean.setReplaynum(mBean.getReplaynum() + 1);
				tvForwarding.setText("" + mBean.getReplaynum());
				break;
			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		ivUser = (MaskImage) findViewById(R.id.ivUser);
		ivLevel = (ImageView) findViewById(R.id.ivLevel);
		btnAttention = (Button) findViewById(R.id.btnAttention);
		// Hidden until setContent decides; it is shown only when the viewer is not the entry's
		// author.
		btnAttention.setVisibility(View.GONE);
		btnDownLoad = (Button) findViewById(R.id.btnDownload);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvVideoNum = (TextView) findViewById(R.id.tvVideoNum);
		tvContent = (TextView) findViewById(R.id.tvContent);
		videoView = (FFmpegVideoView2) findViewById(R.id.ffvv_exercisemd);
		videoView.setConvertView(getWindow());
		tvTag = (TextView) findViewById(R.id.tvTag);
		tvForwarding = (TextView) findViewById(R.id.tvForwarding);
		tvComments = (TextView) findViewById(R.id.tvComments);
		tvPraise = (TextView) findViewById(R.id.tvPraise);
		tvGift = (TextView) findViewById(R.id.tvGift);
		tvCollection = (TextView) findViewById(R.id.tvCollection);
		tvShare = (TextView) findViewById(R.id.tvShare);
		etContent = (EditText) findViewById(R.id.etContnet);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		tvType = (TextView) findViewById(R.id.tvType);
		btnSend = (Button) findViewById(R.id.btnSend);
		ivMedal = (ImageView) findViewById(R.id.ivMedal);
		ivSex = (ImageView) findViewById(R.id.img_user_sex);
		rlUser=(RelativeLayout) findViewById(R.id.rl_user);
	}
	/**
	 * Raw "isjoin" extra; the value "4" blocks praise and gifts with an activity-ended toast, and
	 * null or any other value blocks nothing.
	 */
	String isjoinId;
	@Override
	protected void initData() {
		// With no id the screen toasts and never fetches, so mBean stays null and all taps are
		// ignored.
		id = getIntent().getIntExtra("id", -1);
		isjoinId=getIntent().getStringExtra("isjoin");
		typeFrom = getIntent().getIntExtra("typeFrom", TYPE_EXERCISE);
		if (id == -1) {
			ToastAlone.show(mContext, "id为空");
		} else {
			postContentData();
		}
	}

	private void postContentData() {
		RequestParams params = new RequestParams();
		params.put("id", id + "");
		// The entry response is parsed by result into mBean.
		post("index.php?m=activity&c=api&a=activity_regworks", params);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnAttention.setOnClickListener(this);
		tvForwarding.setOnClickListener(this);
		tvComments.setOnClickListener(this);
		tvPraise.setOnClickListener(this);
		tvGift.setOnClickListener(this);
		tvCollection.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		rlUser.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		String imageurl;
		String videourl;
		// Nothing can be acted on before the entry has loaded.
		if (mBean == null) {
			return;
		}
		// Type 1 is a video: the thumbnail is the image and url the video; otherwise url is the
		// image itself and there is no video URL, as forwarding and sharing expect.
		if (mBean.getType() == 1) {
			imageurl = mBean.getThumb();
			videourl = mBean.getUrl();
		} else {
			imageurl = mBean.getUrl();
			videourl = null;
		}
		switch (v.getId()) {
		case R.id.btnAttention:
			int attention = mBean.getIsfollow();
			// Toggles: a followed author (isfollow 1) sends 0 to unfollow, anything else sends 1
			// to follow.
			if (attention == 1) {// 已经关注了
				postAttention(mBean, 0);
			} else {
				postAttention(mBean, 1);
			}
			break;
		case R.id.tvForwarding:
			Intent intent = new Intent(mContext, ZhuanFaFriendsActivity.class);
			intent.putExtra("videoPic", imageurl);
			intent.putExtra("videoUrl", videourl);
			intent.putExtra("videoContent", mBean.getIntro());
			// Content type 4 is passed as a string here, to the gift screen and to the share
			// dialog, and as an int to the comment list.
			intent.putExtra("videoType", 4 + "");
			intent.putExtra("videoId", mBean.getId() + "");
			// Request code 7 matches the forwarding case in onActivityResult.
			startActivityForResult(intent, 7);
			break;
		case R.id.tvComments:
			Intent intent2 = new Intent(mContext, PingLunListActivity.class);
			intent2.putExtra("id", mBean.getId());
			intent2.putExtra("ownerid", mBean.getUserid());
			intent2.putExtra("type", 4);
			// Request code 5 matches the comment case, which adds the returned count.
			startActivityForResult(intent2, 5);
			break;
		case R.id.tvPraise:
			// The author cannot praise their own entry; the stored user id string is parsed to
			// compare with the entry's user id.
			if (mBean.getUserid() == Integer.valueOf(CommonUtils.getUserId())) {
				ToastAlone.show(mContext, R.string.toast_no_me);
			} else if("4".equals(isjoinId)){
				ToastAlone.show(mContext, "活动已结束，不能点赞");
			}else {
				// Un-praising is sent only while the count is above 0, so a flagged entry with
				// count 0 ignores the tap and the local count never goes negative.
				if (1 == mBean.getIspraise()) {
					if (mBean.getPraisenum() > 0) {
						postPraise(mBean, 0);
					}
				} else {
					postPraise(mBean, 1);
				}
			}
			break;
		case R.id.tvGift:
			// Same own-entry and ended-activity checks as praise before opening the gift screen
			// with request code 6.
			if (mBean.getUserid() == Integer.valueOf(CommonUtils.getUserId())) {
				ToastAlone.show(mContext, R.string.toast_no_me);
			}else if("4".equals(isjoinId)){
				ToastAlone.show(mContext, "活动已结束，不能送礼");
			} else {
				Intent i = new Intent(mContext, SendGiftActivity.class);
				i.putExtra("useredid", mBean.getUserid() + "");
				i.putExtra("objid", mBean.getId() + "");
				i.putExtra("obj", 4 + "");
				i.putExtra("username", mBean.getUsername());
				startActivityForResult(i, 6);
			}
			break;
		case R.id.tvCollection:
			// Same toggle rule as praise: un-collect only when the count is above 0.
			if (1 == mBean.getIscollect()) {
				if (mBean.getCollectnum() > 0) {
					postCollection(mBean, 0);
				}
			} else {
				postCollection(mBean, 1);
			}
			break;
		case R.id.tvShare:
			SNSDialog snsDialog = new SNSDialog(mContext, mBean.getUsername(), imageurl, videourl, mBean.getId() + "", 4 + "",
					mBean.getIntro(), mBean.getIntro());
			snsDialog.show();
			break;
		case R.id.btnSend:
			// A non-empty text clears the field and hides the keyboard and bottom bar; empty text
			// only shows a toast.
			String content = etContent.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastAlone.show(mContext, "输入不能为空！");
			} else {
				SoftInputManager.hideSoftInput((Activity) mContext);
				etContent.setText("");
				rlBottom.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_user:
			// Opens the author's personal page with the user id as a string.
			Intent intentuser=new Intent(mContext, PersonalZoneActivity.class);
			intentuser.putExtra("userid", mBean.getUserid()+"");
			startActivity(intentuser);
			break;

		default:
			break;
		}
	}

	// ##########titleBar回调####################
	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	// ##########title回调结束####################

	@Override
	protected void result(String result) {
		// The response wraps the entry in BaseBean1; its data becomes mBean, and a null data
		// leaves setContent doing nothing.
		BaseBean1<CompetitionEntryBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean1<CompetitionEntryBean>>() {
		}.getType());
		mBean = bean.getData();
		setContent();
	}

	private void setContentVideo(boolean isVideo) {
		// For videos the play count is shown and the player gets the thumbnail plus the video URL;
		// an empty video URL leaves the player without a source. For images the url is passed as
		// the picture with no video.
		String imageUrl = mBean.getThumb();
		String videoUrl = mBean.getUrl();
		if (isVideo) {
			tvVideoNum.setVisibility(View.VISIBLE);
			tvVideoNum.setText(mBean.getPlaynum() + "次播放");
			if (!TextUtils.isEmpty(videoUrl)) {
				videoView.setActivity(this);
				videoView.setDataSource(imageUrl, videoUrl);
				// Each play callback posts one play report, whose success adds one to the shown
				// count.
				videoView.setOnPlayCallBack(new FFmpegVideoView2.OnPlayCallBack() {
					@Override
					public void playCallBack() {
						postPlayling(mBean);
					}
				});
			}
		} else {
			tvVideoNum.setVisibility(View.GONE);
			String url = mBean.getUrl();
			videoView.setDataSource(url, null);
		}
	}

	/**
	 * 填充详情内容
	 */
	private void setContent() {
		// Runs only once mBean is set, so a failed parse leaves the views untouched.
		if (mBean != null) {
			String userPhoto = mBean.getHeadpic();
			String sex=mBean.getSex();
			// Sex "1" shows the boy icon; any other value, including null, shows the girl icon.
			if("1".equals(sex)){
				ivSex.setImageResource(R.drawable.myspace_sex_boy);
			}else{
				ivSex.setImageResource(R.drawable.myspace_sex_girl);
			}

			if (!TextUtils.isEmpty(userPhoto)) {
				imageLoader = ImageLoader.getInstance();
			}
			// The default head image is used while loading, for an empty URI and on failure.
			options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnLoading(R.drawable.user_head_default)
					.showImageForEmptyUri(R.drawable.user_head_default).showImageOnFail(R.drawable.user_head_default).build();
			imageLoader.displayImage(userPhoto, ivUser, options);
			// 等级图片
			int userLevel = UserLevelUtil.getUserLevelDrawable(mBean.getLevel());
			// -1 means the level has no drawable; INVISIBLE keeps the icon's space in the layout.
			if (userLevel == -1) {
				ivLevel.setVisibility(View.INVISIBLE);
			} else {
				ivLevel.setImageResource(userLevel);
				ivLevel.setVisibility(View.VISIBLE);
			}
			if (typeFrom == TYPE_FAMOUS) {
				// Only famous entries read the "medal" extra; a default of -1 or an unmapped level
				// hides the medal.
				int medal = getIntent().getIntExtra("medal", -1);
				int resLevel = CelebrityListActivity.getResWithLevel(medal);
				if (resLevel != -1) {
					ivMedal.setImageResource(resLevel);
					ivMedal.setVisibility(View.VISIBLE);
				} else {
					ivMedal.setVisibility(View.GONE);
				}
			}
			setContentVideo(mBean.getType() == 1);
			// Names longer than 9 characters are cut to their first 9, e.g. a 12-character name
			// shows 9.
			if (mBean.getUsername().length() > 9) {
				tvUserName.setText(mBean.getUsername().subSequence(0, 9));
			} else {
				tvUserName.setText(mBean.getUsername());
			}
			// The server time is in seconds; multiplying by 1000L makes it long milliseconds, as
			// 1,500,000,000 times 1000 would overflow an int.
			tvTime.setText(TimeUtils.parserDate(mBean.getTime() * 1000L));
			tvContent.setText(mBean.getIntro());
			tvTag.setText(mBean.getTag());
			tvForwarding.setText(mBean.getReplaynum() + "");
			tvComments.setText(mBean.getCommentnum() + "");
			tvPraise.setText(mBean.getPraisenum() + "");
			tvGift.setText(mBean.getGiftgivenum() + "");
			tvCollection.setText(mBean.getCollectnum() + "");
			// The author viewing their own entry gets no follow button.
			int userId = MApplication.getUserId1();
			if(userId == mBean.getUserid()){
				btnAttention.setVisibility(View.GONE);
			}else{
				btnAttention.setVisibility(View.VISIBLE);
				setBtnAttentionSelect(mBean.getIsfollow()==1);
			}
			setBtnCollectionSelect(mBean.getIscollect() == 1);
			setBtnPraiseSelect(mBean.getIspraise() == 1);
		}
	}

	/**
	 * Writes the flag back into mBean as well as the background, so the next tap toggles from the
	 * shown state.
	 */
	private void setBtnAttentionSelect(boolean isSelect) {
		if (isSelect) {
			mBean.setIsfollow(1);
			btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
		} else {
			mBean.setIsfollow(0);
			btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
		}
	}

	/**
	 * The selected state drives the icon, and the count is refreshed from mBean in the same call.
	 */
	private void setBtnCollectionSelect(boolean isSelect) {
		tvCollection.setSelected(isSelect);
		tvCollection.setText(mBean.getCollectnum() + "");
	}

	private void setBtnPraiseSelect(boolean isSelect) {
		tvPraise.setSelected(isSelect);
		tvPraise.setText(mBean.getPraisenum() + "");
	}

	/**
	 * 点赞
	 * 
	 * @param bean
	 * @param type 1 点赞，0 取消
	 */
	private void postPraise(final CompetitionEntryBean bean, final int type) {
		RequestParams params = new RequestParams();
		// Typeid 5 with status 1 praises and 0 un-praises this entry id.
		params.put("lid", bean.getId() + "");
		params.put("typeid", 5 + "");
		params.put("status", type + "");
		post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body is ignored silently; a parse error is only logged.
				if (responseBody != null) {
					String response = new String(responseBody);
					LogUtil.e(tag, response);
					try {
						BaseBean bb = new Gson().fromJson(response, BaseBean.class);
						// Only result 1 changes state: the count moves by one in the sent
						// direction, e.g. 7 becomes 8 on praise or 6 on un-praise; any other
						// result toasts a failure and changes nothing.
						if (bb.getResult() == 1) {
							int num = bean.getPraisenum();
							if (type == 1) {
								num++;
								bean.setIspraise(1);
								ToastAlone.show(mContext, "赞成功");
							} else {
								num--;
								bean.setIspraise(0);
								ToastAlone.show(mContext, "取消赞");
							}
							bean.setPraisenum(num);
							// Refreshes the icon and count from the bean just updated.
							setBtnPraiseSelect(bean.getIspraise() == 1);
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
	 * 点击收藏
	 * 
	 * @param bean
	 * @param type 1 收藏，0 取消
	 */
	private void postCollection(final CompetitionEntryBean bean, final int type) {
		RequestParams params = new RequestParams();
		// Same typeid 5 and status convention as praise, for collecting.
		params.put("lid", bean.getId() + "");
		params.put("typeid", 5 + "");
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
						// On result 1 the collect count moves by one in the sent direction and the
						// flag follows it; other results only toast.
						if (bb.getResult() == 1) {
							int num = bean.getCollectnum();
							if (type == 1) {
								num++;
								bean.setIscollect(1);
								ToastAlone.show(mContext, "收藏成功");
							} else {
								num--;
								bean.setIscollect(0);
								ToastAlone.show(mContext, "取消收藏");
							}
							bean.setCollectnum(num);
							setBtnCollectionSelect(bean.getIscollect() == 1);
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
	 * 点击关注
	 * 
	 * @param bean
	 * @param type 1 关注，0 取消关注
	 */
	private void postAttention(final CompetitionEntryBean bean, final int type) {
		RequestParams params = new RequestParams();
		// The author's id and type 1 follow or 0 unfollow.
		params.put("useredid", bean.getUserid());
		params.put("type", type + "");
		post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String content = new String(responseBody);
					LogUtil.e(tag, content);
					try {
						BaseBean bb = new Gson().fromJson(content, BaseBean.class);
						// Only result 1 stores the sent type; other results show no message and
						// leave the button unchanged.
						if (bb.getResult() == 1) {
							bean.setIsfollow(type);
							if (1 == bean.getIsfollow()) {
								ToastAlone.show(mContext, "关注成功");
							} else {
								ToastAlone.show(mContext, "取消关注");
							}
							// Repaints the button from the stored flag, which
							// setBtnAttentionSelect writes back into mBean.
							setBtnAttentionSelect(bean.getIsfollow() == 1);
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
	 * 统计点播
	 * 
	 * @param bean
	 */
	private void postPlayling(final CompetitionEntryBean bean) {
		RequestParams params = new RequestParams();
		// Reports one play of this entry id.
		params.put("videoid", bean.getId() + "");
		post("index.php?m=activity&c=api&a=videoplay", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String content = new String(responseBody);
					LogUtil.e(tag, content);
					try {
						BaseBean bb = new Gson().fromJson(content, BaseBean.class);
						if (bb.getResult() == 1) {
							// Success adds one play locally and refreshes the label in the same
							// format setContentVideo uses.
							bean.setPlaynum(bean.getPlaynum() + 1);
							tvVideoNum.setText(bean.getPlaynum() + "次播放");
						} else {
							ToastAlone.show(mContext, "网络错误");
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

	@Override
	protected void onPause() {
		// Playback is stopped on pause if still running, before the framework pause runs.
		if (videoView != null && !videoView.isStoped) {
			videoView.destoryPlay();
		}
		super.onPause();
	}
}
