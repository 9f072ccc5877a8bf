/*
 * Shows a paged list of activity entries from the server and lets the user act on each row:
 * follow, praise, collect, send a gift, comment, forward, share or open its detail screen.
 * initData reads the fragment arguments, binds an adapter to an empty list and requests the first
 * page, and the pull listeners request further pages. result(json) parses a list response and
 * either replaces or appends the adapter's rows. Row button taps go through adapterCallBack, which
 * remembers the tapped bean in mBean; onActivityResult later uses that bean, or itemPosition for
 * detail screens, to patch counters locally and redraw.
 */
package com.ralteria.mimi.fragment.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.activity.huodong.ExerceseContentActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.adapter.ParticipantListAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.ParticipantBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.SNSDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Description: 活动列表fragment
 *
 */
public class HuoDongListFragment extends NetFragment {

    /**
     * callBack回调
     */
    private ParticipantListAdapter.AdapterCallBack adapterCallBack = new ParticipantListAdapter.AdapterCallBack() {

        // Dispatches on the id of the tapped child view; the bean is stored in mBean first so the
        // counter updates in onActivityResult apply to this row when a launched screen returns.
        // uId is parsed from userId for the self checks on praise and gift.
        @Override
        public void callBack(ParticipantBean bean,
                             View v, int position) {
            mBean = bean;
            int uId = Integer.parseInt(userId);
            switch (v.getId()) {
                case R.id.rl_user:
                    //跳到个人空间
                    Intent UserIntent = new Intent(mContext, PersonalZoneActivity.class);
                    UserIntent.putExtra("userid", mBean.getUserid() + "");
                    startActivity(UserIntent);
                    break;
                // Follow toggles: an isfollow of 1 sends 0 to unfollow, and any other value sends
                // 1 to follow.
                case R.id.btnAttention:
                    //判断是否关注
                    int attention = mBean.getIsfollow();
                    //取消关注
                    if (attention == 1) {
                        postAttention(mBean, 0);
                    } else {
                        postAttention(mBean, 1);
                    }
                    break;
                case R.id.tvForwarding://转发
                    Intent intent = new Intent(mContext, ZhuanFaFriendsActivity.class);
                    intent.putExtra("videoPic", mBean.getPic());
                    intent.putExtra("videoUrl", mBean.getUrl());
                    intent.putExtra("videoContent", mBean.getName());
                    intent.putExtra("videoType", "3");
                    intent.putExtra("videoId", mBean.getId() + "");
                    // Request code 7 makes onActivityResult add one to this row's replaynum.
                    startActivityForResult(intent, 7);
                    break;
                case R.id.tvComments:
                    Intent intentLun = new Intent(mContext, PingLunListActivity.class);
                    intentLun.putExtra("id", mBean.getId());
                    intentLun.putExtra("ownerid", mBean.getUserid());
                    intentLun.putExtra("type", 3);//3,活动
                    // Request code 5 makes onActivityResult add the returned "num" extra to
                    // commentnum.
                    startActivityForResult(intentLun, 5);
                    break;
                case R.id.tvPraise:
                    // Praising one's own entry is refused with a toast; return leaves the callback
                    // without sending a request.
                    if (mBean.getUserid() == uId) {
                        ToastAlone.show(mContext, R.string.toast_no_me);
                        return;
                    }
                    //判断是否点赞
                    int praise = 1 == mBean.getIspraise() ? 0 : 1;
                    postPraise(mBean, praise);
                    break;
                case R.id.tvGift://赠送礼物
                    if (mBean.getUserid() == uId) {
                        ToastAlone.show(mContext, R.string.toast_no_me);
                        return;
                    }
                    Intent intent1 = new Intent(mContext, SendGiftActivity.class);
                    intent1.putExtra("useredid", mBean.getUserid() + "");
                    intent1.putExtra("objid", mBean.getId() + "");
                    intent1.putExtra("obj", "3");//3.活动
                    intent1.putExtra("username", mBean.getUsername());
                    // Request code 6 makes onActivityResult add one to giftgivenum.
                    startActivityForResult(intent1, 6);
                    break;
                case R.id.tvCollection:
                    // Same toggle as praise: iscollect 1 sends 0, anything else sends 1.
                    int collectType = 1 == mBean.getIscollect() ? 0 : 1;
                    postCollection(mBean, collectType);
                    break;
                case R.id.tvShare:
                    //自定义对话框,分享
                    SNSDialog snsDialog = new SNSDialog(mContext, mBean.getUsername(), mBean.getPic(), mBean.getUrl(),
                            mBean.getId() + "", "3", mBean.getName(), mBean.getContent());
                    snsDialog.show();
                    break;
                // Started without a request code, so unlike a row click this path gets no result
                // back to replace the row.
                case R.id.btnDownload:
                    Intent intent2 = new Intent(mContext, ExerceseContentActivity.class);
                    intent2.putExtra("exerciseId", bean.getId());
                    startActivity(intent2);

                    break;
                default:
                    break;
            }

        }


    };
    /**
     * Bean of the most recently tapped row; shared between the adapter callback and
     * onActivityResult.
     */
    private ParticipantBean mBean;
    private PullToRefreshListView participantListView;
    private ParticipantListAdapter adapter;
    /**
     * Starts as the adapter's backing list, but result reassigns it to each parsed page, so the
     * full list is read through adapter.getData().
     */
    private List<ParticipantBean> mData;
    /**
     * Page size sent as "limit" with every list request.
     */
    private static final int SIZE = 10;
    private TextView tvEmpty;
    private int order;
    /**
     * Offset of the first row to fetch: 0 on pull down, the number of loaded rows on pull up.
     */
    private int start = 0;
    private int typeTag;
    private RelativeLayout rlBottom;
    private Button btnSend;

