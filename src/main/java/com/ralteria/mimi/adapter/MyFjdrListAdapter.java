/*
 * Fills a nearby-user row from each FjdrBean with nickname, distance text, address, sex icon,
 * avatar and a follow button, and reuses inflated rows through a ViewHolder tag. Every bind wires
 * two listeners. A tap on the row frame passes the user id to the AdapterFJDRCallBack from
 * setFJDRCallBack. A tap on the follow button passes the bean and the button to the
 * AdapterFJDRGZCallBack from setCallgzback. Context, data and imageLoader come from MBaseAdapter.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.mimi.bean.AttentionBean;
import com.ralteria.mimi.bean.FjdrBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyFjdrListAdapter extends MBaseAdapter<FjdrBean> {

	public MyFjdrListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FjdrBean bean = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_fjdr, null);
			viewHolder.sName = (TextView) convertView.findViewById(R.id.tv_nickName);
			viewHolder.sDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.sSex = (ImageView) convertView.findViewById(R.id.fjdr_iv_sex);
			viewHolder.sTouxiang = (MaskImage) convertView.findViewById(R.id.mfn_adapter_head_inner);
			viewHolder.rKuang = (RelativeLayout) convertView.findViewById(R.id.fjdr_kuang);
			viewHolder.sAddress =(TextView) convertView.findViewById(R.id.tv_fjdr_mine);
			viewHolder.sAttention = (Button) convertView.findViewById(R.id.fjdr_attention);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Resetting before binding clears the previous item's avatar and sex icon from a recycled
		// row.
		viewHolder.reset();
		viewHolder.sName.setText(bean.getNickname());
		// Distance is shown with a fixed suffix, so a distance of 500 reads "500米以内".
		viewHolder.sDistance.setText(bean.getDistance() + "米以内");
		viewHolder.sAddress.setText(bean.getAddress());
		
		// The row frame's listener checks for a null callback, so rows can be tapped before
		// setFJDRCallBack is called. Only the bean's id is passed on.
		viewHolder.rKuang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onFJDRClick(bean.getId());
				}
				
			}
		});
		

		// Follow "0" shows the normal button background and "1" the selected one. These codes
		// differ from the type codes used in MyFansListAdapter.
		if (bean.getFollow().equals("0")) {
			viewHolder.sAttention.setBackgroundResource(R.drawable.bg_attention_normal_fen);
		}
		if (bean.getFollow().equals("1")) {
			viewHolder.sAttention.setBackgroundResource(R.drawable.bg_attention_select);
		}

		// Only a sex value of 1 shows the boy icon; every other number shows the girl icon.
		if (1 == Integer.parseInt(bean.getSex())) {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		// With no headpic any pending load is cancelled and default_friends_head is set as the background,
		// behind the default_user_photo image that reset() already put in place.
		if (!TextUtils.isEmpty(bean.getHeadpic())) {
			// 设置头像
			imageLoader.displayImage(bean.getHeadpic(), viewHolder.sTouxiang,
					new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_user_photo)
							.showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo).build());
		} else {
			// Cancelling keeps a load started for an earlier item on this recycled view from
			// finishing later over the default image.
			imageLoader.cancelDisplayTask(viewHolder.sTouxiang);
			// 显示默认头像
			viewHolder.sTouxiang.setBackgroundResource(R.drawable.default_friends_head);
		}
		
		// Tapping follow passes the captured bean and the button to callGzBack, which
		// setCallgzback must have supplied.
		viewHolder.sAttention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callGzBack.callBack(bean, v);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView sName;
		private TextView sDistance;
		private ImageView sSex;
		private RelativeLayout rKuang;
		private MaskImage sTouxiang;
		private TextView sAddress;
		private Button sAttention;

		private void reset() {
			sTouxiang.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}
	
	public interface AdapterCallBack {
		public void callBack(AttentionBean attentionBean, View v);
	}
	/**
	 * Set through setCallgzback; receives follow button taps with the row's bean.
	 */
	private AdapterFJDRGZCallBack callGzBack;
	/**
	 * Set through setFJDRCallBack; receives row frame taps with the user id.
	 */
	private AdapterFJDRCallBack callback;

	public void setFJDRCallBack(AdapterFJDRCallBack callback) {
		this.callback = callback;
	}

	public interface AdapterFJDRCallBack {
		public void onFJDRClick(String id);
	}
	
	public interface AdapterFJDRGZCallBack {
		public void callBack(FjdrBean attentionBean, View v);
	}
	
	public void setCallgzback(AdapterFJDRGZCallBack callgzback) {
		this.callGzBack = callgzback;
	}

}
