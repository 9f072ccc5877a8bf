/*
 * Shows gifts for sale as cells with a name, a price and a picture, reusing cells through a
 * ViewHolder tag. The price line takes its left icon and its suffix from the gift's unit.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.GiftBean;
import com.lanbelia.mimi.R;

public class ShopGiftAdapter extends MBaseAdapter<GiftBean> {

	public ShopGiftAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.shop_gift_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gName = (TextView) convertView.findViewById(R.id.ItemName);
			viewHolder.gMiBi = (TextView) convertView.findViewById(R.id.ItemMiBi);
			viewHolder.gPhoto = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.gName.setText(data.get(position).getName());
		//判断密钻
		if("密钻".equals(data.get(position).getUnit())){
			// Only the left drawable is set (left, top, right, bottom = mizuan, 0, 0, 0). A price
			// of 10 with this unit reads "10密钻".
			viewHolder.gMiBi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mizuan, 0, 0,
					0);
			viewHolder.gMiBi.setText(data.get(position).getPrice()+"密钻");
		}else{
			// Any other unit, null included, falls back to the mibi icon and the 密币 suffix; for
			// example, a price of 10 reads "10密币".
			viewHolder.gMiBi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mibi, 0, 0,
					0);
			viewHolder.gMiBi.setText(data.get(position).getPrice()+"密币");
		}

		String img = data.get(position).getContent();
		// With null or blank content no image is loaded and the ImageView is left as it is.
		if (img != null && img.trim().length() != 0) {
			imageLoader.displayImage(img, viewHolder.gPhoto, options);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView gName;
		private TextView gMiBi;
		private ImageView gPhoto;
	}

}
