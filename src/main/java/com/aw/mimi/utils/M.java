/*
 * Static helpers used across screens: they bind user and video data to views, open screens by link
 * type, post social actions to the server and log analytics events through MobclickAgent. Every
 * goto method that starts an Activity first logs an event, and gotoByLink dispatches on a
 * LinkBean's linktype to those methods. The network helpers build RequestParams, post a relative
 * path through the given RootViewContainer and parse the JSON reply with Gson into a BaseBean.
 * Only a result of 1 counts as success; on it the like, collect and play helpers change the passed
 * VideoBean in place before calling the optional AsyncReporter.
 */
package com.aw.mimi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.activity.channel.AwChannelActivity;
import com.aw.mimi.activity.exercise.AwExerciseActivity;
import com.aw.mimi.activity.exercise.AwPartakeExerciseActivity;
import com.aw.mimi.activity.movie.AwMovieDetailsActivity;
import com.aw.mimi.activity.search.AwMainSearchActivity;
import com.aw.mimi.activity.topic.AwTopicActivity;
import com.aw.mimi.activity.xuyuanwu.AwAchieveWishingActivity;
import com.aw.mimi.activity.xuyuanwu.AwWishingContentActivity;
import com.aw.mimi.utils.bean.LinkBean;
import com.aw.mimi.utils.bean.UserHeaderBean;
import com.aw.mimi.utils.bean.VideoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.activity.miaosha.SecKillContentActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.mine.ReceiveAddressActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.FlowLayout;
import com.ralteria.mimi.view.MaskImage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Has no fields, so no state is kept between calls; every member is static and works only on the
 * objects passed in.
 */
public final class M {

	/**
	 * 提交当前用户的设备标识
	 * @param container	用于发送请求的容器
	 */
	public static void postUserInfo(RootViewContainer container) {
		// Sends the current user id from CommonUtils under the devicetoken key; this post passes
		// no response handler, so nothing here reads the reply.
		RequestParams params = new RequestParams();
		params.put("devicetoken",CommonUtils.getUserId());
		container.post("index.php?m=video&c=api&a=gfviedo_index", params);
	}
	
	/**
	 * 设置用户的头像
	 * @param image	要设置头像的图片控件
	 * @param user	要从中取得数据的用户
	 */
	public static void setUserHeaderImage(MaskImage image, UserBean user) {
		// A null user throws NullPointerException before any view is touched; the URL is handed to
		// the String overload unchanged.
		String userPhoto = user.getHeadpic();
		setUserHeaderImage(image, userPhoto);
	}
	
	/**
	 * 设置用户的头像
	 * @param image	要设置头像的图片控件
	 * @param userPhoto	要设置的头像地址
	 */
	public static void setUserHeaderImage(MaskImage image, String userPhoto) {
		// An empty or null URL returns at once and leaves whatever image the view already holds;
		// the default photo is only applied through ImageLoader while loading or on failure.
		if (!TextUtils.isEmpty(userPhoto)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The options are rebuilt on each call; disc and memory caching let repeated rows
			// reuse a downloaded bitmap, and the same default photo covers loading, empty URI and
			// failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
					.showImageOnLoading(R.drawable.default_user_photo)
					.showImageForEmptyUri(R.drawable.default_user_photo)
					.showImageOnFail(R.drawable.default_user_photo)
					.build();
			imageLoader.displayImage(userPhoto, image, options);
		}
	}
	
	/**
	 * 设置用户的等级
	 * @param image	要设置等级的图片控件
	 * @param user	要从中取得数据的用户
	 */
	public static void setUserLevel(ImageView image, UserBean user) {
		// The level is stored as a string and must parse as a decimal int, otherwise parseInt
		// throws NumberFormatException before the view changes.
		setUserLevel(image, Integer.parseInt(user.getLevel()));
	}
	
	/**
	 * 设置用户的等级
	 * @param image	要设置等级的图片控件
	 * @param level	用户等级
	 */
	public static void setUserLevel(ImageView image, int level) {
		int levelDrawableID = UserLevelUtil.getUserLevelDrawable(level);
		// A result of -1 hides the view with INVISIBLE, which still reserves its layout space; any
		// other id is shown as the background, not the image source.
		if (-1 == levelDrawableID) {
			image.setVisibility(View.INVISIBLE);
		} 
		else {
			image.setVisibility(View.VISIBLE);
			image.setBackgroundResource(levelDrawableID);
		}
	}
	
