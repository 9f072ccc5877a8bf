/*
 * Renders friend-list rows from one layout holding two panels. The request panel has an avatar,
 * sex icon, nickname, greeting and add and ignore buttons; the current-friend panel has a nickname
 * and sex icon. The public isNew flag, set by CodeAboutFriendList before each load, picks which
 * panel every row shows. createConvertView builds a ViewHolder kept in the row's tag and sends
 * button clicks to the adapter callback. refreshItemViews fills a row for a position.
 */
package com.aw.mimi.activity.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.aw.mimi.utils.M;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

class FriendAdapter extends AwBaseAdapter<FriendBean> {

	public FriendAdapter(Context context) {
		super(context);
	}
	/**
	 * The flag applies to all rows at once, so rows redrawn after it changes switch layout too.
	 */
	public boolean isNew=false;
	class ViewHolder extends AwBaseViewHolder{
		private View panel_new;
		private View panel_old;
		MaskImage img;
		 TextView nickname;
		 TextView oldNickname;
		 ImageView sSex;
		 ImageView oldSex;
		 TextView msg;
		 Button add;
		 Button ignore;
		@Override
		public void reSet() {
			// Puts back the default avatar and the boy icon.
			img.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}
	
	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		FriendBean bean=data.get(position);
		ViewHolder holder=(ViewHolder) baseHolder;
		// The literal text "null" is treated like an empty URL.
		if (!TextUtils.isEmpty(bean.getHeadpic())&&!"null".equals(bean.getHeadpic())) {
			imageLoader.displayImage(bean.getHeadpic(), holder.img,
					new DisplayImageOptions.Builder().cacheInMemory()
							.cacheOnDisc()
							.showStubImage(R.drawable.default_user_photo)
							.showImageForEmptyUri(R.drawable.default_user_photo)
							.showImageOnFail(R.drawable.default_user_photo)
							.build());
		}else {
			// Cancelling stops an earlier load for a reused row from later drawing another
			// person's photo into it.
			imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_user_photo);
		}
		if (isNew) {
			holder.panel_new.setVisibility(View.VISIBLE);
			holder.panel_old.setVisibility(View.GONE);
			// Sex 1 shows the boy icon and any other number the girl icon. A sex value that is not
			// a number throws NumberFormatException.
			if (1==Integer.parseInt(bean.getSex())) {
				holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
			}
			holder.nickname.setText(bean.getNickname());
			holder.msg.setText(bean.getMsg());
			// Both buttons carry the user id so CodeAboutFriendList acts on the right request.
			holder.add.setTag(bean.getUserid());
			holder.ignore.setTag(bean.getUserid());
		}else {
			holder.panel_new.setVisibility(View.GONE);
			holder.panel_old.setVisibility(View.VISIBLE);
			// Current friends use M's gender helper instead of the fixed two-way choice above.
			M.setGenderImage(holder.oldSex, Integer.parseInt(bean.getSex()));
			holder.oldNickname.setText(bean.getNickname());
		}
	}

	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(R.layout.aw_view_friend_item, null);
		holder.panel_new=convertView.findViewById(R.id.mfn_new);
		holder.panel_old=convertView.findViewById(R.id.mfn_old);
		holder.img = (MaskImage) convertView.findViewById(R.id.mfn_adapter_head_inner);
		holder.nickname = (TextView) convertView.findViewById(R.id.mfn_new_tv_nickname);
		holder.oldNickname = (TextView) convertView.findViewById(R.id.mf_tv_nickname);
		holder.msg = (TextView) convertView.findViewById(R.id.mfn_adapter_tv_greet);
		holder.add = (Button) convertView.findViewById(R.id.mfn_adapter_btn_add);
		holder.ignore = (Button) convertView.findViewById(R.id.mfn_adapter_btn_ignore);
		holder.sSex = (ImageView) convertView.findViewById(R.id.my_new_iv_sex);
		holder.oldSex = (ImageView) convertView.findViewById(R.id.my_iv_sex);
		// Both buttons forward to the same callback, which tells them apart by view id.
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemViewCallBack(v);
			}
		});
		holder.ignore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemViewCallBack(v);
			}
		});
		convertView.setTag(holder);
		return convertView;
	}

}
