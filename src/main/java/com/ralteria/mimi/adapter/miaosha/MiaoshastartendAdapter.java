/*
 * Shows flash-sale items as list rows: thumbnail, title, formatted sale time, diamond count, sale
 * price and struck-through market price. getView builds or recycles a row and caches its views in
 * a ViewHolder. On reuse, viewSet puts back the placeholder image and a visible state button
 * before new data is bound, so nothing carries over from the previous item. The flag set through
 * setFlag is checked on every bind and can hide the state button on all rows.
 */
package com.ralteria.mimi.adapter.miaosha;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.MiaoshaBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.lanbelia.mimi.R;

public class MiaoshastartendAdapter extends MBaseAdapter<MiaoshaBean> {
	/**
	 * Only the exact value "gone" hides the state button; null or any other value leaves it
	 * visible.
	 */
	private String flag;

	public MiaoshastartendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.miaoshalist_item, null);
			viewHolder.thumb = (ImageView) convertView
					.findViewById(R.id.productImg);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvData = (TextView) convertView
					.findViewById(R.id.tv_data);
			viewHolder.tvMizuan = (TextView) convertView
					.findViewById(R.id.tv_mizuan);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tvShichangMoney = (TextView) convertView
					.findViewById(R.id.tv_shichangmoney);
			viewHolder.btnTag = (TextView) convertView
					.findViewById(R.id.btn_state);
			// The strike-through is set once, when the row is created, and stays with the recycled
			// view.
			viewHolder.tvShichangMoney.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row may still show the previous item's image or a hidden button, so both
			// are reset before binding.
			viewHolder.viewSet();
		}

		MiaoshaBean bean = getItem(position);
		String thumb = bean.getthumb();
		String title = bean.getTitle();
		String spiketime = bean.getspiketime();
		String oldprice = bean.getoldprice();
		String newprice = bean.getnewprice();
		String picemidiamonds = bean.getPicemidiamonds();

		// The sale time is a numeric millisecond string; a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		if (!TextUtils.isEmpty(spiketime)) {
			viewHolder.tvData.setText(TimeUtils.formatDateTime2(Long
					.parseLong(spiketime)));
		}
		if (!TextUtils.isEmpty(thumb)) {
			// imageLoader and options come from MBaseAdapter and load the thumbnail from its URL.
			imageLoader.displayImage(thumb, viewHolder.thumb, options);
		} else {
			viewHolder.thumb
					.setImageResource(R.drawable.default_video_thumb_small);
		}
		// Concatenating with "" makes a null title show as the text "null"; the prices and diamond
		// count behave the same way.
		viewHolder.tvTitle.setText(title + "");
		viewHolder.tvMoney.setText("=￥" + newprice);
		viewHolder.tvShichangMoney.setText("市场价￥" + oldprice);
		viewHolder.tvMizuan.setText(picemidiamonds + "");
		// This later call writes tvData again, so this pattern decides the text shown.
		if (!TextUtils.isEmpty(spiketime)) {
			viewHolder.tvData.setText(TimeUtils.getTime(
					Long.parseLong(spiketime), "yyyy年MM月dd日 HH:mm"));
		}
		if ("gone".equals(flag)) {

			viewHolder.btnTag.setVisibility(View.GONE);

		}

		return convertView;
	}

	class ViewHolder {
		private ImageView thumb;
		private TextView tvTitle;
		private TextView tvData;
		private TextView tvMizuan;
		private TextView tvMoney;
		private TextView tvShichangMoney;
		private TextView btnTag;

		/**
		 * Puts back the placeholder thumbnail and shows the state button on a reused row.
		 */
		public void viewSet() {
			thumb.setImageResource(R.drawable.default_video_thumb_small);
			btnTag.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes effect on rows bound after the call; the list must redraw to apply it to rows already
	 * on screen.
	 */
	public void setFlag(String flag) {
		this.flag = flag;

	}
}
