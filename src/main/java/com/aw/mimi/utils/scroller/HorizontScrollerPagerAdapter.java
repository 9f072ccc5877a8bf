/*
 * Feeds a ViewPager with one image page per link, each page loaded through the shared Universal
 * Image Loader instance. A tap on a page reports that page's LinkBean to the listener. With two or
 * more links the page count is effectively unbounded and pages map back to links by modulo, so
 * swiping wraps around. One link gives a single page and an empty list gives none. The caller
 * keeps the list and calls notifyDataSetChanged after refilling it, and that rebuilds every page.
 */
package com.aw.mimi.utils.scroller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aw.mimi.utils.OnLinkClickListener;
import com.aw.mimi.utils.bean.LinkBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 水平滑动栏图片适配器
 */
public class HorizontScrollerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<LinkBean> data;
    private OnLinkClickListener onItemClickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * @param context
     *            上下文
     * @param data
     *            图片链接，由调用者在原地刷新
     */
    public HorizontScrollerPagerAdapter(Context context, List<LinkBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnLinkClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // More than one link scrolls without end: page n shows link n % size.
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The links are refilled in place, so every page is rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example with 3 links: position 7 gives 7 % 3 = 1, the second link. An empty list makes
        // getCount zero, so no page is requested and the modulo is not reached then.
        final LinkBean link = data.get(position % data.size());
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(link.getPic(), iv);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the page was built still
                // receives the click; without one the click is ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(link);
                }
            }
        });
        // The page is added here and the same view is returned, because isViewFromObject matches
        // by identity and destroyItem removes that view.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
