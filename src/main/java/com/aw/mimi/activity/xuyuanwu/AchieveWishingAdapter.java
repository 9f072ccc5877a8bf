/*
 * Lists WishingDetailsBean entries as rows of avatar, nickname and intro. createConvertView
 * inflates a row, caches its views in the inner ViewHolder and sends avatar clicks to
 * onItemViewCallBack. refreshItemViews later fills the row and stores the user id on the avatar,
 * so the click handler gets a view that carries the tapped user's id.
 */
package com.aw.mimi.activity.xuyuanwu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.aw.mimi.utils.M;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

class AchieveWishingAdapter extends AwBaseAdapter<WishingDetailsBean> {

	public AchieveWishingAdapter(Context context) {
		super(context);
	}

	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(R.layout.aw_view_achieve_wishing_item, null);
		holder.convert = convertView;
		holder.head = (MaskImage) convertView.findViewById(R.id.user_head_inner);
		holder.name = (TextView) convertView.findViewById(R.id.user_name);
		holder.desc = (TextView) convertView.findViewById(R.id.achieve_wishing_description);
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemViewCallBack(v);
			}
		});
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		WishingDetailsBean bean = data.get(position);
		ViewHolder holder = (ViewHolder) baseHolder;
		// When hidePanelIfEmpty reports true for this bean, the row is left unfilled and the
		// avatar keeps whatever tag it had before.
		if (holder.hidePanelIfEmpty(bean))
			return;
		M.setUserHeaderImage(holder.head, bean.getHeadpic());
		holder.head.setTag(bean.getUserid());
		holder.name.setText(bean.getNickname());
		holder.desc.setText(bean.getIntro());
	}

	class ViewHolder extends AwBaseViewHolder {
		private MaskImage head;
		private TextView name;
		private TextView desc;

		@Override
		public void reSet() {
		}

	}

}
