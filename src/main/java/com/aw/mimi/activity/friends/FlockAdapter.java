/*
 * Renders rows of the group list from FlockBean items. createConvertView inflates a row, keeps its
 * avatar, name and description in a ViewHolder stored as the row's tag, and sends avatar clicks to
 * the adapter's callback. refreshItemViews fills a possibly reused row for a position. The group
 * id goes on the avatar's tag so the callback set by CodeAboutFlockList can tell which group was
 * tapped.
 */
package com.aw.mimi.activity.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

class FlockAdapter extends AwBaseAdapter<FlockBean> {

	public FlockAdapter(Context context) {
		super(context);
	}
	class ViewHolder extends AwBaseViewHolder{
		private MaskImage head;
		private TextView name;
		private TextView desc;
		/**
		 * Nothing needs resetting, because refreshItemViews overwrites every field.
		 */
		@Override
		public void reSet() {
			
		}
	}
	
	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		FlockBean bean=data.get(position);
		ViewHolder holder=(ViewHolder) baseHolder;
		// The default photo shows while loading, for an empty URL and on failure. Loaded images
		// are cached in memory and on disk.
		imageLoader.displayImage(bean.headface, holder.head,
				new DisplayImageOptions.Builder().cacheInMemory()
						.cacheOnDisc()
						.showStubImage(R.drawable.default_user_photo)
						.showImageForEmptyUri(R.drawable.default_user_photo)
						.showImageOnFail(R.drawable.default_user_photo)
						.build());
		holder.head.setTag(bean.groupid);
		holder.name.setText(bean.name);
		holder.desc.setText(bean.desc);
	}

	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(R.layout.aw_view_flock_item, null);
		holder.head = (MaskImage) convertView.findViewById(R.id.flock_head_inner);
		holder.name = (TextView) convertView.findViewById(R.id.flock_name);
		holder.desc = (TextView) convertView.findViewById(R.id.flock_desc);
		// Only the avatar forwards to the callback; a tap elsewhere on the row reaches the list's
		// item click instead.
		holder.head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemViewCallBack(v);
			}
		});
		convertView.setTag(holder);
		return convertView;
	}

}
