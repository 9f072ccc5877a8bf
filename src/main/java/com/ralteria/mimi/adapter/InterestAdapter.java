/*
 * Shows users as an avatar and nickname. Tapping the avatar opens that user's
 * PersonalZoneActivity, with the user id passed in the "userid" extra. The avatar loads from a URL
 * only when the head picture is neither empty nor the literal text "null". Otherwise any load
 * still pending on the recycled view is cancelled and the default photo is set.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.bean.FriendBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class InterestAdapter extends MBaseAdapter<FriendBean> {

	public InterestAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The bean is fetched before the view is set up so the click listener below can capture it
		// as a final value.
		final FriendBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.interest_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gPhoto = (ImageView) convertView
					.findViewById(R.id.interest_item);
			viewHolder.gName = (TextView) convertView.findViewById(R.id.interest_Name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.gName.setText(bean.getNickname());

		// A new listener is set on every call, so a recycled view opens the user now bound to it
		// and not the earlier one.
		viewHolder.gPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalZoneActivity.class);
				intent.putExtra("userid", bean.getId());
				context.startActivity(intent);
			}
		});
		// The literal string "null" is treated like an empty value, so it is never requested as a
		// URL.
		if(!TextUtils.isEmpty(bean.getHeadpic())&&!"null".equals(bean.getHeadpic())){
			imageLoader.displayImage(
					bean.getHeadpic(),
					viewHolder.gPhoto,
					new DisplayImageOptions.Builder()
							.cacheInMemory()
							.cacheOnDisc()
							.showStubImage(
									R.drawable.default_user_photo)
							.showImageForEmptyUri(
									R.drawable.default_user_photo)
							.showImageOnFail(
									R.drawable.default_user_photo)
							.build());
		}else{
			// Cancelling first stops an earlier, slower load for another user from landing on this
			// reused view after the default is set.
			imageLoader.cancelDisplayTask(viewHolder.gPhoto);
			viewHolder.gPhoto.setImageResource(R.drawable.default_user_photo);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView gPhoto;
		private TextView gName;
	}
}
