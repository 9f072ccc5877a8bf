/*
 * Shows each HotCategoryBean as a list row holding one image. createConvertView inflates the row
 * and stores its ImageView in a ViewHolder set as the view's tag. refreshItemViews later casts
 * that holder back and loads the bean's tag picture into it.
 */
package com.aw.mimi.activity.huodongjingxuan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.ralteria.mimi.bean.HotCategoryBean;
import com.lanbelia.mimi.R;

class HuoDongAdapter extends AwBaseAdapter<HotCategoryBean> {

	public HuoDongAdapter(Context context) {super(context);}

	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		HotCategoryBean bean = data.get(position);
		ViewHolder holder = (ViewHolder)baseHolder;
		
		imageLoader.displayImage(bean.getTagpic(), holder.image);
	}

	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.aw_view_huodong_item, null);
		
		holder.image = (ImageView)view.findViewById(R.id.iv);
		
		view.setTag(holder);
		return view;
	}

}
