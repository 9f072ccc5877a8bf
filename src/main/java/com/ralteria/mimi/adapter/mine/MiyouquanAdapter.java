/*
 * Binds a social feed list in which each MiyouquandatalistBean becomes one row showing an avatar,
 * a sex icon, a nickname, a time, HTML text with clickable links, one media area, the names of
 * those who praised it and one inflated view per comment. getCount and getView share the imEmpty
 * flag, so a null or empty data set yields a single blank View instead of rows. The media area is
 * chosen from the info type: video goes to an FFmpegVideoView2 that is handed the shared pre list,
 * images go to a GridView driven by a fresh Myadapter, and otherwise one ImageView is shown. Taps
 * on the avatar, praise, comment, share and single-image views all go to the AdapterCallBack,
 * which must be set before any such tap, while grid taps open MiyouquanShowimgActivity.
 */
package com.ralteria.mimi.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.face.FaceConversionUtil;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.activity.mine.MiyouquanActivity;
import com.ralteria.mimi.activity.mine.MiyouquanShowimgActivity;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.MYQimgBean;
import com.ralteria.mimi.bean.MYQparisecomment;
import com.ralteria.mimi.bean.MiyouquandatalistBean;
import com.ralteria.mimi.utils.ITTTextUtils;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MiyouquanAdapter extends MBaseAdapter<MiyouquandatalistBean> {
    /**
     * Receives every row tap except grid taps; the receiver tells the taps apart by the View
     * argument.
     */
    public AdapterCallBack callBack;
    private Activity mActivity;
    /**
     * Refers only to the grid adapter created by the most recent bind of a type "2" row.
     */
    private Myadapter adapter;
    /**
     * Written by getCount and read by getView, so getView draws a blank row only while the latest
     * getCount saw no data.
     */
    private boolean imEmpty;
    /**
     * The avatar falls back to the default user photo; the single image falls back to the small
     * video thumbnail.
     */
    private DisplayImageOptions headOption,  bigImgOption;

    /**
     * When true, a recycled row's video view is reset to the big default thumbnail before it is
     * rebound.
     */
    private boolean resetUi;

    /**
     * A single list shared by every video view this adapter binds, and returned by getPre.
     */
    private List<FFmpegVideoView2>  pre   = new ArrayList<FFmpegVideoView2>();

    public MiyouquanAdapter(Context context) {
        super(context);
        // The context must be an Activity, because it is used later to start the image viewer for
        // a result.
        mActivity = (Activity) context;
        headOption = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .showImageForEmptyUri(R.drawable.default_user_photo)
                .showImageOnFail(R.drawable.default_user_photo)
                .showStubImage(R.drawable.default_user_photo).cacheInMemory()
                .build();
        bigImgOption = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .showImageForEmptyUri(R.drawable.default_video_thumb_small)
                .showImageOnFail(R.drawable.default_video_thumb_small)
                .showStubImage(R.drawable.default_video_thumb_small).cacheInMemory()
                .build();
    }

    public void setAdapterCallBack(AdapterCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // Reporting one item when there is no data lets the list show a single blank placeholder
        // row.
        if (data == null || data.size() == 0) {
            imEmpty = true;
            return 1;
        }
        imEmpty = false;
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (imEmpty) {
            convertView = new View(mActivity);
        } else {
            // Only a view whose tag holds a ViewHolder is reused. The untagged blank View from the
            // empty state is not, so a fresh row layout is inflated for it.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
                if (resetUi) {
                    holder.ffvv_dd.setImageForDefault(R.drawable.default_video_thumb_big);
                }
                // After setDontResetUi, only the next recycled row skips the thumbnail reset;
                // later ones reset again.
                resetUi = true;
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.miyouquan_middle_layoutstyle1, null);
                holder.maskImage = (MaskImage) convertView.findViewById(R.id.maskImage);
                holder.tvNickname = (TextView) convertView
                        .findViewById(R.id.tvUserName);
                holder.tvZan = (Button) convertView.findViewById(R.id.tvZan);
                holder.tvPinglun = (Button) convertView.findViewById(R.id.tvPinglun);
                holder.btnFenxiang = (Button) convertView.findViewById(R.id.btnFenxiang);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
                holder.ffvv_dd= (FFmpegVideoView2) convertView.findViewById(R.id.ffvv_desiredetail2);
                holder.ffvv_dd.setConvertView(convertView);

                holder.imageView_myq = (ImageView) convertView.findViewById(R.id.imageview_myq);
                holder.txt_Zan = (TextView) convertView.findViewById(R.id.txt_Zan);
                holder.relativeLayout_zan = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_zan);
                holder.linearLayoutPinglun = (LinearLayout) convertView.findViewById(R.id.linearLayoutPinglun);
                holder.tvMYQContent = (TextView) convertView.findViewById(R.id.tvMYQContent);
                holder.sSex = (ImageView) convertView.findViewById(R.id.miyou_iv_sex);
                convertView.setTag(holder);
            }
            holder.reset();

            // Every field below is overwritten on each bind, because the holder may carry values
            // from a different position.
            final MiyouquandatalistBean bean = getItem(position);
