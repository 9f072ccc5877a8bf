/*
 * Binds VmovieBeanTemp items to auction rows and also serves as the list's scroll listener. Each
 * row shows time, tag, intro, low and high price with a "密币" suffix, and the time limit in "小时".
 * The bid button's label and the visibility of the high-price block depend on whether auctionprice
 * is set. Button clicks go to the AdapterCallBack with the bean, the clicked view and the
 * position. The scroll callbacks only log and store the scroll state and the first visible
 * position.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.lanbelia.mimi.R;

import java.util.List;

/**
 * 竞拍列表项的适配器
 * 
 */
public class AuctionAdapter extends MBaseAdapter<VmovieBeanTemp> implements
		OnScrollListener {

	/**
	 * Used only by onScroll's log; onScrollStateChanged logs under a literal tag.
	 */
	private static final String TAG = "VmovieAdapter";
	// 回调
	private AdapterCallBack callBack;
	// 滚动状态，初始化为IDLE
	private int scrollState;
	// 滚动视图初始显示的item位置
	private int visibleItemPosition;

	public AuctionAdapter(Context context, List<VmovieBeanTemp> data) {
		super(context, data);
	}

	public void setAdapterCallBack(AdapterCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/**
		 * 加载布局视图
		 */
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_auction,
					parent, false);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_highmoney);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.textview_auctiontime);
			holder.tagTv = (TextView) convertView
					.findViewById(R.id.textview_auctionVideotag);
			holder.introTv = (TextView) convertView
					.findViewById(R.id.textview_auctioninfo);
			holder.btnBid = (Button) convertView
					.findViewById(R.id.button_Iwantauction);
			holder.lowMoneyTv = (TextView) convertView
					.findViewById(R.id.textview_lowmoney);
			holder.highMoneyTv = (TextView) convertView
					.findViewById(R.id.textview_highmoney);
			holder.timelimitTv = (TextView) convertView
					.findViewById(R.id.textview_auctiontimelimit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		/**
		 * 初始化视图内容
		 */
		final VmovieBeanTemp bean = getItem(position);
		String time = bean.getTime();
		String videotag = bean.getVideotag();
		String intro = bean.getIntro();
		String lowMoney = bean.getLowMoney();
		String highMoney = bean.getHighMoney();
		String timeLimit = bean.getTimeLimit();
		holder.timeTv.setText(time);
		holder.tagTv.setText(videotag);
		holder.introTv.setText(intro);
		// Prices are shown as received with the unit appended, e.g. "100" becomes "100密币".
		holder.lowMoneyTv.setText(lowMoney + "密币");
		holder.highMoneyTv.setText(highMoney + "密币");
		holder.timelimitTv.setText(timeLimit + "小时");
		// Both branches set the label and the visibility, so a recycled row never keeps the
		// previous row's bid state. For example, auctionprice "50" shows "已出价50密币" and the
		// high-price block.
		if (TextUtils.isEmpty(bean.getAuctionprice())) {// 竞拍价格为空时显示
			holder.btnBid.setText("我想竞拍");
			holder.linearLayout.setVisibility(View.GONE);
		} else {// 点拍过，显示当前出价
			holder.btnBid.setText("已出价" + bean.getAuctionprice() + "密币");
			holder.linearLayout.setVisibility(View.VISIBLE);
		}
		// A fresh listener on each bind captures this row's bean and position. setAdapterCallBack
		// must run before any click, because callBack is called without a null check.
		holder.btnBid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.callBack(bean, v, position);
			}
		});
		return convertView;
	}

	/**
	 * 重写接口 OnScrollListener方法
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Every case only logs the new state.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动
			LogUtil.e("AuctionAdapter", "SCROLL_STATE_IDLE");
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// touch 开始滚动
			LogUtil.e("AuctionAdapter", "SCROLL_STATE_TOUCH_SCROLL");
			break;
		case OnScrollListener.SCROLL_STATE_FLING:// ListView通过手势的飞行滚动
			LogUtil.e("AuctionAdapter", "SCROLL_STATE_FLING");
			break;
		}
	}

	/**
	 * 重写接口 OnScrollListener方法
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		LogUtil.e(TAG, "onScroll");
		// Keeps the index of the first row on screen, updated on each scroll callback.
		this.visibleItemPosition = firstVisibleItem;
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface AdapterCallBack {
		public void callBack(VmovieBeanTemp bean, View view, int position);
	}

	private class ViewHolder {
		private LinearLayout linearLayout;
		private TextView timeTv;
		private TextView tagTv;
		private TextView introTv;
		private Button btnBid;
		private TextView lowMoneyTv;
		private TextView highMoneyTv;
		private TextView timelimitTv;
	}
}
