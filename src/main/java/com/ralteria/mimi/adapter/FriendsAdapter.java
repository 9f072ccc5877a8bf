/*
 * Shows a list of friends, each row holding an avatar and a nickname. Recycled rows first get the
 * default avatar back through the holder's reset, and a remote image is requested only when the
 * friend has a head picture URL. Rows with no picture therefore keep the default instead of a face
 * left over from an earlier row.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows are FriendBean items held by MBaseAdapter, which also supplies the inflater and image
 * loader used below.
 */
public class FriendsAdapter extends MBaseAdapter<FriendBean> {
	public FriendsAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_friends, null);

			viewHolder.ivUser = (MaskImage) convertView
					.findViewById(R.id.mf_adapter_head_inner); // 头像
			viewHolder.tvNickName = (TextView) convertView
					.findViewById(R.id.mf_adapter_tv_nickname); // 用户昵称
			// The holder is stored as the view's tag so a recycled view can skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Only recycled views are reset, because a freshly inflated view has never shown
			// another friend's avatar.
			viewHolder.reSet();
		}

		final FriendBean item = getItem(position);
		
			String userPhoto = item.getHeadpic();
			if (!TextUtils.isEmpty(userPhoto)) {
				// The loader and display options are assigned to the base class fields on every
				// row that has a picture, with the default photo used while loading, for an empty
				// URI and on failure.
				imageLoader = ImageLoader.getInstance();
				options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.showImageOnLoading(
						R.drawable.default_user_photo)
				.showImageForEmptyUri(
						R.drawable.default_user_photo)
				.showImageOnFail(
						R.drawable.default_user_photo).build();
				imageLoader.displayImage(
						userPhoto,
						viewHolder.ivUser,
						options);
			}
		
		viewHolder.tvNickName.setText(item.getNickname());

		return convertView;
	}

	private class ViewHolder {
		private MaskImage ivUser;
		private TextView tvNickName;

		/**
		 * Puts back the default avatar so a reused row does not briefly show the previous friend's
		 * picture.
		 */
		private void reSet() {
			ivUser.setImageResource(R.drawable.default_user_photo);
		}
	}
}