//头像
            String headpic = bean.getHeadpic();
            if (TextUtils.isEmpty(headpic)) {
                imageLoader.cancelDisplayTask(holder.maskImage);
                holder.maskImage.setImageResource(R.drawable.default_user_photo);
            } else {
                imageLoader.displayImage(headpic, holder.maskImage, headOption);
            }
//性别
            if (1 == Integer.parseInt(bean.getSex())) {
                holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
            } else {
                holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
            }
//昵称
            String nickName = bean.getNickname();
            holder.tvNickname.setText(nickName);
//时间
            holder.tvTime.setText(TimeUtils.formatDateTime(TimeUtils.getTime(Long.valueOf(bean.getCtime()), "yyyy-MM-dd HH:mm")));
//文本内容
            if (!TextUtils.isEmpty(bean.getInfo().getContent())) {
                // getLinkStr output is parsed as HTML, and the movement method set below is what
                // makes the resulting links respond to taps.
                holder.tvMYQContent.setText(Html.fromHtml(ITTTextUtils.getLinkStr(bean.getInfo().getContent())));
            } else {
                holder.tvMYQContent.setText("");
            }
            holder.tvMYQContent.setMovementMethod(LinkMovementMethod.getInstance());
//视频、九宫格图片或单张图片
            final String videoUrl = bean.getInfo().getVideourl();
            final String videoPic = bean.getInfo().getVideopic();
            final String type = bean.getInfo().getType();
            final ArrayList<MYQimgBean> dataImg = (ArrayList<MYQimgBean>) bean
                    .getInfo().getImg();
            // Type "1" shows the video, "2" shows the image grid and "3" hides all three media
            // views. Any other type falls through to the checks below.
            if ("1".equals(type)) {
                holder.imageView_myq.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.ffvv_dd.setVisibility(View.VISIBLE);
                holder.ffvv_dd.setPosition(position);
                holder.ffvv_dd.setActivity(mActivity);
                holder.ffvv_dd.setDataSource(videoPic, videoUrl,pre);

            } else if ("2".equals(type)) {
                holder.imageView_myq.setVisibility(View.GONE);
                holder.ffvv_dd.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);
                // A new grid adapter is created on every bind, so a recycled grid never shows the
                // previous row's images.
                adapter = new Myadapter(context);
                holder.gridView.setAdapter(adapter);
                adapter.setData(dataImg);
            } else if ("3".equals(type)) {
                holder.imageView_myq.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.ffvv_dd.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(videoUrl)) {
                holder.imageView_myq.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
                holder.ffvv_dd.setVisibility(View.VISIBLE);
                holder.ffvv_dd.setPosition(position);
                holder.ffvv_dd.setActivity(mActivity);
                holder.ffvv_dd.setDataSource(videoPic, videoUrl,pre);
            } else {
                // The last fallback shows videopic as one still image, or the small default
                // thumbnail when videopic is empty.
                holder.gridView.setVisibility(View.GONE);
                holder.ffvv_dd.setVisibility(View.GONE);
                holder.imageView_myq.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(videoPic)) {
                    imageLoader.displayImage(videoPic, holder.imageView_myq, bigImgOption);
                } else {
                    holder.imageView_myq
                            .setImageResource(R.drawable.default_video_thumb_small);
                }
            }

//点赞状态
            if ("1".equals(bean.getIs_praise())) {
                holder.tvZan.setSelected(true);// 设置背景选择器
            } else {
                holder.tvZan.setSelected(false);
            }

            final List<MYQparisecomment> praiseList = bean.getPraise();
