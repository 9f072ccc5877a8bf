/*
 * Shows a paged list of new feed messages fetched from the server ten at a time, and lets the user
 * clear them all. Pull-down and pull-up gestures on the list set the start offset and call
 * postMessageData. Its reply either replaces or appends the adapter's data, depending on the
 * list's current pull mode. The title bar's right action opens a bottom dialog whose first item
 * calls postDelemsg. After a successful clear, clearFlag turns false and the dialog is no longer
 * offered; leaving by the title bar or the back key sets RESULT_OK.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.MiyouquanMessageBean;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能：新消息列表
 */
public class MiyouquanNewmessageActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {

	/**
	 * 标题
	 */
	private TitleBar titleBar;

	private PullToRefreshListView pullToRefreshListView;

	private MYQmessageAdapter adapter;

	// 刷新数据的起始条数
	private int start = 0;
	//清空 标志
	private boolean clearFlag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups reached from the base
		// class's onCreate find these views.
		setContentView(R.layout.activity_miyouquannewmessage);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myqnewmessagelistview);

	}

	@Override
	protected void initData() {
		adapter = new MYQmessageAdapter(mContext);
		pullToRefreshListView.setAdapter(adapter);
		// The first load runs with start still at 0, so it asks for the first page.
		postMessageData();
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting the offset to 0 makes the reply the first page, which then
						// replaces the whole list.
						start = 0;
						// 下拉刷新
						postMessageData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉刷新
						start = adapter.getData().size();
						// start now equals the number of items already shown. With 20 items
						// loaded, the request asks for up to 10 items from offset 20, and the
						// reply is appended.
						postMessageData();
					}
				});

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	/**
	 * 功能：点击返回键的方法 返回：void
	 */

	@Override
	public void onLeftFunc() {

		// RESULT_OK is set before finish so the calling screen receives it, the same as with the
		// back key.
		setResult(RESULT_OK);
		finish();

	}

	@Override
	public void onRightFunc() {
		// clearFlag stays true until a clear succeeds; after that, the right action does nothing
		// for the rest of this activity's life.
		if (clearFlag) {
			dialogView();
		}
	}

	protected void dialogView() {
		// The dialog's items come from the string array resource, and btnlistener treats position
		// 0 as the clear action.
		BottomDidalog builder = new BottomDidalog(mContext,
				R.array.miyouquan_dialog_deletemsg);
		builder.setCanceledOnTouchOutside(true);
		builder.setOnDialogItemClickListener(btnlistener);
		builder.show();
	}

	/**
	 * 功能：dialog中条目的点击事件，第一项为清空消息
	 */
	BottomDidalog.DialogItemClickListener btnlistener = new BottomDidalog.DialogItemClickListener() {

		@Override
		public void onItemClick(Dialog dialog, String item, int position) {
			// The dialog is closed before acting, so any position other than 0 only dismisses it.
			dialog.cancel();
			switch (position) {
			case 0:
				postDelemsg();
				break;
			default:
				break;
			}
		}
	};

	/**
	 *  获取消息列表数据
	 */
	private void postMessageData() {
		// The progress dialog shown here is dismissed in onSuccess, onFailure and again in
		// onFinish.
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		// The offset comes from start, and each page is limited to 10 items.
		params.put("start", start);
		params.put("limit", "10");
		post("index.php?m=feed&c=api&a=feed_msg_list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							String response = new String(responseBody);
							progressDialog.dismissProgressDialog();
							LogUtil.e(tag, response);
							try {
								Gson gson = new Gson();
								// Any exception while parsing or reading the bean is caught below
								// and only logged, leaving the list unchanged.
								BaseBean<MiyouquanMessageBean> msgBean = gson.fromJson(response,
										new TypeToken<BaseBean<MiyouquanMessageBean>>() {}.getType());
								List<MiyouquanMessageBean> msgData = msgBean.getData();
								if (1 == msgBean.getResult()) {
									// PULL_FROM_START marks a pull-down refresh, whose data
									// replaces the list; any other mode appends.
									if (pullToRefreshListView
											.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
										// 下拉刷新数据
										if (msgData != null
												&& msgData
														.size() >= 1) {
											// Only a non-empty reply replaces the data; an empty
											// one keeps the current items and shows the no-data
											// toast.
											adapter.setData(msgData);
										} else {
											ToastAlone
													.show(mContext,
															mContext.getString(R.string.refresh_nodata));
										}
									} else {
										// 上啦刷新数据
										if (msgData != null
												&& msgData.size() >= 1) {
											// An empty reply here means there are no more pages,
											// which is reported with the refresh-complete toast.
											adapter.addData(msgData);
										} else {
											ToastAlone
													.show(mContext,
															mContext.getString(R.string.refresh_complete));
										}
									}
								}else{
									// When the result is not 1, the toast depends on whether the
									// list already has items: refresh-complete if it does, no-data
									// if it is empty.
									int num = adapter.getCount();
									if(num != 0){
										ToastAlone
										.show(mContext,
												mContext.getString(R.string.refresh_complete));
									}else{
									 	ToastAlone
											.show(mContext,
													mContext.getString(R.string.refresh_nodata));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.e(tag, "json解析错误");
							}
						} else {
							// A null body follows the same rule: refresh-complete when items
							// exist, no-data when the list is empty.
							int num = adapter.getCount();
							if(num != 0){
								ToastAlone
								.show(mContext,
										mContext.getString(R.string.refresh_complete));
							}else{
							 	ToastAlone
									.show(mContext,
											mContext.getString(R.string.refresh_nodata));
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						progressDialog.dismissProgressDialog();

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ending the refresh in onFinish stops the pull indicator after both
						// success and failure.
						pullToRefreshListView.onRefreshComplete();
						progressDialog.dismissProgressDialog();
					}
				});
	}


	/**
	 * 清空消息
	 *
	 */
	protected void postDelemsg() {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		// The clear request sends no parameters.
		post("index.php?m=feed&c=api&a=clear_feed_msg",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progressDialog.dismissProgressDialog();
				if (responseBody != null) {
					String response = new String(responseBody);
					LogUtil.e(tag, response);

					try {
						// The reply's result field is read as a string and compared with "1".
						String resStr = new JSONObject(new String(responseBody)).getString("result");
						if("1".equals(resStr)){
							// On success, the list is emptied locally and clearFlag is set to
							// false, so the clear dialog is not offered again.
							adapter.clearData();
							ToastAlone.show(mContext, "清空成功！");
							clearFlag = false;
						}else {
							ToastAlone.show(mContext, "操作失败！");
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
				progressDialog.dismissProgressDialog();

			}
		});
	}

	/**
	 * 功能：按下手机返回键的监听事件 返回：boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key sets RESULT_OK and then falls through to the default handling, matching
			// onLeftFunc.
			setResult(RESULT_OK);
		}

		return super.onKeyDown(keyCode, event);
	}
}
