/*
 * Binds MiaoshaBean items to miaoshalist_item rows. createConvertView inflates a row once and
 * caches its views in a ViewHolder stored as the row's tag. refreshItemViews then fills those
 * views for each position. AwBaseAdapter.getView calls reSet on a recycled row first, so each row
 * starts with the default thumbnail and a hidden state button. The public buttonVisible flag lets
 * callers hide the state button in every row.
 */
package com.aw.mimi.fragment.spike;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.aw.mimi.utils.M;
import com.ralteria.mimi.bean.MiaoshaBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.lanbelia.mimi.R;

public class SpikeAdapter extends AwBaseAdapter<MiaoshaBean> {
	
	public SpikeAdapter(Context context) {
		super(context);
	}
	
	
	/**
	 * When false, the button is hidden after M.setSpikeButtonByState has run, so this flag
	 * overrides whatever that call set.
	 */
	public boolean buttonVisible=true;
	
	class ViewHolder extends AwBaseViewHolder {
		private ImageView rightTopFlag;
		private ImageView thumb;
		private TextView tvTitle;
		private TextView tvData;
		private TextView tvMizuan;
		private TextView tvMoney;
		private TextView tvShichangMoney;
		private TextView btnTag;
		
		@Override
		public void reSet() {
			// Restores the defaults that refreshItemViews may leave unset, so a recycled row does
			// not show the last item's picture or button.
			thumb.setImageResource(R.drawable.default_video_thumb_small);
			btnTag.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder =new ViewHolder();
		View convertView = LayoutInflater.from(context).inflate(R.layout.miaoshalist_item, null);
		holder.rightTopFlag = (ImageView) convertView.findViewById(R.id.right_top_flag);
		holder.thumb = (ImageView) convertView.findViewById(R.id.productImg);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
		holder.tvMizuan = (TextView) convertView.findViewById(R.id.tv_mizuan);
		holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
		holder.tvShichangMoney = (TextView) convertView.findViewById(R.id.tv_shichangmoney);
		holder.btnTag = (TextView) convertView.findViewById(R.id.btn_state);
		// Draws the market price with a strike-through; this is set once per inflated row.
		holder.tvShichangMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// AwBaseAdapter.getView reads the holder back from this tag, so the tag must be set here.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		MiaoshaBean bean = getItem(position);
		ViewHolder holder = (ViewHolder) baseHolder;

		String thumb = bean.getthumb();
		String title = bean.getTitle();
		String spiketime = bean.getspiketime();
		String oldprice = bean.getoldprice();
		String newprice = bean.getnewprice();
		String picemidiamonds = bean.getPicemidiamonds();

		// spiketime must be a decimal integer string, otherwise Long.parseLong throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(spiketime)) {
			holder.tvData.setText(TimeUtils.formatDateTime2(Long
					.parseLong(spiketime)));
		}
		if (!TextUtils.isEmpty(thumb)) {
			imageLoader.displayImage(thumb, holder.thumb, options);
		} else {
			holder.thumb.setImageResource(R.drawable.default_video_thumb_small);
		}
		// String concatenation turns a null title or diamond count into the text "null" instead of
		// throwing.
		holder.tvTitle.setText(title + "");
		holder.tvMoney.setText("=￥" + newprice);
		holder.tvShichangMoney.setText("市场价￥" + oldprice);
		holder.tvMizuan.setText(picemidiamonds + "");

		// This call sets tvData again with the pattern "yyyy年MM月dd日 HH:mm", so its text is what
		// the row shows.
		if (!TextUtils.isEmpty(spiketime)) {
			holder.tvData.setText(TimeUtils.getTime(Long.parseLong(spiketime),
					"yyyy年MM月dd日 HH:mm"));
		}

		M.setSpikeButtonByState(holder.btnTag, bean.getButton());
		if(!buttonVisible){
			holder.btnTag.setVisibility(View.GONE);
		}

		// Hot wins over new when both are true. Each branch sets the visibility explicitly because
		// a recycled row may still hold GONE.
		if (bean.isHot()) {
			holder.rightTopFlag.setVisibility(View.VISIBLE);
			holder.rightTopFlag.setImageResource(R.drawable.aw_right_top_flag_hot);
		} else if (bean.isNew()) {
			holder.rightTopFlag.setVisibility(View.VISIBLE);
			holder.rightTopFlag.setImageResource(R.drawable.aw_right_top_flag_new);
		} else {
			holder.rightTopFlag.setVisibility(View.GONE);
		}
	}

}