//点赞内容
            if (praiseList.size() != 0) {
                holder.txt_Zan.setVisibility(View.VISIBLE);
                holder.relativeLayout_zan.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < praiseList.size(); i++) {
                    String nicknameZan = praiseList.get(i).getNickname();
                    if (i + 1 == praiseList.size()) {
                        builder.append(nicknameZan);
                    } else {
                        builder.append(nicknameZan + ",");
                    }

                }
                holder.txt_Zan.setText(builder.toString());
            } else {
                holder.txt_Zan.setVisibility(View.GONE);
                holder.relativeLayout_zan.setVisibility(View.GONE);
            }
//评论内容
            List<MYQparisecomment> commentList = bean.getComment();
            // Comment views are rebuilt from scratch on each bind. Without clearing first, a
            // recycled row would keep the comments of its previous item.
            holder.linearLayoutPinglun.removeAllViews();
            if (commentList.size() != 0) {
                holder.linearLayoutPinglun.setVisibility(View.VISIBLE);
                for (int i = 0; i < commentList.size(); i++) {
                    View viewPinglun = LayoutInflater.from(context).inflate(
                            R.layout.miyouquan_linealayout_itempinglun, null);
                    TextView tvPname = (TextView) viewPinglun
                            .findViewById(R.id.tv_linlayoutName);
                    TextView tvPcontent = (TextView) viewPinglun
                            .findViewById(R.id.tv_linlayoutContent);
                    String nicknamePinglun = commentList.get(i).getNickname();
                    String contentPinglun = commentList.get(i).getContent();
                    tvPname.setText(nicknamePinglun + ":");
                    // Emoticon codes in the comment text are converted to expression images before
                    // display.
                    tvPcontent.setText(FaceConversionUtil.getInstace()
                            .getExpressionString(context, contentPinglun));
                    holder.linearLayoutPinglun.addView(viewPinglun);
                }
            } else {
                holder.linearLayoutPinglun.setVisibility(View.GONE);
            }

            holder.maskImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callBack.callBack(bean, v, praiseList);
                }
            });

            // Unlike the other listeners, this one reads the praise list from the bean when
            // tapped, so a list replaced on the bean after binding is the one passed on.
            holder.tvZan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callBack.callBack(bean, v, bean.getPraise());
                }
            });

            holder.tvPinglun.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callBack.callBack(bean, v, praiseList);
                }
            });

            holder.btnFenxiang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callBack.callBack(bean, v, praiseList);
                }
            });

            holder.imageView_myq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callBack.callBack(bean, v, praiseList);
                }
            });
            // The whole image list and the tapped index are sent to the viewer. Inside this
            // listener, position is the grid cell index, not the feed row position.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    Intent intent = new Intent(mActivity, MiyouquanShowimgActivity.class);
                    intent.putParcelableArrayListExtra("list2", dataImg);
                    intent.putExtra("positionImgurl", position);
                    // The request code identifies the image viewer's result in the activity.
                    mActivity.startActivityForResult(intent, MiyouquanActivity.RequestCode);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip repeated findViewById lookups; reset
     * runs before every bind.
     */
    class ViewHolder {
        private MaskImage maskImage;
        private ImageView sSex;
        private TextView tvNickname, tvTime;
        private Button tvZan, tvPinglun, btnFenxiang;
        private GridView gridView;
        private FFmpegVideoView2 ffvv_dd;
        private ImageView imageView_myq;
        private TextView txt_Zan;
        private TextView tvMYQContent;
        private RelativeLayout relativeLayout_zan;
        private LinearLayout linearLayoutPinglun;

        private void reset() {
            sSex.setImageResource(R.drawable.myspace_sex_boy);
        }
    }

    /**
     * Receives the row's bean, the tapped view and a praise list for every non-grid tap.
     */
    public interface AdapterCallBack {
        void callBack(MiyouquandatalistBean bean, View v, List<MYQparisecomment> praiseList);
    }
    /**
     * Returns the same list instance that the video views receive, not a copy.
     */
    public List<FFmpegVideoView2> getPre(){
        return pre;
    }
    /**
     * Suppresses the thumbnail reset for only the next recycled row that getView binds.
     */
    public void setDontResetUi() {
        resetUi = false;
    }
}
