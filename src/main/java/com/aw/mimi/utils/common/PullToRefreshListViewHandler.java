/*
 * Drives a paged pull-to-refresh list. post stores the endpoint and params, resets the offset and
 * clears the adapter; postData then sends start and a limit of 10 through the container, with this
 * as the result handler. Pulling down resets start to 0, pulling up sets it to the number of items
 * already held, and tapping the empty-state text resends the current page. result parses the reply
 * through the subclass's parseBaseBean, replacing the adapter data in pull-from-start mode and
 * appending it otherwise, and ends the refresh animation. post must run before any pull or tap,
 * because those reuse the stored method and params.
 */
package com.aw.mimi.utils.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.ResultHandler;
import com.aw.mimi.utils.RootViewContainer;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.bean.BaseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 对PullToRefreshListView进行简单的封装<br>
 * 负责监听下拉刷新、上拉加载、点击事件，以及整理返回结果到adapter
 * 
 * @param <T>
 *            绑定的类型
 */
public abstract class PullToRefreshListViewHandler<T> implements ResultHandler, AdapterView.OnItemClickListener {
	protected PullToRefreshListView listview;
	protected AwBaseAdapter<T> adapter;
	/**
	 * Offset sent as start: 0 for the first page, or the adapter's item count when loading more,
	 * e.g. 20 after two pages of 10.
	 */
	protected int start = 0;
	protected String method;
	protected RequestParams params;
	/**
	 * When true, an empty first page leaves the adapter filled through clearDataThenAddNull
	 * instead of a plain clear.
	 */
	protected boolean addNullIfNoData = false;
	protected RootViewContainer container;
	private TextView empty;

	public PullToRefreshListViewHandler(RootViewContainer container, AwBaseAdapter<T> adapter) {
		this(container, adapter, false);
	}

	public PullToRefreshListViewHandler(RootViewContainer container, AwBaseAdapter<T> adapter, boolean addNullIfNoData) {
		this.container = container;
		this.addNullIfNoData = addNullIfNoData;
		listview = (PullToRefreshListView) container.findViewById(android.R.id.list);
		empty = (TextView) container.findViewById(R.id.empty);
		if (empty != null) {
			empty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postData();
				}
			});
		}

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				start = 0;
				postData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset is the item count, so with 10 items held the next request asks for
				// start=10, limit=10.
				start = PullToRefreshListViewHandler.this.adapter.getData().size();
				postData();
			}
		});
		listview.setOnItemClickListener(this);
		this.adapter = adapter;
		listview.setAdapter(adapter);
	}

	public abstract BaseBean<T> parseBaseBean(String result);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int hc = listview.getRefreshableView().getHeaderViewsCount();
		// position counts the list's header rows, so subtracting them maps, e.g., position 3 with
		// 1 header to data index 2.
		T bean = adapter.getData().get(position - hc);
		onItemClick(parent, view, position, id, bean);
	}

	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id, T bean);

	public void post(RequestParams params, String method) {
		this.method = method;
		this.params = params;
		start = 0;
		adapter.clearData();
		postData();
	}

	/**
	 * 带上分页参数发送请求
	 */
	private void postData() {
		// The same params object is reused on every request, so these puts overwrite the previous
		// start and limit.
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(10));
		container.getProgressDialog().showProgressDialog();
		container.post(method, params, this);
	}

	/**
	 * 从第一页开始请求列表内容
	 */
	public void postDataFromStart() {
		start = 0;
		adapter.clearData();
		postData();
	}

	/**
	 * 重新绑adapter并从头开始请求内容
	 */
	public void rebinding() {
		start = 0;
		adapter.clearData();
		listview.setAdapter(adapter);
		postData();
	}

	@Override
	public void result(String result) {
		BaseBean<T> entity = parseBaseBean(result);
		if (empty != null) {
			empty.setVisibility(View.GONE);
		}
		List<T> lists = entity.getData();
		if (entity.getResult() == 1) {
			// In PULL_FROM_START mode the reply is treated as a first page and replaces the
			// adapter contents; in any other mode it is appended.
			if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				if (lists == null || lists.size() == 0) {
					if (empty != null) {
						empty.setVisibility(View.VISIBLE);
						empty.setText(R.string.aw_refresh_nodata_click_refresh);
					}
					if (addNullIfNoData) {
						adapter.clearDataThenAddNull();
					} else {
						adapter.clearData();
					}
				} else {
					adapter.setData(lists);
				}
			} else {
				if (lists == null || lists.size() == 0) {
					// An empty load-more page only toasts completion and keeps existing items; the
					// empty text appears only if the adapter holds nothing.
					ToastAlone.show(container.getContext(), container.getString(R.string.refresh_complete));
					if (adapter.getCount() == 0 && empty != null) {
						empty.setVisibility(View.VISIBLE);
						empty.setText(R.string.aw_refresh_nodata_click_refresh);
					}
				} else {
					adapter.addData(lists);
				}
			}
			onAfterPostResult();
		} else {
			// A result code other than 1 shows the reload prompt and drops all items, and
			// onAfterPostResult is not called.
			if (empty != null) {
				empty.setText(R.string.aw_failed_to_load_click_reload);
				empty.setVisibility(View.VISIBLE);
			}
			adapter.clearData();
		}
		// Reached in every branch, so the refresh indicator is stopped after both success and
		// failure.
		if (listview.isRefreshing()) {
			listview.onRefreshComplete();
		}
	}

	/**
	 * 在请求成功情况下结束时会调用，子类可重写，以便执行额外的操作。
	 */
	public void onAfterPostResult() {
	};
}
