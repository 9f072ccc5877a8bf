/*
 * Shows one short video's detail page: it reads a video id from the launching Intent, fetches the
 * detail from the server, and fills the header, counters, tag, mention list and player from the
 * returned VmovieBean. That bean is kept in mBean and shared by every handler: clicks are ignored
 * until it is set, and the follow, like and collect requests change its flags and counts only
 * after the server answers with result 1, then redraw the matching view. Screens opened for
 * commenting, gifting and forwarding report back through request codes 5, 6 and 7, which bump the
 * local counts. Leaving via back or the title bar's left button hands the updated bean back to the
 * caller as the "data" extra, and starting playback reports a play to the server.
 */
package com.ralteria.mimi.activity.vmovie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.VmovieBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.FlowLayout;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.SNSDialog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class VmovieContentActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	
	private TextView tvUserName;
	private TextView tvTime;
	/**播放次数**/
	private TextView tvVideoNums;
	/**视频简介**/
	private TextView tvContentDetail;
	/**视频标签**/
	private TextView tvTag;
	private Button btnAttention;

	private MaskImage headImageView;
	private ImageView ivLevel;
	private ImageView ivSex;

	private FFmpegVideoView2 videoView;
	private Button btnSend;
	/**转发**/
	private TextView tvForwarding;
	/**评论**/
	private TextView tvComments;
	private TextView tvPraise;
	/**打赏**/
	private TextView tvGift;
	/**收藏**/
	private TextView tvCollection;
	private TextView tvShare;

	private RelativeLayout rlBottom;
	private EditText etContent;
	private TextView tvType;
	private RelativeLayout rl_user;
	/**@用户列表**/
	private FlowLayout flowLayout;
	
	/**
	 * Detail of the shown video; null until postData succeeds, and every click and count update
	 * reads and writes this same object.
	 */
	private VmovieBean mBean;
	/**
	 * Stays -1 when the launching Intent carries no "videoId" extra, which stops any request from
	 * being sent.
	 */
	private int videoId;//数据id
	
	private ScrollView scrollView;
	private ImageView miaosha_state;
	
	/**
	 * The content view is set before the superclass's onCreate runs, so the view tree already
	 * exists for any setup that the superclass performs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vmoviecontent);
		super.onCreate(savedInstanceState);
	}	
	
	/**
	 * Loads the video detail by id. A response with result 1 becomes mBean and is rendered;
	 * error_no 400 or 401 shows a blocking dialog that closes the page; any other answer shows a
	 * failure toast.
	 */
	private void postData() {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", videoId+"");
		post("index.php?m=video&c=api&a=videodetail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(responseBody!=null)
				{
					String result = new String(responseBody);
					progressDialog.dismissProgressDialog();
					LogUtil.e(tag, result);
					try {
						Gson gson = new Gson();
						BaseBean<VmovieBean> temp = gson.fromJson(result, new TypeToken<BaseBean<VmovieBean>>(){}.getType());
						if(1==temp.getResult())
						{  
							// Only the first entry of the data list is used. An empty list makes
							// get(0) throw, which the catch below only logs.
							mBean = temp.getData().get(0);
							setContent(mBean);
						}else if(400==temp.getError_no()|(401==temp.getError_no()))
						{
							showExamineDialog(temp.getError_msg());
						}else{
							ToastAlone.show(mContext, "获取失败");
						}
					} catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
				ToastAlone.show(mContext, "获取失败");
			}
		});
	}

	/**
	 * Copies every field of the bean into the views and sets up the player and the mention list; a
	 * null bean is only logged.
	 */
	private void setContent(final VmovieBean bean) {
		if(bean==null)
		{
			LogUtil.e(tag, "VmovieBean is null");
		}else{
			String userName = bean.getNickname();
			String userPhoto = bean.getHeadpic();
			String intro = bean.getIntro();

			String videoImage = bean.getVideopic();
			String videoUrl = bean.getVideourl();

			//miaosha_state
			if(bean.getSpikeid()!=0){
				miaosha_state.setVisibility(View.VISIBLE);
			}else{
				miaosha_state.setVisibility(View.INVISIBLE);
			}

			// The server time is in seconds; multiplying by a long literal gives milliseconds
			// without int overflow, e.g. 1500 becomes 1500000.
			tvTime.setText(TimeUtils.parserDate(bean.getTime()*1000l));
			if(!TextUtils.isEmpty(userName))
			{
				// Names of nine or more characters show only their first nine, e.g. an
				// eleven-character name keeps characters 0 to 8; shorter names are shown whole.
				if (bean.getNickname().length()>9) {
					tvUserName.setText(bean.getNickname().substring(0,9));
				}else if(bean.getNickname().length()==9){
					tvUserName.setText(bean.getNickname().substring(0,9));
				}else{
					tvUserName.setText(bean.getNickname());
				}
			}
			tvVideoNums.setText(bean.getPlaynum()+"次播放");
			tvContentDetail.setText(intro+"");
			
			//转发
			tvForwarding.setText(bean.getReplaynum()+"");
			tvComments.setText(bean.getCommentnum()+"");
			tvPraise.setText(bean.getPraisenum()+""); 
			tvGift.setText(bean.getGiftgivenum()+"");
			tvCollection.setText(bean.getCollectnum()+"");
			
			// An empty tag leaves the text view as the layout defined it.
			if(!TextUtils.isEmpty(bean.getVideotag()))
			{
				tvTag.setText(bean.getVideotag());
			}
			//用户级别
			int userLevel = UserLevelUtil.getUserLevelDrawable(bean.getLevel());
			// -1 means the level has no drawable, so the icon is hidden.
			if(userLevel==-1)
			{
				ivLevel.setVisibility(View.INVISIBLE);
			}else{
				ivLevel.setImageResource(userLevel);
				ivLevel.setVisibility(View.VISIBLE);
			}

			// Only "1" selects the boy icon; any other value, including null, shows the girl icon.
			if ("1".equals(bean.getSex())) {
				ivSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				ivSex.setImageResource(R.drawable.myspace_sex_girl);
			}

			//根据后台返回值设置是否关注、收藏、点赞
			int userId = MApplication.getUserId1();
			// The follow button stays hidden on the viewer's own video; otherwise its look follows
			// the server's follow flag, where 1 means followed.
			if(userId==bean.getUserid())
			{
				btnAttention.setVisibility(View.GONE);
			}else{
				btnAttention.setVisibility(View.VISIBLE);
				setBtnAttentionSelect(1==bean.getFollow());
			}
			// These setters read their counts from mBean rather than from the argument, so mBean
			// must already hold this bean.
			setBtnCollectionSelect(1==bean.getIscollect());
			setBtnPraiseSelect(1==bean.getIspraise());

			if(!TextUtils.isEmpty(userPhoto))
			{
				imageLoader.displayImage(userPhoto, headImageView,options);
			}

			// The player is configured only when there is a video URL; each play callback reports
			// the play and bumps the counter.
			if(!TextUtils.isEmpty(videoUrl))
			{ 
				videoView.setActivity(VmovieContentActivity.this);
				videoView.setConvertView(getWindow());
				videoView.setDataSource(videoImage,videoUrl);
				videoView.setOnPlayCallBack(new FFmpegVideoView2.OnPlayCallBack() {
					
					@Override
					public void playCallBack() {
						postPlayling(bean);
					}
				});
			}
			//@用户列表
			flowLayout.removeAllViews();
			if(bean.getNicks()==null||bean.getNicks().size()==0)
			{
				flowLayout.setVisibility(View.GONE);
			}else{
				flowLayout.setVisibility(View.VISIBLE);
				final int size = bean.getNicks().size();
				for(int i=0;i<size;i++)
				{
					final FriendBean b = bean.getNicks().get(i);
					TextView tv = new TextView(mContext);
					tv.setTextColor(mContext.getResources().getColor(R.color.bg_blue_light));

					// Every mention except the last gets a trailing comma, e.g. three names render
					// as "@a,", "@b,", "@c".
					if (i+1==size) {
						tv.setText(Html.fromHtml("<a href=''>@"+b.getNickname()+"</a>"));
					}else{
						tv.setText(Html.fromHtml("<a href=''>@"+b.getNickname()+"</a>,"));
					}
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A mention with an empty id is shown but does nothing when tapped.
							if (!TextUtils.isEmpty(b.getId())) {
								Intent intent = new Intent(mContext, PersonalZoneActivity.class);
								intent.putExtra("userid", b.getId()+"");
								mContext.startActivity(intent);
							}
						}
					});
					flowLayout.addView(tv);// 添加到父View
				}
			}
		}

	}
	
	/**
	 * Not cancelable, so only the confirm button dismisses it, and that button also finishes the
	 * activity.
	 */
	private void showExamineDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统消息");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});
		builder.create().show();
	}
	
	/**
	 * All clicks are ignored until the detail has loaded. btnSend is registered as a listener but
	 * falls to the default case.
	 */
	@Override
	public void onClick(View v) {
		if (mBean == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnAttention:
			// Sends the opposite of the current follow flag: 1 sends 0 (unfollow), anything else
			// sends 1.
			int attention = mBean.getFollow();
			if (attention == 1) {
				postAttention(mBean,0);
			} else {
				postAttention(mBean,1);
			}
			break;
		case R.id.tvForwarding: //转发
			Intent intent = new Intent(mContext,ZhuanFaFriendsActivity.class);
			intent.putExtra("videoPic", mBean.getVideopic());
			intent.putExtra("videoContent", mBean.getIntro());
			intent.putExtra("videoUrl", mBean.getVideourl());
			intent.putExtra("videoType", "1");
			intent.putExtra("videoId", mBean.getVideoid()+""); //视频id
			// Request code 7 makes onActivityResult add one to the forward count.
			startActivityForResult(intent,7);
			
			break;	
		case R.id.tvComments: //评论
			Intent intent1= new Intent(mContext,PingLunListActivity.class);
			intent1.putExtra("id", mBean.getVideoid());
			intent1.putExtra("ownerid", mBean.getUserid());
			intent1.putExtra("type", 1);
			// Request code 5 makes onActivityResult add the returned "num" extra to the comment
			// count.
			startActivityForResult(intent1,5);
			break;
		case R.id.tvPraise: //点赞

			// Liking one's own video is refused with a toast. An already liked video with a count
			// of 0 sends nothing, so the count never drops below 0 locally.
			if(mBean.getUserid()==Integer.valueOf(CommonUtils.getUserId()))
			{
				ToastAlone.show(mContext, R.string.toast_no_me);
			}else{

				if(1==mBean.getIspraise())
				{
					if(mBean.getPraisenum()>0) postPraise(mBean,0);

				}else{
					postPraise(mBean,1);
				}
			}
			break;
		case R.id.tvGift:  //打赏
			if(mBean.getUserid()==Integer.valueOf(CommonUtils.getUserId()))
			{
				ToastAlone.show(mContext, R.string.toast_no_me);
			}else{
				Intent intent2 = new Intent(mContext,SendGiftActivity.class);
				intent2.putExtra("useredid", mBean.getUserid()+"");
				intent2.putExtra("objid", mBean.getVideoid()+"");
				intent2.putExtra("obj", "1");
				intent2.putExtra("username", mBean.getNickname());
				// Request code 6 makes onActivityResult add one to the gift count.
				startActivityForResult(intent2, 6);
			}
			break;
		case R.id.tvCollection: //收藏
			// As with likes, removing a collection is sent only while the count is above 0.
			if(1==mBean.getIscollect())
			{
				if(mBean.getCollectnum()>0) postCollection(mBean, 0);
				
			}else{
				postCollection(mBean, 1);
			} 
			break; 
		case R.id.tvShare: //分享
			SNSDialog snsDialog = new SNSDialog(mContext, mBean.getNickname(),
					mBean.getVideopic(), mBean.getVideourl(), mBean.getVideoid()+"", "1",
					mBean.getIntro(), mBean.getContent());
			snsDialog.show();
			break;
		case R.id.rl_user:
			Intent intent3 = new Intent(mContext, PersonalZoneActivity.class);
			intent3.putExtra("userid", mBean.getUserid()+"");
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK results update counts; all others go to the superclass. For example, a
		// comment count of 3 with "num" 2 shows 5.
		if(resultCode==Activity.RESULT_OK)
		{
			switch (requestCode) { 
			case 5:
				int num = data.getIntExtra("num", 0);
				mBean.setCommentnum(mBean.getCommentnum()+num);
				tvComments.setText(mBean.getCommentnum()+"");
				break;
			case 6:
				mBean.setGiftgivenum(mBean.getGiftgivenum()+1);
				tvGift.setText(mBean.getGiftgivenum()+"");
				break;
			case 7:
				mBean.setReplaynum(mBean.getReplaynum()+1);
				tvForwarding.setText(mBean.getReplaynum()+"");
				break;
			default:
				break;

			}
		} else{
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvVideoNums = (TextView) findViewById(R.id.tvVideoNum);
		tvContentDetail = (TextView) findViewById(R.id.tvcontetn_detail);
		tvTag = (TextView) findViewById(R.id.tvTag);
		btnAttention = (Button) findViewById(R.id.btnAttention);
		// Hidden until setContent knows whether the video belongs to the viewer.
		btnAttention.setVisibility(View.GONE);
		headImageView = (MaskImage) findViewById(R.id.ivUser);
		ivLevel = (ImageView) findViewById(R.id.ivLevel);
		ivSex = (ImageView) findViewById(R.id.img_user_sex);
		
		videoView = (FFmpegVideoView2) findViewById(R.id.ffvv_myVideo);

		btnSend = (Button) findViewById(R.id.btnSend);
		tvForwarding = (TextView) findViewById(R.id.tvForwarding);
		tvComments = (TextView) findViewById(R.id.tvComments);
		tvPraise = (TextView) findViewById(R.id.tvPraise);
		tvGift = (TextView) findViewById(R.id.tvGift);
		tvCollection = (TextView) findViewById(R.id.tvCollection);
		tvShare = (TextView) findViewById(R.id.tvShare);

		etContent = (EditText) findViewById(R.id.etContnet);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		
		tvType = (TextView) findViewById(R.id.tvType);
		rl_user =(RelativeLayout) findViewById(R.id.rl_user);
		flowLayout =(FlowLayout) findViewById(R.id.flowLayout);
		
		miaosha_state= (ImageView)findViewById(R.id.miaosha_state);
	}

	@Override
	protected void initData() {

		// -1 marks a missing id: the page shows a toast and sends no request.
		videoId = getIntent().getIntExtra("videoId", -1);
		if(videoId==-1)
		{
			ToastAlone.show(mContext, "videoId为空");
		}else{
			
			scrollView = (ScrollView) findViewById(R.id.myScrollView);
			// Posted to the message queue so the scroll to the top runs after the work already
			// queued, such as the pending layout pass.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					scrollView.smoothScrollTo(0,0);
				}
			});
			
			postData();
		}
	}
	
	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);

		tvForwarding.setOnClickListener(this);
		tvComments.setOnClickListener(this);
		tvPraise.setOnClickListener(this);
		tvGift.setOnClickListener(this);
		tvCollection.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		btnAttention.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		rl_user.setOnClickListener(this);
	}

	/**
	 * Only the background changes; the follow flag itself lives in mBean.
	 */
	private void setBtnAttentionSelect(boolean isSelect) {
		if (isSelect) {

			btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
		} else {
			btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
		}
	}

	/**
	 * The selected state marks the video as collected, and the shown count is read from mBean.
	 */
	private void setBtnCollectionSelect(boolean isSelect) {
		tvCollection.setSelected(isSelect);
		tvCollection.setText(mBean.getCollectnum()+"");
	}

	private void setBtnPraiseSelect(boolean isSelect) {
		tvPraise.setSelected(isSelect);
		tvPraise.setText(mBean.getPraisenum()+"");
	}


	/**
	 * Sends a like (status 1) or an unlike (status 0) for the video. On result 1 the local flag
	 * and count change to match, e.g. type 1 turns 4 likes into 5.
	 */
	private void postPraise(final VmovieBean bean, final int type)
	{
		RequestParams params = new RequestParams();
		params.put("lid", bean.getVideoid());
		params.put("typeid", "1");
		params.put("status", type+"");
		post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					Header[] headers, byte[] responseBody) {
				if(responseBody!=null)
				{
					String response = new String(responseBody);
					LogUtil.e(tag, response);
					try {
						Gson gson = new Gson();
						BaseBean bb = gson.fromJson(response, BaseBean.class);
						if(bb.getResult()==1)
						{
							int num = bean.getPraisenum();
							if(type==1)
							{
								num++;
								bean.setIspraise(1);
								ToastAlone.show(mContext, "赞成功");
							}else{
								num--;
								bean.setIspraise(0);
								ToastAlone.show(mContext, "取消赞");
							}
							bean.setPraisenum(num);
							setBtnPraiseSelect(1==bean.getIspraise());
						}else{
							ToastAlone.show(mContext, "请求失败");
						}
					} catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "网络错误");
			}
			
		});
	}
	
	/**
	 * Same flow as postPraise for collections: status 1 adds and status 0 removes, and the local
	 * flag and count change only after result 1.
	 */
	private void postCollection(final VmovieBean bean, final int type)
	{
		RequestParams params = new RequestParams();
		params.put("lid", bean.getVideoid());
		params.put("typeid", "1");
		params.put("userid", userId);
		params.put("status", type+"");
		post("index.php?m=feed&c=api&a=collectnum", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,	Header[] headers, byte[] responseBody) {
				if(responseBody!=null)
				{
					String response = new String(responseBody);
					LogUtil.e(tag, response);
					try {
						Gson gson = new Gson();
						BaseBean bb = gson.fromJson(response, BaseBean.class);
						if(bb.getResult()==1)
						{
							int num = bean.getCollectnum();
							if(type==1)
							{
								num++;
								bean.setIscollect(1);
								ToastAlone.show(mContext, "收藏成功");
							}else{
								num--;
								bean.setIscollect(0);
								ToastAlone.show(mContext, "取消收藏");
							}
							bean.setCollectnum(num);
							setBtnCollectionSelect(1==bean.getIscollect());
						}else{
							ToastAlone.show(mContext, "请求失败");
						}
					} catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
			} 
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "网络错误");
			}
		});
	}
	/**
	 * Sends type 1 to follow or 0 to unfollow the video's owner; on result 1 the bean's follow
	 * flag takes that type and the button is redrawn.
	 */
	private void postAttention(final VmovieBean bean,final int type) {
		RequestParams params = new RequestParams();
		params.put("useredid", bean.getUserid()); 
		params.put("type", type+"");
		post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(responseBody!=null)
				{
					String result = new String(responseBody);
					LogUtil.e(tag, result);
					try { 
						Gson gson = new Gson();
						BaseBean bb = gson.fromJson(result, BaseBean.class);
						if(bb.getResult()==1)
						{  
							bean.setFollow(type);
							if(1==bean.getFollow())
							{
								ToastAlone.show(mContext, "关注成功");
							}else{
								ToastAlone.show(mContext, "取消关注");
							}
							setBtnAttentionSelect(1==bean.getFollow());
						}else{
							ToastAlone.show(mContext, "网络错误");
						} 
					} catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "网络错误");
			}
		});
	}
	
	/**
	 * Reports one play of the video; on result 1 the counter goes up locally, e.g. 12 plays
	 * becomes "13次播放".
	 */
	private void postPlayling(final VmovieBean bean) {
		RequestParams params = new RequestParams(); 
		params.put("videoid", bean.getVideoid()+"");
		post("index.php?m=video&c=api&a=videoplay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(responseBody!=null)
				{
					String content=new String(responseBody);
					LogUtil.e(tag, content);
					try{
						Gson gson = new Gson();
						BaseBean bb = gson.fromJson(content, BaseBean.class);
						if(bb.getResult()==1)
						{
							bean.setPlaynum(bean.getPlaynum()+1);
							tvVideoNums.setText(bean.getPlaynum()+"次播放");
						}else{
							ToastAlone.show(mContext, "网络错误");
						}
					}catch(Exception e){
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
	protected void onUseInstanceState(Bundle bundle) {

	}

	/**
	 * Returns the possibly changed bean as the "data" extra so the caller can refresh its copy;
	 * with no loaded bean the page just closes.
	 */
	@Override
	public void onLeftFunc() {
		
		if(mBean!=null)
		{
			Intent mintent=new Intent();
			mintent.putExtra("data", mBean);
			setResult(Activity.RESULT_OK,mintent);
		}
		
		finish();
	}

	@Override
	public void onRightFunc() { 

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the bottom input bar and consumes the key; a later back sets the result
		// and then leaves through the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && rlBottom.getVisibility() == View.VISIBLE) {
			rlBottom.setVisibility(View.GONE);
		}else{
			if(keyCode == KeyEvent.KEYCODE_BACK&&mBean!=null)
			{
				Intent mintent=new Intent();
				mintent.putExtra("data", mBean);
				setResult(Activity.RESULT_OK,mintent);
			}
			return super.onKeyDown(keyCode, event);
		}
		return true; 
	}
	@Override
	protected void onPause() {
		// Playback is torn down whenever the page pauses, unless the player already reports itself
		// stopped.
		if(!videoView.isStoped)
		{
			videoView.destoryPlay();
		}
		super.onPause();
	}
}
