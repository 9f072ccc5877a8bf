/*
 * Feeds a ViewPager. instantiateItem inflates a page, starts an asynchronous Universal Image
 * Loader fetch of that picture's URL into it, adds the page to the container and returns the view
 * itself as the page key. destroyItem removes that view again. Because the key is the view,
 * isViewFromObject is a plain identity check. The list is held as given, and its size sets the
 * page count.
 */
package com.ralteria.mimi.adapter.mine;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralteria.mimi.bean.MYQimgBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-size pages of the pictures of one friend-circle post, one page per picture.
 */
public class MyqScrollimgAdapter extends PagerAdapter {

	private Context context;
	private List<MYQimgBean> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyqScrollimgAdapter(Context context, List<MYQimgBean> data) {
		this.context = context;
		// The list must not be null, because getCount reads its size directly.
		this.data = data;
		imageLoader = ImageLoader.getInstance();
		// Pictures are cached in memory and on disk. The same placeholder shows while a picture
		// loads, when its URL is empty and when loading fails.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.default_video_thumb_big)
				.showImageForEmptyUri(R.drawable.default_video_thumb_big)
				.showImageOnFail(R.drawable.default_video_thumb_big).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page is a new inflate and pages are not reused; the pager calls destroyItem for
		// pages it drops.
		View view = View.inflate(context, R.layout.item_pager_image_myq, null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_pager_image);
		imageLoader.displayImage(data.get(position).getUrl(), image, options);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
