/*
 * Lets the user pick a friend to forward a shared picture or video to. The item arrives as intent
 * extras, the friend list is loaded from the server into a pull-to-refresh list, and tapping a
 * friend opens a forwarding dialog showing the item. On send, a chat message built from the extras
 * plus the typed note goes to that friend, then a forward request is posted to the feed. When that
 * request reports success, the activity returns RESULT_OK and closes.
 */
package com.ralteria.mimi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.bean.MessageData;
import com.ralteria.chat.util.ChatServiceUtil;
import com.ralteria.chat.util.FormMessageUtil;
import com.ralteria.mimi.adapter.FriendsAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.ForwardingDialog;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ZhuanFaFriendsActivity extends NetActivity implements TitleBar.TitleBarCallBack {
    private TitleBar titleBar;
    private PullToRefreshListView listView;
    /**
     * Replaced by each friend-list reply in result; the adapter receives the same list through
     * setData or addData.
     */
    private List<FriendBean> data;
    private FriendsAdapter adapter;

    /**
     * Never assigned, so every list request asks from offset 0.
     */
    private int start;

    private String videoUrl; // 视频链接
    private String videoContent; // 显示内容
    private String videoPic; // 视频图片路径
    /**
     * videoType and videoId are used only by the forward request, sent as typeid and lid.
     */
    private String videoType ;
    private String videoId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friends);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Handles the friend-list reply; the refresh indicator is stopped at the end on every path.
     */
    @Override
    protected void result(String result) {
        // With result 1, pull-from-start mode replaces the adapter's rows, or clears them with a
        // toast when the list is empty; any other mode appends, or only toasts when nothing came.
        // With another result only a toast appears, worded by whether the adapter already holds
        // rows.
        BaseBean<FriendBean> bean = new Gson().fromJson(result,
                new TypeToken<BaseBean<FriendBean>>() {
                }.getType());
        // 判断是否返回数据
        if (bean.getResult() == 1) {

            data = bean.getData();
            // 在刷新模式下
            if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // 返回数据有效
                if (data != null && data.size() != 0) {
                    // 添加数据并通知更新
                    adapter.setData(data);
                    // 返回数据无效
                } else {
                    ToastAlone.show(mContext, "您还没有密友");
                    adapter.clearData();
                }

                // 在加载更多模式
            } else {
                // 返回数据有效
                if (data != null && data.size() != 0) {
                    // 添加数据并通知更新
                    adapter.addData(data);
                    // 直接提示刷新完成
                } else {
                    ToastAlone.show(mContext,
                            mContext.getString(R.string.refresh_complete));
                }
            }
            // 返回结果为无数据
        } else {
            // 获取当前适配器内的数据数量
            int size = adapter.getCount();
            // 判断数据是否为有值
            if (size != 0) {
                ToastAlone.show(mContext,
                        mContext.getString(R.string.refresh_complete));
            } else {
                ToastAlone.show(mContext,
                        mContext.getString(R.string.refresh_nodata));
            }
        }
        // 判断是否在刷新模式
        if (listView.isRefreshing()) {
            // 设置通知刷新完成
            listView.onRefreshComplete();
        }
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        listView = (PullToRefreshListView) findViewById(android.R.id.list);
    }

    @Override
    protected void initData() {
        // The adapter starts with an empty list so the list view has data before the reply
        // arrives.
        data = new ArrayList<FriendBean>();
        adapter = new FriendsAdapter(mContext);
        adapter.setData(data);
        //接取页面之间传递的信息
        videoPic = getIntent().getStringExtra("videoPic");
        // Any missing extra is null; a null or empty videoUrl later makes the item an image share.
        videoContent = getIntent().getStringExtra("videoContent");
        videoUrl = getIntent().getStringExtra("videoUrl"); // 视频链接
        videoType= getIntent().getStringExtra("videoType");
        videoId= getIntent().getStringExtra("videoId");
        postListData();

    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                final ForwardingDialog fDialog = new ForwardingDialog(mContext);
                fDialog.setOnDialogListener(new ForwardingDialog.OnDialogListener() {

                    @Override
                    public void onSendClick(Dialog dialog, Editable editable) {

                        // position counts the pull-to-refresh header row, so position - 1 indexes
                        // the adapter; the first friend arrives as position 1.
                        long receiverid = Long.parseLong(adapter.getItem(
                                position - 1).getId());
                        // The chat message goes out first and the forward request after the dialog
                        // closes, so a failed forward leaves the message already sent.
                        sendMessage(videoUrl, editable.toString(), receiverid);
                        dialog.dismiss();
                        postForwarding();
                    }

                    @Override
                    public void onCancleClick(Dialog dialog) {
                        dialog.cancel();
                    }

                });
                // The preview is filled in after the dialog is shown.
                fDialog.show();
                fDialog.setContent(videoPic, videoContent);
            }
        });
    }

    @Override
    protected void onUseInstanceState(Bundle bundle) {

    }

    @Override
    public void onLeftFunc() {
        finish();
    }

    @Override
    public void onRightFunc() {

    }

    /**
     * 服务请求：检索我的密友列表
     */
    private void postListData() {
        RequestParams params = new RequestParams();
        params.put("userid", CommonUtils.getUserId());
        params.put("start", String.valueOf(start));
        // A limit of 9999 from offset 0 asks for the whole list in one page, so loading more
        // normally brings nothing new.
        params.put("limit", "9999");


        post("index.php?m=feed&c=api&a=my_mifriends", params);
    }

    /**
     * 发送消息
     */
    private void sendMessage(String videoUrl, String lvm, long receiverId) {
        // 转换传过来的视频地址如果为空表示是图片分享
        if (TextUtils.isEmpty(videoUrl)) {
            // 构造消息实体
            MessageData data = new MessageData();
            // 设置类容
            data.type = 1;
            // Empty videoUrl means an image share: type 1 with videoPic as the image URL, plus the
            // item text and the user's note lvm.
            data.message = videoContent;
            data.url = videoPic;
            data.leaveMessage = lvm;
            sendMessage(data, receiverId);
        } else {
            // 构造消息实体
            MessageData data = new MessageData();
            // 设置类容
            data.type = 2;
            // Otherwise a video share: type 2 with videoUrl as the link and videoPic as the
            // thumbnail.
            data.message = videoContent;
            data.url = videoUrl;
            data.thumb = videoPic;
            data.leaveMessage = lvm;
            sendMessage(data, receiverId);
        }

    }

    private void sendMessage(MessageData data, long receiverId) {
        ChatServiceUtil chatServiceUtil = new ChatServiceUtil();
        // 设置接收人
        chatServiceUtil.cmdSetReceiverId2Server(this, receiverId);

        FormMessageUtil util = new FormMessageUtil();
        String message = "";
        switch (data.type) {
            case 3:
                message = util.getTxtMessage(this, data.message);
                break;
            case 2:
                message = util.getVideoTxt(data.url, data.thumb, data.message,
                        data.leaveMessage);
                break;
            case 1:
                message = util.getImageTxt(data.url, data.message, data.leaveMessage);
                break;
        }
        chatServiceUtil.sendMessage(mContext, message, receiverId, 0);
    }

    /**
     * 网络请求：转发
     */
    private void postForwarding() {
        // Shows the shared progress dialog; both callbacks dismiss it first.
        progressDialog.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("typeid", videoType);// 类型
        params.put("lid", videoId);
        params.put("content", videoContent);
        params.put("userid", CommonUtils.getUserId());
        post("index.php?m=feed&c=api&a=forward_feed", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        progressDialog.dismissProgressDialog();
                        if (responseBody != null) {
                            String response = new String(responseBody);
                            try {
                                BaseBean bb = new Gson().fromJson(response,
                                        BaseBean.class);
                                // Result 1 returns RESULT_OK to the caller and closes; a null body
                                // does nothing further, and a parse error is only logged.
                                if (bb.getResult() == 1) {
                                    ToastAlone.show(mContext, "转发成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastAlone.show(mContext, "转发失败");
                                }
                            } catch (Exception e) {
                                LogUtil.e(tag, "json解析错误");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        progressDialog.dismissProgressDialog();
                        ToastAlone.show(mContext, "网络错误");
                    }
                });
    }
}
