/*
 * Shows a list of users, each with a follow button whose style, text and color reflect the item's
 * follow flag. Clicking the button reports the bean together with TYPE_ATTENTION to the
 * AdapterCallBack, which must be set through setAdapterCallBack before any click.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.lanbelia.mimi.R;

public class FansAdapter extends MBaseAdapter<VmovieBeanTemp> {

	/**
	 * Action code passed to the callback for every follow-button click.
	 */
	public static final int TYPE_ATTENTION = 6;
	public AdapterCallBack callBack;

	public FansAdapter(Context context) {
		super(context);
	}

	public void setAdapterCallBack(AdapterCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fansconcern_lvitem, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_fansname);
			holder.btnAttention = (Button) convertView
					.findViewById(R.id.btn_fansattention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VmovieBeanTemp bean = getItem(position);

		holder.tvName.setText(bean.getUsername());// 名称
		String attention = bean.getFollow();
		// Only "1" counts as followed; any other value, including null, shows the unfollowed text
		// "关注" in blue.
		if ("1".equals(attention)) {
			holder.setAttention(true);
		} else {
			holder.setAttention(false);
		}

		// Set on every bind so a recycled row reports the bean it currently shows.
		holder.btnAttention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.callBack(bean, TYPE_ATTENTION);

			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private Button btnAttention;

		/**
		 * Sets background, text and text color together, so both states fully overwrite whatever a
		 * recycled row showed before.
		 */
		public void setAttention(boolean attention) {
			if (attention) {
				btnAttention
						.setBackgroundResource(R.drawable.btn_attention_press);
				btnAttention.setText("已关注");
				btnAttention.setTextColor(context.getResources().getColor(
						R.color.text_attention));
			} else {
				btnAttention
						.setBackgroundResource(R.drawable.btn_attention_normal);
				btnAttention.setText("关注");
				btnAttention.setTextColor(context.getResources().getColor(
						R.color.bg_blue_light));
			}
		}

	}

	public interface AdapterCallBack {
		public void callBack(VmovieBeanTemp bean, int type);
	}
}
