/*
 * Binds shop gifts to cells showing a name, a price with a currency icon, and an image. The unit
 * decides the currency. A unit equal to the literal gets that icon and suffix. Any other unit,
 * including null, gets the other icon and suffix.
 */
package com.lanbelia.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.mimi.R;
import com.lanbelia.mimi.bean.GiftBean;

public class ShopGiftAdapter extends MBaseAdapter<GiftBean> {

	public ShopGiftAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.shop_gift_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gName = (TextView) convertView.findViewById(R.id.ItemName);
			viewHolder.gMiBi = (TextView) convertView.findViewById(R.id.ItemMiBi);
			viewHolder.gPhoto = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.gName.setText(data.get(position).getName());
		// Calling equals on the literal is null-safe, so a missing unit falls into the else branch
		// instead of throwing.
		if("密钻".equals(data.get(position).getUnit())){
			// The currency icon sits on the left of the price text; the zeros leave the other
			// three sides without a drawable.
			viewHolder.gMiBi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mizuan, 0, 0, 0);
			viewHolder.gMiBi.setText(data.get(position).getPrice()+"密钻");
		}else{
			viewHolder.gMiBi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mibi, 0, 0, 0);
			viewHolder.gMiBi.setText(data.get(position).getPrice()+"密币");
		}
		String photoUrl = data.get(position).getContent();
		// There is no else branch, so a blank URL leaves whatever image the recycled cell already
		// showed, or the layout's default on a new cell.
		if(photoUrl != null && photoUrl.trim().length() != 0){
			imageLoader.displayImage(photoUrl, viewHolder.gPhoto, options);
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView gName;
		private TextView gMiBi;
		private ImageView gPhoto;
	}
}
