/*
 * Each page inflates item_pager_image and loads the banner's tagpic, showing the default picture
 * while it loads, when the URI is empty and when loading fails. A page click passes its
 * HotCategoryBean to the listener, if one is set.
 */
package com.ralteria.mimi.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralteria.mimi.bean.HotCategoryBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner pager of a home tab. It holds the caller's list, so refilling that list and calling
 * notifyDataSetChanged shows the new banners. With more than one banner the pages run on without
 * end (page p shows banner p modulo the count), so the auto-advance can keep moving forward.
 */
public class AdPagerAdapter extends PagerAdapter {

	private Context context;
	private List<HotCategoryBean> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnPagerItemClickListener onItemClickListener;

	public AdPagerAdapter(Context context, List<HotCategoryBean> data) {
		this.context = context;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.newvmovie_home_defaultpic)
				.showImageForEmptyUri(R.drawable.newvmovie_home_defaultpic)
				.showImageOnFail(R.drawable.newvmovie_home_defaultpic).build();
	}

	public void setOnItemClickListener(OnPagerItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		// For example, three banners give Integer.MAX_VALUE pages, one banner gives one page and
		// an empty list gives none, so instantiateItem never takes a modulo by zero.
		return data.size() > 1 ? Integer.MAX_VALUE : data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with three banners page 7 shows banner 1.
		final HotCategoryBean bean = data.get(position % data.size());
		View view = View.inflate(context, R.layout.item_pager_image, null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_pager_image);
		imageLoader.displayImage(bean.getTagpic(), image, options);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the pages were built still
				// gets the clicks.
				if (onItemClickListener != null) {
					onItemClickListener.onClick(bean);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page view is itself the key object, which is what isViewFromObject compares.
		container.removeView((View) object);
	}

	/**
	 * Pages are rebuilt on every notify, so refilled banners show at once.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public interface OnPagerItemClickListener {
		void onClick(HotCategoryBean model);
	}
}