	/**
	 * 设置用户的性别
	 * @param image	要设置性别的图片控件
	 * @param user	要从中取得数据的用户
	 */
	public static void setUserGender(ImageView image, UserBean user) {
		setUserGender(image, user.getSex());
	}
	
	/**
	 * 设置用户的性别
	 * @param image	要设置性别的图片控件
	 * @param gender 性别值， 1 = 男，其余为女
	 */
	public static void setUserGender(ImageView image, int gender) {
		// Only 1 selects the boy icon; 0, 2, negative or any other value all get the girl icon.
		if(gender == 1){
			image.setImageResource(R.drawable.myspace_sex_boy);
		}else{
			image.setImageResource(R.drawable.myspace_sex_girl);
		}
	}
	
	/**
	 * 根据LinkBean提供的链接类型跳转到相应的页面
	 * @param context
	 * @param bean
	 */
	public static void gotoByLink(Context context, LinkBean bean) {
		// The link is reported before dispatch, so even an unsupported linktype is counted in
		// analytics.
		reportLinkEventToServer(context, bean);
		// Matching is exact and case-sensitive, and a null linktype throws here. For seckill,
		// movie, achieve_wishing, exercise, partake_exercise and user the link must be a decimal
		// integer: linktype movie with link 42 opens video 42 with a null title, while link abc
		// makes parseInt throw NumberFormatException.
		if (bean.getLinktype().equals("topic")) {
			gotoTopic(context, bean.getLink());
		}
		else if (bean.getLinktype().equals("channel")) {
			gotoChannel(context, bean.getLink());
		}
		else if (bean.getLinktype().equals("seckill")) {
			gotoSeckill(context, Integer.parseInt(bean.getLink()));
		}
		else if (bean.getLinktype().equals("movie")) {
			gotoMovie(context, Integer.parseInt(bean.getLink()));
		}
		else if (bean.getLinktype().equals("wishing")) {
			gotoWishingContent(context, bean.getLink());
		}
		else if (bean.getLinktype().equals("achieve_wishing")) {
			gotoAchieveWishingContent(context, Integer.parseInt(bean.getLink()));
		}
		else if (bean.getLinktype().equals("exercise")) {
			gotoExercise(context, Integer.parseInt(bean.getLink()));
		}
		else if (bean.getLinktype().equals("partake_exercise")) {
			gotoPartakeExercise(context, Integer.parseInt(bean.getLink()));
		}
		else if (bean.getLinktype().equals("user")) {
			gotoPersonalZone(context, Integer.parseInt(bean.getLink()));
		}
		else if (bean.getLinktype().equals("uri")) {
			gotoUri(context, bean.getLink());
		}
		else {
			// Any other linktype only shows a toast naming the type; no screen is started.
			ToastAlone.show(context, "不接收 linktype=" + bean.getLinktype() + " 的跳转！");
		}
	}
	

	/**
	 * @param context
	 * @param achieveID
	 */
	public static void gotoAchieveWishingContent(Context context, int achieveID) {
		// The id is logged as a string by concatenation and then passed under the videoId extra
		// together with a fixed title.
		M.reportIndividualEventToServer(context, "帮TA实现愿望", achieveID+"");
		Intent intent = new Intent(context, AwAchieveWishingActivity.class);
		intent.putExtra("videoId", achieveID);
		intent.putExtra("title", "帮TA实现愿望");
		context.startActivity(intent);
	}
	
	public static void gotoUri(Context context, String uri) {
		// The string is parsed as given and opened with ACTION_VIEW; if no installed app handles
		// that URI, startActivity throws ActivityNotFoundException.
		reportIndividualEventToServer(context, "定位到URI", uri);
		Uri itemUri = Uri.parse(uri);
		Intent it = new Intent(Intent.ACTION_VIEW, itemUri);
		context.startActivity(it);
	}
	
