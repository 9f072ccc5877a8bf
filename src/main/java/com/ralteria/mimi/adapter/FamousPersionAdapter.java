/*
 * Binds UserBean entries into ranking rows showing name, praise and gift counts, avatar, sex icon,
 * a rank badge and a score. Each bind first calls ViewHolder.reSet so a recycled row drops the
 * previous row's top or bottom tag, then the row position chooses the tag and badge. Clicking the
 * avatar opens PersonalZoneActivity for that user.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.activity.huodong.CelebrityListActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;

/**
 * 活动排行
 */
public class FamousPersionAdapter extends MBaseAdapter<UserBean> {

    public FamousPersionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_exercise_content2, null);
            holder.ivUser = (MaskImage) convertView.findViewById(R.id.ivUser);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvNumPraise = (TextView) convertView.findViewById(R.id.tvNumPraise);
            holder.tvNumPraise2 = (TextView) convertView.findViewById(R.id.tvNumPraise2);
            holder.tvNumGift = (TextView) convertView.findViewById(R.id.tvNumGift);
            holder.ivTag = (ImageView) convertView.findViewById(R.id.ivTag);
            holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.img_user_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run before the position checks below, which replace the middle tag only for the
        // first and last rows.
        holder.reSet();
        final UserBean bean = getItem(position);

        holder.tvContent.setText(bean.getUsername());
        holder.tvNumPraise.setText(bean.getPraisenum() + "赞");
        holder.tvNumGift.setText(bean.getGiftgivenum() + "礼物");
        if (position == 0) {
            holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_top1);
        }
        // Runs after the first-row check, so a list with a single item shows the bottom tag.
        if (position == data.size() - 1) {
            holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_bottom1);
        }

        String userPhoto = bean.getHeadpic();// 头像
        if (!TextUtils.isEmpty(userPhoto)) {
            imageLoader.displayImage(userPhoto, holder.ivUser, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().
                    showImageForEmptyUri(R.drawable.default_user_photo).
                    showImageOnFail(R.drawable.default_user_photo).
                    showImageOnLoading(R.drawable.default_user_photo).build());
        } else {
            imageLoader.cancelDisplayTask(holder.ivUser);
            holder.ivUser.setImageResource(R.drawable.default_user_photo);
        }

        // Only a sex value of 1 shows the boy icon; every other value shows the girl icon.
        if (1 == bean.getSex()) { // 性别
            holder.ivSex.setImageResource(R.drawable.myspace_sex_boy);
        } else {
            holder.ivSex.setImageResource(R.drawable.myspace_sex_girl);
        }

        // The badge comes from the rank (position + 1), not from a user level; -1 hides it with
        // GONE so it takes no space.
        int resLevel = CelebrityListActivity.getResWithLevel(position + 1);
        if (resLevel != -1) {
            holder.ivLevel.setImageResource(resLevel);
            holder.ivLevel.setVisibility(View.VISIBLE);
        } else {
            holder.ivLevel.setVisibility(View.GONE);
        }

        int score = bean.getScore();
        // Scores above 10000 are shown in units of 万 with one decimal, rounded half up: 12345
        // becomes 1.2345 and reads "1.2万", while exactly 10000 still shows "10000".
        if (score > 10000) {
            double d = score / 10000.0;
            BigDecimal b = new BigDecimal(d);
            double score2 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();//保留1位小数，四舍五入
            holder.tvNumPraise2.setText(score2 + "万");
        } else {
            holder.tvNumPraise2.setText(score + "");
        }

        holder.ivUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, PersonalZoneActivity.class);
                // The user id is passed as the "userid" extra of the intent.
                intent.putExtra("userid", bean.getUserid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private MaskImage ivUser;
        private TextView tvContent;
        private TextView tvNumPraise;
        private TextView tvNumPraise2;
        private TextView tvNumGift;
        private ImageView ivTag;
        private ImageView ivLevel;
        private ImageView ivSex;

        /**
         * Restores the default middle tag and boy icon; getView then overrides whichever of them
         * the item needs.
         */
        private void reSet() {
            ivTag.setImageResource(R.drawable.ic_item_exercise_tag_mid1);
            ivSex.setImageResource(R.drawable.myspace_sex_boy);
        }
    }
}
