/*
 * Shows the user's system messages in a pull-to-refresh list that pages through the server ten at
 * a time, and marks a message read when it is tapped. doPost requests a page starting at the
 * offset held in start. Pulling down resets start to 0 and replaces the rows; pulling up sets
 * start to the number of rows already shown and appends. updateReadStatus sends one message id
 * and, when the server reports success, flips that bean's status and redraws the list. The inner
 * adapter binds title, filtered content and a formatted time into each row through a ViewHolder.
 */
package com.ralteria.mimi.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.SystemMessageBean;
import com.ralteria.mimi.utils.BitmapUtil;
import com.ralteria.mimi.utils.ITTTextUtils;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SystemMsgActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	/** 显示出来的内容 */
	private List<SystemMessageBean> data = new ArrayList<SystemMessageBean>();
	/** TitleBar */
	private TitleBar tb_systemmsg;
	/** 系统消息列表 */
	private PullToRefreshListView lv_systemmsg;
	/** 适配器 */
	private SystemMessageAdapter adapter;
	/** 开始位置 */
	private int start = 0;
	
	private RelativeLayout  relativeLayoutTopui;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept ahead of super.onCreate so the layout is already in place for whatever the
		// superclass runs while creating.
		setContentView(R.layout.activity_mine_systemmsg);
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint("NewApi")
	protected void initView() {
		relativeLayoutTopui = (RelativeLayout)findViewById(R.id.relativeLayout_topbgui);
		// The header background is decoded through BitmapUtil and wrapped in a BitmapDrawable
		// before being set on the top layout.
		Bitmap readBitMap = BitmapUtil.readBitMap(this, R.drawable.modify_info_bg);
		Drawable drawable = new BitmapDrawable(readBitMap);
		relativeLayoutTopui.setBackgroundDrawable(drawable);
		
		tb_systemmsg = (TitleBar) findViewById(R.id.tb_mine_systemmsg);
		lv_systemmsg = (PullToRefreshListView) findViewById(R.id.mine_systemmsg_listview);
	}

	@Override
	protected void initData() {
		// The adapter must exist before the first doPost, because the response handler writes its
		// rows into it.
		adapter = new SystemMessageAdapter(getApplicationContext(), data);
		lv_systemmsg.setAdapter(adapter);
		doPost();
	}

	@Override
	protected void setListener() {
		tb_systemmsg.setOnTitleBarListener(this);
		lv_systemmsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped bean is passed by reference, so updateReadStatus can change its
				// status in place and the same row reflects it on redraw.
				updateReadStatus((SystemMessageBean) parent.getItemAtPosition(position));
			}
		});
		lv_systemmsg
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down starts again from offset 0; the response then replaces the
						// adapter's rows.
						start = 0;
						doPost();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the rows after those already shown: with 20 rows
						// loaded, start becomes 20 and the server is asked for at most ten entries
						// from there.
						start = adapter.getData().size();
						doPost();
					}
				});

	}

	/**
	 * 标记消息为已读
	 * 
	 * @param item
	 */
	private void updateReadStatus(final SystemMessageBean item) {
		RequestParams params = new RequestParams();
		// Only the message id is sent, to the same endpoint that doPost calls with start and limit
		// instead.
		params.put("id", item.getId());

		post("index.php?m=feed&c=api&a=system_message", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						progressDialog.dismissProgressDialog();
						String str = null;
						// A missing body becomes a placeholder string that cannot parse as JSON,
						// so it falls into the catch below and is only logged.
						if (responseBody != null) {
							str = new String(responseBody);
						} else {
							str = "response is null";
						}

						try {
							BaseBean<String> respBean = new Gson().fromJson(
									str, new TypeToken<BaseBean<String>>() {
									}.getType());
							// On result 1 the bean is updated in memory instead of reloading the
							// page; notifyDataSetChanged redraws the rows from the changed bean.
							if (respBean.getResult() == 1) {
								item.setStatus("1");
								adapter.notifyDataSetChanged();
								ToastAlone.show(
										mContext,
										"该消息已经标记为已读");
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("json解析错误");
						}
					}

					@Override
					public void onStart() {
						progressDialog.showProgressDialog();
						super.onStart();
					}

					@Override
					public void onFinish() {
						progressDialog.dismissProgressDialog();
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressDialog.dismissProgressDialog();

					}
				});
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	public void doPost() {
		RequestParams params = new RequestParams();
		// Offset and page size travel as strings; each request asks for at most ten messages.
		params.add("start", start + "");
		params.add("limit", "10");
		post("index.php?m=feed&c=api&a=system_message", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// 请求开始，相当于preExecute（）
						lv_systemmsg.onRefreshComplete();
						progressDialog.showProgressDialog();
						super.onStart();
					}

					@Override
					public void onFinish() {
						// 请求完成，相当于postExecute（）
						progressDialog.dismissProgressDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = null;
						// If the body is null, str stays null, Gson returns null for it, and the
						// resulting exception on respBean lands in the catch, which shows the
						// no-data toast.
						if (responseBody != null) {
							str = new String(responseBody);
						}
						try {
							BaseBean<SystemMessageBean> respBean = new Gson()
									.fromJson(
											str,
											new TypeToken<BaseBean<SystemMessageBean>>() {
											}.getType());
							if (respBean.getResult() == 1) {
								data = respBean.getData();
								// The list's current mode tells which gesture started this load:
								// PULL_FROM_START means a pull-down, where an empty page clears
								// the rows and a non-empty one replaces them; any other mode
								// appends, and an empty page only reports that loading is
								// complete.
								if (lv_systemmsg.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 是下拉刷新操作
											if (data == null
													|| data.size() == 0) {// 原始数据为空
												ToastAlone
														.show(mContext,
																mContext.getString(R.string.refresh_nodata));
												adapter.clearData();
											} else {
												adapter.setData(data);
											}
										} else {// 是上拉加载更多操作
											if (data == null
													|| data.size() == 0) {// 原始数据为空
												ToastAlone
														.show(mContext,
																mContext.getString(R.string.refresh_complete));
											} else {
												adapter.addData(data);
											}
								}
							} else {// 服务器上的数据没有了
								// Any result other than 1 is shown as no data and leaves the rows
								// unchanged.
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressDialog.dismissProgressDialog();
					}
				});
	}

	/** 系统消息列表适配器 */
	private class SystemMessageAdapter extends MBaseAdapter<SystemMessageBean> {

		public SystemMessageAdapter(Context context,
				List<SystemMessageBean> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and its TextViews cached in a ViewHolder on the tag;
			// recycled rows reuse those lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.list_item_systemmsg_mine, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title_systemmsg);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content_systemmsg);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time_systemmsg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SystemMessageBean bean = data.get(position);
			holder.tv_title.setText(bean.getTitle());
			holder.tv_content.setText(ITTTextUtils.stringFilter(ITTTextUtils
					.toDBC(bean.getContent())));
			// The time value is scaled to milliseconds by appending three zeros as text, e.g.
			// 1500000000 becomes 1500000000000, before formatting; a value that is not all digits
			// makes Long.valueOf throw NumberFormatException out of getView.
			String formatdate = TimeUtils.parserDate(
					Long.valueOf((bean.getTime() + "000")),
					"yyyy-MM-dd HH:mm");
			holder.tv_time.setText(formatdate);

			return convertView;
		}
	}

	/**
	 * Holds the three TextViews of one row so getView can bind them without calling findViewById
	 * on every pass.
	 */
	public class ViewHolder {
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_time;
	}
}
