/*
 * Lets the user find friends in two ways: a keyword search that opens the first matching user's
 * zone, and a recommendation list fetched at start and shown six users per page in a ViewPager of
 * grids. The recommendation response fills the shared list mData, and the pager adapter cuts its
 * pages from that list, so the adapter is attached only after mData has been refilled. Both the
 * search button and the keyboard's search action run the same search request. Each request shows a
 * progress dialog, which is dismissed when the request finishes.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.PublicUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.InterestAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * <p>
 * Description 添加密友
 */
public class AddMiFriendsActivity extends NetActivity implements TitleBar.TitleBarCallBack {
    private ImageButton ib_search;
    private EditText et_content;
    private TitleBar titlebar;
    private ViewPager mViewPager;
    private TextView tvBg;//背景文字
    /**
     * Backing list of recommended users, shared with pagerAdapter. It is cleared and refilled in
     * place, so page slices taken from it reflect its current content.
     */
    private List<FriendBean> mData = new ArrayList<>();
    private SPUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_addmifriends);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ib_search = (ImageButton) findViewById(R.id.ib_search_am_mine);
        et_content = (EditText) findViewById(R.id.et_search_am_mine);
        titlebar = (TitleBar) findViewById(R.id.tb_addmifriend_mine);
        tvBg = (TextView) findViewById(R.id.bg_tv);
        mViewPager = (ViewPager) findViewById(R.id.addfriend_viewpager);
    }

    @Override
    protected void initData() {
        //set TextView Message
        spUtil = SPUtil.getInstance();
        // The default "1" applies when no sex is stored, so a user without a saved value sees the
        // first text.
        if (spUtil.getString("sex", "1").equals("1")) {//男生
            tvBg.setText("上密密，遇见你的Mrs.R");
        } else {
            tvBg.setText("上密密，遇见你的Mr.R");
        }
        // Recommendations are requested as soon as data is initialised, without waiting for any
        // input.
        doRecommendPost();
    }

    @Override
    protected void result(String Result) {

    }

    @Override
    protected void setListener() {
        ib_search.setOnClickListener(this);
        titlebar.setOnTitleBarListener(this);
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, and it is consumed by
                // returning true. Any other action returns false, so the default handling
                // continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search_am_mine:
                doSearch();
                break;
        }
    }

    @Override
    protected void onUseInstanceState(Bundle bundle) {
    }

    private void doSearch() {
        String keyword = et_content.getText().toString();
        // An empty keyword stops here with a hint and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            ToastAlone.show(mContext, "请输入密友的账号/昵称");
        } else {
            RequestParams params = new RequestParams();
            params.add("keywords", keyword);
            progressDialog.showProgressDialog();
            post("index.php?m=feed&c=api&a=search_alluser", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    String content = null;
                    if (responseBody != null) {
                        content = new String(responseBody);
                    }
                    try {
                        BaseBean<FriendBean> bean = new Gson().fromJson(content,
                                new TypeToken<BaseBean<FriendBean>>() {
                                }.getType());
                        // A result of 1 opens the zone of the first returned user only. If the
                        // data list is empty, get(0) throws, and that case, a null body or
                        // unparsable JSON all end in the catch with the no-data toast.
                        if (bean.getResult() == 1) {
                            FriendBean fb = bean.getData().get(0);
                            Intent intent = new Intent(mContext, PersonalZoneActivity.class);
                            intent.putExtra("userid", fb.getUserid());
                            startActivity(intent);
                        } else {
                            ToastAlone.show(mContext, "无此用户！");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastAlone.show(mContext, "无数据！");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                    progressDialog.dismissProgressDialog();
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
                }
            });
        }
    }

    private void doRecommendPost() {
        RequestParams params = new RequestParams();
        params.add("type", "1");
        progressDialog.showProgressDialog();
        post("index.php?m=user&c=api&a=recommend_user", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                String content = null;
                if (responseBody != null) {
                    content = new String(responseBody);
                }
                LogUtil.e(tag, content);
                try {
                    BaseBean<FriendBean> bean = new Gson().fromJson(content, new TypeToken<BaseBean<FriendBean>>() {}.getType());
                    // On success with a non-empty list, mData is replaced and the adapter is set
                    // again, so the pager rebuilds its pages from the new content. An empty or
                    // unsuccessful result keeps any earlier list and shows the no-recommendation
                    // toast.
                    if (bean.getResult() == 1) {
                        List<FriendBean> temp = bean.getData();
                        if (temp != null && temp.size() != 0) {
                            mData.clear();
                            mData.addAll(temp);
                            mViewPager.setAdapter(pagerAdapter);
                        } else {
                            ToastAlone.show(mContext, "暂无推荐");
                        }
                    } else {
                        ToastAlone.show(mContext, "暂无推荐");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                progressDialog.dismissProgressDialog();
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
            }
        });
    }

    @Override
    public void onLeftFunc() {
        PublicUtil.hideSoftMethod(this);
        finish();
    }

    @Override
    public void onRightFunc() {
    }

    /**
     * Pages mData six users at a time. Each page is a freshly inflated grid that also serves as
     * its own page key.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // The page count is the ceiling of size / 6. With 13 users, 13 % 6 is 1, so the count
            // is 13 / 6 + 1 = 3. With 12 users it is exactly 2, and an empty list gives 0 pages.
            return (mData.size() % 6 == 0 ? (mData.size() / 6) : (mData.size() / 6 + 1));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the inflated root view as the key, so a page matches its key
            // only by identity.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a new page and a new adapter. destroyItem removes that same view,
            // so pages are not reused.
            View rootView = View.inflate(mContext, R.layout.addmifriends_item_view, null);
            GridView gv = (GridView) rootView.findViewById(R.id.interest_gridview);
            InterestAdapter inAdapter = new InterestAdapter(mContext);
            inAdapter.setData(getData(position));
            gv.setAdapter(inAdapter);
            container.addView(rootView);
            return rootView;
        }

        // 每页6个，最后一页取剩余部分
        private List<FriendBean> getData(int position) {
            int count = 6;
            List<FriendBean> temp;
            try {
                // A full page is a slice of six. On the last, partial page the end index runs past
                // the list and subList throws, so the catch cuts the slice at mData.size(). With
                // 13 users, page 2 tries 12 to 18, fails, and takes 12 to 13, which is one user.
                // The slice is a view backed by mData, not a copy.
                temp = mData.subList(position * count, position * count + count);
            } catch (Exception e) {
                temp = mData.subList(position * count, mData.size());
            }
            return temp;
        }
    };
}
