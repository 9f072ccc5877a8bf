/*
 * Lists followed users with name, avatar, sex icon and a cancel-follow button. The adapter takes
 * no action on cancel itself. It hands the row's AttentionBean and the clicked button to the
 * AdapterCallBack, which must be set through setAdapterCallBack before any button is tapped.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.AttentionBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyAttentionListAdapter extends MBaseAdapter<AttentionBean> {
	
	/**
	 * Has no default. A tap with no callback set makes the click handler dereference null.
	 */
	public AdapterCallBack callBack;
	
	/**
	 * 设置适配器的回调
	 */
	public void setAdapterCallBack(AdapterCallBack callBack) {
		this.callBack = callBack;
	}

	public MyAttentionListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_attention, null);

			viewHolder = new ViewHolder();
			viewHolder.sName = (TextView) convertView.findViewById(R.id.attention_name);
			viewHolder.sTouxiang = (MaskImage) convertView.findViewById(R.id.mfn_adapter_head_inner);
			viewHolder.sCancelAttention = (Button) convertView.findViewById(R.id.cancle_attention);
			viewHolder.sSex = (ImageView)convertView.findViewById(R.id.attention_iv_sex);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Runs for every row, so a reused row starts from the default avatar and boy icon.
		viewHolder.reset();
		final AttentionBean bean = getItem(position);
		viewHolder.sName.setText(data.get(position).getUsername());
		// The URL is checked through bean and loaded through data.get(position), which are the
		// same item.
		if(!TextUtils.isEmpty(bean.getHeadpic())) {
			imageLoader.displayImage(
					data.get(position).getHeadpic(),
					viewHolder.sTouxiang,
					new DisplayImageOptions.Builder()
							.cacheInMemory()
							.cacheOnDisc()
							.showStubImage(
									R.drawable.default_user_photo)
							.showImageForEmptyUri(
									R.drawable.default_user_photo)
							.showImageOnFail(
									R.drawable.default_user_photo)
							.build());
		}else{
			// Cancels a pending load for the reused view so a stale avatar cannot replace the
			// default.
			imageLoader.cancelDisplayTask(viewHolder.sTouxiang);
			viewHolder.sTouxiang.setImageResource(R.drawable.default_user_photo);
		}
		// getSex must be an integer string, or parseInt throws. A value of 1 shows the boy icon
		// and any other number shows the girl icon.
		if(1 == Integer.parseInt(data.get(position).getSex())) {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		viewHolder.sCancelAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is passed along so the receiver can, for example, disable or
				// update the button.
				callBack.callBack(bean, v);
			}
		});
		return convertView;
	}
	
	/**
	 * 定义适配器的回调接口
	 */
	public interface AdapterCallBack {
		public void callBack(AttentionBean bean, View v);
	}
	static class ViewHolder {
		private TextView sName;
		private MaskImage sTouxiang;
		private Button sCancelAttention;
		private ImageView sSex;
		private void reset() {
			sTouxiang.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}
}
