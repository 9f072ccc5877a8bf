/*
 * Shows each FriendBean as a group row with a picture and a name, and reuses inflated rows through
 * a ViewHolder tag. Row taps are reported by group id to the AdapterGroupCallBack set through
 * setCallback.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 描述：群组Adapter
 */
public class MyGroupAdapter extends MBaseAdapter<FriendBean> {

	/**
	 * Optional. The click handler checks for null, so taps before setCallback are ignored.
	 */
	private AdapterGroupCallBack callback;

	public MyGroupAdapter(Context context, List<FriendBean> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_friends, null);
			holder.img = (MaskImage) convertView.findViewById(R.id.mf_adapter_head_inner);
			holder.nickname = (TextView) convertView.findViewById(R.id.mf_adapter_tv_nickname);
			holder.itemGroup = (RelativeLayout) convertView.findViewById(R.id.item_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the picture is reset, because the name is set on every bind below. This clears the
		// previous group's picture from a recycled row.
		holder.reset();

		// A group row takes its picture from headface and its label from getName. An empty value
		// or the literal "null" shows the default photo and cancels any pending load for this row.
		if (!TextUtils.isEmpty(bean.getHeadface()) && !"null".equals(bean.getHeadface())) {
			imageLoader.displayImage(bean.getHeadface(), holder.img, new DisplayImageOptions.Builder()
					.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_user_photo)
					.showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo).build());
		} else {
			// Cancelling stops a load started for an earlier group on this recycled view from
			// later covering the default photo.
			imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_user_photo);
		}
		
		holder.nickname.setText(bean.getName());
		
		// A fresh listener is attached on each bind and replaces the one left by the row's
		// previous item. It captures this row's bean, so the tap reports that bean's groupid.
		holder.itemGroup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.setClickCallBack(bean.getGroupid());
				}
				
			}
		});

		return convertView;
	}

	/**
	 * Holds the looked-up child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		MaskImage img;
		TextView nickname;
		RelativeLayout itemGroup;

		private void reset() {
			img.setImageResource(R.drawable.default_user_photo);
		}
	}
	
	public interface AdapterGroupCallBack {
		public void setClickCallBack(String id);

	}
	
    public void setCallback(AdapterGroupCallBack callback) {
        this.callback = callback;
    }

}
