/*
 * Binds CollectionBean items to rows with a thumbnail, an intro and a delete button. A delete
 * click reports the row position to the AdapterCallBack set through setDelBtnCallBack; the adapter
 * itself removes nothing.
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

import com.ralteria.mimi.bean.CollectionBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 1、删除事件 在每次显示数据的时候，都要有选第几条的参数
 * 
 * 
 */
public class CollectionAdapater extends MBaseAdapter<CollectionBean> {

	private AdapterCallBack callback;

	public CollectionAdapater(Context context, List<CollectionBean> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CollectionBean temp = getItem(position);// 数据项的实体
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_collection, null);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.collect_item_thumbnail);
			holder.intro = (TextView) convertView
					.findViewById(R.id.collect_item_intro);
			holder.delete = (Button) convertView
					.findViewById(R.id.collect_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the thumbnail to the default picture before binding, so a recycled row never
		// shows the previous item's image.
		holder.reset();
		// An empty thumb or the literal string "null" uses the default picture without starting a
		// load.
		if (TextUtils.isEmpty(temp.getThumb())
				|| "null".equals(temp.getThumb())) {
			holder.thumb.setImageResource(R.drawable.newvmovie_home_defaultpic);
		} else {
			// A new options object is built on every bind, with the same default picture for
			// loading, empty URI and failure.
			imageLoader.displayImage(temp.getThumb(), holder.thumb,
					new DisplayImageOptions.Builder().cacheInMemory()
							.cacheOnDisc()
							.showStubImage(R.drawable.newvmovie_home_defaultpic)
							.showImageForEmptyUri(R.drawable.newvmovie_home_defaultpic)
							.showImageOnFail(R.drawable.newvmovie_home_defaultpic)
							.build());
		}

		holder.intro.setText(temp.getIntro());
		holder.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a registered callback, delete clicks do nothing.
				if (callback != null) {
					// Passes the position captured at bind time, so the caller looks the item up
					// by index.
					callback.onDelBtnClick(position);
				}
			}
		});
		return convertView;
	}

	// 回调函数
	public void setDelBtnCallBack(AdapterCallBack callback) {
		this.callback = callback;
	}

	/**
	 * 回调
	 */
	public interface AdapterCallBack {
		public void onDelBtnClick(int position);
	}

	static class ViewHolder {
		ImageView thumb;
		TextView intro;
		Button delete;

		/**
		 * Restores the default thumbnail; called on every bind before the real image is set.
		 */
		private void reset() {
			thumb.setImageResource(R.drawable.newvmovie_home_defaultpic);
		}
	}

}
