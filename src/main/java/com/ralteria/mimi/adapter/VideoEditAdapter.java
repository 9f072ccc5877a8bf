/*
 * Draws EditMarkBean entries from MBaseAdapter's list and marks one position as chosen.
 * setSelectIndex stores that position and forces a redraw, so only the matching row shows the
 * selection image. setList goes through setData, so a null list becomes empty. selectIndex is kept
 * across setList, so the same position stays marked in the new list.
 */
package com.ralteria.mimi.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.EditMarkBean;
import com.lanbelia.mimi.R;

/**
 * Horizontal strip of the video editor's filters or background music: each item shows its
 * picture and name, and the selected one is framed. setList swaps between the two lists.
 */
public class VideoEditAdapter extends MBaseAdapter<EditMarkBean> {

	/**
	 * Starts at 0, so the first item is framed before any choice; an index outside the list frames
	 * nothing.
	 */
	private int selectIndex = 0;

	public VideoEditAdapter(Context mContext, List<EditMarkBean> list) {
		super(mContext, list);
	}

	public void setList(List<EditMarkBean> list) {
		setData(list);
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_hl_watermark, null);
			viewHolder = new ViewHolder();
			viewHolder.ivMark = (ImageView) convertView.findViewById(R.id.iv_mark_item);
			viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected_item);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_mark_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EditMarkBean bean = getItem(position);
		// drawableId is used as a resource id, so it must name a real drawable.
		viewHolder.ivMark.setImageResource(bean.getDrawableId());
		viewHolder.tvName.setText(bean.getName());
		// INVISIBLE rather than GONE keeps the frame's space, so every row has the same size. For
		// example, selectIndex 2 shows the frame only on the third item.
		viewHolder.ivSelected.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivMark;
		private ImageView ivSelected;
		private TextView tvName;
	}
}
