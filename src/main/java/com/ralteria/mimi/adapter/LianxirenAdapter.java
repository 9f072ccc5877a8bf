/*
 * Turns each LianXiRenBean in the list held by MBaseAdapter into a row with two text views.
 * Recycled rows carry a ViewHolder as their tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralteria.mimi.bean.LianXiRenBean;
import com.lanbelia.mimi.R;

/**
 * Phone contacts: one row per contact with its name and number.
 */
public class LianxirenAdapter extends MBaseAdapter<LianXiRenBean> {

	public LianxirenAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means the list has no row to recycle. A new row is inflated and its
		// views are looked up once; otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.lianxiren_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.lianxiren_name);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.lianxiren_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem reads the shared data list directly, so position must be below getCount.
		LianXiRenBean bean = getItem(position);
		viewHolder.tvName.setText(bean.getName());
		viewHolder.tvPhone.setText(bean.getPhoneNum());
		return convertView;
	}

	/**
	 * Caches one row's two TextViews and is stored as that row's tag.
	 */
	private class ViewHolder {
		private TextView tvName;
		private TextView tvPhone;
	}
}
