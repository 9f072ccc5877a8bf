/*
 * Shows friends with checkboxes for choosing whom to invite, each with a nickname, sex icon and
 * avatar. The checked state lives in each FriendBean, not in the view: a tap toggles isChooseQun
 * and redraws the list, so a recycled row always shows its own bean's state. Friends marked
 * isDisableChoose always appear checked and cannot be toggled. Tapping the avatar opens that
 * friend's PersonalZoneActivity.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 邀请好友
 */
public class InviteFriendsAdapter extends MBaseAdapter<FriendBean> {
	/**
	 * Built once per adapter and shared by all rows, with the default photo for loading, an empty
	 * URI and failure, and EXIF orientation applied.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_user_photo)
	.showImageForEmptyUri(R.drawable.default_user_photo)
	.showImageOnFail(R.drawable.default_user_photo)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	/**
	 * Unlike the other adapters here, the list is passed in at construction.
	 */
	public InviteFriendsAdapter(Context mContext, List<FriendBean> data) {
		super(mContext, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		final FriendBean bean = getItem(position);
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.listview_item_invite_friends, null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.invite_item_cb);
			holder.img = (MaskImage) convertView.findViewById(R.id.invite_item_mi_head);
			holder.text = (TextView) convertView.findViewById(R.id.invite_item_tv_nickname);
			holder.sSex = (ImageView) convertView.findViewById(R.id.invite_iv_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The reset runs for new and recycled rows alike.
		holder.reset();
		holder.text.setText(bean.getNickname());
		// A disabled friend counts as already chosen, so the box is forced checked no matter what
		// isChooseQun holds.
		if (bean.isDisableChoose()) {
			holder.cb.setChecked(true);
			holder.cb.setClickable(false);
		} else {
			holder.cb.setClickable(true);
			if (bean.isChooseQun()) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}
		}
		holder.cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the bean changes here. The redraw from notifyDataSetChanged then copies the
				// new value back into the checkbox.
				bean.setChooseQun(!bean.isChooseQun());
				notifyDataSetChanged();
			}
		});
		// Android's setOnClickListener makes a view clickable again, so disabled rows are set
		// unclickable once more after the listener is attached.
		holder.cb.setClickable(!bean.isDisableChoose());
		// getSex must be an integer string, or parseInt throws. A value of 1 shows the boy icon
		// and any other number shows the girl icon.
		if (1 == Integer.parseInt(data.get(position).getSex())) {
			holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		// Empty head pictures and the literal "null" both cancel any pending load and fall back to
		// the default photo.
		if (!TextUtils.isEmpty(bean.getHeadpic())&&!"null".equals(bean.getHeadpic())) {
			imageLoader.displayImage(bean.getHeadpic(),
					holder.img, imageOptions);
		} else {
			imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_user_photo);
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalZoneActivity.class);
				intent.putExtra("userid", bean.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		CheckBox cb;
		MaskImage img;
		TextView text;
		ImageView sSex;

		/**
		 * Puts the boy icon back as the default before the sex check sets the real one.
		 */
		private void reset() {
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}
}
