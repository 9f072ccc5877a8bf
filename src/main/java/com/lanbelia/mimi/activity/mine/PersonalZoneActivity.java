/*
 * Shows one user's personal zone: a header with the profile and counts, above a pull-to-refresh
 * list of that user's posts, and a bottom bar for messaging, adding a friend and sending gifts.
 * initData reads the target user id from the launching intent and fires postZoneInfo. Its response
 * fills userInfo through initUserInfoData, then replaces or extends the adapter's data depending
 * on the pull direction. Row clicks arrive through the adapter callback, which stores the row in
 * mBean; the praise, collection and activity-result paths then change that same bean and redraw
 * the adapter. Comparing the viewer's userId with userId_target decides throughout whether the
 * page is the viewer's own space.
 */
package com.lanbelia.mimi.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.chat.activity.SendMessageActivity;
import com.lanbelia.medialib.live.ffmpeg.FFmpegVideoView2;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.activity.JuBaoActivity;
import com.lanbelia.mimi.activity.NetActivity;
import com.lanbelia.mimi.activity.PingLunListActivity;
import com.lanbelia.mimi.activity.SendGiftActivity;
import com.lanbelia.mimi.activity.ZhuanFaFriendsActivity;
import com.lanbelia.mimi.activity.huodong.ExerceseContentActivity;
import com.lanbelia.mimi.activity.huodong.ExerciseMovieContentActivity;
import com.lanbelia.mimi.activity.miaosha.SecKillContentActivity;
import com.lanbelia.mimi.activity.vmovie.VmovieContentActivity;
import com.lanbelia.mimi.activity.xinyuan.DesireDetailActivity;
import com.lanbelia.mimi.adapter.PersonalZoneAdapter;
import com.lanbelia.mimi.bean.BaseBean;
import com.lanbelia.mimi.bean.BaseBean1;
import com.lanbelia.mimi.bean.FriendBean;
import com.lanbelia.mimi.bean.PzoneVideoListBean;
import com.lanbelia.mimi.bean.UserBean;
import com.lanbelia.mimi.utils.CommonUtils;
import com.lanbelia.mimi.utils.UserLevelUtil;
import com.lanbelia.mimi.view.BottomDidalog;
import com.lanbelia.mimi.view.MaskImage;
import com.lanbelia.mimi.view.SNSDialog;
import com.lanbelia.mimi.view.TitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/**
 * 个人空间
 */
public class PersonalZoneActivity extends NetActivity implements TitleBar.TitleBarCallBack, BottomDidalog.DialogItemClickListener {

    /**
     * Bottom bar holding the message, add-friend and gift buttons; made invisible when the profile
     * comes back restricted (userstatus 1 for someone other than the viewer).
     */
    private LinearLayout ll_bottom_pz;
    private TitleBar tb_pz;
    /**
     * Pull-to-refresh wrapper; listView below is its inner ListView, which gets headView as a
     * header row so the profile scrolls away with the posts.
     */
    private PullToRefreshListView prListView;
    private View headView;
    private ListView listView;
    /**
     * Profile of the zone's owner, taken from the first userinfo entry of a successful
     * postZoneInfo response and null until then, so the click handlers that read it need that load
     * to have completed.
     */
    private UserBean userInfo;
    private PersonalZoneAdapter adapter;
    /**
     * Paging offset sent as "start": 0 for the first load and for pull-down, the adapter's current
     * item count for pull-up. With the fixed page size of 10, two loaded pages make the next
     * pull-up send 20.
     */
    private int start = 0;
    /**
     * Id of the user whose zone is shown, read from the "userid" intent extra; the inherited
     * userId field is compared with it to tell the viewer's own zone from someone else's.
     */
    private String userId_target;
    private MaskImage mi_photo_pz;
    private ImageView iv_bg_pz, iv_sex_pz, iv_level_pz;
    private TextView tv_nickname_pz, tv_verified_pz, tv_fansnum_pz,
            tv_identity_pz, tv_meivalue_pz, tv_guanzhu_pz, tv_wheconcern_pz, tv_sendmessage, tv_addfriend, tv_givegift;
    private LinearLayout ll_fans_pz, ll_guanzhu_pz, meiliClick;
    /**
     * Set in initUserInfoData from is_friend. It picks the menu array in onRightFunc and the
     * position mapping in onItemClick, so both places must change together.
     */
    private boolean isDeleteFlage = false; // 是否为密友（菜单中可删除密友）

    /**
     * Shared by postPraise, postCollection and onActivityResult: a response or result that arrives
     * after another row was tapped updates whichever row was tapped last.
     */
    private PzoneVideoListBean mBean;//点击列表中的项

