/*
 * Lists users found by a search with an avatar, a sex icon, a level icon, an ID, a fan count, a
 * charm value and a follow button. The current user's id is read once in the constructor, and the
 * follow button is hidden on that user's own row. Rows are reused through a ViewHolder tag, and
 * recycled rows are reset before binding. Clicks on the follow button or the avatar go to the
 * public AdapterCallBack with the bean and the clicked view, so that callback must be set before
 * any row is clicked.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchUserAdapter extends MBaseAdapter<UserBean> {

	public AdapterCallBack callBack;
	private int userId;

	public void setAdapterCallBack(AdapterCallBack callBack) {
		this.callBack = callBack;
	}

	public SearchUserAdapter(Context context) {
		super(context);

		// The id is read once here, not on each bind, so every row compares against the same
		// value.
		userId = MApplication.getUserId1();
	}

	public interface AdapterCallBack {
		void callBack(UserBean bean, View v);
	}

	private class ViewHolder {
		private MaskImage ivUser;
		private ImageView ivUserLevel;
		private ImageView sSex;

		private TextView tvID;
		private TextView tvName;
		private TextView tvNumFan;
		private TextView tvNumVmovie;
		private Button btnAttention;

		/**
		 * Needed because the avatar is loaded only when headpic is non-empty; without this, a
		 * recycled row for a user without a picture would keep the previous user's photo.
		 */
		public void reSet() {
			ivUser.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}

		/**
		 * Only the background changes; the button's text and enabled state stay as they are.
		 */
		public void setAttention(boolean attention) {
			if (attention) {
				btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
			} else {
				btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_user_search,
					parent, false);
			holder.ivUserLevel = (ImageView) convertView
					.findViewById(R.id.iv_userLevel);
			holder.ivUser = (MaskImage) convertView.findViewById(R.id.iv_user);
			holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvNumFan = (TextView) convertView
					.findViewById(R.id.tvNumFan);
			holder.tvNumVmovie = (TextView) convertView
					.findViewById(R.id.tvNumVmovie);
			holder.btnAttention = (Button) convertView
					.findViewById(R.id.btn_attention);
			holder.sSex = (ImageView) convertView
					.findViewById(R.id.v_fans_iv_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Only recycled rows are reset; a freshly inflated row starts from the images in its
			// layout.
			holder.reSet();
		}
		final UserBean bean = getItem(position);
		holder.tvName.setText(bean.getNickname());
		holder.tvID.setText("ID " + bean.getMiminum());

		String numFan = bean.getFansnum();
		// A null or empty fan count is shown as zero. For example, "" gives "粉丝：0" and "12" gives
		// "粉丝：12".
		numFan = TextUtils.isEmpty(numFan) ? "0" : numFan;
		holder.tvNumFan.setText("粉丝：" + numFan);
		holder.tvNumVmovie.setText("魅力：" + CN.getIntegerText(bean.getCharm()));

		// On the current user's own row the follow button is GONE, so it takes no space at all.
		if (userId == bean.getId()) {
			holder.btnAttention.setVisibility(View.GONE);
		} else {
			holder.btnAttention.setVisibility(View.VISIBLE);
			// Type 1 shows the followed background; any other value shows the normal one.
			holder.setAttention(1 == bean.getType());
		}

		String userPhoto = bean.getHeadpic();
		if (!TextUtils.isEmpty(userPhoto)) {
			// These lines overwrite the inherited imageLoader and options fields, so any later use
			// of those fields in this adapter gets these avatar options.
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().cacheOnDisc()
					.cacheInMemory()
					.showImageOnLoading(R.drawable.default_user_photo)
					.showImageForEmptyUri(R.drawable.default_user_photo)
					.showImageOnFail(R.drawable.default_user_photo).build();
			imageLoader.displayImage(userPhoto, holder.ivUser, options);
		}
		if (1 == bean.getSex()) {
			holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		// The level string is parsed to an int and mapped to a drawable; a result of -1 hides the
		// icon but keeps its space. A non-numeric level throws NumberFormatException.
		int userLevel = UserLevelUtil.getUserLevelDrawable(Integer
				.parseInt(bean.getLevel()));
		if (userLevel == -1) {
			holder.ivUserLevel.setVisibility(View.INVISIBLE);
		} else {
			holder.ivUserLevel.setVisibility(View.VISIBLE);
			holder.ivUserLevel.setImageResource(userLevel);
		}
		// Both listeners are set on every bind and capture the current bean.
		holder.btnAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.callBack(bean, v);
			}
		});
		holder.ivUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.callBack(bean, v);
			}
		});
		return convertView;
	}

}
