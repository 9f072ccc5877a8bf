/*
 * Binds received gifts to cells showing a name, a count and an image. Tapping a cell's frame
 * reports the gift's id, count and name to AdapterPostGiftCallBack. This happens only for two
 * particular gifts, each matched by name or by the id "13" or "14".
 */
package com.lanbelia.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.mimi.R;
import com.lanbelia.mimi.bean.GiftBean;

public class ReceiveGiftAdapter extends MBaseAdapter<GiftBean> {

	public ReceiveGiftAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.receive_gift_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gKuang = (FrameLayout) convertView.findViewById(R.id.img_kuang);
			viewHolder.gName = (TextView) convertView.findViewById(R.id.ItemName);
			viewHolder.gNum	= (TextView) convertView.findViewById(R.id.ItemNum);
			viewHolder.gPhoto = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.gName.setText(data.get(position).getName());
		// The handler reads data at the captured position when it is tapped, so it sees the list
		// as it is at tap time. The id and count are parsed as ints, and a non-numeric value
		// throws NumberFormatException.
		viewHolder.gKuang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("金蛋".equals(data.get(position).getName()) || "13".equals(data.get(position).getGiftid())){
					if(callback!=null)
						callback.onPostGiftClick(Integer.parseInt(data.get(position).getGiftid()), Integer.parseInt(data.get(position).getNum()),data.get(position).getName());
				}
				// The two checks are separate ifs. A gift whose name matches the first check while
				// its id is "14" fires the callback twice.
				if("转盘".equals(data.get(position).getName()) || "14".equals(data.get(position).getGiftid())){
					if(callback!=null)
						callback.onPostGiftClick(Integer.parseInt(data.get(position).getGiftid()), Integer.parseInt(data.get(position).getNum()),data.get(position).getName());
				}
			}
		});
		viewHolder.gNum.setText(data.get(position).getNum());
		String photoUrl = data.get(position).getContent();
		// A null, empty or whitespace-only URL falls back to the default picture, so a recycled
		// cell never keeps an old image.
		if(photoUrl != null && photoUrl.trim().length() != 0){
			imageLoader.displayImage(photoUrl, viewHolder.gPhoto, options);
		}else{
			viewHolder.gPhoto.setImageResource(R.drawable.newvmovie_home_defaultpic);
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView gName;
		private TextView gNum;
		private ImageView gPhoto;
		private FrameLayout gKuang;
	}
	/**
	 * This callback is optional; while it is null, taps on gift frames do nothing.
	 */
	private AdapterPostGiftCallBack callback;
	
	public void setPostGiftCallBack(AdapterPostGiftCallBack callback){
		this.callback = callback;
	}
	public interface AdapterPostGiftCallBack{
		public void onPostGiftClick(int GiftId,int GiftNum,String GiftName);
	}
}
