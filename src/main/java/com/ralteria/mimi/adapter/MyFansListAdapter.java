/*
 * Binds each AttentionBean in the list to a fan row showing name, avatar, sex icon and a follow
 * button, and reuses inflated rows through a ViewHolder kept as the view's tag. Each getView pass
 * resets the holder's images and then fills them from the item at that position. It also wires the
 * button to the AdapterCallBack set through setAdapterCallBack, which receives the row's bean and
 * the clicked view. The context, data list and imageLoader used here come from MBaseAdapter.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.AttentionBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyFansListAdapter extends MBaseAdapter<AttentionBean> {
	/**
	 * Receives follow button taps. Set it with setAdapterCallBack before the list is shown,
	 * because the click handler calls it directly.
	 */
	public AdapterCallBack callBack;
	
	public void setAdapterCallBack(AdapterCallBack callBack) {
		this.callBack = callBack;
	}

	public interface AdapterCallBack {
		public void callBack(AttentionBean attentionBean, View v);
	}

	public MyFansListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and stored as the tag; later calls reuse them.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_fans, null);
			viewHolder = new ViewHolder();
			viewHolder.sName = (TextView) convertView.findViewById(R.id.fans_name);
			viewHolder.sTouxiang = (MaskImage) convertView.findViewById(R.id.mfn_adapter_head_inner);
			viewHolder.sAttention = (Button) convertView.findViewById(R.id.fans_attention);
			viewHolder.sSex = (ImageView) convertView.findViewById(R.id.fans_iv_sex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Resetting first keeps a recycled row from showing the previous item's avatar or sex icon
		// until this item's values are set.
		viewHolder.reset();
		// A null username is shown as an empty string.
		if (data.get(position).getUsername() == null) {
			viewHolder.sName.setText("");
		} else {
			viewHolder.sName.setText(data.get(position).getUsername());
		}
		final AttentionBean bean = getItem(position);
		if (!TextUtils.isEmpty(bean.getHeadpic())) {
			imageLoader.displayImage(data.get(position).getHeadpic(), viewHolder.sTouxiang,
					new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_user_photo)
							.showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo).build());
		} else {
			// Cancelling matters on a recycled row: a load started for an earlier item could
			// otherwise finish later and replace the default photo.
			imageLoader.cancelDisplayTask(viewHolder.sTouxiang);
			viewHolder.sTouxiang.setImageResource(R.drawable.default_user_photo);
		}

		// Type "2" gives the selected follow background and type "1" gives the normal one.
		if (data.get(position).getType().equals("2")) {
			viewHolder.sAttention.setBackgroundResource(R.drawable.bg_attention_select);
		}
		if (data.get(position).getType().equals("1")) {
			viewHolder.sAttention.setBackgroundResource(R.drawable.bg_attention_normal_fen);
		}
		
		// Only a sex value that parses to 1 shows the boy icon; any other number, such as 0 or 2,
		// shows the girl icon.
		if (1 == Integer.parseInt(data.get(position).getSex())) {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		
		// The listener captures this position's bean, so a tap reports the item bound at that
		// time, along with the tapped button.
		viewHolder.sAttention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.callBack(bean, v);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private MaskImage sTouxiang;
		private TextView sName;
		private Button sAttention;
		private ImageView sSex;

		private void reset() {
			sTouxiang.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}
}
