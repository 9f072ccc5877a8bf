/*
 * Shows family members as rows with a nickname, an avatar, a sex icon and an optional delete
 * button, reusing rows through a ViewHolder tag. Each bind first resets the avatar and sex images,
 * then applies the bean. A delete click hands the bean's id to the DeleteComCallBack, which must
 * be set through setDccb first. An avatar click opens PersonalZoneActivity with the same id under
 * the "userid" extra.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.bean.AttentionBean;
import com.ralteria.mimi.bean.QunFamliyListBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class QunFamilyListAdapter extends MBaseAdapter<QunFamliyListBean> {
	private DeleteComCallBack dccb;

	public interface DeleteComCallBack {
		public void deleteCom(String id);
	}

	public interface AdapterCallBack {
		void callBack(AttentionBean bean, View v);
	}

	public DeleteComCallBack getDccb() {
		return dccb;
	}

	public void setDccb(DeleteComCallBack dccb) {
		this.dccb = dccb;
	}

	public QunFamilyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QunFamliyListBean bean = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_family, null);
			viewHolder.sName = (TextView) convertView
					.findViewById(R.id.qf_adapter_tv_nickname);
			viewHolder.sDelete = (Button) convertView
					.findViewById(R.id.tem_delete);
			viewHolder.sTouxiang = (MaskImage) convertView
					.findViewById(R.id.qf_adapter_head_inner);
			viewHolder.sSex = (ImageView) convertView
					.findViewById(R.id.qunf_iv_sex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs on both new and recycled rows, so every bind starts from the default photo and the
		// boy icon.
		viewHolder.reset();
		viewHolder.sName.setText(bean.getNickname());
		if (!TextUtils.isEmpty(bean.getHeadpic())) {
			// The options are rebuilt on each bind; the default photo shows while loading, for an
			// empty URI and when loading fails.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory().cacheOnDisc()
					.showStubImage(R.drawable.default_user_photo)
					.showImageForEmptyUri(R.drawable.default_user_photo)
					.showImageOnFail(R.drawable.default_user_photo).build();
			imageLoader
					.displayImage(bean.getHeadpic(), viewHolder.sTouxiang,
							options);
		} else {
			// With no head picture, the default photo goes on the background; the image itself was
			// already set to the same drawable by reset.
			viewHolder.sTouxiang.setBackgroundResource(R.drawable.default_user_photo);
		}
		// The sex string is parsed as a number: "1" gives the boy icon and any other number gives
		// the girl icon. Text that is not a number throws NumberFormatException.
		if (Integer.parseInt(data.get(position).getSex()) == 1) {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}

		// INVISIBLE rather than GONE keeps the button's space, so rows with and without it line
		// up.
		if (bean.isDeleteFalg()) {
			viewHolder.sDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.sDelete.setVisibility(View.INVISIBLE);
		}
		viewHolder.sDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dccb.deleteCom(bean.getId());
			}
		});
		// Both listeners are replaced on every bind, so a click always uses the bean currently
		// bound to the row.
		viewHolder.sTouxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PersonalZoneActivity.class);
				intent.putExtra("userid", bean.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private MaskImage sTouxiang;
		private TextView sName;
		private Button sDelete;
		private ImageView sSex;

		/**
		 * Puts back the default avatar and the boy icon; getView then sets the real sex icon and,
		 * when there is a head picture, loads the avatar.
		 */
		public void reset() {
			sTouxiang.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}
}
