/*
 * Shows a list of MiaoshaBean items as rows of the miaoshalist_item layout: thumbnail, title,
 * formatted time, price, struck-through market price, a diamonds count and a state badge. getView
 * reuses rows through a ViewHolder kept in the view tag, resetting the thumbnail and badge on a
 * reused row before binding the item at that position. The badge image comes from the bean's
 * button code through setButtonSecKillState, and a flag of "gone", set with getFlag, hides the
 * badge on every row drawn after it is set.
 */
package com.lanbelia.mimi.adapter.miaosha;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.mimi.R;
import com.lanbelia.mimi.adapter.MBaseAdapter;
import com.lanbelia.mimi.bean.MiaoshaBean;
import com.lanbelia.mimi.utils.TimeUtils;

public class MiaoshastartendAdapter extends MBaseAdapter<MiaoshaBean> {

	/**
	 * When equal to "gone", getView hides the state badge after the state has been applied, so it
	 * overrides every button code.
	 */
	private String flag;

	public MiaoshastartendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.miaoshalist_item, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.productImg);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tvMizuan = (TextView) convertView.findViewById(R.id.tv_mizuan);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tvShichangMoney = (TextView) convertView.findViewById(R.id.tv_shichangmoney);

			holder.btnTag = (ImageView) convertView.findViewById(R.id.btn_state);

			// Set once per inflated row, because the paint flag stays on the TextView when the row
			// is reused.
			holder.tvShichangMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused row still shows the previous item's image and badge, so they are cleared
			// before the new item is bound.
			holder.viewSet();
		}

		final MiaoshaBean bean = getItem(position);

		final String thumb = bean.getthumb();
		final String title = bean.getTitle();
		final String spiketime = bean.getspiketime();
		final String oldprice = bean.getoldprice();
		final String newprice = bean.getnewprice();
		final String picemidiamonds = bean.getPicemidiamonds();

		if (!TextUtils.isEmpty(spiketime)) {
			// spiketime must be a numeric string of milliseconds, because Long.parseLong throws
			// NumberFormatException on anything else.
			holder.tvData.setText(TimeUtils.formatDateTime2(Long.parseLong(spiketime)));
		}

		if (!TextUtils.isEmpty(thumb)) {
			// Uses the imageLoader and options inherited from MBaseAdapter; without a thumb URL,
			// the row gets the default drawable.
			imageLoader.displayImage(thumb, holder.thumb, options);
		} else {
			holder.thumb.setImageResource(R.drawable.default_video_thumb_small);
		}

		// Appending "" turns a null title into the text "null" rather than passing null.
		holder.tvTitle.setText(title + "");
		holder.tvMoney.setText("=￥" + newprice);
		holder.tvShichangMoney.setText("市场价￥" + oldprice);
		holder.tvMizuan.setText(picemidiamonds + "");
		if (!TextUtils.isEmpty(spiketime)) {
			// This replaces the text set from formatDateTime2 above, so the row shows this
			// pattern, e.g. 2014年03月05日 14:30.
			holder.tvData.setText(TimeUtils.getTime(Long.parseLong(spiketime), "yyyy年MM月dd日 HH:mm"));
		}

		holder.setButtonSecKillState(bean.getButton());
		if ("gone".equals(flag)) {
			holder.btnTag.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Despite its name, this is a setter, and it takes effect on rows drawn afterwards.
	 */
	public void getFlag(String goneflag) {
		this.flag = goneflag;
	}

	class ViewHolder {

		private TextView tvMoney;
		private TextView tvShichangMoney;
		private TextView tvTitle;
		private TextView tvMizuan;
		private TextView tvData;

		private ImageView thumb;

		private ImageView btnTag;

		public void viewSet() {
			thumb.setImageResource(R.drawable.default_video_thumb_small);
			btnTag.setVisibility(View.GONE);
		}

		/**
		 * Codes 0 to 6 each show the badge with their own drawable, and 7 hides it; any other code
		 * leaves visibility untouched, so the badge stays hidden on a reused row after viewSet and
		 * keeps the layout's default on a newly inflated one.
		 */
		private void setButtonSecKillState(int stateSeckill) {
			switch (stateSeckill) {
			case 0:
				btnTag.setVisibility(View.VISIBLE);
				btnTag.setBackgroundResource(R.drawable.btn_seckill_ticket);
				break;
			case 1:
				btnTag.setVisibility(View.VISIBLE);
				btnTag.setBackgroundResource(R.drawable.btn_seckill_kill);
				break;
			case 2:
				btnTag.setVisibility(View.VISIBLE);
				btnTag.setBackgroundResource(R.drawable.btn_seckill_start);
				break;
			case 3:
				btnTag.setVisibility(View.VISIBLE);
				btnTag.setBackgroundResource(R.drawable.btn_seckill_success_kill);
				break;
			case 4:
				btnTag.setVisibility(View.VISIBLE);
				btnTag.setBackgroundResource(R.drawable.btn_seckill_paid);
				break;
			case 5:
				btnTag.setVisibility(View.VISIBLE);
				btnTag.setBackgroundResource(R.drawable.btn_seckill_success_pay);
				break;
			case 6:
				btnTag.setVisibility(View.VISIBLE);
				btnTag.setBackgroundResource(R.drawable.btn_seckill_end);
				break;
			case 7:
				btnTag.setVisibility(View.GONE);
				break;
			}
		}
	}
}