	/**
	 * 跳转到个人空间
	 * @param userID
	 */
	public static void gotoPersonalZone(Context context, int userID) {
		reportIndividualEventToServer(context, "个人空间", String.valueOf(userID));
		Intent intent = new Intent(context, PersonalZoneActivity.class);
		// The int id is put as a String extra, unlike the exercise and movie ids, which stay int
		// extras.
		intent.putExtra("userid",String.valueOf(userID));
		context.startActivity(intent);
	}
	
	/**
	 * @param context
	 * @param keyWord
	 */
	public static void gotoChannel(Context context, String keyWord) {
		// The event name carries the keyword after a fixed prefix, so each channel is counted
		// separately; gotoTopic follows the same pattern with its own prefix.
		reportFunctionEventToServer(context, "频道:" + keyWord);
		Intent intent = new Intent(context, AwChannelActivity.class);
		intent.putExtra("keyword", keyWord);
		context.startActivity(intent);
	}
	
	/**
	 * @param context
	 * @param keyWord
	 */
	public static void gotoTopic(Context context, String keyWord) {
		reportFunctionEventToServer(context, "话题:" + keyWord);
		Intent intent = new Intent(context, AwTopicActivity.class);
		intent.putExtra("keyword", keyWord);
		context.startActivity(intent);
	}
	
	/**
	 * @param context
	 * @param videoID
	 */
	public static void gotoMovie(Context context, int videoID) {
		// Delegates with a null title, so the title extra is present but null.
		gotoMovie(context, videoID, null);
	}
	
