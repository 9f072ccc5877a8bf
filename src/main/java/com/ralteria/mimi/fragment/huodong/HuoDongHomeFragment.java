/*
 * Shows a pull-to-refresh list of activity entries, topped by a picture pager that flips on its
 * own, and opens a detail or celebrity screen when an entry or picture is tapped. initData resets
 * the paging state, wires both adapters, posts a header request and loads the first page of the
 * list. The list is paged by the start offset and a limit of 10: pulling down sets start to 0 and
 * the reply replaces the rows, while pulling up uses the current row count and the reply is
 * appended. result fills the header list in place. A Handler runnable moves the pager every 3000
 * ms between onResume and onPause.
 */
package com.ralteria.mimi.fragment.huodong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.huodong.CelebrityListActivity;
import com.ralteria.mimi.activity.vmovie.SearchActivity;
import com.ralteria.mimi.adapter.AdPagerAdapter;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.HotCategoryBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.view.ListViewPage;
import com.ralteria.mimi.view.TitleBar;
import com.ralteria.mimi.view.ViewPageSelect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HuoDongHomeFragment extends NetFragment implements TitleBar.TitleBarCallBack {


    private TitleBar titleBar;
    private TextView tvEmpty;
    private PullToRefreshListView listview;
    private MyAdapter adapter;

    private View mRootView;
    private ListViewPage viewpage_pictures;
    private ViewPageSelect mFlowIndicator;
    /**
     * imageAdapter is built on this same list object, so header updates clear and refill it rather
     * than replace it.
     */
    private ArrayList<HotCategoryBean> data_header = new ArrayList<HotCategoryBean>();
    private AdPagerAdapter imageAdapter;
    /**
     * This is the pager page the runnable selects next; it is never wrapped, so the indicator
     * takes it modulo the header count.
     */
    private int adPosition = 0;
    private Handler adHandler;
    private Runnable adRunnable;

    /**
     * This is the row offset sent as "start" by postListData: 0 for a fresh load, or the loaded
     * row count when appending.
     */
    private int start = 0;

    @Override
    public void onDestroyView() {
        // Tearing down this fragment's view also finishes the hosting activity.
        getActivity().finish();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise, null, false);
    }

    @Override
    public void onClick(View v) {
        // This is the empty-view tap: it hides the hint and retries the list request with the
        // current start offset.
        tvEmpty.setVisibility(View.GONE);
        postListData();
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getView().findViewById(R.id.titleBar);
        tvEmpty = (TextView) getView().findViewById(R.id.tvEmpty);
        listview = (PullToRefreshListView) getView().findViewById(R.id.list);
        // The pager header is inflated on its own, with no parent, and is attached to the list
        // later in initData.
        mRootView = View.inflate(mContext, R.layout.layout_list_header, null);
        viewpage_pictures = (ListViewPage) mRootView.findViewById(R.id.viewpage_pictures);
        mFlowIndicator = (ViewPageSelect) mRootView.findViewById(R.id.viewflowindic);
    }

    @Override
    protected void initData() {
        adPosition = 0;
        start = 0;
        data_header.clear();
        // The dot indicator starts at size 0 until result supplies the header items.
        mFlowIndicator.setSize(data_header.size());
        imageAdapter = new AdPagerAdapter(mContext, data_header);
        viewpage_pictures.setAdapter(imageAdapter);
        // The header is added before setAdapter and passed false, so it cannot be selected; it
        // also shifts every row position by one.
        listview.getRefreshableView().addHeaderView(mRootView, null, false);
        adapter = new MyAdapter(getActivity());
        listview.setAdapter(adapter);

        // The handler and runnable are made only once, so onPause removes callbacks from the same
        // runnable instance that onResume and the runnable itself post.
        if (adHandler == null) {
            adHandler = new Handler();
        }
        if (adRunnable == null) {
            adRunnable = new Runnable() {
                @Override
                public void run() {
                    if (viewpage_pictures != null) {
                        viewpage_pictures.setCurrentItem(adPosition++);
                    }
                    if (adHandler != null) {
                        // The runnable reposts itself, so the pager keeps advancing every 3000 ms
                        // until removeCallbacks stops it.
                        adHandler.postDelayed(adRunnable, 3000);
                    }
                }
            };
        }
        RequestParams params = new RequestParams();
        params.put("type", "2");
        post("index.php?m=activity&c=api&a=activity_recommend", params);
        postListData();
    }

    @Override
    public void onPause() {
        adHandler.removeCallbacks(adRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        adHandler.postDelayed(adRunnable, 3000);
        super.onResume();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        viewpage_pictures.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                adPosition = position;
                // The modulo maps the pager position to a dot, e.g. 4 pictures and position 6 give
                // dot 2; with one or no picture the indicator is left alone.
                if (data_header.size() > 1) {
                    mFlowIndicator.setPosition(adPosition % data_header.size());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                postListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appending uses the current row count as the offset, e.g. 20 rows loaded sends
                // start=20 with limit 10 to fetch rows 20–29.
                start = adapter.getData().size();
                postListData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition on the list itself accounts for the header, so the position
                // maps to the adapter's own item.
                HotCategoryBean item = (HotCategoryBean) parent.getItemAtPosition(position);
                //1--明星,其他--活动
                if (1 == item.getType()) {
                    Intent intent = new Intent(getActivity(), CelebrityListActivity.class);
                    startActivity(intent);
                } else {
                    M.gotoExercise(mContext,item.getActivityid());
                }
            }
        });
        tvEmpty.setOnClickListener(this);
        imageAdapter.setOnItemClickListener(new AdPagerAdapter.OnPagerItemClickListener() {
            @Override
            public void onClick(HotCategoryBean data) {
                // A header picture tap always opens the exercise screen, whatever the item's type.
                M.gotoExercise(mContext,data.getActivityid());
            }
        });

    }

    private void postListData() {
        // The progress dialog is shown here and again in onStart; onFinish and onFailure dismiss
        // it.
        progressDialog.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("start", start + "");
        params.put("limit", "10");
        post("index.php?m=activity&c=api&a=activityindex", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                if (responseBody != null) {
                    response = new String(responseBody);
                } else {
                    // A null body is replaced by a placeholder text only so that something is
                    // logged; parsing it lands in the catch below.
                    response = " response is null";
                }
                LogUtil.e("list", response);
                try {
                    // Any parse exception, and a null bean (which makes getData throw), ends in
                    // the catch and shows the no-data toast.
                    BaseBean<HotCategoryBean> bean = new Gson().fromJson(response, new TypeToken<BaseBean<HotCategoryBean>>() {
                    }.getType());
                    final List<HotCategoryBean> temp = bean.getData();
                    // An empty page is not an error: the rows are kept and a refresh-complete
                    // toast is shown, which is how the end of the list appears when pulling up.
                    if (temp == null || temp.isEmpty()) {
                        ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
                    } else {
                        // The list's current mode picks replace or append, so an empty-view retry
                        // follows whichever direction was last used.
                        if (PullToRefreshBase.Mode.PULL_FROM_START == listview.getCurrentMode()) {
                            adapter.clearData();
                            adapter.setData(temp);
                        } else {
                            adapter.addData(temp);
                        }
                    }
                    if (listview.isRefreshing()) {
                        listview.onRefreshComplete();
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, "json解析错误");
                    ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The empty view becomes visible so the user can tap it to retry through onClick.
                progressDialog.dismissProgressDialog();
                tvEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismissProgressDialog();
                // onFinish also ends the pull animation, so the refresh indicator closes even when
                // onSuccess throws or the request fails.
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    public void onLeftFunc() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The search screen is opened with type 2, the same type value the header request sends.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void onRightFunc() {

    }

    @Override
    protected void result(String result) {
        LogUtil.e(tag, result);
        BaseBean<HotCategoryBean> bean = new Gson().fromJson(result,
                new TypeToken<BaseBean<HotCategoryBean>>() {
                }.getType());
        List<HotCategoryBean> temp = bean.getData();
        // The list is cleared and refilled in place so imageAdapter sees the new items through its
        // shared reference before notifyDataSetChanged.
        data_header.clear();
        data_header.addAll(temp);
        // The indicator is resized to the new count so its dots match the pictures.
        mFlowIndicator.setSize(data_header.size());
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Each row shows only the entry's tag picture, loaded through imageLoader with the shared
     * options.
     */
    private class MyAdapter extends MBaseAdapter<HotCategoryBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_exercisecategory, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row is reset to the default picture first, so the previous entry's
                // image does not show while the new one loads.
                holder.reSet();
            }
            HotCategoryBean item = getItem(position);
            if (item != null) {
                String temp = item.getTagpic();
                // A null, empty or whitespace-only picture URL falls back to the default drawable
                // instead of calling the image loader.
                if (temp == null || temp.trim().length() == 0) {
                    holder.iv.setImageResource(R.drawable.newvmovie_home_defaultpic);
                } else {
                    imageLoader.displayImage(temp, holder.iv, options);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv;

            private void reSet() {
                iv.setImageResource(R.drawable.newvmovie_home_defaultpic);
            }
        }
    }
}
