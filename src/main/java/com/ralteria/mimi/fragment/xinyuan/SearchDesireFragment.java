/*
 * Shows a paged list of wish search results and routes taps on each row's buttons to other screens
 * or to follow, praise and collect requests. initData reads the search terms from the arguments
 * and calls postSearch, and result() then either replaces or extends the adapter's rows depending
 * on the offset. The adapter callback records the tapped row in the shared mBean, and later
 * request callbacks and onActivityResult change that same bean before redrawing the list. The
 * help-realize dialog starts a picker, a recorder or the camera, and onActivityResult turns the
 * returned file path into extras for the help screen.
 */
package com.ralteria.mimi.fragment.xinyuan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.ralteria.mimi.activity.xinyuan.SearchResultDesireActivity;
import com.ralteria.mimi.adapter.DesireRankAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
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
 * 心愿搜索Fragment
 * 
 */
public class SearchDesireFragment extends NetFragment {
	
	/**
	 * Click positions are one greater than adapter indexes, so the item listener subtracts one
	 * before looking up a row.
	 */
	private PullToRefreshListView listview;

	private DesireRankAdapter adapter;
	
	/**
	 * Static so getOnkeydowm can reach it without an instance; each initView overwrites it with
	 * the bar from the newest view.
	 */
	public static RelativeLayout rlBottom;

	/**
	 * Row last acted on, set by adapterCallBack; the post* success handlers and onActivityResult
	 * update this bean, and the detail result replaces it.
	 */
	private static VmovieBeanTemp mBean;
	/**
	 * Adapter index of the row opened in the detail screen, so the bean that comes back can be
	 * written into that slot.
	 */
	private int itemPosition;
	
	/**
	 * Offset sent as "start": 0 asks for the first page, and pull-up sets it to the current row
	 * count so the next page is appended.
	 */
	private int start = 0;

	private String keyWord;
	private String type;
	private String statu;
	
