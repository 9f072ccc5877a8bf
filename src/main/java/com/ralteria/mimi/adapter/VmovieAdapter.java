/*
 * Binds video posts to feed rows, which show the author, the tagged friends, counts, like and
 * collect state, a follow button and an embedded FFmpegVideoView2 player. The adapter itself
 * reacts to user actions only by opening a tagged friend's profile or pausing on share. Every
 * other tap, and each play event, goes to the AdapterCallBack with the row's bean and position.
 * All players share one list, pre, which is handed to each video view's setDataSource and exposed
 * through getPre. The resetUi flag lets the caller skip the default-thumbnail reset once, for the
 * next recycled row.
 */
package com.ralteria.mimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.VmovieBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.FlowLayout;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VmovieAdapter extends MBaseAdapter<VmovieBean> {
    /**
     * Must be set through setAdapterCallBack before any row is tapped or played, because every
     * listener calls it without a null check.
     */
    public AdapterCallBack callBack;
    private int userId;
    /**
     * A single list shared by every player row through setDataSource and returned by getPre.
     */
    private List<FFmpegVideoView2> pre = new ArrayList<FFmpegVideoView2>();

    /**
     * When true, a recycled row's video view gets the default thumbnail; setDontResetUi clears it
     * for one bind.
     */
    private boolean resetUi = true;
    private Activity mActivity;
    public interface AdapterCallBack {
        void callBack(VmovieBean bean, View v, int position);

        void playCallBack(VmovieBean bean, int p);
    }
    public VmovieAdapter(Context context) {
        super(context);
        // The context must be an Activity, or this cast fails; the activity is passed to each
        // video view.
        mActivity= (Activity) context;
        // Read once, so a later change of the logged-in user is not seen by this adapter.
        userId = MApplication.getUserId1();
    }

    public void setAdapterCallBack(AdapterCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_vmovie,
                    null);
            holder.rlUser =(RelativeLayout) convertView.findViewById(R.id.rl_user);
            holder.ivUser = (MaskImage) convertView.findViewById(R.id.ivUser);
            holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            holder.miaosha_state = (ImageView) convertView.findViewById(R.id.miaosha_state);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.img_user_sex);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvVideoNum = (TextView) convertView.findViewById(R.id.tvVideoNum);
            holder.tvVideoLength = (TextView) convertView.findViewById(R.id.tvVideoLength);
            holder.tvVideoContent = (TextView) convertView.findViewById(R.id.tvVideoContent);
            holder.tvForwarding = (TextView) convertView.findViewById(R.id.tvForwarding);
            holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
            holder.tvPraise = (TextView) convertView.findViewById(R.id.tvPraise);
            holder.tvGift = (TextView) convertView.findViewById(R.id.tvGift);
            holder.tvCollection = (TextView) convertView.findViewById(R.id.tvCollection);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.flowLayout);
            holder.btnAttention = (Button) convertView.findViewById(R.id.btnAttention);
            holder.videoView = (FFmpegVideoView2) convertView.findViewById(R.id.ffvv_myVideo);
            holder.videoView.setConvertView(convertView);
            //占位
            holder.kView = convertView.findViewById(R.id.k_view);
            holder.llUser = (LinearLayout) convertView.findViewById(R.id.user_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.ivUser.setImageResource(R.drawable.default_user_photo);
            // Only the recycled path reads and restores the flag, so setDontResetUi spares exactly
            // the next recycled row, and fresh inflations leave it pending.
            if (resetUi) {
                holder.videoView.setImageForDefault(R.drawable.default_video_thumb_big);
            }
            resetUi = true ;
            // Clears the previous bean's state, above all the tagged-name views, which would pile
            // up otherwise.
            holder.reSet();
        }
        final VmovieBean bean = getItem(position);

        String userPhoto = bean.getHeadpic();
        // A nonzero spikeid shows the badge; INVISIBLE keeps its space in the layout.
        if (bean.getSpikeid() != 0) {
            holder.miaosha_state.setVisibility(View.VISIBLE);
        } else {
            holder.miaosha_state.setVisibility(View.INVISIBLE);
        }

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .cacheInMemory()
                .showImageOnLoading(R.drawable.default_user_photo)
                .showImageForEmptyUri(R.drawable.default_user_photo)
                .showImageOnFail(R.drawable.default_user_photo)
                .build();
        if(!TextUtils.isEmpty(userPhoto)){
            imageLoader.displayImage(userPhoto,
                    holder.ivUser, options);
        } else {
            // Cancels any pending load started for this view's previous bean, so that image cannot
            // land on top of the default photo.
            imageLoader.cancelDisplayTask(holder.ivUser);
            holder.ivUser.setImageResource(R.drawable.default_user_photo);
        }


        // Adds one link-styled TextView per tagged friend; the flow layout was emptied by reSet,
        // so these are the only children.
        if (bean.getNicks() != null && bean.getNicks().size() != 0) {
            holder.flowLayout.setVisibility(View.VISIBLE);
            int size = bean.getNicks().size();
            for (int i = 0; i < size; i++) {
                final FriendBean b = bean.getNicks().get(i);
                TextView tv = new TextView(context);
                tv.setTextColor(context.getResources().getColor(
                        R.color.bg_blue_light));
                // Every name except the last gets a trailing comma, so three friends show "@a,",
                // "@b," and "@c".
                if(i+1 ==size){
                    tv.setText(Html.fromHtml("<a href=''>@" + b.getNickname()
                            + "</a>"));
                } else {
                    tv.setText(Html.fromHtml("<a href=''>@" + b.getNickname()
                            + "</a>,"));
                }
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A friend without an id opens nothing; otherwise the id is passed as a
                        // string extra named "userid".
                        if (!TextUtils.isEmpty(b.getId())) {
                            Intent intent = new Intent(context,
                                    PersonalZoneActivity.class);
                            intent.putExtra("userid", b.getId()+"");
                            context.startActivity(intent);
                        }
                    }
                });
                holder.flowLayout.addView(tv);
            }
        } else {
            holder.flowLayout.setVisibility(View.GONE);
        }

        if ("1".equals(bean.getSex())) {
            holder.ivSex.setImageResource(R.drawable.myspace_sex_boy);
        } else {
            holder.ivSex.setImageResource(R.drawable.myspace_sex_girl);
        }

        holder.tvUserName.setText(bean.getNickname());
        // The bean time is scaled by 1000 as a long before formatting, which treats it as seconds.
        holder.tvTime.setText(TimeUtils.parserDate(bean.getTime() * 1000L));
        holder.tvVideoNum.setText(bean.getPlaynum() + "次播放");
        holder.tvVideoLength.setText("查看完整视频  " + bean.getLengthtime());
        holder.tvVideoContent.setText(bean.getIntro());
        holder.tvForwarding.setText(bean.getReplaynum() + "");
        holder.tvComments.setText(bean.getCommentnum() + "");
        holder.tvPraise.setText(bean.getPraisenum() + "");
        holder.tvGift.setText(bean.getGiftgivenum() + "");
        holder.tvCollection.setText(bean.getCollectnum() + "");
        // Selected state lets the drawables show whether the viewer has already liked or collected
        // this post.
        holder.tvPraise.setSelected(1 == bean.getIspraise() ? true : false);
        holder.tvCollection.setSelected(1 == bean.getIscollect() ? true : false);
        // On the viewer's own post the follow button and its spacer are hidden, and the full
        // nickname from above stays.
        if (userId == bean.getUserid()) {
            holder.btnAttention.setVisibility(View.GONE);
            holder.kView.setVisibility(View.GONE);
        }else {
            // On others' posts the nickname is cut to 9 characters, e.g. "abcdefghijkl" becomes
            // "abcdefghi"; a 9-character name is unchanged.
            if (bean.getNickname().length()>9) {
                holder.tvUserName.setText(bean.getNickname().substring(0, 9));
            }else if (bean.getNickname().length()==9) {
                holder.tvUserName.setText(bean.getNickname().substring(0, 9));
            }else {
                holder.tvUserName.setText(bean.getNickname());

            }
            holder.btnAttention.setVisibility(View.VISIBLE);
            holder.kView.setVisibility(View.VISIBLE);
            holder.setAttention(1 == bean.getFollow() ? true : false);
        }

        // -1 from the level lookup means there is no drawable for this level, so the icon is
        // hidden.
        int userLevel = UserLevelUtil.getUserLevelDrawable(bean.getLevel());
        if(userLevel == -1){
            holder.ivLevel.setVisibility(View.INVISIBLE);
        }else {
            holder.ivLevel.setImageResource(userLevel);
            holder.ivLevel.setVisibility(View.VISIBLE);
        }

        String videoPic = bean.getVideopic();
        String videoUrl = bean.getVideourl();
        // Set in both branches because views are recycled; category 2 turns the mode on.
        if(bean.getCatid()==2){
            holder.videoView.setIsHouTai(true);
        }else {
            holder.videoView.setIsHouTai(false);
        }
        // Tells the player which row it is in, before the data source is set with the shared pre
        // list.
        holder.videoView.setPosition(position);
        holder.videoView.setActivity(mActivity);
        holder.videoView.setDataSource(videoPic,
                videoUrl, pre);
        // Forwards play events with this bind's bean and position; the listener is replaced on
        // each bind, so a recycled player reports its current row.
        holder.videoView.setOnPlayCallBack(new FFmpegVideoView2.OnPlayCallBack() {

            @Override
            public void playCallBack() {
                callBack.playCallBack(bean, position);
            }
        });

        // Taps on the user area, the count labels and the follow button all go to the same
        // callback, which tells them apart by the view passed in.
        holder.rlUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v, position);
            }
        });

        holder.tvForwarding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v, position);
            }
        });
        holder.tvComments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v, position);
            }
        });
        holder.tvPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v, position);
            }
        });
        holder.tvGift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v, position);
            }
        });
        holder.tvCollection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v, position);
            }
        });
        holder.tvShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share pauses this row's video before handing control to the callback.
                holder.videoView.pause();
                callBack.callBack(bean, v, position);
            }
        });
        holder.btnAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.callBack(bean, v, position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {

        private View kView;
        private RelativeLayout rlUser;
        private MaskImage ivUser;
        private ImageView ivLevel;
        private ImageView miaosha_state;
        private ImageView ivSex;
        private LinearLayout llUser;
        private TextView tvUserName;
        private TextView tvTime;
        private TextView tvVideoNum;
        private TextView tvVideoLength;
        private TextView tvVideoContent;

        private TextView tvForwarding;
        private TextView tvComments;
        private TextView tvPraise;
        private TextView tvGift;
        private TextView tvCollection;
        private TextView tvShare;
        private FlowLayout flowLayout;
        private Button btnAttention;
        private FFmpegVideoView2 videoView;

        /**
         * Only the background changes; visibility is decided in getView.
         */
        public void setAttention(boolean attention) {
            if (attention) {
                btnAttention
                        .setBackgroundResource(R.drawable.bg_attention_select);
            } else {
                btnAttention
                        .setBackgroundResource(R.drawable.bg_attention_normal);
            }
        }

        /**
         * Resets recycled-row state that getView does not always overwrite: level and badge
         * visibility, the default sex icon, the tagged names and the player mode.
         */
        public void reSet() {
            ivUser.setImageResource(R.drawable.default_user_photo);
            ivLevel.setVisibility(View.INVISIBLE);
            miaosha_state.setVisibility(View.INVISIBLE);
            ivSex.setImageResource(R.drawable.myspace_sex_boy);
            flowLayout.removeAllViews();
            videoView.setIsHouTai(false);
        }
    }

    /**
     * Returns the live shared list rather than a copy.
     */
    public List<FFmpegVideoView2> getPre() {
        return pre;
    }

    /**
     * Affects only the next recycled row bound after this call, since getView sets the flag back
     * to true.
     */
    public void setDontResetUi() {
        this.resetUi = false;
    }
}