    /**
     * The layout is set before super.onCreate, so its views already exist for any lookup made
     * while the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personalzone);
        super.onCreate(savedInstanceState);

    }

    /**
     * Handles clicks from the header and bottom-bar views wired in setListener. Own zone versus
     * other user is decided by comparing userId with userId_target.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sendmessage_pz:
                //点击消息

                //我要跳转到所有消息
                if (userId != null && userId.equals(userId_target)) {
                    // Own zone: the message button opens the full message list instead of a chat
                    // with oneself.
                    Intent intent = new Intent(mContext, AllMessageActivity.class);
                    startActivity(intent);
                } else {
                    // Another user's zone: a FriendBean built from the target id and the loaded
                    // nickname is handed to the chat screen under the "FriendBeans" key.
                    FriendBean friendBean = new FriendBean();
                    friendBean.setUserid(userId_target);
                    friendBean.setNickname(userInfo.getNickname());
                    Intent intent1 = new Intent(mContext, SendMessageActivity.class);
                    intent1.putExtra("FriendBeans", friendBean);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_addfriend:
                addFriend();
                break;
            case R.id.tv_givegift_pz:
                //点击送礼
                if (userId != null && userId.equals(userId_target)) {//userId我的userId
                    Intent intent = new Intent(mContext, MyGiftActivity.class);
                    intent.putExtra("isshop", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SendGiftActivity.class);
                    intent.putExtra("useredid", userId_target);
                    intent.putExtra("username", userInfo.getNickname());
                    startActivity(intent);
                }
                break;
            case R.id.mi_photo_pz:
                //点击头像
                showSpaceDialog();
                break;
            // Clicks do nothing in the restricted case (owner userstatus 1 and not the current
            // user), the same case in which postZoneInfo clears the list and hides the bottom bar.
            case R.id.meili_click:
                /***
                 * 进入魅力排行
                 */
                if (userInfo.getUserstatus() == 1 && !userInfo.getUserid().equals(CommonUtils.getUserId())) {

                } else {
                    Intent intent = new Intent(mContext, MeiLiSortActivity.class);
                    intent.putExtra("curId", userId_target);
                    startActivity(intent);
                }

                break;
            case R.id.ll_fans_pz:

                //点击粉丝数   跳粉丝列表

                Intent intent = new Intent(mContext, MyFansListActivity.class);
                // Passes userId, the viewer's own id. setListener attaches this listener only on
                // the own zone, where userId equals userId_target.
                intent.putExtra("userid", userId);
                startActivity(intent);
                break;
            // Ignored in the restricted case, like the charm click. Otherwise it toggles: a
            // current follow of 1 requests type 0 (unfollow), and any other value requests type 1.
            case R.id.tv_wheconcern_pz:
                //点击关注按钮
                if (userInfo.getUserstatus() == 1 && !userInfo.getUserid().equals(CommonUtils.getUserId())) {

                } else {
                    int follow = userInfo.getFollow();

                    postConcern(follow == 1 ? 0 : 1);

                }


                break;
            case R.id.ll_guanzhu_pz:
                //点击关注数  跳关注列表
                Intent intent1 = new Intent(mContext, MyAttentionListActivity.class);
                // initData makes ll_guanzhu_pz visible only on the own zone, so here too userId
                // names the zone's owner.
                intent1.putExtra("userid", userId);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * 关注操作
     */

