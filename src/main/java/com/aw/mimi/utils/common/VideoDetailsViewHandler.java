/*
 * Binds a video-detail screen to one video bean fetched from the server, and turns taps on its six
 * action counters into new screens, a share dialog or server posts. The constructor looks up the
 * views in the RootViewContainer and routes their clicks to onClick. postData sends a request, and
 * parseBean unwraps the reply through two parse hooks. On success the bean is stored, handed to
 * the listener and rendered by setContent. Later clicks, play reports and activity results all
 * read and update that one stored bean in place, then refresh the matching counter text.
 */
package com.aw.mimi.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AsyncReporter;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RTT;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.bean.VideoBean;
import com.google.gson.Gson;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.FlowLayout;
import com.ralteria.mimi.view.SNSDialog;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Abstract over the bean type; subclasses decode server replies into T by overriding parseBaseBean
 * or parseBaseBean1, while this class handles the views, clicks and counter updates.
 */
public abstract class VideoDetailsViewHandler<T extends VideoBean> implements View.OnClickListener {

    private ImageView videoMark;
    private FFmpegVideoView2 videoView;
    private TextView videoCreate;
    private TextView videoPlayCount;
    private TextView videoDescription;
    private FlowLayout flowLayout;
    private TextView tvForwarding;
    private TextView tvComments;
    private TextView tvPraise;
    private TextView tvGift;
    private TextView tvCollection;
    private TextView tvShare;

    /**
     * Holds the bean from the latest successful postData. It is null until then, and later play,
     * praise, collection, comment, gift and forward updates change this same object.
     */
    private T videoBean;

    private RootViewContainer container;
    /**
     * Forwarded to the forward, gift and share screens as a string, but to the comment list as an
     * int.
     */
    private int videoType;
    private OnVideoBeanFetched onVideoBeanFetched;

    /**
     * intiView must run before setListener, because setListener attaches this handler to the view
     * fields that intiView fills.
     */
    public VideoDetailsViewHandler(RootViewContainer rootViewContainer, int type, OnVideoBeanFetched listener) {
        container = rootViewContainer;
        videoType = type;
        onVideoBeanFetched = listener;

        intiView();
        setListener();
    }

    private void intiView() {
        videoMark = (ImageView) container.findViewById(R.id.video_mark);
        videoView = (FFmpegVideoView2) container.findViewById(R.id.ffvv_myVideo);
        videoCreate = (TextView) container.findViewById(R.id.video_info_time_text);
        videoPlayCount = (TextView) container.findViewById(R.id.video_info_playcount_text);
        videoDescription = (TextView) container.findViewById(R.id.video_info_desperation);
        flowLayout = (FlowLayout) container.findViewById(R.id.flowLayout);
        tvForwarding = (TextView) container.findViewById(R.id.tvForwarding);
        tvComments = (TextView) container.findViewById(R.id.tvComments);
        tvPraise = (TextView) container.findViewById(R.id.tvPraise);
        tvGift = (TextView) container.findViewById(R.id.tvGift);
        tvCollection = (TextView) container.findViewById(R.id.tvCollection);
        tvShare = (TextView) container.findViewById(R.id.tvShare);
    }

