/*
 * Binds wish items (VmovieBeanTemp) into recycled list rows. Each getView call fills a
 * ViewHolder's views from the item's flags, counts and timestamps, sets up an embedded
 * FFmpegVideoView2, and wires every clickable view to one AdapterCallBack that receives the bean
 * and the clicked view. The video views of all type "1" items share the single pre list, which
 * getPre exposes to the owner. resetUi is a one-shot flag: setDontResetUi clears it, and the next
 * getView that is given a recycled row uses it and sets it back. The class also implements
 * OnScrollListener, but its scroll callbacks only log.
 */
package com.ralteria.mimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegView;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DesireRankAdapter extends MBaseAdapter<VmovieBeanTemp> implements OnScrollListener {

    /**
     * Must be set through setAdapterCallBack before any row is clicked, because each click
     * listener calls it directly.
     */
    public AdapterCallBack callBack;
    private Activity mActivity;
    /**
     * When false, the next recycled row keeps its current video thumbnail instead of being reset
     * to the default; getView sets it back to true after that row.
     */
    private boolean resetUi = true;

    /**
     * Passed to setDataSource by every type "1" row, so all those video views receive the same
     * list instance.
     */
    private List<FFmpegVideoView2> pre = new ArrayList<FFmpegVideoView2>();

    public List<FFmpegVideoView2> getPre() {
        return pre;
    }

    /**
     * The context must be an Activity, because it is cast here and later handed to each video view
     * through setActivity; any other Context throws ClassCastException.
     */
    public DesireRankAdapter(Context context) {
        super(context);
        mActivity = (Activity) context;
    }

    public void setAdapterCallBack(AdapterCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Affects only the next getView call that receives a recycled convertView; a freshly inflated
     * row neither reads nor clears the flag.
     */
    public void setDontResetUi() {
        this.resetUi = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_desirerank, null);
            holder.maImage = (MaskImage) convertView
                    .findViewById(R.id.ivUser);
            holder.rlUser = (RelativeLayout) convertView
                    .findViewById(R.id.rl_user);
            holder.tvUserName = (TextView) convertView
                    .findViewById(R.id.tvuserName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvDeitime = (TextView) convertView
                    .findViewById(R.id.tvlasttime);
            holder.rvReach = (TextView) convertView
                    .findViewById(R.id.tvreachnums);
            holder.tvIntro = (TextView) convertView.findViewById(R.id.tvintro);
            holder.tvForwarding = (TextView) convertView
                    .findViewById(R.id.tvForwarding);
            holder.tvComments = (TextView) convertView
                    .findViewById(R.id.tvComments);
            holder.tvPraise = (TextView) convertView
                    .findViewById(R.id.tvPraise);
            holder.tvGift = (TextView) convertView.findViewById(R.id.tvGift);
            holder.tvCollection = (TextView) convertView
                    .findViewById(R.id.tvCollection);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
            holder.btnGuanzhu = (Button) convertView
                    .findViewById(R.id.btn_guanzhu);
            holder.btnHelprealize = (Button) convertView
                    .findViewById(R.id.btn_helpRealize);
            holder.tvJiangimg = (TextView) convertView.findViewById(R.id.textview_jiangimg);
            holder.ffvv_dr = (FFmpegVideoView2) convertView.findViewById(R.id.ffvv_item_dr);
            // Gives the video view a reference to its own row, set once at inflation because the
            // view stays a child of this row for every later bind.
            holder.ffvv_dr.setConvertView(convertView);
            holder.imaViewSex = (ImageView) convertView.findViewById(R.id.imageviewSex);
            holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            if (resetUi) {
                // Resets a reused row's video view to the default thumbnail so the previous item's
                // picture is not left showing.
                holder.ffvv_dr.setImageForDefault(R.drawable.default_video_thumb_big);
            }

            // Re-arms the reset so one setDontResetUi call skips exactly one recycled row.
            resetUi = true;
        }


        final VmovieBeanTemp bean = getItem(position);
        // Category "1" shows the tvJiangimg label; INVISIBLE rather than GONE keeps its space
        // reserved in the row.
        if ("1".equals(bean.getCategory())) {
            holder.tvJiangimg.setVisibility(View.VISIBLE);
        } else {
            holder.tvJiangimg.setVisibility(View.INVISIBLE);
        }

        // An item already joined ("1") shows a disabled grey button; otherwise status decides, and
        // "0" is the only status that can enable the button, and only for another user's item.
        if ("1".equals(bean.getIsjoin())) {
            holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
            holder.btnHelprealize.setText("已 参 与");
            holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.btnHelprealize.setEnabled(false);
        } else {
            if ("0".equals(bean.getStatus())) {
                // getUserid is called on directly, so each item needs a non-null userid.
                if (bean.getUserid().equals(CommonUtils.getUserId())) {
                    holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
                    holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
                    holder.btnHelprealize.setText("愿望未达成");
                    holder.btnHelprealize.setEnabled(false);
                } else {
                    holder.btnHelprealize.setBackgroundResource(R.drawable.bg_tag);
                    holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.bg_blue_light));
                    holder.btnHelprealize.setText("帮TA实现心愿");
                    holder.btnHelprealize.setEnabled(true);
                }
            } else if ("1".equals(bean.getStatus())) {
                holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
                holder.btnHelprealize.setText("愿望已达成");
                holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
                holder.btnHelprealize.setEnabled(false);
            } else if ("2".equals(bean.getStatus())) {
                holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
                holder.btnHelprealize.setText("愿望已过期");
                holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
                holder.btnHelprealize.setEnabled(false);
            } else if ("3".equals(bean.getStatus())) {
                holder.btnHelprealize.setBackgroundResource(R.drawable.btn_attention_press);
                holder.btnHelprealize.setText("已还愿");
                holder.btnHelprealize.setTextColor(context.getResources().getColor(R.color.text_gray));
                holder.btnHelprealize.setEnabled(false);
            }
        }


        holder.tvUserName.setText(bean.getNickname());
        // Runs after the status branch, so for the current user's own item the help button ends up
        // disabled and grey whatever text that branch chose, and the follow button is hidden.
        if (bean.getUserid().equals(CommonUtils.getUserId())) {
            holder.btnGuanzhu.setVisibility(View.GONE);
            holder.btnGuanzhu.setEnabled(false);
            holder.btnHelprealize.setEnabled(false);
            holder.btnHelprealize.setTextColor(context.getResources().getColor(
                    R.color.text_gray));
            holder.btnHelprealize
                    .setBackgroundResource(R.drawable.btn_attention_press);
        } else {
            if (bean.getNickname().length() > 9) {
                // Names longer than 9 characters are cut to their first 9, so a 12-character name
                // keeps characters 0 to 8; shorter names show in full. The current user's own
                // items skip this and keep the full nickname set above.
                holder.tvUserName.setText(bean.getNickname().substring(0, 9));
            } else if (bean.getNickname().length() == 9) {
                holder.tvUserName.setText(bean.getNickname().substring(0, 9));
            } else {
                holder.tvUserName.setText(bean.getNickname());
            }

            holder.btnGuanzhu.setVisibility(View.VISIBLE);
            holder.btnGuanzhu.setEnabled(true);
        }

        final String headpic = bean.getHeadpic();
        // 头像
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheOnDisc()
                .cacheInMemory()
                .showImageOnLoading(R.drawable.default_user_photo)
                .showImageForEmptyUri(R.drawable.default_user_photo)
                .showImageOnFail(R.drawable.default_user_photo).build();
        // An empty or null headpic cancels any pending load and sets the default photo directly
        // instead of loading.
        if (!TextUtils.isEmpty(headpic)) {
            imageLoader.displayImage(headpic, holder.maImage, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().
                    showImageForEmptyUri(R.drawable.default_user_photo).
                    showImageOnFail(R.drawable.default_user_photo).
                    showImageOnLoading(R.drawable.default_user_photo).build());
        } else {
            imageLoader.cancelDisplayTask(holder.maImage);
            holder.maImage.setImageResource(R.drawable.default_user_photo);
        }

        String videoPic = bean.getThumb();
        String videoUrl = bean.getUrl();
        String videoType = bean.getType();

        // Type "1" items set the hidden-flag, position and activity on the video view, then pass
        // thumbnail, URL and the shared pre list; any other type passes only the URL and null.
        if ("1".equals(bean.getType())) {
            if (bean.getCategory().equals("1")) {
                holder.ffvv_dr.setIsHouTai(true);
            } else {
                holder.ffvv_dr.setIsHouTai(false);
            }

            holder.ffvv_dr.setPosition(position);
            holder.ffvv_dr.setActivity(mActivity);
            holder.ffvv_dr.setDataSource(videoPic, videoUrl, pre);
        } else {
            holder.ffvv_dr.setDataSource(videoUrl, null);
        }


        // Appending "" compares the sex value as text, so any value other than 1 shows the girl
        // icon.
        if ("1".equals(bean.getSex() + "")) {
            holder.imaViewSex.setImageResource(R.drawable.myspace_sex_boy);
        } else {
            holder.imaViewSex.setImageResource(R.drawable.myspace_sex_girl);
        }
        // The timestamp is treated as seconds: appending "000" turns it into milliseconds before
        // parsing, e.g. "1500000000" becomes 1500000000000.
        holder.tvTime.setText(TimeUtils.parserDate(Long.parseLong(bean
                .getTime() + "000")));// 时间戳


        // -1 means there is no drawable for this level, so the icon is hidden with INVISIBLE and
        // its space kept.
        int userLevel = UserLevelUtil.getUserLevelDrawable(bean.getLevel());

        if (userLevel == -1) {
            holder.ivLevel.setVisibility(View.INVISIBLE);
        } else {
            holder.ivLevel.setImageResource(userLevel);
            holder.ivLevel.setVisibility(View.VISIBLE);
        }


        // dietime is a duration in seconds. The ifs below run in sequence and a later match
        // overwrites an earlier label, so the last applicable one wins; e.g. 90000 s gives xiaoshi
        // 25, zTian 1, yuTian 1 and reads "1 天1 小时".
        long miao = Long.parseLong(bean.getDietime());

        long yuXiaoshi = miao % 3600;
        long xiaoshi = miao / 3600;
        long zTian = xiaoshi / 24;
        long yuTian = xiaoshi % 24;
        // 几天
        if (yuTian >= 23) {
            // A remainder of 23 hours or more rounds up to the next whole day: 47 hours gives
            // zTian 1, yuTian 23 and reads "2 天", while 23 hours alone reads "1 天".
            holder.tvDeitime.setText((zTian + 1) + " 天");
        }
        // 几小时
        if (yuTian < 23 && zTian == 0) {
            // Under 23 hours with no full day shows hours only; below one hour this first reads "0
            // 小时" and is then overwritten by the minute branch.
            holder.tvDeitime.setText(yuTian + " 小时");
        }
        // 几天几小时
        if (yuTian < 23 && yuTian >= 0 && zTian != 0) {
            holder.tvDeitime.setText(zTian + " 天" + yuTian + " 小时");
        }
        // 几分钟
        if (xiaoshi >= 0 && xiaoshi < 1) {
            // Below one hour the minutes are the leftover seconds divided by 60 and truncated,
            // e.g. 1800 s gives "30 分钟" and 119 s gives "1 分钟".
            holder.tvDeitime.setText(yuXiaoshi / 60 + " 分钟");
        }

        // Without this check, 30 seconds would read "0 分钟" from the minute branch. Zero and negative
        // values are not covered.
        if (0 < miao && miao < 60) {
            holder.tvDeitime.setText("1 分钟");
        }

        // Shows progress as wishednum / wishnum, e.g. "3 / 10".
        holder.rvReach.setText(bean.getWishednum() + " / "
                + bean.getWishnum());
        holder.tvIntro.setText(bean.getIntro() + "");
        holder.tvForwarding.setText(bean.getReplaynum() + "");
        holder.tvComments.setText(bean.getCommentnum() + "");
        holder.tvPraise.setText(bean.getPraisenum() + "");
        holder.tvGift.setText(bean.getGiftgivenum() + "");
        holder.tvCollection.setText(bean.getCollectnum() + "");


        // Both branches set the selected state so a recycled row never keeps the previous item's
        // praise or collection state.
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

        // 关注
        String attention = bean.getFollow();
        // Only "1" counts as followed; any other value, including null, gets the normal
        // background.
        if ("1".equals(attention)) {
            holder.setAttention(true);
        } else {
            holder.setAttention(false);
        }

        // Listeners are set again on every bind so a recycled row reports the bean it now shows.
        // Every listener passes the same bean, so the callback tells the actions apart only by the
        // view it receives.
        holder.rlUser.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });
        holder.tvForwarding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });
        holder.tvComments.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });
        holder.tvPraise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });
        holder.tvGift.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });
        holder.tvCollection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });
        holder.tvShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });
        holder.btnGuanzhu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });
        holder.btnHelprealize.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v);

            }
        });

        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only logs each scroll state under the tag "VmovieAdapter"; no playback or loading is
        // changed here.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                LogUtil.e("VmovieAdapter", "SCROLL_STATE_IDLE");
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LogUtil.e("VmovieAdapter", "SCROLL_STATE_TOUCH_SCROLL");
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                LogUtil.e("VmovieAdapter", "SCROLL_STATE_FLING");
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Logs on every onScroll call, which the list makes repeatedly while it moves.
        LogUtil.e("VmovieAdapter", "onScroll");

    }

    /**
     * Stored in the row's tag so findViewById runs only when a row is inflated, not on every
     * rebind.
     */
    private class ViewHolder {
        private MaskImage maImage;
        private RelativeLayout rlUser;
        private TextView tvUserName;
        private TextView tvTime;
        private TextView tvDeitime;
        private TextView rvReach;
        private TextView tvIntro;
        private TextView tvForwarding;
        private TextView tvComments;
        private TextView tvPraise;
        private TextView tvGift;
        private TextView tvCollection;
        private TextView tvShare;

        private Button btnGuanzhu;
        private Button btnHelprealize;
        private FFmpegVideoView2 ffvv_dr;
        private ImageView imaViewSex;
        private ImageView ivLevel;
        private TextView tvJiangimg;
        private ImageView iv_thumb;
        private FFmpegView fv_preview;
        private FrameLayout fl_video;
        private FrameLayout fl_image;
        private ImageView iv_play;
        private ProgressBar pb_download;


        /**
         * Only the background changes; the follow button's text stays as the layout sets it.
         */
        public void setAttention(boolean attention) {
            if (attention) {
                btnGuanzhu.setBackgroundResource(R.drawable.bg_attention_select);
            } else {
                btnGuanzhu.setBackgroundResource(R.drawable.bg_attention_normal);
            }
        }
    }

    /**
     * Single receiver for all row clicks; implementers identify the action from the view argument.
     */
    public interface AdapterCallBack {
        void callBack(VmovieBeanTemp bean, View view);
    }
}
