/*
 * Shows received gifts as cells with a name, a count and a picture, reusing cells through a
 * ViewHolder tag. Tapping a cell's frame reports to the AdapterPostGiftCallBack only for two
 * gifts. Each is matched either by its name or by the gift id "13" or "14". Taps on any other
 * gift, and all taps while no callback is set, do nothing.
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

public class ReceiveGiftAdapter extends MBaseAdapter<GiftBean> {

	private AdapterPostGiftCallBack callback;

	public interface AdapterPostGiftCallBack {
		void onPostGiftClick(int giftId, int giftNum, String giftName);
	}

	public ReceiveGiftAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.receive_gift_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.gKuang = (FrameLayout) convertView
					.findViewById(R.id.img_kuang);
			viewHolder.gName = (TextView) convertView.findViewById(R.id.ItemName);
			viewHolder.gNum = (TextView) convertView.findViewById(R.id.ItemNum);
			viewHolder.gPhoto = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.gName.setText(data.get(position).getName());

		// The listener reads data.get(position) when the click happens, not when the row is bound,
		// so it sees whatever item sits at that position at click time.
		viewHolder.gKuang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 判断金蛋
				if("金蛋".equals(data.get(position).getName())||"13".equals(data.get(position).getGiftid())){
					if (callback != null) {
						// The gift id is passed first. Both the id and the count are parsed on
						// click, and a non-numeric value throws NumberFormatException.
						callback.onPostGiftClick(Integer.parseInt(data.get(position).getGiftid()),
								Integer.parseInt(data.get(position).getNum()),data.get(position).getName());
					}
				}
				
				//判断转盘
				if("转盘".equals(data.get(position).getName())||"14".equals(data.get(position).getGiftid())){
					if (callback != null) {
						callback.onPostGiftClick(Integer.parseInt(data.get(position).getGiftid()),
								Integer.parseInt(data.get(position).getNum()),data.get(position).getName());
					}
				}
			}
		});

		// The count string is set as text as it is; the click path parses the same value as an
		// int.
		viewHolder.gNum.setText(data.get(position).getNum());

		String img = data.get(position).getContent();
		// Null, empty or whitespace-only content shows the default picture instead of loading an
		// image.
		if (img != null && img.trim().length() != 0) {
			imageLoader.displayImage(img, viewHolder.gPhoto, options);
		} else {
			viewHolder.gPhoto.setImageResource(R.drawable.newvmovie_home_defaultpic);
		}
		return convertView;
	}

	/**
	 * Passing null switches click reporting off, because both branches check for null first.
	 */
	public void setPostGiftCallBack(AdapterPostGiftCallBack callback) {
		this.callback = callback;
	}

	private class ViewHolder {
		private FrameLayout gKuang;
		private TextView gName;
		private TextView gNum;
		private ImageView gPhoto;
	}

}