    /**
     * 底部评论框
     */
    private EditText etContent;
    /**
     * Adapter index of the row opened through an item click; request code 8 writes the returned
     * bean back at this index.
     */
    private int itemPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment's host adds the view.
        return inflater.inflate(R.layout.fragment_participant, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens change nothing here; they are passed to super and
        // ignored.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 5://评论回调
                // A missing "num" extra defaults to 0, leaving the comment count unchanged.
                int num = data.getIntExtra("num", 0);
                mBean.setCommentnum(mBean.getCommentnum() + num);
                break;
            case 6://赠送礼物回调
                mBean.setGiftgivenum(mBean.getGiftgivenum() + 1);
                break;
            case 7: //转发回调
                mBean.setReplaynum(mBean.getReplaynum() + 1);
                break;
            case 8:
                // The detail screen returns a full bean, which replaces both mBean and the list
                // entry at itemPosition.
                mBean = (ParticipantBean) data.getSerializableExtra("data");
                adapter.getData().set(itemPosition, mBean);
                break;
            default:
                // Unknown request codes return before notifyDataSetChanged, so the list is not
                // redrawn for them.
                return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastAlone.show(mContext, "输入不能为空！");
        } else {
            SoftInputManager.hideSoftInput((Activity) mContext);
            etContent.setText("");
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the filter parameters postListData adds: 1 for category, keyword and tag; 2 for tag
     * and keyword; 3 for the user's own entries.
     */
    private int type;

    private int cateId;
    private String keyWord;

    @Override
    protected void initView() {
        // initData and setListener both use these views, so this lookup has to have run before
        // them.
        participantListView = (PullToRefreshListView) getView().findViewById(R.id.paticipant_listview);
        rlBottom = (RelativeLayout) getView().findViewById(R.id.rlBottom);
        btnSend = (Button) getView().findViewById(R.id.btnSend);
        etContent = (EditText) getView().findViewById(R.id.etContnet);
        tvEmpty = (TextView) getView().findViewById(android.R.id.empty);
    }

    @Override
    protected void initData() {
        // Needs the fragment to have been given arguments; absent int keys read as 0 and an absent
        // keyWord stays null.
        type = getArguments().getInt("type");
        cateId = getArguments().getInt("cateId");
        typeTag = getArguments().getInt("tag");
        order = getArguments().getInt("order");
        keyWord = getArguments().getString("keyWord");

        mData = new ArrayList<ParticipantBean>();

        // The adapter receives keyWord as well as the list; the first page is requested
        // immediately after binding.
        adapter = new ParticipantListAdapter(mContext, mData, keyWord);
        adapter.setAdapterCallBack(adapterCallBack);
        participantListView.setAdapter(adapter);
        postListData();
    }

    @Override
    protected void setListener() {
        btnSend.setOnClickListener(this);
        participantListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down restarts from offset 0 so the response replaces the list.
                start = 0;
                postListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up continues after the loaded rows, e.g. 20 rows loaded gives start 20 and
                // fetches rows 20 to 29.
                start = adapter.getData().size();
                postListData();
            }

        });

        participantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position to get the adapter index, e.g. position 3
                // reads adapter row 2.
                itemPosition = position - 1;
                Intent intent1 = new Intent(mContext, ExerceseContentActivity.class);
                intent1.putExtra("exerciseId", adapter.getData().get(itemPosition).getId());
                // Request code 8 lets onActivityResult swap in the updated bean returned by the
                // detail screen.
                startActivityForResult(intent1, 8);
            }
        });
    }


    /***
     * 请求列表数据
     */
    private void postListData() {
        RequestParams params = new RequestParams();
        // Adds the filter for the current type; any type other than 1, 2 or 3 sends only order and
        // paging.
        switch (type) {
            case 1:
                params.put("id", cateId + "");
                params.put("keywords", keyWord);
                params.put("type", typeTag + "");
                break;
            case 2:
                params.put("type", typeTag + "");
                params.put("keywords", keyWord);
                break;
            case 3:
                params.put("isme", "1");
                break;

            default:
                break;
        }


        // Ordering and paging are sent for every type, e.g. start 20 with limit 10 asks for the
        // third page.
        params.put("order", order + "");
        params.put("start", start + "");
        params.put("limit", SIZE + "");
        post("index.php?m=activity&c=api&a=activity_catlist", params);
    }


    /**
     * Description: 活动点赞
     */
    private void postPraise(final ParticipantBean bean, final int type) {
        // Sends status 1 to praise and 0 to cancel; the local count and flag change only after the
        // server reports result 1.
        RequestParams params = new RequestParams();
        params.put("lid", bean.getId() + "");
        params.put("typeid", "3");
        params.put("status", type + "");
        post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // An empty response body is dropped without feedback.
                if (responseBody == null) {
                    return;
                }
                String json = new String(responseBody);
                LogUtil.e(tag, json);
                try {
                    Gson gson = new Gson();
                    BaseBean bb = gson.fromJson(json, BaseBean.class);
                    // Adjusts the count locally rather than reloading, e.g. praisenum 5 with type
                    // 1 becomes 6 and ispraise 1, while type 0 would give 4 and ispraise 0.
                    if (bb.getResult() == 1) {
                        int praiseNum = bean.getPraisenum();
                        if (type == 1) {
                            praiseNum = praiseNum + 1;
                            bean.setIspraise(1);
                            ToastAlone.show(mContext, "赞成功");
                        } else {
                            praiseNum = praiseNum - 1;
                            bean.setIspraise(0);
                            ToastAlone.show(mContext, "取消赞");
                        }
                        bean.setPraisenum(praiseNum);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any parse or null-access failure is only logged; the row keeps its previous
                    // state.
                    LogUtil.e(tag, "json解析错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failures change no state and only show a toast.
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }

    /**
     * Description: 活动收藏
     */
    private void postCollection(final ParticipantBean bean, final int collectType) {
        // Same shape as postPraise, but the request also carries userid, and a non-1 result shows
        // a failure toast.
        RequestParams params = new RequestParams();
        params.put("lid", bean.getId() + "");
        params.put("typeid", "3");
        params.put("userid", userId);
        params.put("status", collectType + "");
        post("index.php?m=feed&c=api&a=collectnum", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                String json = new String(responseBody);
                LogUtil.e(tag, json);
                try {
                    Gson gson = new Gson();
                    BaseBean bb = gson.fromJson(json, BaseBean.class);
                    // On success the count moves by one in the sent direction, e.g. collectnum 2
                    // with collectType 0 becomes 1 and iscollect 0.
                    if (bb.getResult() == 1) {
                        int collectNum = bean.getCollectnum();
                        if (collectType == 1) {
                            collectNum = collectNum + 1;
                            bean.setIscollect(1);
                            ToastAlone.show(mContext, "收藏成功");
                        } else {
                            collectNum = collectNum - 1;
                            bean.setIscollect(0);
                            ToastAlone.show(mContext, "取消收藏");
                        }
                        bean.setCollectnum(collectNum);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastAlone.show(mContext, "请求失败");
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, "json解析错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }

    /**
     * Description: 添加/取消关注
     */
    private void postAttention(final ParticipantBean bean, final int type) {
        // type 1 follows and 0 unfollows the row's owner, keyed by the owner's user id.
        RequestParams params = new RequestParams();
        params.put("useredid", bean.getUserid());
        params.put("type", type + "");
        post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                String json = new String(responseBody);
                LogUtil.e(tag, json);
                try {
                    Gson gson = new Gson();
                    BaseBean bb = gson.fromJson(json, BaseBean.class);
                    if (bb.getResult() == 1) {
                        // Storing the sent type as isfollow makes the next tap on the button send
                        // the opposite value.
                        bean.setIsfollow(type);
                        adapter.notifyDataSetChanged();
                        if (1 == bean.getIsfollow()) {
                            ToastAlone.show(mContext, "关注成功");
                        } else {
                            ToastAlone.show(mContext, "取消关注");
                        }
                    } else {
                        // On a non-1 result the server's own message is shown.
                        ToastAlone.show(mContext, bb.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, "json解析错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }


    @Override
    protected void result(String json) {
        // A TypeToken carries the generic argument, so the data list is parsed as ParticipantBean
        // items rather than untyped maps.
        Gson gson = new Gson();
        BaseBean<ParticipantBean> bb = gson.fromJson(
                json,
                new TypeToken<BaseBean<ParticipantBean>>() {
                }.getType());
        // mData is replaced by this page before the result code is checked.
        mData = bb.getData();
        if (bb.getResult() == 1) {
            // In pull-from-start mode the page replaces the adapter's rows; in any other mode it
            // is appended, so pull up grows the list.
            if (participantListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                if (mData != null && mData.size() != 0) {
                    adapter.setData(mData);
                } else {
                    // An empty first page shows the empty-state text instead of clearing the list.
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                if (mData != null && mData.size() != 0) {
                    adapter.addData(mData);
                } else {
                    // An empty page on pull up means no more rows, reported with the
                    // refresh-complete message.
                    ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
                }
            }
        } else {
            // With a non-1 result, the no-data message appears only when the page carried no rows.
            if (mData == null || mData.size() == 0) {
                ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
            }
        }
        // Stops the pull spinner only when a refresh is running, so the first load, which is not
        // started by a pull, skips this.
        if (participantListView.isRefreshing()) {
            participantListView.onRefreshComplete();
        }
    }
}