    private void setListener() {
        tvForwarding.setOnClickListener(this);
        tvComments.setOnClickListener(this);
        tvPraise.setOnClickListener(this);
        tvGift.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
        tvShare.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog and posts to the given method. A decoded reply with ID 1 stores
     * and renders the bean. IDs 400 and 401 show the server's description in a dialog, and any
     * other ID shows a toast. Exceptions thrown while parsing or rendering go to CN.showException.
     */
    public void postData(RequestParams params, String method) {
        container.getProgressDialog().showProgressDialog();
        container.post(method, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (null != responseBody) {
                    String result = new String(responseBody);
                    container.getProgressDialog().dismissProgressDialog();
                    try {
                        RTT<T> temp = parseBean(result);

                        // ID 1 is what parseBean produces when the server's result field is 1.
                        if (1 == temp.getID()) {

                            // The listener receives the bean before setContent fills the views.
                            videoBean = (T) temp.getTag();

                            if (onVideoBeanFetched != null) {
                                onVideoBeanFetched.onVideoBeanFetched(videoBean);
                            }

                            setContent(videoBean);
                        } else {
                            // For example, an error_no of 401 opens a dialog with error_msg, while
                            // 500 shows only the toast.
                            boolean bool = (400 == temp.getID()) || (401 == temp.getID());
                            if (bool) {
                                CN.showExclamationDialog(container.getActivity(),
                                        temp.getDescription());
                            } else {
                                ToastAlone.show(container.getContext(),
                                        "\u83b7\u53d6\u5931\u8d25");
                            }
                        }
                    } catch (Exception e) {
                        CN.showException(container.getContext(), e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                container.getProgressDialog().dismissProgressDialog();
                ToastAlone.show(container.getContext(),
                        "\u83b7\u53d6\u5931\u8d25");
            }

        });
    }

    /**
     * Returns null here, which makes parseBean fall through to parseBaseBean1. A subclass
     * overrides this to decode a reply whose data is a list.
     */
    public BaseBean<T> parseBaseBean(String s) {
        return null;
    }

    /**
     * Second hook, for a reply whose data is a single object; it is only consulted when
     * parseBaseBean returns null.
     */
    public BaseBean1<T> parseBaseBean1(String s) {
        return null;
    }

    /**
     * Tries the list-shaped BaseBean first, then BaseBean1. A result of 1 becomes RTT(1, bean).
     * Any other result becomes RTT(error_no, error_msg). The method returns null when both hooks
     * return null.
     */
    private RTT<T> parseBean(String s) {
        BaseBean<T> baseBean = parseBaseBean(s);
        RTT<T> temp = null;
        if (baseBean != null) {
            if (baseBean.getResult() == 1) {
                // Only index 0 of the data list is used; for example, a list of three videos
                // yields the first one.
                temp = new RTT<T>(1, (T) baseBean.getData().get(0));
            } else {
                temp = new RTT<T>(baseBean.getError_no(), baseBean.getError_msg());
            }
        } else {
            BaseBean1<T> baseBean1 = parseBaseBean1(s);
            if (baseBean1 != null) {
                if (baseBean1.getResult() == 1) {
                    temp = new RTT<T>(1, (T) baseBean1.getData());
                } else {
                    temp = new RTT<T>(baseBean1.getError_no(), baseBean1.getError_msg());
                }
            }
        }
        return temp;
    }

    /**
     * A null bean leaves every view unchanged. Otherwise this installs the player, whose play
     * callback reports the play to the server, and then fills the mark, date, play count,
     * description, follow layout and the five counters.
     */
    private void setContent(final T bean) {
        if (null != bean) {
            M.setVideoPlayer(container.getActivity(), videoView, bean,
                    new FFmpegVideoView2.OnPlayCallBack() {

                        @Override
                        public void playCallBack() {
                            // 播放次数统计
                            postPlayling(bean);
                        }

                    });

            M.setVideoPlayerMark(videoMark, bean);
            videoCreate.setText(CN.getDateTimeKindString(bean.getTime()));
            // The play count is shown followed by a fixed suffix; postPlayling rewrites it in the
            // same format.
            videoPlayCount.setText(bean.getPlaynum() + " \u6b21");
            videoDescription.setText(bean.getIntro());

            M.setVideoFollows(container.getContext(), flowLayout, bean);
            tvForwarding.setText(bean.getReplaynum() + "");
            tvComments.setText(bean.getCommentnum() + "");
            tvPraise.setText(bean.getPraisenum() + "");
            tvGift.setText(bean.getGiftgivenum() + "");
            tvCollection.setText(bean.getCollectnum() + "");

            // A flag value of 1 means selected, and any other value means not selected.
            setCollectionSelect(bean.getIscollect() == 1);
            setPraiseSelect(bean.getIspraise() == 1);
        }
    }

    /**
     * Reads the count from videoBean rather than from a parameter. It works from setContent
     * because postData passes videoBean itself, and the collection reporter in onClick calls it
     * too.
     */
    private void setCollectionSelect(boolean isSelect) {
        tvCollection.setSelected(isSelect);
        tvCollection.setText(videoBean.getCollectnum() + "");
    }

    private void setPraiseSelect(boolean isSelect) {
        tvPraise.setSelected(isSelect);
        tvPraise.setText(videoBean.getPraisenum() + "");
    }

    /**
     * Posts the video id to the play endpoint. On result 1 it adds one to the bean's playnum and
     * redraws the label, for example 41 becomes 42. Any other result, or a failed request, shows a
     * toast and leaves the count unchanged.
     */
    private void postPlayling(final T bean) {
        RequestParams params = new RequestParams();
        params.put("videoid", bean.getVideoid() + "");
        container.post("index.php?m=video&c=api&a=videoplay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (null != responseBody) {
                    String content = new String(responseBody);
                    try {
                        // The raw BaseBean class is used because only getResult is read here.
                        BaseBean baseBean = new Gson().fromJson(content, BaseBean.class);
                        if (baseBean.getResult() == 1) {
                            bean.setPlaynum(bean.getPlaynum() + 1);
                            videoPlayCount.setText(bean.getPlaynum() + " \u6b21");
                        } else {
                            ToastAlone.show(container.getContext(), "\u7f51\u7edc\u9519\u8bef");
                        }
                    } catch (Exception e) {
                        CN.showException(container.getContext(), e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(container.getContext(), "\u7f51\u7edc\u9519\u8bef");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every branch dereferences videoBean, so clicks are ignored until postData has loaded
        // a bean.
        if (videoBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvForwarding:

                Intent intent = new Intent(container.getContext(), ZhuanFaFriendsActivity.class);
                intent.putExtra("videoPic", videoBean.getVideopic());
                intent.putExtra("videoContent", videoBean.getIntro());
                intent.putExtra("videoUrl", videoBean.getVideourl());
                intent.putExtra("videoType", videoType + "");
                intent.putExtra("videoId", videoBean.getVideoid() + "");
                container.getActivity().startActivityForResult(intent, 7);

                break;
            case R.id.tvComments:

                Intent intent1 = new Intent(container.getContext(), PingLunListActivity.class);
                intent1.putExtra("id", videoBean.getVideoid());
                intent1.putExtra("ownerid", videoBean.getUserid());
                intent1.putExtra("type", videoType);
                container.getActivity().startActivityForResult(intent1, 5);

                break;
            case R.id.tvPraise:

                // The video owner's id is compared with the current user id parsed from
                // CommonUtils. On a match a toast is shown and nothing is posted, so a user cannot
                // praise their own video; the gift case below uses the same check.
                if (videoBean.getUserid() == Integer.valueOf(CommonUtils.getUserId())) {
                    ToastAlone.show(container.getContext(), R.string.toast_no_me);
                    break;
                }

                // When M.postPraise reports back, this re-reads ispraise and praisenum from
                // videoBean. The button therefore shows the bean's state at that moment, not its
                // state at click time.
                AsyncReporter reporter = new AsyncReporter() {

                    @Override
                    public void report(Object obj) {
                        setPraiseSelect(videoBean.getIspraise() == 1);
                    }
                };

                // An ispraise of 1 sends 0, but only while praisenum is above zero. For example,
                // ispraise 1 with praisenum 0 sends nothing. Any other ispraise value sends 1.
                if (1 == videoBean.getIspraise()) {
                    if (videoBean.getPraisenum() > 0) {
                        M.postPraise(container, videoBean, 0, reporter);
                    }
                } else {
                    M.postPraise(container, videoBean, 1, reporter);
                }

                break;
            case R.id.tvGift:

                if (videoBean.getUserid() == Integer.valueOf(CommonUtils.getUserId())) {
                    ToastAlone.show(container.getContext(), R.string.toast_no_me);
                    break;
                }

                Intent intent2 = new Intent(container.getContext(), SendGiftActivity.class);
                intent2.putExtra("useredid", videoBean.getUserid() + "");
                intent2.putExtra("objid", videoBean.getVideoid() + "");
                intent2.putExtra("obj", videoType + "");
                intent2.putExtra("username", videoBean.getNickname());
                // Request code 6 is matched in handelActivityResult, which adds one to the gift
                // count when the screen returns RESULT_OK.
                container.getActivity().startActivityForResult(intent2, 6);
                break;
            case R.id.tvCollection:

                // Same pattern as praise: once M.postCollection reports back, the highlight and
                // count are redrawn from the bean's iscollect and collectnum.
                AsyncReporter reporter1 = new AsyncReporter() {

                    @Override
                    public void report(Object obj) {
                        setCollectionSelect(videoBean.getIscollect() == 1);
                    }

                };

                // An iscollect of 1 sends 0 only while collectnum is above zero; any other value
                // sends 1.
                if (1 == videoBean.getIscollect()) {
                    if (videoBean.getCollectnum() > 0) {
                        M.postCollection(container, videoBean, 0, reporter1);
                    }
                } else {
                    M.postCollection(container, videoBean, 1, reporter1);
                }

                break;
            case R.id.tvShare:

                // The dialog receives the nickname, picture, url, the id and type as strings, the
                // intro and the content. Nothing here updates a counter after sharing.
                SNSDialog snsDialog = new SNSDialog(container.getContext(), videoBean.getNickname(),
                        videoBean.getVideopic(), videoBean.getVideourl(), videoBean.getVideoid()
                                + "", videoType + "", videoBean.getIntro(),
                        videoBean.getContent());
                snsDialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Callback receiving the fetched bean, typed as the VideoBean base rather than T.
     */
    public interface OnVideoBeanFetched {

        public void onVideoBeanFetched(VideoBean videoBean);
    }

    /**
     * Does nothing unless the result is RESULT_OK. Codes 5, 6 and 7 are the ones onClick passes
     * for comments, gifts and forwarding. Only the stored bean and its label change; nothing is
     * sent to the server.
     */
    public void handelActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    // The comment screen reports how many comments it added, defaulting to 0. For
                    // example, a commentnum of 10 with num 3 becomes 13.
                    int num = data.getIntExtra("num", 0);
                    videoBean.setCommentnum(videoBean.getCommentnum() + num);
                    tvComments.setText(videoBean.getCommentnum() + "");
                    break;
                case 6:
                    // A returning gift screen always counts as exactly one gift, whatever it did.
                    videoBean.setGiftgivenum(videoBean.getGiftgivenum() + 1);
                    tvGift.setText(videoBean.getGiftgivenum() + "");
                    break;
                case 7:
                    // Likewise, each successful forward adds exactly one to replaynum.
                    videoBean.setReplaynum(videoBean.getReplaynum() + 1);
                    tvForwarding.setText(videoBean.getReplaynum() + "");
                    break;
                default:
                    break;
            }
        }
    }
}
