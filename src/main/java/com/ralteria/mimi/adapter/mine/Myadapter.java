/*
 * Supplies the thumbnail cells for the image grid inside one feed row. Each MYQimgBean url is
 * loaded into a single ImageView with disk and memory caching. MiyouquanAdapter creates a new
 * instance each time it binds a row of type "2".
 */
package com.ralteria.mimi.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.MYQimgBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

class Myadapter extends MBaseAdapter<MYQimgBean> {

	private DisplayImageOptions gridOption;
	public Myadapter(Context context) {
		super(context);
		// The small default thumbnail appears while loading, on failure and for an empty uri.
		gridOption = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.default_video_thumb_small2)
				.showImageOnFail(R.drawable.default_video_thumb_small2)
				.showStubImage(R.drawable.default_video_thumb_small2).cacheInMemory()
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh cell is inflated only when nothing is recycled; otherwise the ViewHolder stored
		// in the tag is reused.
		if (convertView==null){
			viewHolder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.miyouquan_gridview_item, null);
			viewHolder.iv_myqgridviewitem= (ImageView) convertView.findViewById(R.id.iv_myqgridviewitem);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//视频或图片的url
		MYQimgBean bean = getItem(position);
		String imageUrl = bean.getUrl();
		// An empty url sets the default directly and skips the image loader.
		if (TextUtils.isEmpty(imageUrl)){
			viewHolder.iv_myqgridviewitem.setImageResource(R.drawable.default_video_thumb_small2);
		}else {
			imageLoader.displayImage(imageUrl, viewHolder.iv_myqgridviewitem, gridOption);
		}
        return convertView;
	}
	class ViewHolder{
		private ImageView iv_myqgridviewitem;
	}
	
}
