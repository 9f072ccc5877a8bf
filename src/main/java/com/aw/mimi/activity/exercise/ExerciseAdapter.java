/*
 * Binds participant rows: avatar, gender icon, nickname, score and a badge image chosen by the
 * row's place in the list. Each avatar's tag holds the user's id. A tap on the avatar goes through
 * the adapter callback that CodeAboutList sets, which reads that id.
 */
package com.aw.mimi.activity.exercise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

class ExerciseAdapter extends AwBaseAdapter<UserBean> {

	public ExerciseAdapter(Context context) {
		super(context);
	}

	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		UserBean bean = data.get(position);
		ViewHolder holder = (ViewHolder) baseHolder;

		// Badge by position: a one-row list uses the "one" badge; otherwise the first row gets
		// "top", the last "bottom" and the rest "mid". For three rows that gives top, mid, bottom.
		if (position == 0) {
			if (position == data.size() - 1) {
				holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_one1);
			}
			else {
				holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_top1);
			}
		}
		else if (position == data.size() - 1) {
			holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_bottom1);
		}
		else {
			holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_mid1);
		}

		M.setUserHeaderImage(holder.mi_photo, bean.getHeadpic());
		// CodeAboutList's callback reads this tag to find which user was tapped.
		holder.mi_photo.setTag(bean.getUserid());
		holder.tv_username.setText(bean.getNickname());
		holder.tv_score.setText(CN.getIntegerText(bean.getScore()));
		M.setGenderImage(holder.iv_sex, bean.getSex());

	}

	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(R.layout.aw_view_partake_exercise_item, null);

		holder.mi_photo = (MaskImage) convertView.findViewById(R.id.ivUser);
		holder.mi_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the avatar has a click handler, so a tap elsewhere on the row counts as an
				// item click in the list handler.
				onItemViewCallBack(v);
			}
		});

		holder.iv_sex = (ImageView) convertView.findViewById(R.id.img_user_sex_baoming);
		holder.ivTag = (ImageView) convertView.findViewById(R.id.ivTag);
		holder.tv_username = (TextView) convertView.findViewById(R.id.tvUserName);
		holder.tv_score = (TextView) convertView.findViewById(R.id.tvScore);

		convertView.setTag(holder);
		return convertView;
	}

	private class ViewHolder extends AwBaseViewHolder {
		public MaskImage mi_photo;
		public ImageView iv_sex;
		public TextView tv_username;
		public TextView tv_score;
		public ImageView ivTag;

		@Override
		public void reSet() {
			mi_photo.setImageResource(R.drawable.default_user_photo);
			ivTag.setImageResource(R.drawable.ic_item_exercise_tag_mid1);
			tv_username.setText("");
			tv_score.setText("");
		}

	}

}