	/**
	 * File the camera writes to; it is built in onCreateView and read again when request code 1
	 * returns.
	 */
	private String imgPath;
	/**
	 * 列表条目内各按钮的点击处理
	 */
	private DesireRankAdapter.AdapterCallBack adapterCallBack = new DesireRankAdapter.AdapterCallBack() {
		// Picks media first: for type 1 the thumbnail is the image and the url is the video; for
		// any other type the url is the image and videourl stays null. Then the tapped view id
		// selects the action.
		@Override
		public void callBack(VmovieBeanTemp bean, View v) {
			mBean = bean;
			String imageurl, videourl = null;
			if (Integer.valueOf(mBean.getType()) == 1) {
				imageurl = mBean.getThumb();
				videourl = mBean.getUrl();
			} else {
				imageurl = mBean.getUrl();
			}
			switch (v.getId()) {
			case R.id.btn_helpRealize:
				// 中间帮他实现
				String status = bean.getStatus();
				// Only status "0" opens the help dialog; for any other status the button is just
				// deselected.
				if ("0".equals(status)) {
					BottomDidalog dialog = new BottomDidalog(mContext,
							R.array.dialog_list3);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setOnDialogItemClickListener(btnlistener);
					dialog.show();
				} else {
					v.setSelected(false);
				}
				break;
			case R.id.tvForwarding:
				Intent intent = new Intent(mContext, ZhuanFaFriendsActivity.class);
				intent.putExtra("videoPic", imageurl);
				intent.putExtra("videoUrl", videourl);
				intent.putExtra("videoContent", mBean.getIntro());
				intent.putExtra("videoType", "2");
				intent.putExtra("videoId", new StringBuilder(String.valueOf(mBean.getId())).toString());
				// Request code 7 makes onActivityResult add one to the replay count.
				startActivityForResult(intent, 7);
				break;
			case R.id.tvComments:
				Intent intentComment = new Intent((Activity)mContext,PingLunListActivity.class);
				intentComment.putExtra("id", Integer.parseInt(mBean.getId()));
				intentComment.putExtra("ownerid", mBean.getUserid());
				intentComment.putExtra("type", 2);	// 心愿
				// Request code 5 makes onActivityResult add the returned "num" extra to the
				// comment count.
				startActivityForResult(intentComment, 5);
				break;
			case R.id.tvPraise:
				// 点赞
				if ((new StringBuilder(String.valueOf(bean.getUserid()))).toString().equals(
						CommonUtils.getUserId())) {
					// The user's own wish cannot be praised: a toast is shown, the bottom bar is
					// hidden and no request is sent.
					ToastAlone.show(mContext, R.string.toast_no_me);
					rlBottom.setVisibility(View.GONE);
					return;
				}
				// Toggles the state: a current "0" sends "1", anything else sends "0", and the
				// success handler copies the sent value into the bean.
				if ("0".equals(bean.getIspraise()))
					postPraise("1");
				else
					postPraise("0");
				break;
			case R.id.tvGift:
				// 赠送礼品
				if ((new StringBuilder(String.valueOf(bean.getUserid()))).toString().equals(
						CommonUtils.getUserId())) {
					// Same own-wish guard as praise: no gift screen is opened for one's own wish.
					ToastAlone.show(mContext, R.string.toast_no_me);
					rlBottom.setVisibility(View.GONE);
					return;
				}
				Intent intent2 = new Intent(mContext, SendGiftActivity.class);
				intent2.putExtra("username", bean.getUsername());
				intent2.putExtra("useredid", bean.getUserid());
				intent2.putExtra("objid", bean.getId());
				intent2.putExtra("obj", "2");
				startActivityForResult(intent2, 4);
				break;
			case R.id.tvCollection:
				// 收藏
				if ("0".equals(bean.getIscollect()))
					postCollection("1");
				else
					postCollection("0");
				break;
			case R.id.tvShare:
				// share
				SNSDialog snsDialog = new SNSDialog(mContext, bean.getUsername(),
						imageurl, videourl, new StringBuilder(String.valueOf(bean.getId())).toString(),
						"2", bean.getIntro(), bean.getContent());
				// The share dialog gets the image and video URLs chosen at the top of callBack.
				snsDialog.show();
				break;
			case R.id.rl_user:
				// 点击头像 个人空间
				Intent it = new Intent(mContext, PersonalZoneActivity.class);
				it.putExtra("userid", new StringBuilder(String.valueOf(bean.getUserid())).toString());
				startActivity(it);
				break;
			case R.id.btn_guanzhu:
				// 关注
				if ("0".equals(bean.getFollow()))
					postAttention("1");
				else
					postAttention("0");
				break;
			}
		}
	};
	/**
	 * 帮他实现点击事件
	 */
	private BottomDidalog.DialogItemClickListener btnlistener = new BottomDidalog.DialogItemClickListener() {

		@Override
		public void onItemClick(Dialog dialog, String value, int position) {
			// The position maps to the entries of dialog_list3: 0 picks a video (34), 1 picks an
			// image (33), 2 opens the recorder for this wish without expecting a result, and 3
			// takes a photo (1). The dialog is cancelled first in every case.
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
				Intent intent1 = new Intent(getActivity(),
						MediaRecorderActivity.class);
				intent1.putExtra("tag", "tag4");
				intent1.putExtra("id",new StringBuilder(String.valueOf(mBean.getId())).toString());
				startActivity(intent1);
				break;
			case 3:
				intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(imgPath)));
				startActivityForResult(intent1, 1);
				break;
			}
		}
	};
	
	/**
	 * Handles only tag searches; start is reset to 0 so result() replaces the list instead of
	 * appending to it.
	 */
	public SearchResultDesireActivity.SearchCallBack searchCallBack = new SearchResultDesireActivity.SearchCallBack() {
		@Override
		public void callBack(Editable editable, boolean isTag) {
			// 按标签搜索的回调
			if (isTag) {
				keyWord = editable.toString();
				type = "2";
				start = 0;
				postSearch(keyWord);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Creates the cache folder so the camera has a directory to write into; if the folder
		// already exists the result of mkdirs is ignored.
		new File(Environment.getExternalStorageDirectory().getPath()
				+ "/mimi/image_cache").mkdirs();
		imgPath = Environment.getExternalStorageDirectory().getPath()
				+ "/mimi/image_cache" + "/upload.jpg";
		return inflater.inflate(R.layout.fragment_search_vmovie, container,
				false);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The request is built from the fields keyWord, type, start and statu, not from the argument,
	 * and asks for a page of 10 rows beginning at start.
	 */
	private void postSearch(String key){
		RequestParams params = new RequestParams();
		 params.put("keywords", keyWord);
		 params.put("type", type);
		 params.put("start", start);
		 params.put("limit", "10");
		 params.put("statu", statu);
		 post("index.php?m=wish&c=api&a=searchwish", params);
	}

	@Override
	protected void initView() {
		// The list is looked up by the platform id android.R.id.list.
		listview = (PullToRefreshListView) getView().findViewById(android.R.id.list);
		rlBottom = (RelativeLayout) getView().findViewById(R.id.rlBottom);
	}

	@Override
	protected void initData() {
		// Arguments must supply keyWord, type and statu; the first search runs only after the
		// adapter and its callback are attached.
		keyWord =  getArguments().getString("keyWord");
		type =  getArguments().getString("type");
		statu =  getArguments().getString("statu");
		adapter = new DesireRankAdapter(getActivity());
		adapter.setAdapterCallBack(adapterCallBack);
		listview.setAdapter(adapter);
		postSearch(keyWord);
	}

	@Override
	protected void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Stored so the detail result (code 8) can replace this exact row.
				itemPosition = position - 1;
				Intent intent = new Intent(getActivity(),DesireDetailActivity.class);
				intent.putExtra("desiredid", adapter.getItem(position-1).getId());
				startActivityForResult(intent, 8);
				
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from offset 0, and result() then replaces the rows.
				start=0;
				postSearch(keyWord);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With 20 rows shown, start becomes 20 and the next request returns rows 20 to 29.
				start = adapter.getCount();
				postSearch(keyWord);
			}
		});
		// ListView滚动侦听，用于控制预视图的播放和停止
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only the first preview entry is checked. For firstVisibleItem 5 and
				// visibleItemCount 4, it stops when current is 0 to 3 or greater than 7. A current
				// of -1 fails the first test, but any current above 7 triggers the stop.
				LogUtil.e("size:" + adapter.getPre().size());
				if (adapter.getPre().size() > 0) {
					int current = adapter.getPre().get(0).getCurState();
					LogUtil.e("current:" + current);
					// 正在播放的条目滚出可视范围时停止播放
					if ((current > -1 && current < firstVisibleItem - 1)
							|| (current > firstVisibleItem + visibleItemCount- 2)) {
						LogUtil.e("in");
						adapter.getPre().get(0).destoryPlay();
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Hides the bar on every resume; the follow handler also calls onResume directly to hide
		// it.
		rlBottom.setVisibility(View.GONE);
	}

	@Override
	protected void result(String result) {
		try {
			// A result of 1 means success; data may be null or empty, and the branches below
			// handle both cases.
			BaseBean<VmovieBeanTemp> bean = new Gson().fromJson(result,
					new TypeToken<BaseBean<VmovieBeanTemp>>() {
					}.getType());
			List<VmovieBeanTemp> data = bean.getData();
			if (bean.getResult() == 1) {
				// The offset and refresh mode decide between replace and append. An empty first page clears
				// the list, while an empty later page keeps the rows already shown.
				if (start == 0 || listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (data != null && data.size() >= 1) {
						adapter.setData(data);
					} else {
						ToastAlone.show(mContext,
								mContext.getString(R.string.refresh_nodata));
						adapter.clearData();
					}
				} else {
					if (data != null && data.size() >= 1) {
						adapter.addData(data);
					} else {
						ToastAlone.show(mContext,mContext.getString(R.string.refresh_complete));
					}
				}
			} else {
				// A non-success result empties the list, whatever the offset.
				adapter.clearData();
				ToastAlone.show(mContext,
						mContext.getString(R.string.refresh_nodata));
			}
			// The spinner is ended only during a pull refresh, because the first load and tag
			// searches start no refresh.
			if (listview.isRefreshing()) {
				listview.onRefreshComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure also empties the list and shows the no-data toast.
			adapter.clearData();
			ToastAlone.show(mContext,
					mContext.getString(R.string.refresh_nodata));
		}
	}
	// -----------------------------------提供给其他类调用的方法---------------------------------------------------
	/**
	 * 隐藏底部栏，供返回操作调用
	 */
	public static void getOnkeydowm() {
		// Hides the bar that belongs to the most recently created view.
		rlBottom.setVisibility(View.GONE);
	}

	// ----------------------------------------------数据请求---------------------------------------------------------
	/**
	 * 关注
	 */
	private void postAttention(final String type) {
		// From the toasts below, type "1" follows the owner of mBean and "0" unfollows.
		RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		params.put("useredid", mBean.getUserid());
		params.put("type", type);
		post("index.php?m=user&c=api&a=follow", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							try {
								BaseBean bb = new Gson().fromJson(content,
										BaseBean.class);
								if (bb.getResult() == 1) {
									// The flag changes only after the server succeeds; onResume is
									// then called to hide the bottom bar.
									mBean.setFollow(type);
									adapter.notifyDataSetChanged();
									if ("1".equals(mBean.getFollow())){
										onResume();
										ToastAlone.show(mContext, "关注成功");
									}else{
										onResume();
										ToastAlone.show(mContext, "取消关注");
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	/**
	 * 点赞
	 */
	private void postPraise(final String type) {
		RequestParams params = new RequestParams();
		params.put("lid", mBean.getId());
		params.put("typeid", "2");
		params.put("status", new StringBuilder(String.valueOf(type)).toString());
		post("index.php?m=feed&c=api&a=praisenum", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String response = new String(responseBody);
							try {
								BaseBean bb = new Gson().fromJson(response,
										BaseBean.class);
								if (bb.getResult() == 1) {
									// The count changes locally by one instead of being fetched
									// again, so a praise that takes it from 7 to 8 shows at once.
									int num = mBean.getPraisenum();
									if ("1".equals(type)) {
										num++;
										mBean.setIspraise("1");
										ToastAlone.show(mContext, "赞成功");
									} else {
										num--;
										mBean.setIspraise("0");
										ToastAlone.show(mContext, "取消赞");
									}
									mBean.setPraisenum(num);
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	/**
	 * 收藏
	 */
	private void postCollection(final String type) {
		RequestParams params = new RequestParams();
		params.put("lid", mBean.getId());
		params.put("typeid", "2");
		params.put("status", new StringBuilder(String.valueOf(type)).toString());
		post("index.php?m=feed&c=api&a=collectnum", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String response = new String(responseBody);
							try {
								BaseBean bb = new Gson().fromJson(response,
										BaseBean.class);
								if (bb.getResult() == 1) {
									// Same local update as praise, applied to the collect count
									// and flag.
									int num = mBean.getCollectnum();
									if ("1".equals(type)) {
										num++;
										mBean.setIscollect("1");
										ToastAlone.show(mContext, "收藏成功");
									} else {
										num--;
										mBean.setIscollect("0");
										ToastAlone.show(mContext, "取消收藏");
									}
									mBean.setCollectnum(num);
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled or failed activity is passed to super, and nothing else changes.
		if (resultCode != Activity.RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		// Only codes 33, 34 and 1 fall through to start this help screen; every other case returns
		// first.
		Intent intent = new Intent(getActivity(),HelprealizedesireActivity.class);
		
		switch (requestCode) {
		case 33:
			
			// Converts the content URI from the picker into a file path for the help screen.
			String imagePath = GetVideoPath.getPath(mContext, data.getData());
			intent.putExtra("imagepath", imagePath);
			break;
		
		case 34:
			String videoPath = GetVideoPath.getPath(mContext,data.getData());
			intent.putExtra("videopath", videoPath);
			// A video has no image of its own, so a thumbnail generated from it is passed as the
			// image.
			intent.putExtra("imagepath",
					MediaTools.generateThumbForVideo(videoPath));// 视频时图片路径为视频缩略图
			break;
		
		case 1:
			intent.putExtra("imagepath", imgPath);
			break;
		
		case 5:
			//评论
			int num = data.getIntExtra("num", 0);
			// For example, a count of 3 plus a returned num of 2 gives 5.
			mBean.setCommentnum(mBean.getCommentnum() + num);
			adapter.notifyDataSetChanged();
			return;
		
		case 6:
			//赠送礼品回调刷新
			mBean.setGiftgivenum(mBean.getGiftgivenum() + 1);
			adapter.notifyDataSetChanged();
			return;
		
		case 7:
			//转发回调刷新
			mBean.setReplaynum(mBean.getReplaynum() + 1);
			adapter.notifyDataSetChanged();
			return;
		
		case 8:
			//详情页数据变化后,返回并无刷新过程刷新数据
			mBean = (VmovieBeanTemp) data.getSerializableExtra("data");
			// The bean from the detail screen becomes mBean and replaces the list row saved in
			// itemPosition.
			adapter.getData().set(itemPosition, mBean);
			adapter.notifyDataSetChanged();
			return;

		default:
			return;
		}
		
		// The help screen gets the id of the wish whose help button opened the dialog.
		intent.putExtra("id",new StringBuilder(String.valueOf(mBean.getId())).toString());
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
			// Stops any playing preview when the fragment pauses, using the same first entry that
			// onScroll checks.
			if (adapter.getPre().size() > 0) {
				 adapter.getPre().get(0).destoryPlay();
			}
	}
}
