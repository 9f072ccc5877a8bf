/*
 * Binds another user's received gifts to cells showing a name, a count and an image. The cells
 * have no click handling, and each holder is created once per inflated cell and reused through the
 * view tag.
 */
package com.lanbelia.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.mimi.R;
import com.lanbelia.mimi.bean.GiftBean;

public class TaReceiveGiftAdapter extends MBaseAdapter<GiftBean> {

	public TaReceiveGiftAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ta_receive_gift_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gName = (TextView) convertView.findViewById(R.id.ItemName);
			viewHolder.gNum = (TextView) convertView.findViewById(R.id.ItemNum);
			viewHolder.gPhoto = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.gName.setText(data.get(position).getName());
		// The count is set as given, without conversion or a fallback for empty values.
		viewHolder.gNum.setText(data.get(position).getNum());
		String photoUrl = data.get(position).getContent();
		// There is no else branch, so a blank URL leaves a recycled cell showing the previous
		// gift's image.
		if(photoUrl != null && photoUrl.trim().length() != 0){
			imageLoader.displayImage(photoUrl, viewHolder.gPhoto, options);
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView gName;
		private TextView gNum;
		private ImageView gPhoto;
	}
}
