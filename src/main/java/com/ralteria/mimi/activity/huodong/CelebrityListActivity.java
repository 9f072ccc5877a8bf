/*
 * Shows a paged, pull-to-refresh list of celebrity entries fetched from the activity API ten at a
 * time. The shared offset "start" is reset to 0 on pull-down and set to the adapter's item count
 * on pull-up before each request. result parses the reply text and, using the list view's current
 * mode, either replaces or appends the adapter data, while both result and onError stop the
 * refresh indicator. Tapping a row opens FamousPersionActivity with that entry's id.
 */
package com.ralteria.mimi.activity.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.CelebrityListAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.CelebrityBean;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CelebrityListActivity extends NetActivity implements
        TitleBar.TitleBarCallBack {

    /**
     * Page size sent as "limit" with each request.
     */
    private static final int SIZE = 10;
    private TitleBar titleBar;
    private PullToRefreshListView celebrityListView;
    private CelebrityListAdapter adapter;
    /**
     * Offset sent as "start"; pull-down sets it to 0 and pull-up to the number of rows already
     * held.
     */
    private int start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_celebrity_list);
        super.onCreate(savedInstanceState);
    }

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
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.celebrity_titleBar);
        celebrityListView = (PullToRefreshListView) findViewById(R.id.celebrity_list_listview);
    }

    @Override
    protected void initData() {

        adapter = new CelebrityListAdapter(mContext);
        celebrityListView.setAdapter(adapter);
        postListData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        celebrityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row object comes from the parent adapter view, so the position is resolved
                // by the list itself rather than used directly as an index into the adapter.
                CelebrityBean bean = (CelebrityBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, FamousPersionActivity.class);
                intent.putExtra("exerciseId", bean.getId());
                mContext.startActivity(intent);
            }
        });

        celebrityListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        start = 0;
                        postListData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Offset equals rows already loaded: with 20 rows the next request asks
                        // from 20 with limit 10.
                        start = adapter.getData().size();
                        postListData();
                    }
                });
    }

    @Override
    protected void onUseInstanceState(Bundle bundle) {

    }

    private void postListData() {
        RequestParams params = new RequestParams();
        params.add("start", start + "");
        params.add("limit", SIZE + "");
        post("index.php?m=activity&c=api&a=activity_person", params);
    }

    @Override
    protected void result(String result) {
        // Parses the reply into a list of CelebrityBean; a result of 1 means data was returned.
        BaseBean<CelebrityBean> bean = new Gson().fromJson(
                result, new TypeToken<BaseBean<CelebrityBean>>() {
                }.getType());
        if (bean.getResult() == 1) {
            List<CelebrityBean> mData = bean.getData();
            // The refresh mode tells a reload from a next-page load: a reload replaces the rows
            // (or clears them on an empty reply), while a next-page load appends and leaves the
            // list unchanged when nothing new arrives.
            if (celebrityListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                if (mData == null || mData.size() == 0) {
                    ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
                    adapter.clearData();
                } else {
                    adapter.setData(mData);
                }

            } else {
                if (mData == null || mData.size() == 0) {
                    ToastAlone.show(mContext,
                            mContext.getString(R.string.refresh_complete));
                } else {
                    adapter.addData(mData);
                }
            }

        } else {//result!=1
            // On a non-1 result the message depends only on whether any rows are already shown.
            int size = adapter.getCount();
            if (size != 0) {
                ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
            } else {
                ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
            }
        }
        // The refresh animation must be stopped explicitly, otherwise the list stays in its
        // refreshing state.
        if (celebrityListView.isRefreshing()) {
            celebrityListView.onRefreshComplete();
        }
    }

    @Override
    protected void onError(String error) {
        super.onError(error);
        if (celebrityListView.isRefreshing()) {
            celebrityListView.onRefreshComplete();
        }

    }

    /**
     * Maps rank 1, 2 and 3 to the gold, silver and copper medal drawables; any other level returns
     * -1, which is not a resource id.
     */
    public static int getResWithLevel(int level) {
        int resid = -1;
        switch (level) {
            case 1:
                resid = R.drawable.ic_medal_gold;
                break;
            case 2:
                resid = R.drawable.ic_medal_silver;

                break;
            case 3:
                resid = R.drawable.ic_medal_copper;
                break;

        }

        return resid;
    }

}
