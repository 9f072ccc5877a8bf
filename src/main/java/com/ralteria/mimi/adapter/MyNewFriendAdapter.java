/*
 * Lists incoming friend requests, one FriendBean per row, with avatar, nickname, greeting message,
 * sex icon, and add and ignore buttons, reusing inflated rows through a ViewHolder tag. Each
 * button reports the row's position, not the bean, to its own callback, set through
 * setAddBtnCallBack and setIgnoreBtnCallBack. A callback left unset makes its button do nothing. A
 * receiver reads the item from the adapter's list by that index.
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
import android.widget.TextView;

import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 描述：新的好友
 */
public class MyNewFriendAdapter extends MBaseAdapter<FriendBean> {
	
	/** 实现该接口的类在添加好友按钮点击时被回调 */
	private AdapterCallBack callback;
    /** 实现该接口的类在忽略按钮点击时被回调 */
	private AdapterIgnoreCallBack ignoreCallback;
	
	public MyNewFriendAdapter(Context context, List<FriendBean> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendBean bean = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_new_friend, null);
			holder.img = (MaskImage) convertView.findViewById(R.id.mfn_adapter_head_inner);
			holder.nickname = (TextView) convertView.findViewById(R.id.mfn_adapter_tv_nickname);
			holder.msg = (TextView) convertView.findViewById(R.id.mfn_adapter_tv_greet);
			holder.add = (Button) convertView.findViewById(R.id.mfn_adapter_btn_add);
			holder.ignore = (Button) convertView.findViewById(R.id.mfn_adapter_btn_ignore);
			holder.sSex=(ImageView) convertView.findViewById(R.id.my_new_iv_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first so a recycled row does not keep the previous request's avatar or sex icon.
		holder.reset();

		// An empty headpic or the literal "null" shows the default photo and cancels any pending
		// load for this row.
		if (!TextUtils.isEmpty(bean.getHeadpic()) && !"null".equals(bean.getHeadpic())) {
			imageLoader.displayImage(bean.getHeadpic(), holder.img, new DisplayImageOptions.Builder()
					.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_user_photo)
					.showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo).build());
		} else {
			// Cancelling stops a load started for an earlier item on this recycled view from later
			// covering the default photo.
			imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_user_photo);
		}
		// Only a sex value of 1 shows the boy icon; any other number shows the girl icon.
		if (1 == Integer.parseInt(data.get(position).getSex())) {
			holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		holder.nickname.setText(bean.getNickname());
		holder.msg.setText(bean.getMsg());
        
		// position is final and captured, so each listener reports the index this row was bound
		// for. Rebinding the row replaces both listeners.
		holder.add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onAddBtnClick(position);
				}
			}
		});
		
		holder.ignore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ignoreCallback != null) {
					ignoreCallback.onIgnoreBtnClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Child views are found once per inflated row and kept as its tag.
	 */
	class ViewHolder {
	    MaskImage img;
		TextView nickname;
		TextView msg;
		Button add;
		Button ignore;
		ImageView sSex;

		private void reset() {
			img.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}
	/** 添加好友的接口 */
	public interface AdapterCallBack {
        /** 添加好友的回调 */
		public void onAddBtnClick(int position);
	}
	
	/** 忽略按钮的接口 */
	public interface AdapterIgnoreCallBack {
		/** 忽略按钮的回调 */
		public void onIgnoreBtnClick(int position);
	}
	
	/**
	 * Replaces any earlier add callback. Passing null makes the add button report nothing.
	 */
	public void setAddBtnCallBack(AdapterCallBack callback) {
		this.callback = callback;
	}
	  
	/**
	 * Replaces any earlier ignore callback. Passing null makes the ignore button report nothing.
	 */
	public void setIgnoreBtnCallBack(AdapterIgnoreCallBack ignoreCallback) {
		this.ignoreCallback = ignoreCallback;
	}

}
