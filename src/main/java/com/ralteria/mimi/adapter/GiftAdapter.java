/*
 * Shows a grid of gifts with name, stock count, picture, an optional price and a selection mark,
 * and keeps at most one gift selected. Tapping a gift's frame flips that gift's selected flag,
 * clears the flag on every other gift and redraws the list. It then reports the gift id with its
 * new selected state, and the gift name, through two listener interfaces. Both listeners must be
 * set before the first tap, since the click handler calls them without a null check.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.GiftBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GiftAdapter extends MBaseAdapter<GiftBean> {

	/**
	 * Receives the tapped gift's id and whether it is now selected.
	 */
	private curSelectGiftId csgid;

	public curSelectGiftId getCsgid() {
		return csgid;
	}

	public void setCsgid(curSelectGiftId csgid) {
		this.csgid = csgid;
	}

	private curSelectGiftName csgName;

	/**
	 * Starts false; once showPrice sets it, every later row shows the price.
	 */
	private boolean isshow = false;

	public curSelectGiftName getCsgName() {
		return csgName;
	}

	public void setCsgName(curSelectGiftName csgName) {
		this.csgName = csgName;
	}

	public GiftAdapter(Context mContext) {
		super(mContext);

	}
	
	// 展示礼物价格
	public void showPrice(){
		// Takes effect on the next redraw, for example after notifyDataSetChanged.
		isshow = true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gift_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gName = (TextView) convertView.findViewById(R.id.ItemName);
			viewHolder.gMiBi = (TextView) convertView.findViewById(R.id.ItemMiBi);
			viewHolder.gprice = (TextView) convertView.findViewById(R.id.itemprize);
			viewHolder.gPhoto = (ImageView) convertView.findViewById(R.id.ItemImage);
			viewHolder.gKuCun = (TextView) convertView.findViewById(R.id.ItemKuCun);
			viewHolder.gChoose = (ImageView) convertView.findViewById(R.id.Item_Choose);
			viewHolder.gFrame = (FrameLayout) convertView.findViewById(R.id.img_kuang);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Kept in a final local so the row's selection mark can be read by code that runs later.
		final ImageView temp = viewHolder.gChoose;
		viewHolder.gName.setText(data.get(position).getName());
		viewHolder.gMiBi.setText(data.get(position).getNum());
		if(isshow) {
			viewHolder.gprice.setVisibility(View.VISIBLE);
			// Price and unit are joined as text, so a price of "10" with a unit of "X" shows
			// "10X".
			viewHolder.gprice.setText(data.get(position).getPrice()+data.get(position).getUnit());
		}
		String image = data.get(position).getContent();
		imageLoader.displayImage(
				image,
				viewHolder.gPhoto,
				new DisplayImageOptions.Builder()
						.cacheInMemory()
						.cacheOnDisc()
						.showStubImage(
								R.drawable.newvmovie_home_defaultpic)
						.showImageForEmptyUri(
								R.drawable.newvmovie_home_defaultpic)
						.showImageOnFail(
								R.drawable.newvmovie_home_defaultpic)
						.build());
		// getNum must be an integer string, or parseInt throws. A stock of 0 turns the stock and
		// count text red, and any other value turns them orange.
		if(Integer.parseInt(data.get(position).getNum())==0) {
			viewHolder.gKuCun.setTextColor(context.getResources().getColor(R.color.text_red));
			viewHolder.gMiBi.setTextColor(context.getResources().getColor(R.color.text_red));
		}else {
			viewHolder.gKuCun.setTextColor(context.getResources().getColor(R.color.text_orange));
			viewHolder.gMiBi.setTextColor(context.getResources().getColor(R.color.text_orange));
		}
		// The mark follows the bean's flag, so the selection survives row recycling and redraws.
		if (!data.get(position).isgSelect()) {
			temp.setVisibility(View.GONE);
		}else {
			temp.setVisibility(View.VISIBLE);
		}

		viewHolder.gFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Walks every gift: the tapped one toggles, so tapping a selected gift deselects
				// it and leaves nothing selected, and all others are cleared.
				for (int i = 0; i < data.size(); i++) {

						if (i == position) {
							data.get(i).setgSelect(
									!data.get(position).isgSelect());
						} else {
							data.get(i).setgSelect(false);
						}

				}
				notifyDataSetChanged();
				// Runs after the flags change, so the reported boolean is the new state. For
				// example, tapping the currently selected gift reports false.
				csgid.getGiftId(data.get(position).getId(), data.get(position)
						.isgSelect());
				// The name is reported on every tap, whether the gift became selected or
				// deselected.
				csgName.getGiftName(data.get(position).getName());

			}

		});
		return convertView;
	}

	private class ViewHolder {
		private TextView gName;
		private TextView gMiBi;
		private ImageView gPhoto;
		private TextView gKuCun;
		private ImageView gChoose;
		private FrameLayout gFrame;
		private TextView gprice;
	}

	/**
	 * Implemented by the screen that needs to know which gift id is chosen.
	 */
	public interface curSelectGiftId {
		void getGiftId(String id, boolean iselect);
	}

	public interface curSelectGiftName {
		void getGiftName(String name);
	}
}
