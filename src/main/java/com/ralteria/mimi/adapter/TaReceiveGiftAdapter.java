/*
 * Shows gifts that another user has received as cells with a name, a count and a picture, reusing
 * cells through a ViewHolder tag. Unlike ReceiveGiftAdapter, it sets no click listener and shows
 * no fallback picture.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.GiftBean;
import com.lanbelia.mimi.R;

public class TaReceiveGiftAdapter extends MBaseAdapter<GiftBean> {

	public TaReceiveGiftAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ta_receive_gift_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gName = (TextView) convertView.findViewById(R.id.ItemName);
			viewHolder.gNum = (TextView) convertView.findViewById(R.id.ItemNum);
			viewHolder.gPhoto = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.gName.setText(data.get(position).getName());
		// The count is a String, since ReceiveGiftAdapter parses the same getter, so it is shown
		// as text rather than read as a resource id.
		viewHolder.gNum.setText(data.get(position).getNum());

		String img = data.get(position).getContent();
		// Null or whitespace-only content skips loading, leaving whatever the ImageView already
		// shows.
		if (img != null && img.trim().length() != 0) {
			imageLoader.displayImage(img, viewHolder.gPhoto, options);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView gName;
		private TextView gNum;
		private ImageView gPhoto;
	}

}
