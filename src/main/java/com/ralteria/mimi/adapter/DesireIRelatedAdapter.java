/*
 * Binds wish entries (VmovieBeanTemp) to list rows showing the poster, a countdown, counters,
 * status and a video or image view. getView builds or recycles a row through a cached ViewHolder,
 * fills it from the bean, and routes every tappable control to one AdapterCallBack with that bean
 * and the tapped view. The adapter also listens to its list's scrolling and keeps one list that
 * all video-type rows share. The resetUi flag, cleared by setDontResetUi, skips a single thumbnail
 * reset on the next recycled row.
 */
package com.ralteria.mimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DesireIRelatedAdapter extends MBaseAdapter<VmovieBeanTemp> implements AbsListView.OnScrollListener {
    /**
     * Caches the child views of one row so a recycled convertView needs no further findViewById
     * calls; getView stores it as the row's tag.
     */
    private class ViewHolder {
        private RelativeLayout rlUser;
        private MaskImage maskImage;
        private ImageView iamgeviewVideo;
        private TextView tvuserName;
        private TextView tvTime;
        private TextView tvIntro;
        private Button btnAttention;

        private TextView tvPraise;
        private TextView tvComments;
        private TextView tvForwarding;
        private TextView tvCollection;
        private TextView tvShare;
        private TextView tvGift;

        private LinearLayout tvForwarding_linLinearLayout;
        private LinearLayout tvComments_linLinearLayout;
        private LinearLayout tvGift_linLinearLayout;
        private LinearLayout tvCollection_linLinearLayout;
        private LinearLayout tvShare_linLinearLayout;
        private LinearLayout tvPraise_linLinearLayout;

        private TextView tvReachnums;
        private TextView tvLasttime;
        private TextView tvJiang;
        private ImageView imaViewSex;
        private ImageView ivLevel;
        private Button btnHelprealize;
        private FFmpegVideoView2 videoView;
    }

    private Activity mActivity;
    private int visibleItemPosition;

    /**
     * Single sink for all row clicks; the receiver tells the actions apart by the View it gets.
     */
    public interface AdapterCallBack {
        void callBack(VmovieBeanTemp bean, View v);
    }

    /**
     * Has to be set through setAdapterCallBack before any row is tapped, because each click
     * listener calls it directly.
     */
    public AdapterCallBack callBack;

    /**
     * The same list instance goes to setDataSource of every type "1" row, so all those video views
     * share it; getPre returns it.
     */
    public List<FFmpegVideoView2> pre = new ArrayList<FFmpegVideoView2>();

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException here; the Activity is later handed to the video views.
     */
    public DesireIRelatedAdapter(Context context, List<VmovieBeanTemp> beans) {
        super(context, beans);
        mActivity = (Activity) context;
    }

    public void setAdapterCallBack(AdapterCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row: inflate it, look up every child once and attach the
        // holder; otherwise reuse the holder from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_desireirelated, null);
            holder.rlUser = (RelativeLayout) convertView.findViewById(R.id.rl_user);
            holder.tvuserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.maskImage = (MaskImage) convertView.findViewById(R.id.maskImage);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvIntro = (TextView) convertView.findViewById(R.id.tvintro);
            holder.tvReachnums = (TextView) convertView.findViewById(R.id.tvreachnums_desiredetail);
            holder.tvLasttime = (TextView) convertView.findViewById(R.id.tvlasttime_desiredetail);
            holder.btnAttention = (Button) convertView.findViewById(R.id.btn_attentiondesire);

            holder.videoView = (FFmpegVideoView2) convertView.findViewById(R.id.ffvv_item_relate);
            // Gives the video view its enclosing row view; this happens once per inflated row, not
            // on each rebind.
            holder.videoView.setConvertView(convertView);

            holder.btnHelprealize = (Button) convertView.findViewById(R.id.btn_helpRealize);
            holder.tvForwarding = (TextView) convertView.findViewById(R.id.tvForwarding);
            holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
            holder.tvPraise = (TextView) convertView.findViewById(R.id.tvPraise);
            holder.tvGift = (TextView) convertView.findViewById(R.id.tvGift);
            holder.tvCollection = (TextView) convertView.findViewById(R.id.tvCollection);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
            holder.tvJiang = (TextView) convertView.findViewById(R.id.textview_image_jiang);
            holder.imaViewSex = (ImageView) convertView.findViewById(R.id.imageviewSex);
            holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous item's thumbnail, so it is reset to the
            // default image unless setDontResetUi asked to skip it. The flag is set back to true
            // right after, so only one recycled bind is skipped.
            if (resetUi) {
                holder.videoView.setImageForDefault(R.drawable.default_video_thumb_big);
            }
            resetUi = true;
        }
        final VmovieBeanTemp bean = getItem(position);
        // The follow button is hidden on the current user's own wishes; both branches set
        // visibility because the row may be recycled.
        if (bean.getUserid().equals(CommonUtils.getUserId())) {
            holder.btnAttention.setVisibility(View.GONE);
        } else {
            holder.btnAttention.setVisibility(View.VISIBLE);
        }
        String status = bean.getStatus();
        // Status "0" to "3" each show their own label, and all four disable the button with a gray
        // style.
        if ("0".equals(status)) {
            holder.btnHelprealize.setText("愿望未达成");
            holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
            holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.btnHelprealize.setEnabled(false);
        } else if ("1".equals(status)) {
            holder.btnHelprealize.setText("愿望已达成");
            holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
            holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.btnHelprealize.setEnabled(false);
        } else if ("2".equals(status)) {
            holder.btnHelprealize.setText("愿望已过期");
            holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
            holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.btnHelprealize.setEnabled(false);
        } else if ("3".equals(status)) {
            holder.btnHelprealize.setText("已还愿");
            holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
            holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.btnHelprealize.setEnabled(false);
        }
        String headpic = bean.getHeadpic();
        // Without an avatar URL, any pending load for this recycled image view is cancelled first,
        // so a late download for an earlier item cannot replace the default picture.
        if (!TextUtils.isEmpty(headpic)) {
            imageLoader.displayImage(headpic, holder.maskImage, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                    .showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo)
                    .showImageOnLoading(R.drawable.default_user_photo).build());
        } else {
            imageLoader.cancelDisplayTask(holder.maskImage);
            holder.maskImage.setImageResource(R.drawable.default_user_photo);
        }
        String time = bean.getTime();
        String intro = bean.getIntro();
        holder.tvuserName.setText(bean.getNickname());
        // The time field holds Unix seconds; it is multiplied by 1000 for the millisecond value
        // parserDate takes, and a null or non-numeric string makes parseLong throw.
        holder.tvTime.setText(TimeUtils.parserDate(Long.parseLong(time) * 1000));
        holder.tvIntro.setText(intro);
        holder.tvReachnums.setText(bean.getWishednum() + " / " + bean.getWishnum());

        // Remaining lifetime in seconds, shown as days / hours / minutes
        long miao = Long.valueOf(bean.getDietime());
        // The checks below are not exclusive; each matching one overwrites the text, so the last
        // match wins and their order matters. Example: 90000 s gives xiaoshi 25, zTian 1, yuTian 1
        // and the text "1 天1 小时". 169200 s gives 47 hours, yuTian 23, which is rounded up to "2
        // 天".
        long yuXiaoshi = miao % 3600;
        long xiaoshi = miao / 3600;
        long zTian = xiaoshi / 24;
        long yuTian = xiaoshi % 24;
        if (yuTian >= 23) {
            holder.tvLasttime.setText((zTian + 1) + " 天");
        }
        // For under one day this writes hours, but with under one hour the minutes check further
        // down replaces it: 3000 s first gives "0 小时" and then "50 分钟".
        if (yuTian < 23 && zTian == 0) {
            holder.tvLasttime.setText(yuTian + " 小时");
        }
        if (yuTian == 0 && zTian != 0) {
            holder.tvLasttime.setText(zTian + " 天");
        }
        if (yuTian < 23 && yuTian > 0 && zTian != 0) {
            holder.tvLasttime.setText((zTian) + " 天" + yuTian + " 小时");
        }
        // xiaoshi is 0 for anything below 3600 s, and the minutes come from the remainder, so 0 s
        // shows "0 分钟".
        if (xiaoshi >= 0 && xiaoshi < 1) {
            holder.tvLasttime.setText((yuXiaoshi / 60) + " 分钟");
        }
        // Between 1 and 59 seconds the minutes value would be 0, so it is forced to "1 分钟".
        if (0 < miao && miao < 60) {
            holder.tvLasttime.setText("1 分钟");
        }

        holder.tvForwarding.setText(bean.getReplaynum() + "");
        holder.tvComments.setText(bean.getCommentnum() + "");
        holder.tvGift.setText(bean.getGiftgivenum() + "");
        holder.tvCollection.setText(bean.getCollectnum() + "");
        // Category "1" turns on the extra badge and also marks the video view with setIsHouTai
        // further down.
        if ("1".equals(bean.getCategory())) {
            holder.tvJiang.setVisibility(View.VISIBLE);
        } else {
            holder.tvJiang.setVisibility(View.GONE);
        }
        if ("1".equals(bean.getFollow())) {
            holder.btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
        } else {
            holder.btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
        }
        // Adding "" turns the sex value into a string before comparing; "1" picks the boy icon and
        // anything else, null included, picks the girl icon.
        if ("1".equals(bean.getSex() + "")) {
            holder.imaViewSex.setImageResource(R.drawable.myspace_sex_boy);
        } else {
            holder.imaViewSex.setImageResource(R.drawable.myspace_sex_girl);
        }
        int userLevel = UserLevelUtil.getUserLevelDrawable(bean.getLevel());
        // A result of -1 means no level icon; INVISIBLE keeps the icon's space so the row layout
        // does not shift.
        if (userLevel == -1) {
            holder.ivLevel.setVisibility(View.INVISIBLE);
        } else {
            holder.ivLevel.setImageResource(userLevel);
            holder.ivLevel.setVisibility(View.VISIBLE);
        }
        holder.tvPraise.setText(bean.getPraisenum() + "");
        // The selected state drives the drawable state of the praise and collect counters; both
        // branches are set because rows are recycled.
        if ("1".equals(bean.getIspraise())) {
            holder.tvPraise.setSelected(true);
        } else {
            holder.tvPraise.setSelected(false);
        }
        if ("1".equals(bean.getIscollect())) {
            holder.tvCollection.setSelected(true);
        } else {
            holder.tvCollection.setSelected(false);
        }
        String videoPic = bean.getThumb();
        String videoUrl = bean.getUrl();
        String type = bean.getType();
        // Type "1" rows get the thumbnail, their list position, the Activity and the shared list;
        // other types get only the URL with a null second argument.
        if ("1".equals(type)) {
            if (bean.getCategory().equals("1")) {
                holder.videoView.setIsHouTai(true);
            } else {
                holder.videoView.setIsHouTai(false);
            }
            holder.videoView.setPosition(position);
            holder.videoView.setActivity(mActivity);
            holder.videoView.setDataSource(videoPic, videoUrl, pre);
        } else {
            holder.videoView.setDataSource(videoUrl, null);
        }

        // A new listener is attached on every bind so it captures the bean of the current position
        // and not one from an earlier use of this row.
        holder.btnHelprealize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        holder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        holder.tvForwarding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        holder.tvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        holder.tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        holder.tvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        holder.tvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        // Tapping the user header area goes through the same callback, with rlUser as the view.
        holder.rlUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);
            }
        });
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // 当不滚动时
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸拖动状态
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the index of the first visible row, updated on every scroll event.
        visibleItemPosition = firstVisibleItem;
    }

    /**
     * Returns the live shared list itself, not a copy, so callers see and change the same list the
     * video views got.
     */
    public List<FFmpegVideoView2> getPre() {
        return pre;
    }

    /**
     * Declared with the other state but read only in getView; it starts true so recycled rows
     * reset their thumbnail by default.
     */
    private boolean resetUi = true;

    /**
     * Meant to be called just before a refresh that should keep the current thumbnail; it affects
     * only the next recycled bind.
     */
    public void setDontResetUi() {
        resetUi = false;
    }

}
