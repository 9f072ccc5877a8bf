/*
 * Drives a pull-to-refresh list whose rows come from a two-column adapter, loading pages of items
 * from the server. post() stores the request method and params, resets the offset and clears the
 * adapter, then postData() sends the request with a "start" offset. Pulling down reloads from
 * offset 0, and pulling up asks for the items after those already loaded. Each response is turned
 * into a BaseBean by the subclass's parseBaseBean, then either replaces or extends the adapter
 * data. The refresh listener reuses the stored method and params, so post() must run before any
 * pull gesture, or postData() dereferences a null params.
 */
package com.aw.mimi.utils.doublecolumnlist;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.utils.RootViewContainer;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.bean.BaseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 双列表处理工具
 */
public abstract class DoubleColumnListViewHandler<T> {

    private RootViewContainer container;
    private TextView empty;
    private PullToRefreshListView listview;
    private TwoColumnImageListAdapter<T> adapter;
    private String method;
    private RequestParams params;
    /**
     * Offset sent as the "start" parameter: 0 for a fresh load, otherwise the number of items
     * already held by the adapter.
     */
    private int start;

    /**
     * 初始化双列表
     * 
     * @param container
     *            容器
     * @param adapter
     *            自定义适配器
     */
    public DoubleColumnListViewHandler(RootViewContainer container,
            TwoColumnImageListAdapter<T> adapter) {
        super();
        this.container = container;
        this.adapter = adapter;
        this.listview = (PullToRefreshListView) container
                .findViewById(android.R.id.list);
        this.listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top always restarts at the first item, and the success handler
                // then replaces the adapter data.
                start = 0;
                postData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the item count, not the row count from getCount(): with 7 items loaded the
                // list shows 4 rows, but the next page is requested from start 7.
                start = DoubleColumnListViewHandler.this.adapter.getData().size();
                postData();
            }
        });

        this.empty = (TextView) this.container.findViewById(R.id.empty);
        this.listview.setAdapter(this.adapter);
    }

    /**
     * 发送请求
     * 
     * @param params
     *            加载条件
     */
    public void post(RequestParams params) {
        // Default endpoint for video lists, used when the caller gives no method.
        post(params, "index.php?m=video&c=api&a=video_list");
    }

    /**
     * 发送请求
     * 
     * @param params
     *            加载条件
     * @param method
     *            请求接口
     */
    public void post(RequestParams params, String method) {
        this.method = method;
        this.params = params;
        this.start = 0;
        // Clearing first means the list starts empty while the first page loads, whatever the list
        // mode.
        this.adapter.clearData();
        postData();
    }

    /**
     * 发送请求调用方法
     */
    private void postData() {
        // The same params object is reused for every page, so the current offset is written into
        // it right before each request.
        this.params.put("start", String.valueOf(this.start));

        this.container.getProgressDialog().showProgressDialog();
        this.container.post(this.method, this.params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] binaryData) {
                        if (binaryData != null) {
                            String result = new String(binaryData);
                            BaseBean<T> baseBean = parseBaseBean(result);
                            if (baseBean.getResult() == 1) {
                                List<T> data = baseBean.getData();
                                // Replace or append is chosen by which end of the list the refresh
                                // came from, not by the value of start.
                                if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                                    if (data == null || data.size() == 0) {
                                        ToastAlone
                                                .show(container.getContext(),
                                                        container.getString(R.string.refresh_nodata));
                                        // An empty first page empties the list as well as showing
                                        // the no-data message.
                                        adapter.clearData();
                                    } else {
                                        adapter.setData(data);
                                    }
                                } else {
                                    // An empty page when loading more keeps the current items and
                                    // only reports that nothing more came back.
                                    if (data == null || data.size() == 0) {
                                        ToastAlone
                                                .show(container.getContext(),
                                                        container.getString(R.string.refresh_complete));
                                    } else {
                                        adapter.addData(data);
                                    }
                                }
                            } else {
                                // Any result code other than 1 leaves the adapter untouched and
                                // only shows the no-data message.
                                ToastAlone.show(container.getContext(), container.getString(R.string.refresh_nodata));
                            }
                        } else {
                            // A null response body shows the empty view, the same as a network
                            // failure.
                            empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        empty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        container.getProgressDialog().showProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        container.getProgressDialog().dismissProgressDialog();
                        // onFinish runs after success or failure, so both the progress dialog and
                        // the pull-to-refresh indicator are closed either way.
                        listview.onRefreshComplete();
                    }

                });
    }

    /**
     * 由Json转换成BaseBean实体类
     * 
     * @param result
     *            Json
     * @return 带数据的响应对象 BaseBean
     */
    public abstract BaseBean<T> parseBaseBean(String result);
}
