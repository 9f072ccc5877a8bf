/*
 * Shows a paged list of wishes loaded from the server and handles every action a row can trigger.
 * onResume and the pull-down and pull-up gestures set start and call postData, and result either
 * replaces the adapter rows or appends to them. Taps on a row's controls come back through
 * adapterCallBack, which stores the row in the static mBean and then either sends a praise,
 * collect or follow request or starts another screen with a request code. onActivityResult uses
 * that code to update mBean's counters or to pass a picked or captured image or video to the help
 * screen. initView must run before initData and setListener, because both use the views it looks
 * up.
 */
package com.ralteria.mimi.fragment.xinyuan;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.activity.xinyuan.DesireDetailActivity;
import com.ralteria.mimi.activity.xinyuan.HelprealizedesireActivity;
import com.ralteria.mimi.adapter.DesireRankAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.SNSDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * 许愿Fragment
 */
public class DesireListFragment extends NetFragment {
	/**
	 * Pulling down reloads from row 0 and pulling up loads the next page; the listeners are set in
	 * setListener.
	 */
	private PullToRefreshListView desirenumsListView;
	private DesireRankAdapter adapter;
	/**
	 * Offset of the first row to request. It is 0 for a full reload, and for pull up it equals the
	 * adapter's current row count.
	 */
	private int start = 0;
	private RequestParams params;
	/**
	 * Static so that getOnkeydown can hide the bar without an instance; it holds the bar of the
	 * instance that last ran initView.
	 */
	public static RelativeLayout rlBottom;
	private Button btnSend;
	private TextView tvType;
	private EditText etContent;
	/**
	 * The row the last adapter callback acted on. Request results and the help dialog's choices
	 * are applied to this row.
	 */
	private static VmovieBeanTemp mBean;
	/**
	 * File the camera writes to (request code 1); set in initData.
	 */
	private static String imgPath;
	/**
	 * Sort key read from the fragment arguments and sent as the "order" parameter.
	 */
	String order;
	/**
	 * Adapter index of the row opened in the detail screen; result code 8 replaces the row at this
	 * index.
	 */
	private int itemPosition;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_vmovie, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Calls destoryPlay on the first entry of the adapter's getPre list, if there is one,
		// whenever the fragment pauses.
		if(adapter.getPre().size() > 0){
			adapter.getPre().get(0).destoryPlay();
		}
	}

    @Override
    public void onClick(View view) {

    }

    /**
	 * 获取心愿列表
	 */
	private void postData() {
		// Builds new parameters for each request and asks for 10 rows per page; with 20 rows
		// loaded, a pull up sends start=20, limit=10.
		params = new RequestParams();
		params.put("start", start+"");
		params.put("limit", 10 + "");
		params.put("order", order);
		post("index.php?m=wish&c=api&a=wishlist", params);
	}

	@Override
	protected void result(String result) {
		BaseBean<VmovieBeanTemp> bean = new Gson().fromJson(result,
				new TypeToken<BaseBean<VmovieBeanTemp>>() {
				}.getType());

		List<VmovieBeanTemp> data = bean.getData();
		if (bean.getResult() == 1) {// 请求返回数据成功
			// The request offset decides whether the response replaces the rows (start 0) or is
			// appended (pull up). An empty page leaves the existing rows untouched.
			if (start == 0) {
				if (data != null && data.size() >= 1) {
					adapter.setData(data);
				} else {
					ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
				}
			} else {
				if (data != null && data.size() >= 1) {
					adapter.addData(data);
				} else {
					ToastAlone.show(mContext,mContext.getString(R.string.refresh_complete));
				}
			}
		} else {
			// A result other than 1 only picks a message: "complete" if rows are already shown,
			// "no data" if the list is empty.
			int size = adapter.getCount();
			if (size != 0) {
				ToastAlone.show(mContext,mContext.getString(R.string.refresh_complete));
			} else {
				ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
			}
		}

		// Runs on every branch, so the refresh indicator stops even after an empty or failed page.
		adapter.notifyDataSetChanged();
		desirenumsListView.onRefreshComplete();

	}


	@Override
	protected void initView() {
		// Needs arguments that carry "order"; otherwise getArguments returns null here.
		order = getArguments().getString("order");
		desirenumsListView = (PullToRefreshListView) getView().findViewById(android.R.id.list);
		rlBottom = (RelativeLayout) getView().findViewById(R.id.rlBottom);
		btnSend = (Button) getView().findViewById(R.id.btnSend);
		tvType = (TextView) getView().findViewById(R.id.tvType);
		etContent = (EditText) getView().findViewById(R.id.etContnet);
	}

	@Override
	protected void initData() {
		// Creates the cache folder so that the camera can write upload.jpg into it.
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/mimi/image_cache");
		file.mkdirs();
		imgPath = Environment.getExternalStorageDirectory().getPath() + "/mimi/image_cache/upload.jpg";
		adapter = new DesireRankAdapter(mContext);
		// The callback is attached before the adapter reaches the list, so rows built from the
		// first page already report clicks.
		adapter.setAdapterCallBack(adapterCallBack);
		desirenumsListView.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume refetches from the first row. postAttention calls onResume directly to
		// reuse this refetch.
		start = 0;
		postData();
	}

	@Override
	protected void setListener() {
		btnSend.setOnClickListener(this);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input keeps the bar open with a toast. Otherwise the label is reset, the
				// field cleared, and the bar and soft keyboard hidden.
				if(TextUtils.isEmpty(etContent.getText().toString())){
					ToastAlone.show(mContext,"输入不能为空！");
				}else{
					tvType.setText("转发:");
					etContent.setText("");
					rlBottom.setVisibility(View.GONE);
					SoftInputManager.hideSoftInput(getActivity());
				}
			}
		});
		/** 数据刷新与下拉监听事件 start */
		desirenumsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				start = 0;
				postData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next page starts after the rows already held; for example, with 30 rows loaded
				// it requests start=30.
				start =adapter.getCount();
				postData();
			}
		});
		/** 数据刷新与下拉监听事件 end */
		desirenumsListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refreshable list puts a header row at position 0, so list position 1 is
				// adapter item 0.
				itemPosition = position - 1;
				Intent intent = new Intent(getActivity(), DesireDetailActivity.class);
				intent.putExtra("desiredid", adapter.getItem(position-1).getId());
				// Request code 8: onActivityResult puts the returned bean at itemPosition.
				startActivityForResult(intent, 8);
			}
		});

		desirenumsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtil.e("size:"+adapter.getPre().size());
				if(adapter.getPre().size() > 0){
					int current = adapter.getPre().get(0).getCurState();
					LogUtil.e("current:"+current);
					// Stops playback when the playing row leaves the screen. For example, with
					// firstVisibleItem=5 and visibleItemCount=4, adapter items 4 to 7 are visible;
					// current below 4 (but not -1) or above 7 stops it.
					if((current > -1 && current < firstVisibleItem - 1) || current > (firstVisibleItem + visibleItemCount - 2)){
						LogUtil.e("in");
						adapter.getPre().get(0).destoryPlay();
					}
				}
			}
		});
	}

    /**
     * fragment隐藏底部栏
     */
    public static void getOnkeydown() {
        // Static, and acts on the bar of the instance that last ran initView.
        rlBottom.setVisibility(View.GONE);
    }

	private DesireRankAdapter.AdapterCallBack adapterCallBack = new DesireRankAdapter.AdapterCallBack() {
		@Override
		public void callBack(VmovieBeanTemp bean,View v) {//回调处理
			String videoUrl = null;
			// Stored before dispatch so that later request results (comment, gift, forward, help)
			// update this row.
			mBean = bean;
			String imgUrl;
			// Type 1 rows are videos, sharing the thumbnail plus the video URL; other types share
			// url as the image with no video.
			if(Integer.valueOf(mBean.getType()) == 1){
				imgUrl = mBean.getThumb();
				videoUrl = mBean.getUrl();
			}else{
				imgUrl = mBean.getUrl();
			}
			switch(v.getId()){
				case R.id.rl_user:
					Intent intent2 = new Intent(mContext,PersonalZoneActivity.class);
					intent2.putExtra("userid",mBean.getUserid());
					startActivity(intent2);
					break;
				case R.id.btn_guanzhu:

					String attention = bean.getFollow();
					// Toggles the follow state: "1" sends "0" (unfollow), anything else sends "1".
					if("1".equals(attention)){
						postAttention(bean,"0");//取消关注
					}else{
						postAttention(bean,"1");
					}
					break;
				case R.id.tvPraise://点赞
					// A user's own wishes can't be praised. Unpraise is sent only while the count
					// is above 0, so the local count never goes below 0.
					if(mBean.getUserid().equals(CommonUtils.getUserId())){
						ToastAlone.show(mContext, R.string.toast_no_me);
					}else{
						if("1".equals(mBean.getIspraise())){
							if(mBean.getPraisenum() > 0){
								postPraise(mBean, 0);
							}
						}else{
							postPraise(mBean, 1);
						}
					}
					break;
				case R.id.tvComments:
					Intent intentComment = new Intent(getActivity(),PingLunListActivity.class);
					intentComment.putExtra("id",Integer.parseInt(mBean.getId()));
					intentComment.putExtra("ownerid",mBean.getUserid());
					intentComment.putExtra("type",2);
					// Request codes 5 (comment), 6 (gift), 7 (forward) and 8 (detail) each drive a
					// separate branch in onActivityResult.
					startActivityForResult(intentComment, 5);//评论
					break;
				case R.id.tvForwarding:
					Intent intentForward = new Intent(mContext, ZhuanFaFriendsActivity.class);
					intentForward.putExtra("videoPic", imgUrl);
					intentForward.putExtra("videoUrl", videoUrl);
					intentForward.putExtra("videoContent",mBean.getIntro());
					intentForward.putExtra("videoType","2");
					intentForward.putExtra("videoId",mBean.getId()+"");
					startActivityForResult(intentForward, 7);//转发
					break;
				case R.id.btn_helpRealize:
					dialogView(mBean);
					break;
				case R.id.tvCollection:
					// Same rule as praise: uncollect only while the collect count is above 0.
					if("1".equals(mBean.getIscollect())){
						if(mBean.getCollectnum() > 0){
							postCollection(mBean, 0);
						}
					}else{
						postCollection(mBean, 1);
					}
					break;
				case R.id.tvShare:
					SNSDialog snsDialog = new SNSDialog(mContext,mBean.getUsername(),imgUrl,videoUrl,mBean.getId()+"","2",mBean.getIntro(),mBean.getIntro());
					snsDialog.show();
					break;
				case R.id.tvGift:
					if(mBean.getUserid().equals(CommonUtils.getUserId())){
						ToastAlone.show(mContext, R.string.toast_no_me);
					}else{
						Intent giftIntent = new Intent(mContext, SendGiftActivity.class);
						giftIntent.putExtra("username", mBean.getNickname());
						giftIntent.putExtra("useredid", mBean.getUserid());
						giftIntent.putExtra("objid", mBean.getId());
						giftIntent.putExtra("obj", "2");
						startActivityForResult(giftIntent, 6);//送礼
					}
					break;
			}
		}
	};

    /**添加点赞**/
    private void postPraise(final VmovieBeanTemp bean,final int type){
    	// status 1 adds a praise and 0 removes it. The local count and flag change only after the
    	// server returns result 1, and the list is not reloaded.
    	RequestParams params = new RequestParams();
    	params.put("lid", bean.getId()+"");
    	params.put("typeid","2");
    	params.put("status", type+"");
    	post("index.php?m=feed&c=api&a=praisenum", params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(null != responseBody){
					String response = new String(responseBody);
					LogUtil.e(tag, response);
					try{
						BaseBean bb = new Gson().fromJson(response, BaseBean.class);
						if(bb.getResult() == 1){
							int num = bean.getPraisenum();
							if(type == 1){
								num ++;
								bean.setIspraise("1");
								ToastAlone.show(mContext, "赞成功");
							}else{
								num --;
								bean.setIspraise("0");
								ToastAlone.show(mContext, "取消赞");
							}
							bean.setPraisenum(num);
							adapter.setDontResetUi();
							adapter.notifyDataSetChanged();
						}else{
							ToastAlone.show(mContext, "请求失败");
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

    /**
     * 添加收藏
     */
    private void postCollection(final VmovieBeanTemp bean,final int type){
		RequestParams params = new RequestParams();
		params.put("lid", bean.getId());
		params.put("typeid", "2");
		params.put("userid", CommonUtils.getUserId());
		// status 1 adds a collect and 0 removes it; on result 1 the bean's count moves by one in
		// that direction.
		params.put("status", type+"");//0可以取消收藏
		post("index.php?m=feed&c=api&a=collectnum", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(null != responseBody){
					String response = new String(responseBody);
					LogUtil.e(tag, response);
					try{
						BaseBean bb = new Gson().fromJson(response, BaseBean.class);
						if(bb.getResult() == 1){
							int num = bean.getCollectnum();
							if(type == 1){
								num ++;
								bean.setIscollect("1");
								ToastAlone.show(mContext, "收藏成功");
							}else{
								num --;
								bean.setIscollect("0");
								ToastAlone.show(mContext, "取消收藏");
							}
							bean.setCollectnum(num);
							adapter.setDontResetUi();
							adapter.notifyDataSetChanged();
						}else{
							ToastAlone.show(mContext, "请求失败");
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

    /**
     * 加关注
     */
    private void postAttention(final VmovieBeanTemp bean,final String type){
    RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		params.put("useredid", bean.getUserid());
		params.put("type", type);
		post("index.php?m=user&c=api&a=follow", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(null != responseBody){
					String content  = new String(responseBody);
					LogUtil.e(tag, content);
					try{
						BaseBean<String> bb = (BaseBean<String>) new Gson().fromJson(content, new TypeToken<BaseBean<String>>(){}.getType());
						if(bb.getResult() == 1){
							// Stores the state that was requested, not a value read back from the
							// server.
							bean.setFollow(type);
							adapter.setDontResetUi();
							adapter.notifyDataSetChanged();

							if("1".equals(bean.getFollow())){
                                // Calls onResume to reload from start 0, which replaces all rows,
                                // including pages added by pull up.
                                onResume();
								ToastAlone.show(mContext, "关注成功");
							}else{
                                onResume();
								ToastAlone.show(mContext, "取消关注");
							}

						}else{
							ToastAlone.show(mContext, bb.getMessage());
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

	/**
	 * 弹出底部弹窗
	 */
	protected void dialogView(VmovieBeanTemp bean) {
		// The list items come from R.array.dialog_list3, and btnlistener maps them by position;
		// the chosen action uses mBean.
		BottomDidalog dialog = new BottomDidalog(mContext,R.array.dialog_list3);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDialogItemClickListener(btnlistener);
		dialog.show();
	}

	/**
	 * 弹出底部dialog的点击事件
	 */
	private  BottomDidalog.DialogItemClickListener btnlistener = new BottomDidalog.DialogItemClickListener() {
		@Override
		public void onItemClick(Dialog mDialog, String item, int position) {
			Intent intent = new Intent();
			// The dialog is closed before the chosen screen starts.
			mDialog.cancel();
			// Position 0 picks a video (code 34), 1 picks an image (code 33), 2 opens the recorder
			// with no result, and 3 opens the camera (code 1).
			switch(position){
				case 0:
				/* Type设定为video */
					intent.setType("video/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(intent.ACTION_GET_CONTENT);
				/* 取得视频后返回本画面 */
					startActivityForResult(intent, 34);
					break;
				case 1:
				/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
       	    /* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(intent.ACTION_GET_CONTENT);
       	    /* 取得相片后返回本画面 */
					startActivityForResult(intent, 33);
					break;
				case 2:
					Intent intent2 = new Intent(getActivity(),MediaRecorderActivity.class);
					intent2.putExtra("tag","tag4");//标记
					intent2.putExtra("id",mBean.getId()+"");
					startActivity(intent2);
					break;
				case 3:
					Intent intent4 = new Intent("android.media.action.IMAGE_CAPTURE");
					// The camera writes to imgPath, so result code 1 reads that file instead of
					// the returned intent.
					intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
					startActivityForResult(intent4, 1);
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK go to the superclass and change nothing here.
		if(resultCode == getActivity().RESULT_OK){
			Intent intent = new Intent(getActivity(),HelprealizedesireActivity.class);//去求助
			// Codes 1, 33 and 34 leave the switch to open the help screen for mBean. Codes 5 to 8
			// update the row and return, and unknown codes return at once.
			switch (requestCode){
				case 1:
					intent.putExtra("imagepath", imgPath);
					break;
				case 33:
					// Turns the returned content Uri into a file path for the help screen.
					String path1 = GetVideoPath.getPath(mContext, data.getData());
					intent.putExtra("imagepath", path1);
					break;
				case 34:
					String paths = GetVideoPath.getPath(mContext, data.getData());
					intent.putExtra("videopath", paths);
					// A thumbnail made from the picked video becomes the image path.
					String thumbPath = MediaTools.generateThumbForVideo(paths);
					intent.putExtra("imagepath",thumbPath);
					break;
				case 5:
					int num = data.getIntExtra("num", 0);
					// Adds the returned "num" (0 if absent) to the comment count; for example, 3
					// comments plus num 2 gives 5.
					mBean.setCommentnum(mBean.getCommentnum()+num);
					adapter.notifyDataSetChanged();
					return;
				case 6:
					mBean.setGiftgivenum(mBean.getGiftgivenum()+1);
					adapter.notifyDataSetChanged();
					return;
				case 7:
					mBean.setReplaynum(mBean.getReplaynum()+1);
					adapter.notifyDataSetChanged();
					return;
				case 8:
					// The detail screen returns the updated bean, which replaces the row the user
					// opened.
					mBean = (VmovieBeanTemp) data.getSerializableExtra("data");
					adapter.getData().set(itemPosition, mBean);
					adapter.notifyDataSetChanged();
					return;
                default:
                    return;
			}
			// The help screen receives the wish id of mBean along with the media path set above.
			intent.putExtra("id",mBean.getId()+"");
			startActivity(intent);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStop() {
		LogUtil.e("onstop");
		// The adapter may still be null if the fragment stops before initData has run.
		if(adapter != null && adapter.getPre().size() > 0){
			adapter.getPre().get(0).destoryPlay();
		}
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.e("onhide");
		// Playback is stopped only when the fragment becomes hidden, not when it is shown again.
		if(adapter != null && adapter.getPre().size() > 0 && hidden){
			adapter.getPre().get(0).destoryPlay();
		}
		super.onHiddenChanged(hidden);
	}
}