	/**
	 * @param context
	 * @param videoID
	 * @param title	影片的名称
	 */
	public static void gotoMovie(Context context, int videoID, String title) {
		// Logs the id as an individual event; the title extra is passed as given, even when null.
		reportIndividualEventToServer(context, "视频详情", String.valueOf(videoID)); 
		Intent intent = new Intent(context, AwMovieDetailsActivity.class);
		intent.putExtra("videoId", videoID);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	/**
	 * 前往某个秒杀页面
	 * @param context
	 * @param id	秒杀活动的ID
	 */
	public static void gotoSeckill(Context context, int id) {
		reportIndividualEventToServer(context, "秒杀", String.valueOf(id));
		Intent mIntent = new Intent();
		mIntent.setClass(context, SecKillContentActivity.class);
		// The id goes as a String extra named secKillId.
		mIntent.putExtra("secKillId", String.valueOf(id));
		context.startActivity(mIntent);
	}
	
	/** 
	 * 跳转到活动详情
	 * @param exerciseID
	 */
	public static void gotoExercise(Context context, int exerciseID) {
		reportIndividualEventToServer(context, "活动", String.valueOf(exerciseID));
		Intent intent = new Intent(context, AwExerciseActivity.class);
		intent.putExtra("exerciseId", exerciseID);
		context.startActivity(intent);
	}
	
	/** 
	 * 跳转到参与活动页面
	 */
	public static void gotoPartakeExercise(Context context, int partakeID) {
		reportIndividualEventToServer(context, "参与活动", String.valueOf(partakeID));
		Intent intent = new Intent(context, AwPartakeExerciseActivity.class);
		intent.putExtra("id", partakeID);
		context.startActivity(intent);
	}
	
	/**
	 * 前往搜索
	 * @param context
	 */
	public static void gotoSearch(Context context) {
		reportFunctionEventToServer(context, "搜索");
		Intent intent = new Intent(context, AwMainSearchActivity.class);
		context.startActivity(intent);
	}
	
	public static void gotoReceiveAddress(Context context, String type, String id) {
		// Only the types GetPrize and Spike do anything; any other type returns without logging or
		// starting a screen. GetPrize casts the context to Activity, so a non-Activity context
		// throws ClassCastException, and it starts for result with request code 1164, so the reply
		// reaches that Activity's onActivityResult.
		if (type.equals("GetPrize")) {
			reportFunctionEventToServer(context, "砸蛋收货地址");
			Intent it = new Intent(context, ReceiveAddressActivity.class);
			it.putExtra("pid", id);
			it.putExtra("fromtype", type);
			((Activity)context).startActivityForResult(it, 1164);
		}
		else if (type.equals("Spike")) {
			// Spike starts normally without a result, and passes the id under miaoshaId instead of
			// pid.
			reportFunctionEventToServer(context, "秒杀收货地址");
			Intent it = new Intent(context, ReceiveAddressActivity.class);
			it.putExtra("miaoshaId", id);
			it.putExtra("fromtype", type);
			context.startActivity(it);
		}
	}
	
	/**
	 * 前往告白内容页面（愿望墙）
	 * @param context
	 * @param id	告白的ID
	 */
	public static void gotoWishingContent(Context context, String id) {
		// The id stays a String and is passed unchanged as the desiredid extra.
		reportIndividualEventToServer(context, "心愿", id);
		Intent intent = new Intent(context, AwWishingContentActivity.class);
		intent.putExtra("desiredid", id);
		context.startActivity(intent);
	}
	
	/**
	 * 把这项功能上传到友盟后台
	 * @param context
	 * @param functionName
	 */
	public static void reportFunctionEventToServer(Context context, String functionName) {
		// Sends event id function with a single name attribute; the three report methods differ
		// only in event id and attribute keys.
		Map<String, String> info = new HashMap<String, String>();
		info.put("name", functionName);
		MobclickAgent.onEvent(context, "function", info);
	}
	
	/**
	 * 把这项功能上传到友盟后台
	 * @param context
	 * @param event
	 * @param identify
	 */
	public static void reportIndividualEventToServer(Context context, String event, String identify) {
		// Sends event id individual with the screen name and the item id under identify, so the
		// same screen opened for different items is counted per item.
		Map<String, String> info = new HashMap<String, String>();
		info.put("name", event);
		info.put("identify", identify);
		MobclickAgent.onEvent(context, "individual", info);
	}
	
	/**
	 * 把这项功能上传到友盟后台
	 * @param context
	 * @param bean
	 */
	public static void reportLinkEventToServer(Context context, LinkBean bean) {
		// Copies five LinkBean fields as attributes of event link; a null field goes into the
		// HashMap as a null value.
		Map<String, String> info = new HashMap<String, String>();
		info.put("code", bean.getCode());
		info.put("cat", bean.getCat());
		info.put("name", bean.getName());
		info.put("link", bean.getLink());
		info.put("linktype", bean.getLinktype());
		MobclickAgent.onEvent(context, "link", info);
	}
	
	/**
	 * Wraps the caller's reporter: the inner call reports null, so this wrapper sets the bean's
	 * follow flag to t and passes the bean itself on, and only after the request succeeded.
	 */
	public static void postAttention(final RootViewContainer c, final UserHeaderBean b, final int t, final AsyncReporter r) {
		postAttention(c, b.getUserid(), t, new AsyncReporter() {
			@Override
			public void report(Object obj) {
				b.setFollow(t);
				if (r != null) r.report(b);
			}
		});
	}
	
	/**
	 * 关注/取消关注一个用户
	 * @param c			RootViewContainer的子类
	 * @param userID	用户ID
	 * @param type		行为，1 = 关注，否则取消关注
	 * @param r			完成的操作
	 */
	public static void postAttention(final RootViewContainer c,final int userID, final int type, final AsyncReporter r) {
		// useredid names the target user; type goes as a string, and in the reply handling 1 picks
		// the follow toast while any other value picks the unfollow toast.
		RequestParams params = new RequestParams();
		params.put("useredid", userID);
		params.put("type", String.valueOf(type));
		
		c.post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A null body on success ends quietly, with no toast and no report.
				if(responseBody == null){
					return;
				}
				String content = new String(responseBody);
				
				try {
					// A Gson parse error, or a null bean from an empty body, ends in the catch and
					// shows the exception message as a toast.
					BaseBean bb = new Gson().fromJson(content, BaseBean.class);
					// Any result other than 1 shows the server message and skips the reporter.
					if(bb.getResult() == 1){
						if(type==1){
							ToastAlone.show(c.getContext(), "关注成功");
						}else{
							ToastAlone.show(c.getContext(), "取消关注");
						}
						if (r != null) r.report(null);
					}else{
						ToastAlone.show(c.getContext(), bb.getMessage());
					}
				} catch (Exception e) {
					ToastAlone.show(c.getContext(), e.getMessage());
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(c.getContext(), "网络错误");
			}
		});
	}
	
	/**
	 * 	点赞
	 */
	public static void postPraise(final RootViewContainer c, final VideoBean b, final int t, final AsyncReporter r) {
		// lid is the video id and typeid its style; status carries t as a string.
		RequestParams params = new RequestParams();
		params.put("lid",b.getId());
		params.put("typeid",b.getStyle());
		params.put("status",t+"");
		
		c.post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody == null){
					return;
				}
				String response = new String(responseBody);
				
				try {
					BaseBean bb = new Gson().fromJson(response, BaseBean.class);
					if(bb.getResult() == 1){
						// The count is adjusted locally from the bean instead of being read back
						// from the server: praisenum 5 with t=1 becomes 6 and ispraise 1; any
						// other t gives 4 and ispraise 0.
						int num = b.getPraisenum();
						if(t==1){
							num+=1;
							b.setIspraise(1);
							ToastAlone.show(c.getContext(), "赞成功");
						}else{
							num-=1;
							b.setIspraise(0);
							ToastAlone.show(c.getContext(), "取消赞");
						}
						b.setPraisenum(num);
						if (r != null) r.report(b);
					}else{
						ToastAlone.show(c.getContext(), bb.getMessage());
					}
				} catch (Exception e) {
					ToastAlone.show(c.getContext(), e.getMessage());
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(c.getContext(), "网络错误");
			}
		});
	}
	
	/**
	 * 	收藏
	 */
	public static void postCollection(final RootViewContainer c, final VideoBean b, final int t, final AsyncReporter r) {
		RequestParams params = new RequestParams();
		params.put("lid",b.getId());
		params.put("typeid",b.getStyle());
		// Unlike praise, this request also sends the container's user id.
		params.put("userid",c.getUserID());
		params.put("status",t+"");
		
		c.post("index.php?m=feed&c=api&a=collectnum", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody == null){
					return;
				}
				String response = new String(responseBody);
				
				try {
					BaseBean bb = new Gson().fromJson(response, BaseBean.class);
					if(bb.getResult() == 1){
						// Same local update as praise: collectnum 3 with t=1 becomes 4 and
						// iscollect 1; any other t decrements and sets iscollect 0.
						int num = b.getCollectnum();
						if(t==1){
							num+=1;
							b.setIscollect(1);
							ToastAlone.show(c.getContext(), "收藏成功");
						}else{
							num-=1;
							b.setIscollect(0);
							ToastAlone.show(c.getContext(), "取消收藏");
						}
						b.setCollectnum(num);
						if (r != null) r.report(b);
					}else{
						ToastAlone.show(c.getContext(), bb.getMessage());
					}
				} catch (Exception e) {
					ToastAlone.show(c.getContext(), e.getMessage());
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(c.getContext(), "网络错误");
			}
		});
	}
	
	/**
	 *	播放
	 */
	public static void postPlayling(final RootViewContainer c, final VideoBean b, final AsyncReporter r) {
		RequestParams params = new RequestParams();
		// The video id is sent as a string, and no user field is added here.
		params.put("videoid",b.getId()+"");

		c.post("index.php?m=video&c=api&a=videoplay", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody == null){
					return;
				}
				String content = new String(responseBody);
				
				try {
					BaseBean bb = new Gson().fromJson(content, BaseBean.class);
					if(bb.getResult() ==1){
						// On result 1 the play count rises by one locally, for example 99 to 100;
						// any other result shows the generic network-error toast rather than the
						// server message.
						b.setPlaynum(b.getPlaynum()+1);
						if (r != null) r.report(b);
					}else{
						ToastAlone.show(c.getContext(), "网络错误");
					}
				} catch (Exception e) {
					ToastAlone.show(c.getContext(), e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(c.getContext(), "网络错误");
			}
		});
	}
	
	public static String getUserLevelName(String levelId){
		// levelId must be a decimal integer: "3" yields the name for case 3, a non-numeric string
		// throws NumberFormatException, and a number outside 0 to 5 returns null.
		int level=Integer.parseInt(levelId);
		return getUserLevelName(level);
	}
	
	public static String getUserLevelName(int level){
		switch(level){
			case 0:
				return "大众";
			case 1:
				return "明星";
			case 2:
				return "达人";
			case 3:
				return "机构";
			case 4:
				return "官方";
			case 5:
				return "后援会";
			default:
				return null;
		}
	}
	
	/**
	 * 设置视频中 @ 的用户列表
	 * @param context
	 * @param flowLayout
	 * @param bean
	 */
	public static void setVideoFollows(final Context context, FlowLayout flowLayout, VideoBean bean){
		// Old views are removed first so a reused layout never stacks names; a null bean, a null
		// list or an empty list hides the layout with GONE.
		flowLayout.removeAllViews();
		if(bean!=null && bean.getNicks()!=null && bean.getNicks().size()!=0){
			flowLayout.setVisibility(View.VISIBLE);
			int size = bean.getNicks().size();
			for(int i=0;i<size;i++){
				// Each element is cast to FriendBean, so a list holding another type throws
				// ClassCastException.
				final FriendBean b = (FriendBean) bean.getNicks().get(i);
				TextView tv = new TextView(context);
				tv.setTextColor(context.getResources().getColor(R.color.aw_video_at_fore_color));
				// Every name except the last gets a trailing comma: nicknames Ann, Bo and Cy
				// become three views reading "@Ann,", "@Bo," and "@Cy".
				if(i+1 == size){
					tv.setText("@" + b.getNickname());
				}else{
					tv.setText("@" + b.getNickname() + ",");
				}
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click with an empty id does nothing; a non-empty id must parse as an
						// int or the click throws.
						if(!TextUtils.isEmpty(b.getId())){
							gotoPersonalZone(context, Integer.parseInt(b.getId()));
						}
					}
				});
				flowLayout.addView(tv);
			}
		}else{
			flowLayout.setVisibility(View.GONE);
		}
	}
	
	public static void setVideoPlayer(Activity activity,final FFmpegVideoView2 player, final VideoBean bean, final FFmpegVideoView2.OnPlayCallBack callBack) {
		// Uses the Activity's window as the convert view, -1 so no list position is set, and no
		// preload list.
		setVideoPlayer(activity, player, bean, activity.getWindow(), -1,null, callBack);
	}
	
	/**
	 * 自定义视频播放器
	 * @param activity 
	 * @param player	播放器
	 * @param bean		视频实体
	 * @param convertView 请自己保证此控件在哪里都能获取到
	 * @param position	列表中的位置，小于 0 时不设置
	 * @param preloads	预加载的播放器列表
	 * @param callBack
	 */
	public static void setVideoPlayer(Activity activity,final FFmpegVideoView2 player, final VideoBean bean,
			Object convertView,int position, List<FFmpegVideoView2> preloads, final FFmpegVideoView2.OnPlayCallBack callBack) {
		
		String thumb = bean.getVideopic();//缩略图地址
		String url = bean.getVideourl();//视频地址
		
		// When CN.isEmpty holds for both thumb and url the method returns before touching the
		// player, so it keeps any earlier source.
		if(CN.isEmpty(thumb) && CN.isEmpty(url)){
			return;
		}
		
		// convertView and activity are applied only when non-null, so values set earlier on a
		// reused player remain.
		if(convertView!=null){
			player.setConvertView(convertView);
		}
		if(activity!=null){
			player.setActivity(activity);
		}
		
		// Type 1 with a url is the playable case: the position is set only when it is 0 or more,
		// the preload list is forwarded when given, and the callback is attached only in this
		// branch.
		if(bean.getType() == 1 && !CN.isEmpty(url)){//有视频的
			if(position>=0){
				player.setPosition(position);
			}
			if(preloads!=null){
				player.setDataSource(thumb, url, preloads);
			}else{
				player.setDataSource(thumb, url);
			}
			if(callBack!=null)player.setOnPlayCallBack(callBack);
		}else{
			// Every other case sets a still image only: unless CN.isEmpty(url) holds, url replaces
			// thumb, and the player receives a null video URL and no callback.
			if(!CN.isEmpty(url)){
				thumb = url;
			}
			player.setDataSource(thumb, null);
		}
	}
	
	public static void setVideoPlayerMark(ImageView mark,final VideoBean bean){
		if(mark!=null){
			// A null mark view is ignored; only a mark matching miaosha under CN.isStringsEquals
			// shows the icon, and anything else is hidden with INVISIBLE, keeping its space.
			if(CN.isStringsEquals(bean.getMark(), "miaosha")){
				mark.setImageResource(R.drawable.miaosha_list);
				mark.setVisibility(View.VISIBLE);
			}else{
				mark.setVisibility(View.INVISIBLE);
			}
		}
	}

	public static void moveToListViewHeader(RootViewContainer container) {
		// Expects a PullToRefreshListView with id android.R.id.list; another view type throws
		// ClassCastException and a missing list throws NullPointerException on getRefreshableView.
		PullToRefreshListView ptrlv = (PullToRefreshListView) container.findViewById(android.R.id.list);
		CN.moveToListViewHeader(container.findViewById(R.id.aw_listview_header), ptrlv.getRefreshableView());
	}

	public static void moveToListViewHeader(RootViewContainer container, int resId, int listViewId) {
		// Same as the overload above, but with caller-chosen ids for the header view and the list.
		PullToRefreshListView ptrlv = (PullToRefreshListView) container.findViewById(listViewId);
		CN.moveToListViewHeader(container.findViewById(resId), ptrlv.getRefreshableView());
	}

	public static void setGenderImage(ImageView image, int gender) {
		// Same mapping as setUserGender: only 1 gives the boy icon, every other value the girl
		// icon.
		if(1 == gender){
			image.setImageResource(R.drawable.myspace_sex_boy);
		}else{
			image.setImageResource(R.drawable.myspace_sex_girl);
		}
	}

	/**
	 * 添加好友
	 * @param c
	 * @param userID
	 * @param okReporter
	 */
	public static void addFriends(final RootViewContainer c, String userID, final AsyncReporter okReporter, final AsyncReporter finishReporter) {
		RequestParams params = new RequestParams();
		// The sender is the current user from CommonUtils, not the container's user id.
		params.add("userid", CommonUtils.getUserId());
		params.add("adduserid", userID);
		c.post("index.php?m=feed&c=api&a=add_mifriend", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody == null){
					return;
				}
				String result = new String(responseBody);
				try {
					// The TypeToken keeps the generic type so Gson builds BaseBean1 of String;
					// parse errors are only printed, with no toast, unlike the follow and praise
					// helpers.
					BaseBean1<String> baseBean = new Gson().fromJson(result,
							new TypeToken<BaseBean1<String>>(){}.getType());
					if (1 == baseBean.getResult()) {
						ToastAlone.show(c.getContext(), "已添加");
						// okReporter is called without a null check, so callers must pass a
						// reporter; it receives the parsed bean.
						okReporter.report(baseBean);
					} else {
						ToastAlone.show(c.getContext(), baseBean.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the dialog is dismissed here and again in onFinish.
				c.getProgressDialog().dismissProgressDialog();
				ToastAlone.show(c.getContext(), "网络错误！");
			}

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is shown when the request starts and dismissed in onFinish.
				c.getProgressDialog().showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// finishReporter is called without a null check and runs whether the request
				// succeeded or failed, after the success or failure handling.
				finishReporter.report(null);
				c.getProgressDialog().dismissProgressDialog();
			}

		});
	}
	
	/**
	 * 忽略
	 * @param c
	 * @param userID
	 * @param okReporter
	 */
	public static void ignoreFriends(final RootViewContainer c, String userID, final AsyncReporter okReporter, final AsyncReporter finishReporter) {
		RequestParams params = new RequestParams();
		params.add("userid", CommonUtils.getUserId());
		params.add("adduserid", userID);
		// Same endpoint and flow as addFriends; status 2 is the only parameter that sets an ignore
		// apart from an add.
		params.add("status", "2");
		c.post("index.php?m=feed&c=api&a=add_mifriend", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody == null){
					return;
				}
				String result = new String(responseBody);
				try {
					BaseBean1<String> baseBean = new Gson().fromJson(result,
							new TypeToken<BaseBean1<String>>(){}.getType());
					if (1 == baseBean.getResult()) {
						ToastAlone.show(c.getContext(), "已忽略");
						// The reporter gets the parsed bean only when the result is 1; other
						// results show the server message.
						okReporter.report(baseBean);
					} else {
						ToastAlone.show(c.getContext(), baseBean.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				c.getProgressDialog().dismissProgressDialog();
				ToastAlone.show(c.getContext(), "网络错误！");
			}

			@Override
			public void onStart() {
				super.onStart();
				c.getProgressDialog().showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// As in addFriends, both reporters must be non-null; finishReporter runs on
				// success and on failure.
				finishReporter.report(null);
				c.getProgressDialog().dismissProgressDialog();
			}

		});
	}
	
	/**
	 * 是否有新的 MiFriends
	 */
	public static void hasNewFriends(RootViewContainer c, final AsyncReporterGeneric<Boolean> r) {
		RequestParams params = new RequestParams();
		// Asks for the first page of 10 entries with new=1; only whether that page has any entry
		// matters, not how many.
		params.add("userid", CommonUtils.getUserId());
		params.add("start", "0");
		params.add("limit", "10");
		params.add("new", "1");
		c.post("index.php?m=feed&c=api&a=my_mifriends", params, new ResultHandler() {
			@Override
			public void result(String result) {
				BaseBean<FriendBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<FriendBean>>(){}.getType());
				// The reporter gets true only when the result is 1 and CN.isNotEmpty holds for the
				// data; any other reply reports false.
				if (bean.getResult() == 1 && CN.isNotEmpty(bean.getData())) {
					r.report(true);
				} else {
					r.report(false);
				}
			}
		});
	}
	
	public static void setSpikeButtonByState(final TextView button, int state) {
		// Text is cleared first. States 0 to 6 show the button with a background and label, and
		// the two-line labels of states 3 and 4 use 12sp instead of 14sp. State 7 hides it with
		// GONE, and any other value leaves it with no text and its previous background and
		// visibility.
		button.setText(null);
		switch (state) {
		case 0:
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.aw_rectangle_blue_light_radius); // 蓝色
			button.setText("购买门票");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 1:
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.aw_rectangle_pink_deep_radius); // 粉色
			button.setText("马上秒杀");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 2:
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.aw_rectangle_blue_light_radius); // 蓝色
			button.setText("即将开始");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 3:
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.aw_rectangle_pink_deep_radius); // 粉色
			button.setText("秒杀成功\n(未支付)");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.aw_rectangle_green_deep_radius);	// 绿色
			button.setText("支付成功\n(等待发货)");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 5:
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.aw_rectangle_blue_light_radius); // 蓝色
			button.setText("发货成功");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 6:
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.aw_rectangle_gray_light_radius); // 灰色
			button.setText("秒杀结束");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 7:
			button.setVisibility(View.GONE);
			break;
		}
	}
	
	public static String getTemporaryUploadImageFileName() {
		// Always passes upload.jpg, so every call returns the same path.
		return getTemporaryUploadImageFileName("upload.jpg");
	}

	/**
	 * 和本地图片相关的放到的目录、路径
	 * 这个路径可以用来给 AsyncHttpClient (RequestParams.put( key , new File(path) ))上传文件用
	 * @param fileName
	 * @return 本地图片文件存储路径
	 */
	public static String getTemporaryUploadImageFileName(String fileName) {
		// The folder sits under external storage: with root /sdcard the folder is
		// /sdcard/mimi/image_cache/ and the default result is /sdcard/mimi/image_cache/upload.jpg.
		String path = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/mimi/image_cache/").toString();
		if (CN.createFolderIfNotExists(path)) {
			return new StringBuilder(path).append(fileName).toString();
		}
		// Reached when CN.createFolderIfNotExists returns false, so callers must handle a null
		// path.
		return null;
	}

	public static void getLinkByCode(RootViewContainer container, String code, final AsyncReporterGeneric<LinkBean> reporter) {
		RequestParams params = new RequestParams();
		params.put("code", code);
		// The reply is parsed as a BaseBean of LinkBean through a TypeToken so the list elements
		// are typed.
		container.post("index.php?m=welcome&c=api&a=getonelinkbycode", params, new ResultHandler() {
			@Override
			public void result(String result) {
				BaseBean<LinkBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<LinkBean>>(){}.getType());
				// Only the first LinkBean is reported on result 1; an empty list or any other
				// result never calls the reporter, so callers get no callback in those cases.
				if (bean.getResult() == 1) {
					List<LinkBean> list = bean.getData();
					if (list.size() > 0) {
						LinkBean lb = list.get(0);
						reporter.report(lb);
					}
				}
			}
		});
	}

}
