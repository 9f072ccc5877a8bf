/*
 * Shows a flat list of items as rows of two: the row at position p shows item 2p on the left and
 * item 2p+1 on the right. Each half gets a cover image, a user avatar and a nickname, read through
 * abstract accessors that subclasses supply for their item type. Covers send clicks to itemClick,
 * while avatars and names send them to itemUserClick. Filling each view is wrapped on its own, so
 * an exception hides only that one view and the rest of the row still shows. Recycled rows are
 * reset to placeholder images and empty names before they are filled again.
 */
package com.aw.mimi.utils.doublecolumnlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

/**
 * 双列图片视频列表适配器
 */
public abstract class TwoColumnImageListAdapter<T> extends MBaseAdapter<T> {

    /**
     * Kept for inflating row layouts in getView.
     */
    private Context context;

    /**
     * 初始化图片列表适配器
     * 
     * @param context
     *            上下文
     */
    public TwoColumnImageListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Rounds up so a trailing odd item still gets a row: 5 items give 5/2+1 = 3 rows, 4 items
        // give 2.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent. The holder is stored as the tag so later calls can reuse
            // the looked-up views.
            convertView = LayoutInflater.from(context).inflate(R.layout.aw_view_2column_image_item, null);
            holder.img1 = (ImageView) convertView.findViewById(R.id.aw_2column_item_img1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.aw_2column_item_img2);
            holder.header1 = (MaskImage) convertView.findViewById(R.id.aw_2column_item_user_header1);
            holder.header2 = (MaskImage) convertView.findViewById(R.id.aw_2column_item_user_header2);
            holder.name1 = (TextView) convertView.findViewById(R.id.aw_2column_item_user_name1);
            holder.name2 = (TextView) convertView.findViewById(R.id.aw_2column_item_user_name2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous row's content, so placeholders go back in
            // before the new items load.
            holder.reset();
        }

        // 封面
        try {
            // Made visible first because a recycled view may have been hidden by an earlier
            // failure.
            holder.img1.setVisibility(View.VISIBLE);
            // Left half uses index position*2: row 2 shows items 4 and 5.
            imageLoader.displayImage(getItemThumb(getItem(position * 2)), holder.img1);
        } catch (Exception e) {
            // Any exception from fetching the item, reading its thumbnail or loading the image
            // hides this cover instead of failing the whole row.
            holder.img1.setVisibility(View.INVISIBLE);
        }
        // The listener captures the row position, so the item is looked up from the adapter data
        // at click time, not when the row was drawn.
        holder.img1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClick(getItem(position * 2));
            }
        });
        // Right half uses index position*2+1. On the last row of an odd-sized list this index is
        // past the final item.
        try {
            holder.img2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(getItemThumb(getItem(position * 2 + 1)), holder.img2);
        } catch (Exception e) {
            holder.img2.setVisibility(View.INVISIBLE);
        }
        holder.img2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClick(getItem(position * 2 + 1));
            }
        });

        // 用户头像
        try {
            holder.header1.setVisibility(View.VISIBLE);
            // Avatar drawing goes through M.setUserHeaderImage with the URL returned by the
            // subclass.
            M.setUserHeaderImage(holder.header1, getItemUserHeader(getItem(position * 2)));
        } catch (Exception e) {
            holder.header1.setVisibility(View.INVISIBLE);
        }
        // Avatar and nickname both lead to itemUserClick, while only the cover leads to itemClick.
        holder.header1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                itemUserClick(getItem(position * 2));
            }
        });
        try {
            holder.header2.setVisibility(View.VISIBLE);
            M.setUserHeaderImage(holder.header2, getItemUserHeader(getItem(position * 2 + 1)));
        } catch (Exception e) {
            holder.header2.setVisibility(View.INVISIBLE);
        }
        holder.header2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                itemUserClick(getItem(position * 2 + 1));
            }
        });

        // 用户昵称
        try {
            holder.name1.setVisibility(View.VISIBLE);
            // A null nickname reaches setText as is.
            holder.name1.setText(getItemUserText(getItem(position * 2)));
        } catch (Exception e) {
            holder.name1.setVisibility(View.INVISIBLE);
        }
        holder.name1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                itemUserClick(getItem(position * 2));
            }
        });
        try {
            holder.name2.setVisibility(View.VISIBLE);
            holder.name2.setText(getItemUserText(getItem(position * 2 + 1)));
        } catch (Exception e) {
            holder.name2.setVisibility(View.INVISIBLE);
        }
        holder.name2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                itemUserClick(getItem(position * 2 + 1));
            }
        });
        return convertView;
    }

    /**
     * 列表项点击事件
     * 
     * @param data
     *            列表项数据实体
     */
    public abstract void itemClick(T data);

    /**
     * 由列表项获得封面图片链接
     * 
     * @param itemData
     *            列表项数据实体
     * @return 封面图片链接
     */
    public abstract String getItemThumb(T itemData);

    /**
     * 由列表项获得用户头像
     * 
     * @param itemData
     *            列表项数据实体
     * @return 用户头像链接
     */
    public abstract String getItemUserHeader(T itemData);

    /**
     * 由列表项获得用户昵称
     * 
     * @param itemData
     *            列表项数据实体
     * @return 用户昵称
     */
    public abstract String getItemUserText(T itemData);

    /**
     * 列表项用户点击事件
     * 
     * @param itemData
     *            列表项数据实体
     */
    public abstract void itemUserClick(T itemData);

    /**
     * Caches the six views of one row so getView does not look them up again for recycled rows.
     */
    final class ViewHolder {
        ImageView img1;
        ImageView img2;
        MaskImage header1;
        MaskImage header2;
        TextView name1;
        TextView name2;

        /**
         * Restores the default cover, default avatar and empty names on both halves.
         */
        public void reset() {
            this.img1.setImageResource(R.drawable.newvmovie_home_defaultpic);
            this.img2.setImageResource(R.drawable.newvmovie_home_defaultpic);
            this.header1.setImageResource(R.drawable.default_user_photo);
            this.header2.setImageResource(R.drawable.default_user_photo);
            this.name1.setText("");
            this.name2.setText("");
        }
    }
}
