/*
 * Shows each FriendBean as a row with avatar, nickname and sex icon, and reuses inflated rows
 * through a ViewHolder tag. It takes its data list in the constructor and loads every avatar with
 * one shared set of display options.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MyFriendsAdapter extends MBaseAdapter<FriendBean> {

	/**
	 * Built once per adapter in the instance initializer and shared by every row rather than
	 * rebuilt on each getView. It shows the default photo while loading, for an empty URI and on
	 * failure. It caches in memory and on disk and applies EXIF parameters such as orientation.
	 */
	private DisplayImageOptions imageOptions;
	{
		imageOptions = new DisplayImageOptions.Builder()
	     .showImageOnLoading(R.drawable.default_user_photo)
	     .showImageForEmptyUri(R.drawable.default_user_photo)
	     .showImageOnFail(R.drawable.default_user_photo)
	     .cacheInMemory(true)
	     .cacheOnDisk(true)
	     .considerExifParams(true)
	     .build();
	}

	public MyFriendsAdapter(Context context, List<FriendBean> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_friends_2, null);
			holder.img = (MaskImage) convertView.findViewById(R.id.mf_adapter_head_inner);
			holder.nickname = (TextView) convertView.findViewById(R.id.mf_adapter_tv_nickname);
			holder.sSex=(ImageView) convertView.findViewById(R.id.my_iv_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first so a recycled row does not show the previous friend's avatar or sex icon
		// while this one loads.
		holder.reset();
		
		// A sex of 1 gives the boy icon; any other number gives the girl icon.
		if (1 == Integer.parseInt(data.get(position).getSex())) {
			holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}

		// The literal string "null" is treated like an empty headpic. The default photo is shown
		// and any pending load for this row is cancelled.
		if (!TextUtils.isEmpty(bean.getHeadpic()) && !"null".equals(bean.getHeadpic())) {
			imageLoader.displayImage(bean.getHeadpic(), holder.img, imageOptions);
		} else {
			// Cancelling stops a load started for an earlier friend on this recycled view from
			// later covering the default photo.
			imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_user_photo);
		}
		holder.nickname.setText(bean.getNickname());

		return convertView;
	}

	/**
	 * Holds the looked-up child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		MaskImage img;
		TextView nickname;
		private ImageView sSex;

		public void reset() {
			img.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}

}
