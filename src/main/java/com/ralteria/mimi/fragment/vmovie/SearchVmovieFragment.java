/*
 * Shows a paged list of videos that match a search keyword and lets the user act on each row:
 * follow, comment, like, collect, forward, send a gift, share, or open the uploader's page.
 * initData reads the keyword and type from the fragment arguments and requests the first page.
 * Pull-down and keyboard searches restart at offset 0, while pull-up continues from the number of
 * rows already loaded, and result replaces or appends rows based on that offset. Row actions go
 * through adapterCallBack, which stores the tapped bean in mBean. The comment bar, the network
 * replies and onActivityResult then update that shared bean and redraw the adapter.
 */
package com.ralteria.mimi.fragment.vmovie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.ralteria.mimi.activity.vmovie.SearchResultActivity;
import com.ralteria.mimi.activity.vmovie.VmovieContentActivity;
import com.ralteria.mimi.adapter.VmovieAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.SNSDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class SearchVmovieFragment extends NetFragment{

	private PullToRefreshListView listview;
	private VmovieAdapter adapter;
	private RelativeLayout rlBottom;
	private Button btnSend;
	private EditText etContent;
	/**
	 * Adapter index of the row last opened in the detail screen. Request code 8 writes the
	 * returned bean back at this index.
	 */
	protected int itemPosition;
	/**
	 * Page size, sent as the limit of every search request.
	 */
	private static final int SIZE = 10;
	/**
	 * Offset of the page being requested. It is 0 for a fresh list and the loaded row count for a
	 * further page. result reads it to decide whether to replace the list or append to it.
	 */
	private int start;
	/**
	 * Search type sent with each query. It comes from the "tag" argument, defaulting to 1, and is
	 * set to 0 by keyboard searches.
	 */
	private int searchTag;
	/**
	 * Bean of the row most recently acted on. postConmment and each onActivityResult branch update
	 * this object, so it must be set before any of them runs.
	 */
	private VmovieBean mBean;
	private TextView tvEmpty;
	private String keyWord;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 return inflater.inflate(R.layout.fragment_search_vmovie, container, false);
	}
	
	/**
	 * btnSend is the only view registered with this listener. An empty input only shows a toast.
	 * Otherwise the comment is posted for the bean in mBean.
	 */
	@Override
	public void onClick(View v) {
		String content = etContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastAlone.show(mContext, "输入不能为空！");
		} else {
			// 收起软键盘
			SoftInputManager.hideSoftInput((Activity) mContext);
			// The text was already captured in content, so clearing the field here does not affect
			// what is posted.
			etContent.setText("");
			// 影藏评论编辑框
			rlBottom.setVisibility(View.GONE);
			postConmment(content);
		}
	}
	
	@Override
	protected void initView() {
		listview = (PullToRefreshListView) getView().findViewById(android.R.id.list);
		rlBottom = (RelativeLayout) getView().findViewById(R.id.rlBottom);
		btnSend = (Button) getView().findViewById(R.id.btnSend);
		etContent = (EditText) getView().findViewById(R.id.etContnet);
		tvEmpty = (TextView) getView().findViewById(android.R.id.empty);
	}

	@Override
	protected void initData() {
		// The arguments must carry the keyword. Without one, postSearch shows a toast and sends
		// nothing.
		keyWord = getArguments().getString("keyWord");
		searchTag = getArguments().getInt("tag",1);
		adapter = new VmovieAdapter(getActivity());
		
		adapter.setAdapterCallBack(adapterCallBack);
		listview.setAdapter(adapter);
		// A zero offset makes result treat the first reply as a new list rather than an extra
		// page.
		start =0;
		adapter.clearData();
		postSearch(keyWord);
	}

	@Override
	protected void setListener() {
		LogUtil.e(tag, "vmovie setListener");
		btnSend.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The pull-to-refresh list reports positions one higher than the adapter, so a tap
				// at position 3 reads adapter item 2.
				itemPosition = position - 1;
				Intent intent = new Intent(mContext,
						VmovieContentActivity.class);
				intent.putExtra("videoId", adapter.getData()
						.get(itemPosition).getVideoid());
				// Request code 8 is matched in onActivityResult, which replaces the row with the
				// bean the detail screen returns.
				startActivityForResult(intent, 8);
			}
		});
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Going back to offset 0 makes the reply replace the list instead of being
				// appended.
				start = 0;
				postSearch(keyWord);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The offset continues after the loaded rows. For example, with 20 rows shown,
				// start is 20 and the request asks for items 20 to 29, which result appends.
				start = adapter.getData().size();
				postSearch(keyWord);
			}
		});
		
		//滑出可见区域时停止播放
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The adapter's first getPre() entry reports the row it is playing through
				// getCurState, where -1 means none. The shifts by 1 and 2 convert list positions
				// to adapter indices. With firstVisibleItem 5 and visibleItemCount 4, destoryPlay
				// runs once that index is below 4 or above 7.
				if(adapter.getPre().size()>0){
					int current = adapter.getPre().get(0).getCurState();
					LogUtil.e("current:"+current);
					if((current>-1&&current<(firstVisibleItem-1))||(current>firstVisibleItem+visibleItemCount-2)){
						LogUtil.e("in");
						adapter.getPre().get(0).destoryPlay();
					}
				}
			}

		});
		
	}

	/**
	 * Only searches submitted from the keyboard are acted on. Each one stores the new keyword,
	 * resets the offset to 0 and the type to 0, so the reply replaces the current list.
	 */
	public SearchResultActivity.SearchCallBack searchCallBack = new SearchResultActivity.SearchCallBack() {
		
		@Override
		public void callBack(Editable editable, boolean fromKeyBoard) {
			if (fromKeyBoard) {
				start = 0;
				searchTag = 0;
				keyWord = editable.toString();
				postSearch(keyWord);// 发送搜索请求
			}
		}
	};
	
	/**
	 * Each action first stores the tapped bean in mBean, so results returning from the screens
	 * launched here update the right row.
	 */
	private VmovieAdapter.AdapterCallBack adapterCallBack = new VmovieAdapter.AdapterCallBack() {

		@Override
		public void callBack(VmovieBean bean, View v, int position) {
			mBean = bean;
			// The logged-in user id is parsed as an int to block liking or gifting one's own
			// video. A non-numeric id throws NumberFormatException.
			int uId = Integer.parseInt(userId);
			switch (v.getId()) {
			case R.id.btnAttention:// 关注
				// Sends the opposite of the current follow state: 1 becomes an unfollow request
				// (0), and anything else becomes a follow request (1).
				int attention = mBean.getFollow();
				if (attention == 1) {
					postAttention(mBean, 0);
				} else {
					postAttention(mBean, 1);
				}
				// This redraw happens before the server replies. The follow flag itself only
				// changes in postAttention's success branch.
				adapter.notifyDataSetChanged();
				break;
			case R.id.tvForwarding:// 转发
			{
				Intent intent = new Intent(mContext, ZhuanFaFriendsActivity.class);
				intent.putExtra("videoPic", mBean.getVideopic());
				intent.putExtra("videoContent", mBean.getIntro());
				intent.putExtra("videoUrl", mBean.getVideourl());
				intent.putExtra("videoType", "1");
				intent.putExtra("videoId", mBean.getVideoid()+"");
				// Request codes 7, 5 and 6 used here are matched in onActivityResult to bump the
				// forward, comment and gift counts of mBean.
				startActivityForResult(intent, 7);
			}
			break;
			case R.id.tvComments:// 评论
			{
				Intent intent = new Intent(mContext, PingLunListActivity.class);
				intent.putExtra("id", mBean.getVideoid());
				intent.putExtra("ownerid", mBean.getUserid());
				intent.putExtra("type", 1);
				startActivityForResult(intent, 5);
			}
			break;
			case R.id.tvPraise:// 赞
				if (mBean.getUserid() == uId) {
					ToastAlone.show(mContext, R.string.toast_no_me);
				} else {
					// A cancel is only sent while the praise count is above zero, so an
					// already-zero count is never sent down.
					if (1 == mBean.getIspraise()) {// 取消赞
						if (mBean.getPraisenum() > 0)
							postPraise(mBean, 0);
					} else {
						postPraise(mBean, 1);
					}
				}
				break;
			case R.id.tvGift:// 礼物
			{
				if (mBean.getUserid() == uId) {
					ToastAlone.show(mContext, R.string.toast_no_me);
				} else {
					Intent intent = new Intent(mContext, SendGiftActivity.class);
					intent.putExtra("useredid", mBean.getUserid() + "");
					intent.putExtra("objid", mBean.getVideoid() + "");
					intent.putExtra("obj", "1");
					intent.putExtra("username", mBean.getNickname());
					startActivityForResult(intent, 6);
				}
			}
			break;
			case R.id.tvCollection:// 收藏
				// Same pattern as praise: a collected row sends a cancel only if its count is
				// positive, and any other row sends a collect.
				if (1 == mBean.getIscollect()) {// 取消收藏
					if (mBean.getCollectnum() > 0)
						postCollection(mBean, 0);
				} else {
					postCollection(mBean, 1);
				}
				break;
			case R.id.tvShare:// 分享
				SNSDialog snsDialog = new SNSDialog(mContext, mBean.getUsername(),
						mBean.getVideopic(), mBean.getVideourl(),
						mBean.getVideoid()
								+ "", "1",
						mBean.getIntro(), bean.getContent());
				snsDialog.show();
				break;
			case R.id.rl_user:
			{
				Intent intent = new Intent(mContext, PersonalZoneActivity.class);
				intent.putExtra("userid", mBean.getUserid() + "");
				// Opened without a request code, so nothing is updated when the user returns.
				startActivity(intent);
			}
				break;
			}
		}

		
		/**
		 * 点播播放
		 */
		@Override
		public void playCallBack(final VmovieBean bean, int position) {
			// Playback starting is reported to the server so the row's play count can be raised on
			// success.
			postPlayling(bean);
		}
		
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies change the bean. Other result codes go to the superclass, and an
		// unknown request code returns without redrawing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 5:// 评论
				int num = data.getIntExtra("num",
						0);
				// The comment screen reports how many comments were added, with 0 if the extra is
				// absent.
				mBean.setCommentnum(mBean.getCommentnum() + num);
				break;
			case 6:// 礼物
				mBean.setGiftgivenum(mBean.getGiftgivenum() + 1);
				break;
			case 7:// 转发
				mBean.setReplaynum(mBean.getReplaynum() + 1);
				break;
			
			case 8:// 详情页返回
				// The detail screen sends back a whole bean. It replaces both mBean and the row at
				// itemPosition, so later actions use the updated copy.
				mBean = (VmovieBean) data.getSerializableExtra("data");
				adapter.getData().set(itemPosition, mBean);
				break;
			default:
				return;
			}
			adapter.notifyDataSetChanged();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void result(String result) {
		//解析数据
		BaseBean<VmovieBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<VmovieBean>>(){}.getType());
		// The empty view is hidden first and shown again only for an empty first page or a failed
		// reply.
		tvEmpty.setVisibility(View.GONE);
		List<VmovieBean> data = bean.getData();
		if (bean.getResult() == 1) {
			// The requested offset decides whether a reply replaces the list or is appended to it. An
			// empty first page shows the empty view, while an empty later page only reports that
			// there is nothing more.
			if (start == 0) {
				if (data == null || data.size() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					adapter.clearData();
				} else {
					adapter.setData(data);
				}
			} else {
				if (data == null || data.size() == 0) {
					ToastAlone.show(mContext,
							mContext.getString(R.string.refresh_complete));
				} else {
					adapter.addData(data);
				}

			}
		} else {
			// A reply whose result is not 1 clears the list and shows the empty view, whatever
			// offset was requested.
			adapter.clearData();
			tvEmpty.setVisibility(View.VISIBLE);
		}
		
		// The refresh indicator is ended here, for both pull directions, after the reply has been
		// applied.
		if (listview.isRefreshing()) {
			listview.onRefreshComplete();
		}
	}
	
	/**
	 * 点播播放
	 */
	private void postPlayling(final VmovieBean bean) {

		RequestParams params = new RequestParams();
		// Only the video id is sent. On a result of 1, the bean's play count goes up by one
		// locally.
		params.put("videoid", bean.getVideoid() + "");
		post("index.php?m=video&c=api&a=videoplay", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							LogUtil.e(tag, content);
							try {
								// 解析json
								BaseBean bb = new Gson().fromJson(content,
										BaseBean.class);
								if (bb.getResult() == 1) {
									bean.setPlaynum(bean.getPlaynum() + 1);
									// 不刷新数据
									adapter.setDontResetUi();
									// 刷新列表
									adapter.notifyDataSetChanged();
								} else {
									ToastAlone.show(mContext, "网络错误");
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	
	/**
	 * 提交评论
	 */
	private void postConmment(String content) {

		RequestParams params = new RequestParams();
		// The comment is attached to mBean, the row last chosen through adapterCallBack, and that
		// bean's comment count rises by one on success.
		params.put("id", mBean.getVideoid() + "");
		params.put("type", "1");
		params.put("content", content);
		params.put("userid", userId);
		post("index.php?m=comment&c=api&a=comment", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String response = new String(responseBody);
							LogUtil.e(tag, response);
							try {
								// 解析json
								BaseBean bb = new Gson().fromJson(response,
										BaseBean.class);
								if (bb.getResult() == 1) {
									mBean.setCommentnum(mBean.getCommentnum()
											+ 1);
									adapter.notifyDataSetChanged();
									ToastAlone.show(mContext, "评论成功");
									// The bar may already be hidden by onClick, so it is only
									// hidden again if still visible.
									if (rlBottom.getVisibility() != View.GONE) 
										// 隐藏评论编辑框
										rlBottom.setVisibility(View.GONE);
									
								} else {
									ToastAlone.show(mContext, "评论失败");
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	
	/**
	 * 赞
	 */
	private void postPraise(final VmovieBean bean, final int type) {
		RequestParams params = new RequestParams();
		params.put("lid", bean.getVideoid());
		params.put("typeid", "1");
		params.put("status", type + "");
		post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String response = new String(responseBody);
							LogUtil.e(tag, response);
							try {
								// 解析json
								BaseBean bb = new Gson().fromJson(response,
										BaseBean.class);
								if (bb.getResult() == 1) {
									// Counts are adjusted locally by one rather than reloaded. For
									// example, 5 likes with type 1 become 6, and with type 0
									// become 4.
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
									adapter.notifyDataSetChanged();
								} else {
									ToastAlone.show(mContext, "请求失败");
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}
					};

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
	private void postCollection(final VmovieBean bean, final int type) {
		RequestParams params = new RequestParams();
		// Status 1 asks to collect and 0 to cancel. Unlike the praise request, the user id is sent
		// as well.
		params.put("lid", bean.getVideoid());
		params.put("typeid", "1");
		params.put("userid", userId);
		params.put("status", type + "");
		post("index.php?m=feed&c=api&a=collectnum", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String response = new String(responseBody);
							LogUtil.e(tag, response);
							try {
								// 解析json
								BaseBean bb = new Gson().fromJson(response,
										BaseBean.class);
								if (bb.getResult() == 1) {
									// As with praise, the local count moves by one. For example, 3
									// with type 0 becomes 2, and the collected flag becomes 0.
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
									adapter.notifyDataSetChanged();
								} else {
									ToastAlone.show(mContext, "请求失败");
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	
	/**
	 * 关注
	 */
	private void postAttention(final VmovieBean bean, final int type) {

		RequestParams params = new RequestParams();
		// Type 1 follows the row's uploader and 0 unfollows. On success, the bean's follow flag is
		// set to exactly this type.
		params.put("useredid", bean.getUserid());
		params.put("type", type + "");
		post("index.php?m=user&c=api&a=follow", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							LogUtil.e(tag, content);
							try {
								BaseBean bb = new Gson().fromJson(content,
										BaseBean.class);
								if (bb.getResult() == 1) {
									bean.setFollow(type);
									adapter.notifyDataSetChanged();
									if (bean.getFollow() == 1) {
										ToastAlone.show(mContext, "关注成功");
									} else {
										ToastAlone.show(mContext, "取消关注");
									}
								} else {
									ToastAlone.show(mContext, "网络错误");
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}
	
	/**
	 * 搜索
	 */
	private void postSearch(String keyWord) {
		// An empty or null keyword sends nothing and only shows a toast, so the offset and list
		// stay as they were.
		if (!TextUtils.isEmpty(keyWord)) {
			RequestParams params = new RequestParams();
			params.put("keywords", keyWord);
			params.put("type", searchTag + "");
			// Offset and limit together select the page. For example, start 10 with limit 10 asks
			// for the eleventh to twentieth results.
			params.put("start", start + "");
			params.put("limit", SIZE + "");
			post("index.php?m=video&c=api&a=searchvideo", params);
		} else {
		   ToastAlone.show(mContext, "搜索关键字为空");
		}
	}
	
	@Override
	public void onStop() {
		// The adapter is null if the fragment stops before initData has run. Otherwise the first
		// getPre() entry's destoryPlay is called when the fragment stops.
		if(adapter!=null){
			if(adapter.getPre().size()>0){
				adapter.getPre().get(0).destoryPlay();
			}
		}
		super.onStop();
	}
}
