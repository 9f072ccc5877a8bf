/*
 * Each row caches its views in a ViewHolder kept as the view's tag. The two fixed entries use a
 * local drawable and a label, while server entries load their URL through the inherited
 * imageLoader. setSelectIndex stores a list position that includes the fixed entries and redraws
 * the strip.
 */
package com.ralteria.mimi.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.CoverBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Cover strip of the video editor. Position 0 keeps the video's own frame, position 1 picks a
 * picture from the album, and from position 2 on each entry is a server cover, so list position p
 * shows cover p - 2. The selected entry is framed.
 */
public class CoverHlAdapter extends MBaseAdapter<CoverBean> {

	private static final int FIXED = 2;

	/**
	 * A list position, not a data index; 0 is the video's own frame, and for example 3 frames
	 * server cover 1.
	 */
	private int selectIndex = 0;

	public CoverHlAdapter(Context mContext, List<CoverBean> list) {
		super(mContext, list);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.default_video_thumb_small)
				.showImageForEmptyUri(R.drawable.default_video_thumb_small)
				.showImageOnFail(R.drawable.default_video_thumb_small).build();
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty data list still shows the two fixed entries.
		return data.size() + FIXED;
	}

	/**
	 * Null for the two fixed entries.
	 */
	@Override
	public CoverBean getItem(int position) {
		// For example, position 4 returns data index 2.
		return position < FIXED ? null : data.get(position - FIXED);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.horizontal_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover_item);
			viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected_item);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_cover_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			viewHolder.ivCover.setImageResource(R.drawable.default_video_thumb_small);
			viewHolder.tvName.setText(R.string.cover_from_video);
		} else if (position == 1) {
			viewHolder.ivCover.setImageResource(R.drawable.default_video_thumb_small);
			viewHolder.tvName.setText(R.string.cover_from_album);
		} else {
			// The label is cleared because a recycled row may still show a fixed entry's text.
			viewHolder.tvName.setText("");
			imageLoader.displayImage(getItem(position).getUrl(), viewHolder.ivCover, options);
		}
		// INVISIBLE rather than GONE keeps the frame's space, so rows don't shift as the selection
		// moves.
		viewHolder.ivSelected.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Holds the views found once when a row is inflated, so rebinding doesn't search for them
	 * again.
	 */
	private class ViewHolder {
		private ImageView ivCover;
		private ImageView ivSelected;
		private TextView tvName;
	}
}
