/*
 * Shows a grid of images. Each item is a local file path, which is decoded into a bitmap on the
 * calling thread every time its cell is bound.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanbelia.mimi.R;

public class MyFabuGridViewAdapter extends MBaseAdapter<String>{

	public MyFabuGridViewAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final String imgPath = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_miyou_fabu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gPhoto = (ImageView) convertView.findViewById(R.id.fabuItemImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, and passing
		// null to setImageBitmap leaves the cell blank. Decoding runs on every bind, including for
		// recycled cells.
		viewHolder.gPhoto.setImageBitmap(BitmapFactory.decodeFile(imgPath));
		return convertView;
	}

	private class ViewHolder {
		private ImageView gPhoto;
	}
}
