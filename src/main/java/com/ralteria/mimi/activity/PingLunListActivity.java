/*
 * Shows the paged comment list for one item, named by the id and type intent extras, and posts new
 * comments or replies to it. initData loads the first page. Pull-down reloads from offset 0,
 * pull-up asks for the next page from the adapter's size, and result parses each list response
 * into the adapter. Sending goes from onClick to postConmment, which either posts a top-level
 * comment and reloads the list, or posts a reply to the comment chosen in onReplyBtnClick and
 * shows it locally. On leaving, num goes back to the caller as the count of top-level comments
 * posted here.
 */
package com.ralteria.mimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.PublicUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.adapter.CommentListAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.CommentBean;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PingLunListActivity extends NetActivity implements TitleBar.TitleBarCallBack,
        CommentListAdapter.onReplyBtnClickListener {

    private int id;
    private int type;

    private TitleBar titleBar;
    private PullToRefreshListView listview;
    private Button btnSend;
    private EditText etContent;
    private CommentListAdapter adapter;

    /**
     * Offset of the first comment to request. It is reset to 0 for a full reload and set to the
     * adapter's item count for the next page.
     */
    private int start;

    private TextView tvEmpty;

    private String ownerid;// 所属用户的id

    private ImageView btn_face;
    private RelativeLayout faceLayout;

    private boolean isReplyComment = false;// 是否是回复一条评论

    /**
     * Comment being replied to. onReplyBtnClick sets it, and it is only used while isReplyComment
     * is also true.
     */
    private CommentBean mBean;

    /**
     * Counts top-level comments posted successfully on this screen. Both the left title button and
     * Back return it as the "num" result extra.
     */
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so it is in place before the base class's
        // onCreate code.
        super.setContentView(R.layout.activity_comment_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        listview = (PullToRefreshListView) findViewById(R.id.pinglun_listview);
        tvEmpty = (TextView) findViewById(R.id.pinglun_empty);
        btnSend = (Button) findViewById(R.id.btnSend);
        etContent = (EditText) findViewById(R.id.et_sendmessage);
        faceLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
        btn_face = (ImageView) findViewById(R.id.btn_face);

        etContent.setHint("评论:");

    }

    @Override
    protected void initData() {
        // A missing id or type falls back to -1, which initData treats as bad input and then loads
        // nothing.
        id = getIntent().getIntExtra("id", -1);
        // ownerid is read as a plain object and turned into text, so a number or a string extra
        // both work. result later compares it with userId to decide who may reply.
        ownerid = String.valueOf(getIntent().getExtras().get("ownerid"));
        type = getIntent().getIntExtra("type", -1);

        adapter = new CommentListAdapter(this);
        listview.setAdapter(adapter);
        if (id == -1 | type == -1) {
            ToastAlone.show(mContext, "传值错误");
        } else {
            postListData();
        }
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        btnSend.setOnClickListener(this);
        btn_face.setOnClickListener(this);
        etContent.setOnClickListener(this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                postListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after what is already shown. With 20 comments loaded,
                // start is 20 and the request returns up to 10 more.
                start = adapter.getCount();
                postListData();
            }
        });

    }

    @Override
    protected void onUseInstanceState(Bundle bundle) {

    }

    @Override
    public void onLeftFunc() {
        Intent data = new Intent();
        data.putExtra("num", num);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRightFunc() {

    }

    @Override
    protected void result(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseBean<CommentBean>>() {
        }.getType();
        BaseBean<CommentBean> bean = gson.fromJson(result, type);
        List<CommentBean> data = bean.getData();
        // The pull mode tells a fresh load from paging. A pull-from-start result replaces the list
        // and shows the empty view when nothing came back. Any other result is appended, and an
        // empty page only shows the refresh-complete toast.
        if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            if (data == null || data.size() == 0) {
                tvEmpty.setVisibility(View.VISIBLE);
                adapter.clearData();
            } else {
                tvEmpty.setVisibility(View.GONE);
                adapter.setData(data);
            }
        } else {
            if (data == null || data.size() == 0) {
                ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
            } else {
                tvEmpty.setVisibility(View.GONE);
                adapter.addData(data);
            }
        }

        // The pull animation is ended only when one is running, because initData and postConmment
        // also fetch the list without a pull.
        if (listview.isRefreshing()) {
            listview.onRefreshComplete();
        }

        // Reply buttons are turned on only when the signed-in user owns the commented item.
        if (userId.equals(String.valueOf(ownerid))) {
            adapter.setOnReplyBtnClickListener(this);
            adapter.setShowReplyBtn(true);
        }

    }

    private void postListData() {
        RequestParams params = new RequestParams();
        params.put("id", new StringBuilder().append(id).toString());
        params.put("type", new StringBuilder().append(type).toString());
        params.put("start", new StringBuilder().append(start).toString());
        // Each page holds at most 10 comments.
        params.put("limit", "10");
        post("index.php?m=comment&c=api&a=commentlist", params);
    }

    private void postConmment(final String content, final CommentBean mBean) {
        RequestParams params = new RequestParams();
        params.put("id", new StringBuilder().append(id).toString());
        params.put("type", new StringBuilder().append(type).toString());
        params.put("content", content);
        params.put("userid", userId);
        // A pid tying the new comment to its parent is sent only for replies. Without it the post
        // is a top-level comment.
        if (mBean != null) {
            params.put("pid", mBean.getId());
        }

        post("index.php?m=comment&c=api&a=comment", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String response = new String(responseBody);
                    LogUtil.e(tag, response);
                    try {
                        Gson gson = new Gson();
                        BaseBean bb = gson.fromJson(response, BaseBean.class);
                        // A result of 1 means the post went through. Any other value, and any
                        // parse error caught below, leaves the input text and the reply state as
                        // they were.
                        if (bb.getResult() == 1) {
                            if (mBean == null) {// 回复文章
                                num++;
                            }
                            etContent.getText().clear();
                            etContent.setHint("评论:");
                            isReplyComment = false;
                            // A reply is shown without a reload. The parent's reply list is
                            // replaced by a single local bean that holds only the new text, and
                            // then the adapter is redrawn.
                            if (mBean != null) {// 回复评论
                                CommentBean bean = new CommentBean();
                                bean.setContent(content);
                                List<CommentBean> comList = new ArrayList<CommentBean>();
                                comList.add(bean);
                                mBean.setReplylist(comList);
                                adapter.notifyDataSetChanged();
                                listview.requestFocus();
                            } else {
                                // A top-level comment reloads from offset 0, so the new comment
                                // shows up in the freshly fetched first page.
                                start = 0;
                                adapter.clearData();
                                postListData();// 获取评论列表
                            }
                            ToastAlone.show(mContext, "评论成功");
                        } else {
                            ToastAlone.show(mContext, "评论失败");
                        }

                    } catch (Exception e) {
                        LogUtil.e(tag, "json解析错误");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                String content = etContent.getText().toString();
                SoftInputManager.hideSoftInput(this);
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(content)) {
                    // Both flags are checked, so a reply is only sent after onReplyBtnClick has
                    // chosen a target. Otherwise the text goes out as a comment on the item.
                    if (isReplyComment && mBean != null) {
                        postConmment(content, mBean);
                    } else {
                        postConmment(content, null);
                    }
                } else {
                    ToastAlone.show(mContext, "评论内容不能为空");
                }
                break;
            // Switches between the face panel and the soft keyboard, so only one of them is open
            // after a tap.
            case R.id.btn_face:
                if (faceLayout.getVisibility() == View.VISIBLE) {

                    faceLayout.setVisibility(View.GONE);
                    PublicUtil.showMethod(this);
                } else {
                    PublicUtil.hideSoftMethod(this);
                    faceLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_sendmessage:
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean stutes = true;
        // The first Back closes an open face panel. Otherwise Back
        // returns num the same way the title-bar left button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (faceLayout.getVisibility() == View.VISIBLE) {
                faceLayout.setVisibility(View.GONE);
            } else {
                Intent data = new Intent();
                data.putExtra("num", num);
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // Keys other than Back keep their default handling.
            stutes = super.onKeyDown(keyCode, event);
        }
        return stutes;
    }

    @Override
    public void onReplyBtnClick(CommentBean bean) {
        etContent.setFocusable(true);
        etContent.requestFocus();
        PublicUtil.showMethod(this);
        etContent.setHint("@" + bean.getNickname() + ":");
        // The reply target stays set until a successful post clears isReplyComment, so later sends
        // keep going to this comment.
        isReplyComment = true;
        mBean = bean;
    }
}
