/*
 * Shows a horizontally paged banner of links loaded from a server endpoint, with a page indicator
 * and timed auto-advance. The constructor inflates the scroller into the container, binds a pager
 * adapter to the shared scrollerData list, and wires page changes to the indicator. It then posts
 * a request to the given URL with this object as the result handler. result() parses the JSON into
 * LinkBeans, refills the list in place and refreshes the indicator and adapter. Auto-advance
 * starts only when resumeScroll() is called and stops on pauseScroll(); both act on the same
 * handler and runnable.
 */
package com.aw.mimi.utils.scroller;

import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.aw.mimi.utils.M;
import com.aw.mimi.utils.OnLinkClickListener;
import com.aw.mimi.utils.ResultHandler;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.bean.LinkBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.view.ListViewPage;
import com.ralteria.mimi.view.ViewPageSelect;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滑动栏工具
 */
public class HorizontalScrollerViewHandler implements ResultHandler {
    private RootViewContainer context;
    private View scroller;
    private ListViewPage scrollerImages;
    private ViewPageSelect scrollerIndicator;
    private RelativeLayout container;
    /**
     * Index of the page to show next. It keeps growing rather than wrapping, and the indicator
     * maps it back with a modulo.
     */
    private int scrollerdPosition = 0;
    private HorizontScrollerPagerAdapter scrollerAdapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private ArrayList<LinkBean> scrollerData = new ArrayList<LinkBean>();
    private Handler handler;
    private Runnable runnable;

    /**
     * 初始化水平滚动栏
     * 
     * @param context
     *            上下文
     * @param url
     *            接口
     */
    public HorizontalScrollerViewHandler(final RootViewContainer context, String url) {
        this.context = context;
        this.scroller = View.inflate(this.context.getContext(), R.layout.aw_images_scroller, null);
        this.scrollerImages = (ListViewPage) this.scroller.findViewById(R.id.aw_images_scroller_image);
        this.scrollerIndicator = (ViewPageSelect) this.scroller.findViewById(R.id.aw_images_scroller_indicate);
        this.container = (RelativeLayout) this.context.findViewById(R.id.aw_scroller_container);

        this.container.addView(this.scroller);
        this.scrollerdPosition = 0;

        this.scrollerData.clear();
        // The list is empty here, so the indicator starts with size 0 until the response arrives.
        this.scrollerIndicator.setSize(this.scrollerData.size());

        this.scrollerAdapter = new HorizontScrollerPagerAdapter(this.context.getContext(), this.scrollerData);
        this.scrollerImages.setAdapter(this.scrollerAdapter);

        if (handler == null) {
            handler = new Handler();
        }
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (scrollerImages != null) {
                        // Passes the current value and then increments it, so the next tick aims
                        // at the following index. onPageSelected may overwrite the field with the
                        // page actually selected.
                        scrollerImages.setCurrentItem(scrollerdPosition++);
                    }
                    if (handler != null) {
                        // Reposts itself, so one resumeScroll() starts a loop that advances every
                        // 3000 ms until the callbacks are removed.
                        handler.postDelayed(runnable, 3000);
                    }
                }
            };
        }

        this.scrollerImages.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                scrollerdPosition = arg0;
                // With one or zero links the indicator is not moved. Otherwise the modulo maps the
                // growing index to a dot: position 7 with 3 links selects dot 1.
                if (scrollerData.size() > 1) {
                    scrollerIndicator.setPosition(scrollerdPosition % scrollerData.size());
                }
            }

        });

        this.scrollerAdapter.setOnItemClickListener(new OnLinkClickListener() {

            @Override
            public void onClick(LinkBean linkBean) {
                // A tapped banner's LinkBean is passed to M.gotoByLink with the Android context.
                M.gotoByLink(HorizontalScrollerViewHandler.this.context.getContext(), linkBean);
            }
        });

        RequestParams params = new RequestParams();
        // Sent with empty params; the response comes back through result().
        this.context.post(url, params, this);
    }

    @Override
    public void result(String result) {
        BaseBean<LinkBean> baseBean = new Gson().fromJson(result, new TypeToken<BaseBean<LinkBean>>() {
        }.getType());
        List<LinkBean> temp = baseBean.getData();
        scrollerData.clear();
        // clear then addAll keeps the adapter's list reference valid before notifyDataSetChanged
        // redraws it.
        scrollerData.addAll(temp);
        scrollerIndicator.setSize(scrollerData.size());
        scrollerAdapter.notifyDataSetChanged();
    }

    /**
     * 暂停自动滚动
     */
    public void pauseScroll() {
        // Removes pending ticks of this runnable, which stops the self-reposting loop.
        handler.removeCallbacks(runnable);
    }

    /**
     * 恢复自动滚动
     */
    public void resumeScroll() {
        // The first advance happens 3000 ms after resuming, not immediately.
        handler.postDelayed(runnable, 3000);
    }
}