    private void postConcern(final int follow) {

        // Sends the target id and the requested follow state. On result 1 the same value is
        // written to userInfo and the button, so the next click toggles back. Example: follow is
        // 1, so postConcern(0) runs, and on success the button reads 未关注 and is deselected.
        RequestParams params = new RequestParams();
        params.put("useredid", userId_target);
        params.put("type", follow + "");
        post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                String response;
                // A null body becomes a placeholder string so logging and parsing get a non-null
                // input; any exception from parsing or reading the result ends in the catch below.
                if (responseBody != null) {
                    response = new String(responseBody);
                } else {
                    response = "response is null";
                }

                LogUtil.e(response);
                try {
                    BaseBean bean = new Gson().fromJson(response, new TypeToken<BaseBean>() {
                    }.getType());
                    if (bean.getResult() == 1) {
                        userInfo.setFollow(follow);
                        tv_wheconcern_pz.setSelected(follow == 1 ? true : false);
                        if(follow == 1){
                            ToastAlone.show(mContext, "关注成功");
                            tv_wheconcern_pz.setText("已关注");
                        }else{
                            ToastAlone.show(mContext, "取消关注成功");
                            tv_wheconcern_pz.setText("未关注");
                        }
                       
                    } else {
                        ToastAlone.show(mContext, "网络错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("json解析错误");
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }

    /**
     * No-op: every request in this class supplies its own response handler.
     */
    @Override
    protected void result(String result) {

    }

    /**
     * Copies userInfo into the header and bottom bar. It runs after every successful postZoneInfo,
     * including refreshes and page loads, so each field is rewritten each time.
     */
    private void initUserInfoData() {
        tv_givegift.setVisibility(View.VISIBLE);
        String bgPic = userInfo.getBackpic();
        String headPic = userInfo.getHeadpic();
        String mimiNum = userInfo.getMiminum();
        String nickname = userInfo.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            // Nicknames longer than 7 characters are cut to their first 7, e.g. a 9-character name
            // shows its first 7 characters, then the number on a second line. Shorter names and
            // names of exactly 7 go through two identical branches and show whole. An empty
            // nickname leaves the old text in place.
            if (nickname.length() > 7) {
                tv_nickname_pz.setText(nickname.substring(0, 7) + "\n(密密号:" + mimiNum + ")");
            } else if (nickname.length() < 7) {
                tv_nickname_pz.setText(nickname + "\n(密密号:" + mimiNum + ")");
            } else {
                tv_nickname_pz.setText(nickname + "\n(密密号:" + mimiNum + ")");
            }
        }
        // The background is always handed to the loader, which shows the default background for an
        // empty or failed URL.
        imageLoader.displayImage(bgPic, iv_bg_pz, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .showStubImage(R.drawable.default_user_bg)
                .showImageForEmptyUri(R.drawable.default_user_bg)
                .showImageOnFail(R.drawable.default_user_bg).build());

        // The head picture is requested only when its URL is non-empty; otherwise the view keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(headPic)) {
            imageLoader.displayImage(headPic, mi_photo_pz, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                    .showStubImage(R.drawable.default_user_photo)
                    .showImageForEmptyUri(R.drawable.default_user_photo)
                    .showImageOnFail(R.drawable.default_user_photo).build());
        }

        // A non-empty authen string shows the verified badge and copies the string into the
        // identity view. When it is empty only the badge is hidden, and the identity view keeps
        // its previous text.
        String authen = userInfo.getAuthen();
        if (!TextUtils.isEmpty(authen)) {
            tv_verified_pz.setVisibility(View.VISIBLE);
            tv_identity_pz.setText(authen);
        } else {
            tv_verified_pz.setVisibility(View.GONE);

        }

        // Only sex 1 gets the boy icon; every other value, including 0 or an unset field, shows
        // the girl icon.
        if (userInfo.getSex() == 1) {
            iv_sex_pz.setImageResource(R.drawable.myspace_sex_boy);
        } else {
            iv_sex_pz.setImageResource(R.drawable.myspace_sex_girl);
        }
        // For another user's zone the title bar gets the more-menu icon, and friend status chooses
        // between the add-friend and message buttons. On the own zone only the message button
        // shows, and isDeleteFlage keeps its previous value.
        if (!userInfo.getUserid().equals(CommonUtils.getUserId())) {
            tb_pz.setRightImage(R.drawable.icon_friend_more);
            if (1 == userInfo.getIs_friend()) {//好友

                isDeleteFlage = true;
                tv_addfriend.setVisibility(View.GONE);
                tv_sendmessage.setVisibility(View.VISIBLE);
            } else {//非好友

                isDeleteFlage = false;
                tv_addfriend.setVisibility(View.VISIBLE);
                tv_sendmessage.setVisibility(View.GONE);
            }

        } else {//登录用户为本人
            tv_addfriend.setVisibility(View.GONE);
            tv_sendmessage.setVisibility(View.VISIBLE);
        }

        // The level string is parsed as an int and mapped to a drawable, and a result of -1 hides
        // the icon while keeping its space. A non-numeric level throws NumberFormatException,
        // which the catch swallows, leaving the icon as it was.
        try {
            String strLevel = userInfo.getLevel();
            if (!TextUtils.isEmpty(strLevel)) {
                int userLevel = UserLevelUtil.getUserLevelDrawable(Integer.parseInt(strLevel));
                if (userLevel == -1) {
                    iv_level_pz.setVisibility(View.INVISIBLE);
                } else {
                    iv_level_pz.setImageResource(userLevel);
                    iv_level_pz.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // follownum and charm are appended to an empty string so setText receives text. A bare int
        // would be taken as a resource id.
        tv_fansnum_pz.setText(userInfo.getFansnum());
        tv_guanzhu_pz.setText(userInfo.getFollownum() + "");
        tv_meivalue_pz.setText(userInfo.getCharm() + "");
        // Follow state 1 shows the selected 已关注 button and any other value shows 未关注, the same
        // states postConcern writes after a toggle.
        if (userInfo.getFollow() == 1) {
            tv_wheconcern_pz.setText("已关注");
            tv_wheconcern_pz.setSelected(true);
        } else {
            tv_wheconcern_pz.setText("未关注");
            tv_wheconcern_pz.setSelected(false);
        }

    }

    /**
     * Profile views are looked up inside the inflated headView, not the activity layout. The
     * bottom-bar buttons, the charm click area and the bottom bar come from the activity layout.
     */
    @Override
    protected void initView() {
        tb_pz = (TitleBar) findViewById(R.id.tb_personalzone);
        prListView = (PullToRefreshListView) findViewById(R.id.prlv_personalzone);
        // Inflated without a parent, then attached below as a list header, so findViewById on the
        // activity would not reach its children.
        headView = View.inflate(this, R.layout.headview_personalzone, null);
        listView = prListView.getRefreshableView();
        listView.addHeaderView(headView);
        ll_fans_pz = (LinearLayout) headView.findViewById(R.id.ll_fans_pz);
        ll_guanzhu_pz = (LinearLayout) headView.findViewById(R.id.ll_guanzhu_pz);
        iv_bg_pz = (ImageView) headView.findViewById(R.id.iv_bg_personal);
        mi_photo_pz = (MaskImage) headView.findViewById(R.id.mi_photo_pz);
        iv_level_pz = (ImageView) headView.findViewById(R.id.iv_level_pz);
        tv_nickname_pz = (TextView) headView.findViewById(R.id.tv_nickname_pz);
        tv_verified_pz = (TextView) headView.findViewById(R.id.tv_verified_pz);
        tv_identity_pz = (TextView) headView.findViewById(R.id.tv_identity_pz);
        iv_sex_pz = (ImageView) headView.findViewById(R.id.iv_sex_pz);
        tv_meivalue_pz = (TextView) headView.findViewById(R.id.tv_meivalue_pz);
        tv_fansnum_pz = (TextView) headView.findViewById(R.id.tv_fansnum_pz);
        tv_guanzhu_pz = (TextView) headView.findViewById(R.id.tv_guanzhu_pz);
        tv_wheconcern_pz = (TextView) headView.findViewById(R.id.tv_wheconcern_pz);

        tv_sendmessage = (TextView) findViewById(R.id.tv_sendmessage_pz);
        tv_addfriend = (TextView) findViewById(R.id.tv_addfriend);
        tv_givegift = (TextView) findViewById(R.id.tv_givegift_pz);
        meiliClick = (LinearLayout) findViewById(R.id.meili_click);
        ll_bottom_pz = (LinearLayout) findViewById(R.id.ll_bottom_pz);

    }

    /**
     * Reads the target id and sets own-zone visibility before the first request. The list stays
     * hidden until a response with result 1 arrives.
     */
    @Override
    protected void initData() {
        userId_target = getIntent().getStringExtra("userid");

        // Unlike the other own-zone checks, this calls equals on userId with no null guard, so
        // userId must be set before initData runs.
        if (userId.equals(userId_target)) {
            tb_pz.setTitleName("我的空间");
            tv_wheconcern_pz.setVisibility(View.GONE);
            ll_guanzhu_pz.setVisibility(View.VISIBLE);
        } else {
            tv_wheconcern_pz.setVisibility(View.VISIBLE);
            ll_guanzhu_pz.setVisibility(View.GONE);
        }

        // callback is a field initializer, so it already exists when the adapter is built here.
        adapter = new PersonalZoneAdapter(this);
        adapter.setAdapterCallback(callback);
        prListView.setAdapter(adapter);
        prListView.setVisibility(View.GONE);
        postZoneInfo();
    }

    /**
     * Requests the owner's profile and up to 10 posts from offset start. The same call serves the
     * first load, pull-down refresh and pull-up paging, and the list's current mode decides
     * whether the page replaces or extends the adapter's data.
     */
    private void postZoneInfo() {
        RequestParams params = new RequestParams();
        params.put("secdata_userid", userId_target);
        params.put("start", start); // 起始位置
        params.put("limit", 10); // 每次取的数据个数
        post("index.php?m=userzone&c=api&a=user_info", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                System.out.println("个人中心json==========" + new String(responseBody));
                try {
                    // The response carries both userinfo, a list whose first entry is the owner,
                    // and data, the page of posts.
                    BaseBean<PzoneVideoListBean> baseObject = new Gson().fromJson(new String(responseBody),
                            new TypeToken<BaseBean<PzoneVideoListBean>>() {
                            }.getType());

                    if (baseObject.getResult() == 1) {
                        prListView.setVisibility(View.VISIBLE);
                        if (baseObject.getUserinfo() != null) {
                            // Only the first userinfo entry is used. An empty list throws
                            // IndexOutOfBoundsException, which the catch below turns into the
                            // system-error toast.
                            userInfo = baseObject.getUserinfo().get(0);
                            initUserInfoData();
                            // Restricted profile: the server message becomes the adapter's error
                            // text, the list is emptied, and the bottom bar and title-bar right
                            // button are hidden, so no posts are merged.
                            if (userInfo.getUserstatus() == 1 && !userInfo.getUserid().equals(CommonUtils.getUserId())) {
                                adapter.setErrStr(baseObject.getMessage());
                                adapter.clearData();

                                ll_bottom_pz.setVisibility(View.INVISIBLE);
                                tb_pz.showRightBtn(false);
                            } else {


                                List<PzoneVideoListBean> data = baseObject.getData();
                                // From-start mode replaces the data, and an empty page clears the
                                // list. Any other mode appends the page, and an empty page only
                                // shows the refresh-complete toast, leaving existing rows in
                                // place.
                                if (prListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                                    //刷新
                                    if (data != null && data.size() != 0) {
                                        adapter.setData(data);
                                    } else {
                                        adapter.clearData();
                                    }
                                } else {
                                    if (data != null && data.size() != 0) {
                                        adapter.addData(data);
                                    } else {
                                        ToastAlone.show(mContext, getString(R.string.refresh_complete));
                                    }
                                }
                            }
                        }
                    } else {
                        ToastAlone.show(mContext, baseObject.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception while parsing or applying the response, including one thrown
                    // inside initUserInfoData, ends in this one generic toast.
                    ToastAlone.show(mContext, getString(R.string.upload_system_err));
                }

            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, getString(R.string.no_network));
            }

            // The progress dialog spans the whole request and is dismissed in onFinish.
            @Override
            public void onStart() {
                progressDialog.showProgressDialog();
                super.onStart();
            }

            @Override
            public void onFinish() {
                progressDialog.dismissProgressDialog();
                // Only a request started by a pull leaves the list refreshing, so the initial load
                // skips onRefreshComplete; a pull that is not completed here would leave the list
                // stuck refreshing.
                if (prListView.isRefreshing()) {
                    prListView.onRefreshComplete();
                }
                super.onFinish();
            }

        });
    }

    /**
     * 向后台提交 收藏
     *
     * @param type 0删除 1添加
     */
    protected void postCollection(final int type) {

        // Sends mBean's id and style as lid and typeid with the viewer's id. On result 1 the local
        // count and iscollect flag change by one and the adapter redraws without a reload.
        // Example: collectnum 4 with type 1 becomes 5 with iscollect 1.
        RequestParams params = new RequestParams();
        params.put("lid", mBean.getId() + "");
        params.put("typeid", mBean.getStyle() + "");
        params.put("userid", userId);
        params.put("status", type + "");
        // 0删除 1添加
        post("index.php?m=feed&c=api&a=collectnum", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                // A null body is skipped entirely: no toast, no change to the row.
                if (responseBody != null) {
                    response = new String(responseBody);

                    LogUtil.e(tag, response);
                    try {
                        BaseBean bb = new Gson().fromJson(response, BaseBean.class);
                        if (bb.getResult() == 1) {
                            int num = mBean.getCollectnum();
                            if (type == 1) {
                                num++;
                                mBean.setIscollect(1);
                                ToastAlone.show(mContext, "收藏成功");

                            } else {
                                num--;
                                mBean.setIscollect(0);
                                ToastAlone.show(mContext, "取消收藏");

                            }
                            mBean.setCollectnum(num);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastAlone.show(mContext, "请求失败");
                        }
                    } catch (Exception e) {
                        LogUtil.e(tag, "json解析错误");
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }

        });

    }

    /**
     * 向后台提交  赞
     *
     * @param type 0删除 1添加
     */
    protected void postPraise(final int type) {
        // Same flow as postCollection but on the praise counters, and no userid is sent. Example:
        // praisenum 3 with ispraise 1 and postPraise(0) gives praisenum 2 and ispraise 0 after a
        // result of 1.
        RequestParams params = new RequestParams();
        params.put("lid", mBean.getId() + "");
        params.put("typeid", mBean.getStyle() + "");
        params.put("status", type + "");
        // 0删除 1添加
        post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                if (responseBody != null) {
                    response = new String(responseBody);

                    LogUtil.e(tag, response);
                    try {
                        BaseBean bb = new Gson().fromJson(response, BaseBean.class);
                        if (bb.getResult() == 1) {
                            int num = mBean.getPraisenum();
                            if (type == 1) {
                                num++;
                                mBean.setIspraise(1);
                                ToastAlone.show(mContext, "赞成功");
                            } else {
                                num--;
                                mBean.setIspraise(0);
                                ToastAlone.show(mContext, "取消赞");
                            }
                            mBean.setPraisenum(num);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastAlone.show(mContext, "请求失败");
                        }
                    } catch (Exception e) {
                        LogUtil.e(tag, "json解析错误");
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }

    /**
     * Wires the header, bottom-bar, refresh and scroll listeners. It reads userId_target, so it
     * needs initData to have run first.
     */
    @Override
    protected void setListener() {
        tb_pz.setOnTitleBarListener(this);
        tv_wheconcern_pz.setOnClickListener(this);
        mi_photo_pz.setOnClickListener(this);
        meiliClick.setOnClickListener(this);
        if (userId != null && userId.equals(userId_target)) {
            // 登录用户是本人（当前空间主人）
            ll_fans_pz.setOnClickListener(this);
        }
        // Always wired, but initData makes this view visible only on the own zone.
        ll_guanzhu_pz.setOnClickListener(this);
        prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0; // 下拉刷新则从第0条重新取数据
                postZoneInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up uses the adapter's item count as the next offset, e.g. 20 loaded posts
                // send start 20, so the next page begins after them.
                start = adapter.getData().size();
                postZoneInfo();
            }
        });
        tv_sendmessage.setOnClickListener(this);
        tv_addfriend.setOnClickListener(this);
        tv_givegift.setOnClickListener(this);


        // Stops the playing video once its row scrolls out of view, with some slack at each edge.
        prListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                LogUtil.e(firstVisibleItem + "");
                if (adapter.getPre().size() > 0) {
                    int current = ((FFmpegVideoView2) adapter.getPre().get(0)).getCurState();
                    // current is what the first view in adapter.getPre() reports, compared against
                    // list positions. Playback is destroyed when current is more than two rows
                    // above the first visible row, or beyond firstVisibleItem + visibleItemCount -
                    // 3. Example: first visible 5 with 4 visible stops it when current is 0–2 or
                    // above 6; negative values never match either test.
                    LogUtil.e("current:" + current);
                    // 正在播放的项滚出可见区域时停止播放
                    if ((current > -1 && current < firstVisibleItem - 2) ||
                            ((current > firstVisibleItem + visibleItemCount - 3))) {
                        ((FFmpegVideoView2) adapter.getPre().get(0)).destoryPlay();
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
        finish();
    }

    /**
     * Builds the bottom menu from one of two string arrays chosen by isDeleteFlage. onItemClick
     * maps positions for that same array, so the array contents and its switch must stay in step.
     */
    @Override
    public void onRightFunc() {
        BottomDidalog bottomDidalog = null;
        if (isDeleteFlage) {
            bottomDidalog = new BottomDidalog(mContext, R.array.dialog_list1_1);
        } else {
            bottomDidalog = new BottomDidalog(mContext, R.array.dialog_list1);
        }

        bottomDidalog.setCanceledOnTouchOutside(true);
        bottomDidalog.setOnDialogItemClickListener(this);
        bottomDidalog.show();
    }

    /**
     * Positions shift by one between the two menus. With isDeleteFlage, 0 is delFriend, 1 jiaHei
     * and 2 jubao; otherwise 0 is jiaHei and 1 jubao. The dialog is dismissed before any action
     * starts.
     */
    @Override
    public void onItemClick(Dialog dialog, String itemText, int position) {
        dialog.dismiss();
        if (isDeleteFlage) {
            switch (position) {
                case 0:
                    //删除密友
                    delFriend();
                    break;
                case 1:
                    //加入黑名单
                    jiaHei();
                    break;
                case 2:
                    //举报
                    jubao();
                    break;
                default:
                    break;

            }
        } else {
            switch (position) {
                case 0:
                    //加入黑名单
                    jiaHei();
                    break;
                case 1:
                    //举报
                    jubao();
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Request codes match the startActivityForResult calls in the adapter callback: 5 comments, 6
     * gift, 7 forwarding. Each updates a counter on mBean, the row last tapped. Code 5 adds the
     * returned num extra (0 if absent), and codes 6 and 7 add one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    //评论发布成功返回
                    int num = data.getIntExtra("num", 0);
                    mBean.setCommentnum(mBean.getCommentnum() + num);
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    mBean.setGiftgivenum(mBean.getGiftgivenum() + 1);
                    adapter.notifyDataSetChanged();
                    break;
                case 7:
                    mBean.setReplaynum(mBean.getReplaynum() + 1);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Maps the post's style to a detail screen. Styles 1, 2, 3, 5 and 7 open one; any other style
     * returns before startActivity, so the tap does nothing. Styles 2 and 7 pass the id as a
     * string, and the rest pass it as it is.
     */
    private void turn2Detail(PzoneVideoListBean bean) {
        Intent mIntent = new Intent();
        switch (Integer.valueOf(bean.getStyle())) {
            //按style跳转到对应的详情页，其他类型不跳转
            case 1: //视频
                mIntent.setClass(mContext, VmovieContentActivity.class);
                mIntent.putExtra("videoId", bean.getId());
                break;
            case 2: // 许愿
                mIntent.setClass(mContext, DesireDetailActivity.class);
                mIntent.putExtra("desiredid", bean.getId() + "");
                break;
            case 3: // 运动健身
                mIntent.setClass(mContext, ExerceseContentActivity.class);
                mIntent.putExtra("exerciseId", bean.getId());
                break;
            case 5: // 密影咖吧
                mIntent.setClass(mContext, ExerciseMovieContentActivity.class);
                mIntent.putExtra("id", bean.getId());
                break;
            case 7: // 秒杀
                mIntent.setClass(mContext, SecKillContentActivity.class);
                mIntent.putExtra("secKillId", bean.getId() + "");
                break;
            default:
                return;
        }
        startActivity(mIntent);
    }

    /**
     * Receives the tapped row and the clicked view from PersonalZoneAdapter, stores the row in
     * mBean for later responses and results, and dispatches on the view id.
     */
    private PersonalZoneAdapter.AdapterCallback callback = new PersonalZoneAdapter.AdapterCallback() {
        @SuppressWarnings("deprecation")
        @Override
        public void callback(PzoneVideoListBean bean, View view) {
            mBean = bean;
            String videoPic, videoUrl;

            // Type 1 posts share their thumbnail as the picture plus a playable url. For other
            // types the url is the picture, and no video url is passed to the forward or share
            // screens.
            if (mBean.getType() == 1) {
                //视频，返回图片文件值
                videoPic = mBean.getThumb();
                videoUrl = mBean.getUrl();
            } else {
                videoPic = mBean.getUrl();
                videoUrl = null;
            }
            switch (view.getId()) {
                //点击视频主体，跳转视频详情
                case R.id.rl_videodesc:
                    turn2Detail(bean);
                    break;
                 /*点击删除，删除该条小视屏*/
                case R.id.ib_deletevideo:
                    showIfDeleteVideoDialog(bean);
                    break;
                //点击转发，分享
                case R.id.tvForwarding:
                    Intent intent2 = new Intent(mContext, ZhuanFaFriendsActivity.class);
                    intent2.putExtra("videoPic", videoPic);
                    intent2.putExtra("videoContent", mBean.getIntro());//发送的内容
                    intent2.putExtra("videoUrl", videoUrl);
                    intent2.putExtra("videoType", mBean.getStyle() + "");
                    intent2.putExtra("videoId", mBean.getId() + "");
                    startActivityForResult(intent2, 7);


                    break;
                //点击评论
                case R.id.tvComments:
                    Intent intent = new Intent(mContext, PingLunListActivity.class);
                    intent.putExtra("id", mBean.getId());
                    intent.putExtra("ownerid", mBean.getUserid());
                    intent.putExtra("type", mBean.getStyle());
                    startActivityForResult(intent, 5);

                    break;
                //点击赞
                case R.id.tvPraise:
                    // Praising is refused on the own zone. A praised row is only unpraised while
                    // its count is above zero, so a zero count is not decremented locally.
                    if (userId != null && userId.equals(userId_target)) {
                        ToastAlone.show(mContext, mContext.getResources().getString(R.string.toast_no_me));
                    } else {
                        if (1 == mBean.getIspraise()) {
                            //取消赞
                            if (mBean.getPraisenum() > 0) {
                                postPraise(0);
                            }
                        } else {
                            //添加赞
                            postPraise(1);
                        }
                    }
                    break;
                //点击送礼
                case R.id.tvGift:

                    // Gifts on the own zone are refused with a toast. Otherwise the gift screen
                    // gets the owner, the post id and style, and result code 6 later bumps the
                    // row's gift count.
                    if (userId != null && userId.equals(userId_target)) {
                        ToastAlone.show(mContext, R.string.toast_no_me);
                    } else {
                        Intent intent1 = new Intent(mContext, SendGiftActivity.class);
                        intent1.putExtra("useredid", userId_target);
                        intent1.putExtra("objid", mBean.getId() + "");
                        intent1.putExtra("obj", mBean.getStyle() + "");
                        intent1.putExtra("username", userInfo.getNickname());
                        startActivityForResult(intent1, 6);
                    }

                    break;
                //点击收藏
                case R.id.tvCollection:
                    // A collected row is only uncollected while its count is above zero; an
                    // uncollected row is always sent as an add.
                    if (1 == mBean.getIscollect()) {
                        //取消收藏
                        if (mBean.getCollectnum() > 0) {
                            postCollection(0);
                        }
                    } else {
                        //添加收藏
                        postCollection(1);
                    }
                    break;
                //点击分享
                case R.id.tvShare:

                    // Shares under the owner's nickname with the picture/url pair chosen above;
                    // the intro is passed as both of the last two arguments.
                    SNSDialog snsDialog = new SNSDialog(mContext, userInfo.getNickname(), videoPic,
                            videoUrl, mBean.getId() + "",
                            mBean.getStyle() + "", mBean.getIntro(),
                            mBean.getIntro());
                    snsDialog.show();
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        // Stops the video held first in adapter.getPre() when the page leaves the foreground. The
        // adapter null check covers a pause before initData has created it.
        if (adapter != null && adapter.getPre().size() > 0) {
            ((FFmpegVideoView2) adapter.getPre().get(0)).destoryPlay();
        }
        super.onPause();
    }

    private void showSpaceDialog() {
        // Shows the owner's head picture enlarged in a dialog that closes on an outside touch.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // show runs before the window's content is replaced, because AlertDialog installs its own
        // layout when first shown and would otherwise overwrite the custom view.
        alertDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.v_space, null);
        ImageView spaceImg = (ImageView) view.findViewById(R.id.space_image);

        // An empty headpic or the literal text "null" skips the loader and shows the default
        // picture directly.
        if (TextUtils.isEmpty(userInfo.getHeadpic()) || "null".equals(userInfo.getHeadpic())) {
            spaceImg.setImageResource(R.drawable.newvmovie_home_defaultpic);
        } else {
            imageLoader.displayImage(userInfo.getHeadpic(), spaceImg,
                    new DisplayImageOptions.Builder().cacheInMemory()
                            .cacheOnDisc()
                            .showStubImage(R.drawable.newvmovie_home_defaultpic)
                            .showImageForEmptyUri(R.drawable.newvmovie_home_defaultpic)
                            .showImageOnFail(R.drawable.newvmovie_home_defaultpic)
                            .build());
        }

        alertDialog.getWindow().setContentView(view);
    }

    /**
     * Opens JuBaoActivity for the zone's owner, with type "1" and the owner's id as objid.
     */
    private void jubao() {
        Intent intent = new Intent(mContext, JuBaoActivity.class);
        intent.putExtra("objid", userId_target);
        intent.putExtra("type", "1");
        startActivity(intent);

    }

    /**
     * Passes the target id string under the "FriendBeans" key, the same key onClick uses for a
     * whole FriendBean when opening the chat screen.
     */
    private void addFriend() {
        Intent intent = new Intent(mContext, VerifyMessageActivity.class);
        intent.putExtra("FriendBeans", userId_target);
        startActivity(intent);
    }

    /**
     * Posts the viewer and target ids with status 1. On result 1 this page closes instead of
     * reloading, so the stale friend state is not shown.
     */
    private void delFriend() {
        RequestParams params = new RequestParams();
        params.add("userid", CommonUtils.getUserId());
        params.add("adduserid", userId_target);
        params.add("status", "1");
        post("index.php?m=feed&c=api&a=add_mifriend", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    BaseBean1<String> baseBean = new Gson().fromJson(result,
                            new TypeToken<BaseBean1<String>>() {
                            }.getType());
                    if (1 == baseBean.getResult()) {
                        ToastAlone.show(mContext, "删除密友成功！");
                        finish();
                    } else {
                        ToastAlone.show(mContext, "删除失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                progressDialog.dismissProgressDialog();
                ToastAlone.show(mContext, "网络错误！！！");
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


    /**
     * Posts the viewer and target ids. Result 1 shows the blacklist-success toast; any other
     * result shows the server's error_msg.
     */
    private void jiaHei() {
        RequestParams params = new RequestParams();
        params.add("userid", CommonUtils.getUserId());
        params.add("useredid", userId_target);
        post("index.php?m=user&c=api&a=defriend", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                progressDialog.dismissProgressDialog();
                String result = new String(responseBody);
                BaseBean1<String> baseBean = new Gson().fromJson(result,
                        new TypeToken<BaseBean1<String>>() {
                        }.getType());
                if (1 == baseBean.getResult()) {
                    ToastAlone.show(mContext, R.string.add_blacklist_success);
                } else {
                    ToastAlone.show(mContext, baseBean.getError_msg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                progressDialog.dismissProgressDialog();
                String response;
                if (responseBody != null) {
                    response = new String(responseBody);
                } else {
                    response = " response is null";
                }
                ToastAlone.show(mContext, "网络错误！！！");
                LogUtil.e(tag, response);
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

    /**
     * Confirmation step before postDeleteVideo; cancelling only dismisses the dialog and sends
     * nothing.
     */
    private void showIfDeleteVideoDialog(final PzoneVideoListBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否删除该视频");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        postDeleteVideo(bean);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Deletes by the post's style and id. On result 1 the row is removed locally through
     * refreshData, with no reload of the page.
     */
    private void postDeleteVideo(final PzoneVideoListBean bean) {
        RequestParams params = new RequestParams();
        params.put("style", bean.getStyle() + "");
        params.put("id", bean.getId() + "");


        LogUtil.e("style:" + bean.getStyle() + "-----id:" + bean.getId());

        post("index.php?m=userzone&c=api&a=del_video", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                if (responseBody != null) {
                    response = new String(responseBody);
                } else {
                    response = "response is null";
                }
                try {
                    BaseBean bBean = new Gson().fromJson(response, new TypeToken<BaseBean>() {
                    }.getType());
                    if (bBean.getResult() == 1) {
                        ToastAlone.show(mContext, "删除视频成功");
                        refreshData(bean.getId());
                    } else {
                        ToastAlone.show(mContext, "删除视频失败，请检查网络状况");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }
        });
    }

    /**
     * Removes the first item whose id matches from the list returned by adapter.getData, then
     * redraws. If nothing matches, the list is unchanged and the adapter still redraws.
     */
    private void refreshData(int id) {
        List<PzoneVideoListBean> mVideoList = adapter.getData();
        int i = 0;
        for (PzoneVideoListBean object : mVideoList) {
            if (object.getId() == id) {
                // The break right after remove ends the for-each before its iterator advances
                // again; continuing past a structural change would throw
                // ConcurrentModificationException.
                mVideoList.remove(i);
                break;
            }
            i++;
        }
        adapter.notifyDataSetChanged();
    }
}
