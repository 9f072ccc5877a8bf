/*
 * Drives the personal zone's pull-to-refresh list of a target user's posts. It loads pages of 10
 * from the user_info endpoint, hands the fetched profile to the event reporter, and routes taps on
 * each row's controls to play, forward, comment, praise, collect, gift, share, delete or open a
 * detail page. Callbacks share three pieces of state: start, the offset of the next page; mBean,
 * the row last tapped; and userInfo, the profile from the last load. Both the constructor and
 * rebinding bind the adapter, install the listeners and fire the first request. Counts on mBean
 * change when the activity passes its results into handelActivityResult.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.utils.AsyncReporter;
import com.aw.mimi.utils.M;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.adapter.PersonalZoneAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.PzoneVideoListBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.SNSDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

class CodeAboutVideoListView {
	/**
	 * Set by each successful load; the gift and share actions read its nickname.
	 */
	private UserBean userInfo;
	// 当前userid
	private String userID;
	// 目标用户id
	private String targetUserID;
	private PersonalZoneActivity context;
	private PullToRefreshListView listView;
	private TextView empty;
	private CodeAboutVideoListViewEventReporter eventReporter;
	private PersonalZoneAdapter adapter;

	public CodeAboutVideoListView(PersonalZoneActivity context,
			String targetUserID, CodeAboutVideoListViewEventReporter reporter) {
		super();
		this.context = context;
		this.userID = context.getUserID();
		this.targetUserID = targetUserID;
		this.eventReporter = reporter;

		listView = (PullToRefreshListView) context
				.findViewById(android.R.id.list);
		empty = (TextView) context.findViewById(R.id.empty);
		empty.setVisibility(View.GONE);
		adapter = new PersonalZoneAdapter(context);
		adapter.setAdapterCallback(callback);
		listView.setAdapter(adapter);
		setListener();
		post();
	}

	public void rebinding() {
		empty.setVisibility(View.GONE);
		// Resetting the offset and clearing the rows makes the next request refill the list from
		// the first item.
		this.start = 0;
		adapter.clearData();
		listView.setAdapter(adapter);
		setListener();
		post();
	}

	/**
	 * The row last tapped; postPraise, postCollection and handelActivityResult all act on it, so a
	 * returning result updates whichever row was tapped most recently.
	 */
	private PzoneVideoListBean mBean;
	private PersonalZoneAdapter.AdapterCallback callback = new PersonalZoneAdapter.AdapterCallback() {

		@Override
		public void callback(PzoneVideoListBean bean, View view) {
			mBean = bean;
			String imgUrl = null;
			String vldeoUrl = null;
			// For type 1 rows the thumbnail is the image and url is the video; for other types url
			// is the image and the video url stays null.
			if (mBean.getType() == 1) {
				imgUrl = mBean.getThumb();
				vldeoUrl = mBean.getUrl();
			} else {
				imgUrl = mBean.getUrl();
			}

			Intent in = null;
			switch (view.getId()) {
			case R.id.ib_deletevideo:
				showIfDeleteVideoDialog(bean);
				break;
			case R.id.video_info_panel:
			case R.id.video_description_panel:
				turn2Detail(bean);
				break;
			case R.id.ffvv_pz:
				M.postPlayling(context, mBean, new AsyncReporter() {

					@Override
					public void report(Object obj) {
						notifyDataSetChanged();
					}
				});
				break;

			// 转发
			case R.id.tvForwarding:
				in = new Intent(context, ZhuanFaFriendsActivity.class);
				in.putExtra("videoPic", imgUrl);
				in.putExtra("videoContent", mBean.getIntro());
				in.putExtra("videoUrl", vldeoUrl);
				in.putExtra("videoType", mBean.getStyle() + "");
				in.putExtra("videoId", mBean.getId() + "");
				// Request codes 5, 6 and 7 are matched again in handelActivityResult.
				context.startActivityForResult(in, 7);
				break;
			// 评论
			case R.id.tvComments:
				in = new Intent(context, PingLunListActivity.class);
				in.putExtra("id", mBean.getId());
				in.putExtra("ownerid", mBean.getUserid());
				in.putExtra("type", mBean.getStyle());
				context.startActivityForResult(in, 5);
				break;
			// 赞
			case R.id.tvPraise:
				// On one's own zone, praise and gifts are refused with a toast.
				if (userID != null && userID.equals(targetUserID)) {
					ToastAlone.show(context, context.getResources().getString(
							R.string.toast_no_me));
				} else {
					// Ispraise 1 means the row is already praised, so the tap sends 0 to undo it;
					// the undo is skipped when praisenum is already 0.
					if (1 == mBean.getIspraise()) {// 取消
						if (mBean.getPraisenum() > 0) {
							postPraise(0);
						}
					} else { // 赞
						postPraise(1);
					}
				}
				break;
			// 收藏
			case R.id.tvCollection:
				if (1 == mBean.getIscollect()) {// 取消
					if (mBean.getCollectnum() > 0) {
						postCollection(0);
					}
				} else { // 收藏
					postCollection(1);
				}
				break;
			case R.id.tvGift:
				if (userID != null && userID.equals(targetUserID)) {
					ToastAlone.show(context, R.string.toast_no_me);
					break;
				}
				in = new Intent(context, SendGiftActivity.class);
				in.putExtra("useredid", targetUserID);
				in.putExtra("objid", mBean.getId() + "");
				in.putExtra("obj", mBean.getStyle() + "");
				in.putExtra("username", userInfo.getNickname());
				context.startActivityForResult(in, 6);
				break;
			case R.id.tvShare:
				SNSDialog snsDialog = new SNSDialog(context, userInfo.getNickname(), imgUrl, vldeoUrl, mBean.getId() + "", mBean.getStyle() + "", mBean.getIntro(), mBean.getIntro());
				snsDialog.show();
				break;
			}
		}
	};

	/** 上一次拉动停下的index */
	private int start = 0;

	/** 为Listview添加刷新事件 */
	private void setListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again at offset 0; pull-up uses the current row count, so with
				// 20 rows loaded start becomes 20 and, with limit 10, the request asks for rows 20
				// to 29.
				start = 0;
				post();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				start = adapter.getData().size();
				post();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				LogUtil.e(firstVisibleItem + "");
				int current = 0;
				// getPre holds the playing item, whose getCurState is its list position. With
				// firstVisibleItem 10 and 5 visible, play stops when that position is below 8 or
				// above 12; a position of -1 passes only the second test.
				if (adapter.getPre().size() > 0) {
					current = adapter.getPre().get(0).getCurState();
					LogUtil.e("current:" + current);
					if ((current > -1 && (current < firstVisibleItem - 2))
							|| (current > (firstVisibleItem + visibleItemCount-3))) {
						adapter.getPre().get(0).destoryPlay();
					}
				}
			}
		});
	}

	// 添加头部的方式
	public void addHeaderView(View v) {
		// Headers go on the inner ListView from getRefreshableView, not on the pull-to-refresh
		// wrapper.
		ListView k = listView.getRefreshableView();
		k.addHeaderView(v);
	}

	/**
	 * 删除当前视频
	 * 
	 * @param videoID
	 */
	public void refreshAfterDeleteVideo(int videoID) {
		// 删除视频成功时，自动刷新
		List<PzoneVideoListBean> oldList = adapter.getData();
		// Only the first row with a matching id is removed. The loop breaks right after the
		// removal, since continuing a for-each over a modified list throws
		// ConcurrentModificationException.
		int index = 0;
		for (PzoneVideoListBean bean : oldList) {
			if (bean.getId() == videoID) {
				oldList.remove(index);
				break;
			}
			index += 1;
		}
		adapter.notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void stopPlay() {
		if (adapter != null && adapter.getPre().size() > 0) {
			adapter.getPre().get(0).destoryPlay();
		}
	}

	private void post() {
		RequestParams params = new RequestParams();
		// start and limit page the results; limit is fixed at 10 rows per request.
		params.put("secdata_userid", targetUserID);
		params.put("start", start);
		params.put("limit", 10);
		context.post("index.php?m=userzone&c=api&a=user_info", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String rs = new String(bytes);
							BaseBean<PzoneVideoListBean> baseBean = new Gson()
									.fromJson(
											rs,
											new TypeToken<BaseBean<PzoneVideoListBean>>() {
											}.getType());
							if (baseBean.getResult() == 1) {
								// A response without userinfo is dropped, and the list is left
								// unchanged.
								if (baseBean.getUserinfo() != null) {
									userInfo = baseBean.getUserinfo().get(0);
									if (eventReporter != null) {
										eventReporter.onGetTargetUserBean(userInfo);
									}
								} else {
									return;
								}
								// When the loaded profile has userstatus 1 and is not the current
								// user, the adapter shows the server message and its rows are
								// cleared instead of listed.
								if (userInfo.getUserstatus() == 1 && !userInfo.getUserid().equals(CommonUtils.getUserId())) {
									adapter.setErrStr(baseBean.getMessage());
									adapter.clearData();
									return;
								}		
								List<PzoneVideoListBean> list = baseBean.getData();

								// 刷新
								if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
									if (list == null || list.size() == 0) {
										adapter.clearData();
									} else {
										adapter.setData(list);
									}
								}
								// 上拉加载
								else {
									if (list == null || list.size() == 0) {
										ToastAlone.show(context, context.getString(R.string.refresh_complete));
									} else {
										adapter.addData(list);
									}
								}
							} else {
								ToastAlone.show(context, baseBean.getMessage());
							}
						} catch (Exception e) {
							ToastAlone.show(context, context
									.getString(R.string.upload_system_err));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes,
							Throwable error) {
						ToastAlone.show(context, context
								.getString(R.string.no_network));
					}

					@Override
					public void onStart() {
						context.progressDialog.showProgressDialog();
						super.onStart();
					}

					@Override
					public void onFinish() {
						context.progressDialog.dismissProgressDialog();
						// Ends the pull animation on both success and failure.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						super.onFinish();
					}
				});
	}

	private void turn2Detail(PzoneVideoListBean bean) {
		// 跳转到详情
		switch (Integer.valueOf(bean.getStyle())) {
		case 1:
			M.gotoMovie(context, bean.getId());
			break;
		case 2:
			M.gotoWishingContent(context, bean.getId() + "");
			break;
		case 3:
			M.gotoExercise(context, bean.getId());
			break;
		case 5:
			M.gotoPartakeExercise(context, bean.getId());
			break;
		case 7:
			M.gotoSeckill(context, bean.getId());
			break;
		}
	}

	protected void postCollection(int status) {
		// Status 1 collects and 0 removes the collection; the reporter callback only redraws the
		// rows.
		M.postCollection(context, mBean, status, new AsyncReporter() {

			@Override
			public void report(Object obj) {
				notifyDataSetChanged();
			}
		});
	}

	protected void postPraise(int status) {
		M.postPraise(context, mBean, status, new AsyncReporter() {

			@Override
			public void report(Object obj) {
				notifyDataSetChanged();
			}
		});
	}

	// 删除当前用户发布的视频
	private void showIfDeleteVideoDialog(final PzoneVideoListBean bean) {
		// Deletion needs confirmation; only the positive button calls postDeleteVideo.
		AlertDialog.Builder delVideoDialog = new AlertDialog.Builder(context);
		delVideoDialog.setTitle("是否删除该视频");
		delVideoDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						postDeleteVideo(bean);
					}
				});
		delVideoDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		delVideoDialog.show();
	}

	private void postDeleteVideo(final PzoneVideoListBean bean) {
		RequestParams params = new RequestParams();
		params.put("style", bean.getStyle() + "");
		params.put("id", bean.getId() + "");
		context.post("index.php?m=userzone&c=api&a=del_video", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						// A null body is replaced by placeholder text before parsing.
						String content = "response is null";
						if (bytes != null) {
							content = new String(bytes);
						}
						try {
							Gson gson = new Gson();
							BaseBean baseBean = gson.fromJson(content,
									new TypeToken<BaseBean>() {
									}.getType());
							if (baseBean.getResult() == 1) {
								ToastAlone.show(context, "删除视频成功");
								// The deleted row is removed locally instead of reloading the
								// page, so start and the other rows stay as they are.
								refreshAfterDeleteVideo(bean.getId());
							} else {
								ToastAlone.show(context, "删除视频失败，请检查网络状况");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes,
							Throwable error) {

					}
				});
	}

	/**
	 * 点击赠送礼物或评论页面后返回的结果
	 */
	public void handelActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK results count. Code 5 adds the "num" extra (default 0) to the comment
		// count, 6 adds one gift and 7 adds one to replaynum.
		if (resultCode == PersonalZoneActivity.RESULT_OK) {
			switch (requestCode) {
			case 5:
				int number = data.getIntExtra("num", 0);
				mBean.setCommentnum(mBean.getCommentnum() + number);
				notifyDataSetChanged();
				break;
			case 6:
				mBean.setGiftgivenum(mBean.getGiftgivenum() + 1);
				notifyDataSetChanged();
				break;
			case 7:
				mBean.setReplaynum(mBean.getReplaynum() + 1);
				notifyDataSetChanged();
				break;
			}
		}

	}

}
