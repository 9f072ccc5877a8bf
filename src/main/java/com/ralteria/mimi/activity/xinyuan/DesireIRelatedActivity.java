/*
 * Lists the user's wishes from the "mywish" endpoint in a pull-to-refresh list, ten rows per
 * request, and handles the actions on each row. initData builds the adapter and sends the first
 * request, and result() either replaces the rows or appends them depending on which way the list
 * was pulled. Each row tap goes through adapterCallBack, which stores the tapped item in the
 * static mBean. The follow, praise and collect handlers, the dialog listener and onActivityResult
 * all act on that stored item, so they assume no other row was tapped in between. onActivityResult
 * uses request codes to patch the item's counters, replace it, or pass picked media on to
 * HelprealizedesireActivity.
 */
package com.ralteria.mimi.activity.xinyuan;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.adapter.DesireIRelatedAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.SNSDialog;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DesireIRelatedActivity extends NetActivity implements TitleBar.TitleBarCallBack {

    /**
     * Back handling and onResume show or hide rlBottom, but nothing in this class makes it
     * visible.
     */
    private TitleBar titleBar;
    private PullToRefreshListView listView;
    private RelativeLayout rlBottom;

    private DesireIRelatedAdapter adapter;
    /**
     * Holds only the rows from the latest response, not the whole list: result() reassigns it on
     * every parse, and the pull-up offset is built from its size.
     */
    private List<VmovieBeanTemp> data = new ArrayList<VmovieBeanTemp>();
    /**
     * The item from the last row tap; every later action and result handler reads it. Being
     * static, it is shared by all instances of this activity.
     */
    private static VmovieBeanTemp mBean;
    /**
     * Offset sent as "start". Pull-down resets it to 0, and pull-up adds the size of the last page
     * received.
     */
    private int start = 0;
    /**
     * Fixed file that the camera writes to (request code 1); that path is then passed on as
     * "imagepath".
     */
    private String imgPath;
    /**
     * Adapter index of the row opened in the detail screen, so request code 8 can replace that
     * row.
     */
    private int itemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the cache directory first, so the camera has an existing folder to write
        // upload.jpg into.
        new File(Environment.getExternalStorageDirectory().getPath() + "/mimi/image_cache").mkdirs();
        imgPath = Environment.getExternalStorageDirectory().getPath() + "/mimi/image_cache/upload.jpg";
        // The layout is set before super.onCreate, so the views exist when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_desire_irelated);
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks for one page of ten of the current user's wishes, starting at the current offset. The
     * reply comes back through result().
     */
    public void postData() {
        RequestParams params = new RequestParams();
        params.put("start", start + "");
        params.put("limit", "10");
        progressDialog.showProgressDialog();
        params.put("userid", CommonUtils.getUserId());
        post("index.php?m=wish&c=api&a=mywish", params);
    }

    /**
     * Parses the page. With result == 1, a pull from the start replaces the adapter's rows and any
     * other mode appends them. An empty or null page only shows a toast. With any other result,
     * the toast depends on whether rows already exist.
     */
    @Override
    protected void result(String result) {
        try {
            BaseBean<VmovieBeanTemp> bean = new Gson().fromJson(result,
                    new TypeToken<BaseBean<VmovieBeanTemp>>() {
                    }.getType());
            // Happens before the result check and whatever the mode, so the pull-up offset always
            // follows the last parsed page. For example, pages of 10 and then 4 rows move start
            // from 0 to 10 and then to 14.
            data = bean.getData();
            if (bean.getResult() == 1) {
                if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (data == null || data.size() < 1) {
                        ToastAlone.show(mContext,
                                mContext.getString(R.string.refresh_nodata));
                    } else {
                        adapter.setData(data);
                    }
                } else {
                    if (data == null || data.size() < 1) {
                        ToastAlone.show(mContext,
                                mContext.getString(R.string.refresh_complete));
                    } else {
                        adapter.addData(data);
                    }
                }
            } else {
                // The server reported failure. If rows are already shown this is treated as the
                // end of the list; otherwise the list is empty.
                int size = adapter.getCount();
                if (size != 0) {
                    ToastAlone.show(mContext,
                            mContext.getString(R.string.refresh_complete));
                } else {
                    ToastAlone.show(mContext,
                            mContext.getString(R.string.refresh_nodata));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both branches and after a caught error, so the pull indicator never stays
        // stuck.
        listView.onRefreshComplete();
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar_desiredetail);
        listView = (PullToRefreshListView) findViewById(R.id.listview_desiredetail);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
    }

    @Override
    protected void initData() {
        // The adapter starts with the empty initial list. Rows arrive later through setData or
        // addData.
        adapter = new DesireIRelatedAdapter(mContext, data);
        adapter.setAdapterCallBack(adapterCallBack);
        listView.setAdapter(adapter);
        // First load. It runs after the adapter is attached, so result() always has an adapter to
        // fill.
        this.postData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                postData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves the offset forward by the last page's row count. A null page adds nothing,
                // so the same offset is requested again.
                start += data == null ? 0 : data.size();
                postData();
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable ListView counts its header row as position 0, so the adapter
                // index is one less. For example, tapping position 3 opens adapter row 2.
                itemPosition = position - 1;
                Intent intent = new Intent(mContext, DesireDetailActivity.class);
                intent.putExtra("desiredid", adapter.getItem(position - 1).getId());
                // Request code 8. onActivityResult puts the returned item back at itemPosition.
                startActivityForResult(intent, 8);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The first entry of adapter.getPre() reports a row index through getCurState(),
                // and -1 means no row.
                LogUtil.e("size:" + adapter.getPre().size());
                if (adapter.getPre().size() > 0) {
                    int current = adapter.getPre().get(0).getCurState();
                    LogUtil.e("current:" + current);
                    // stop the playing video once its row has scrolled out of view
                    if (current > -1 && current < firstVisibleItem - 1 || current > firstVisibleItem + visibleItemCount - 2) {
                        LogUtil.e("in");
                        adapter.getPre().get(0).destoryPlay();
                    }
                }
            }
        });
    }

    @Override
    protected void onUseInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onLeftFunc() {
        this.finish();
    }

    @Override
    public void onRightFunc() {
    }

    /**
     * Receives every clickable view in a row together with that row's bean, and dispatches on the
     * view id.
     */
    private DesireIRelatedAdapter.AdapterCallBack adapterCallBack = new DesireIRelatedAdapter.AdapterCallBack() {

        @Override
        public void callBack(VmovieBeanTemp bean, View v) {
            // Stored before the switch so that async replies and later activity results refer to
            // this row.
            mBean = bean;
            String imageurl = null;
            String videourl = null;
            // For type 1 the item is a video, with a thumbnail and a video URL. For any other
            // type, url is the image and videourl stays null. Integer.valueOf throws if the type
            // string is not numeric.
            if (Integer.valueOf(mBean.getType()) == 1) {
                imageurl = mBean.getThumb();
                videourl = mBean.getUrl();
            } else {
                imageurl = mBean.getUrl();
            }
            switch (v.getId()) {
                case R.id.rl_user:
                    Intent intent = new Intent(mContext,
                            PersonalZoneActivity.class);
                    intent.putExtra("userid", mBean.getUserid() + "");
                    startActivity(intent);
                    break;
                case R.id.btn_attentiondesire:
                    // Sends the opposite of the current follow flag: "0" posts "1", and any other
                    // value posts "0".
                    if ("0".equals(mBean.getFollow())) {
                        postAttention("1");
                    } else {
                        postAttention("0");
                    }
                    break;
                case R.id.btn_helpRealize:
                    String status = mBean.getStatus();
                    // The help dialog is offered only while the wish status is "0". Otherwise the
                    // button's selected state is cleared and nothing else happens.
                    if ("0".equals(status)) {
                        BottomDidalog dialog = new BottomDidalog(mContext,
                                R.array.dialog_list3);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setOnDialogItemClickListener(btnlistener);
                        dialog.show();
                    } else {
                        v.setSelected(false);
                    }
                    break;
                case R.id.tvPraise:
                    // Praising or sending a gift to your own wish is refused with a toast before
                    // any request is sent.
                    if (mBean.getUserid().equals(CommonUtils.getUserId())) {
                        ToastAlone.show(mContext, R.string.toast_no_me);
                        return;
                    }
                    if ("0".equals(mBean.getIspraise())) {
                        postPraise("1");
                    } else {
                        postPraise("0");
                    }
                    break;
                case R.id.tvCollection:
                    if ("0".equals(mBean.getIscollect())) {
                        postCollection("1");
                    } else {
                        postCollection("0");
                    }
                    break;
                case R.id.tvShare:
                    SNSDialog snsDialog = new SNSDialog(mContext,
                            mBean.getUsername(), imageurl, videourl, mBean.getId() + "",
                            "2", mBean.getIntro(), mBean.getIntro());
                    snsDialog.show();
                    break;
                case R.id.tvForwarding:
                    Intent intent12 = new Intent(mContext, ZhuanFaFriendsActivity.class);
                    intent12.putExtra("videoPic", imageurl);
                    intent12.putExtra("videoUrl", videourl);
                    intent12.putExtra("videoContent", mBean.getIntro());
                    intent12.putExtra("videoType", "2");
                    intent12.putExtra("videoId", mBean.getId() + "");
                    // Request code 7. A successful forward adds one to the item's replay count.
                    startActivityForResult(intent12, 7);
                    break;
                case R.id.tvComments:
                    Intent intentComment = new Intent(DesireIRelatedActivity.this,
                            PingLunListActivity.class);
                    // Integer.parseInt throws if the id is not numeric. Request code 5 later adds
                    // the returned "num" to the comment count.
                    intentComment.putExtra("id", Integer.parseInt(mBean.getId()));
                    intentComment.putExtra("ownerid", mBean.getUseredid());
                    intentComment.putExtra("type", 2);
                    startActivityForResult(intentComment, 5);
                    break;
                case R.id.tvGift:
                    if (mBean.getUserid().equals(CommonUtils.getUserId())) {
                        ToastAlone.show(mContext, R.string.toast_no_me);
                        return;
                    }
                    Intent sendGift = new Intent(mContext, SendGiftActivity.class);
                    sendGift.putExtra("username", mBean.getNickname());
                    sendGift.putExtra("useredid", mBean.getUserid());
                    sendGift.putExtra("objid", mBean.getId());
                    sendGift.putExtra("obj", "2");
                    // Request code 6. A successful result adds one to the gift count.
                    startActivityForResult(sendGift, 6);
                    break;
            }
        }
    };

    /**
     * Handles the four options of the help dialog. Positions 0 and 1 pick a video or an image with
     * codes 34 and 33. Position 2 opens the recorder directly and expects no result. Position 3
     * captures a photo into imgPath with code 1.
     */
    private BottomDidalog.DialogItemClickListener btnlistener = new BottomDidalog.DialogItemClickListener() {

        @Override
        public void onItemClick(Dialog dialog, String itemText, int position) {
            Intent i = new Intent();
            // The dialog is closed before the chosen screen starts, whichever option was picked.
            dialog.cancel();
            switch (position) {
                case 0:
                    i.setType("video/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(i, 34);
                    break;
                case 1:
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(i, 33);
                    break;
                case 2:
                    Intent intent = new Intent(mContext, MediaRecorderActivity.class);
                    intent.putExtra("tag", "tag4");
                    intent.putExtra("id", mBean.getId() + "");
                    startActivity(intent);
                    break;
                case 3:
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                    startActivityForResult(intent2, 1);
                    break;
            }
        }
    };

    /**
     * type is the target follow state, "1" to follow and "0" to unfollow. mBean takes that value
     * only when the server returns result 1, and the toast reflects the new state.
     */
    private void postAttention(final String type) {
        RequestParams params = new RequestParams();
        params.put("userid", CommonUtils.getUserId());
        params.put("useredid", mBean.getUserid());
        params.put("type", type);
        post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String content = new String(responseBody);
                    BaseBean<?> bb;
                    try {
                        bb = new Gson().fromJson(content,
                                BaseBean.class);
                        if (bb.getResult() == 1) {
                            mBean.setFollow(type);
                            if ("1".equals(mBean.getFollow())) {
                                ToastAlone.show(mContext, "关注成功");
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastAlone.show(mContext, "取消关注");
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastAlone.show(mContext, bb.getMessage());
                        }
                    } catch (Exception e) {
                        LogUtil.e(tag, "json解析错误");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }

    /**
     * Toggles a praise on the stored item, with "typeid" fixed at "2". On success the count is
     * changed locally rather than fetched again. For example, 3 with type "1" becomes 4 and
     * ispraise becomes "1"; type "0" turns 4 back into 3.
     */
    private void postPraise(final String type) {
        RequestParams params = new RequestParams();
        params.put("lid", mBean.getId());
        params.put("typeid", "2");
        params.put("status", type + "");
        post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String response = new String(responseBody);
                    BaseBean<?> bb;
                    try {
                        bb = new Gson().fromJson(response,
                                BaseBean.class);
                        if (bb.getResult() == 1) {
                            int num = mBean.getPraisenum();
                            if ("1".equals(type)) {
                                num = num + 1;
                                mBean.setIspraise("1");
                                ToastAlone.show(mContext, "赞成功");
                            } else {
                                num = num - 1;
                                mBean.setIspraise("0");
                                ToastAlone.show(mContext, "取消赞");
                            }
                            mBean.setPraisenum(num);
                            // Called right before notifyDataSetChanged so that the refresh only
                            // redraws the changed counts.
                            adapter.setDontResetUi();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastAlone.show(mContext, bb.getMessage());
                        }
                    } catch (Exception e) {
                        LogUtil.e(tag, "json解析错误");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }

    /**
     * Same flow as postPraise, using the collect endpoint and the collect count and flag. For
     * example, 7 with type "1" becomes 8 and iscollect becomes "1".
     */
    private void postCollection(final String type) {
        RequestParams params = new RequestParams();
        params.put("lid", mBean.getId());
        params.put("typeid", "2");
        params.put("status", type + "");
        post("index.php?m=feed&c=api&a=collectnum", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String response = new String(responseBody);
                    BaseBean<?> bb;
                    try {
                        bb = new Gson().fromJson(response,
                                BaseBean.class);
                        if (bb.getResult() == 1) {
                            int num = mBean.getCollectnum();
                            if ("1".equals(type)) {
                                num = num + 1;
                                mBean.setIscollect("1");
                                ToastAlone.show(mContext, "收藏成功");
                            } else {
                                num = num - 1;
                                mBean.setIscollect("0");
                                ToastAlone.show(mContext, "取消收藏");
                            }
                            mBean.setCollectnum(num);
                            adapter.setDontResetUi();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastAlone.show(mContext, bb.getMessage());
                        }
                    } catch (Exception e) {
                        LogUtil.e(tag, "json解析错误");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to the superclass and touch neither mBean nor the list.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Built here but used only by codes 33, 34 and 1, which fall out of the switch to start
        // it. Every other code returns early.
        Intent intent = new Intent(mContext, HelprealizedesireActivity.class);
        switch (requestCode) {
            case 33:
                String imagePath = GetVideoPath.getPath(mContext, data.getData());
                intent.putExtra("imagepath", imagePath);
                break;
            case 34:
                String videoPath = GetVideoPath.getPath(mContext, data.getData());
                intent.putExtra("videopath", videoPath);
                // A picked video is sent on together with a thumbnail made from it, passed as
                // "imagepath".
                String imgP = MediaTools.generateThumbForVideo(videoPath);
                intent.putExtra("imagepath", imgP);
                break;
            case 1:
                // The camera wrote to imgPath when the capture was launched, so that same path is
                // passed on.
                intent.putExtra("imagepath", imgPath);
                break;
            case 5:
                // Adds the number returned by the comment screen, with 0 as the default, to the
                // stored item's count.
                int num = data.getIntExtra("num", 0);
                mBean.setCommentnum(mBean.getCommentnum() + num);
                adapter.notifyDataSetChanged();
                return;
            case 6:
                mBean.setGiftgivenum(mBean.getGiftgivenum() + 1);
                adapter.notifyDataSetChanged();
                return;
            case 7:
                mBean.setReplaynum(mBean.getReplaynum() + 1);
                adapter.notifyDataSetChanged();
                return;
            case 8:
                // Puts the item returned by the detail screen both into mBean and into the adapter
                // at the index saved when the row was tapped.
                mBean = (VmovieBeanTemp) data.getSerializableExtra("data");
                adapter.getData().set(itemPosition, mBean);
                adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
        // Every help path tags the launched screen with the stored item's id.
        intent.putExtra("id", mBean.getId() + "");
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While rlBottom is visible, Back only hides it and reports the key as handled, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && rlBottom.getVisibility() == View.VISIBLE) {
            rlBottom.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides rlBottom each time the screen comes back to the foreground.
        rlBottom.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // Stops any playing video when the screen is no longer visible. The null check covers an
        // adapter that was never created.
        if (adapter != null && adapter.getPre().size() > 0) {
            adapter.getPre().get(0).destoryPlay();
        }
        super.onStop();
    }
}
