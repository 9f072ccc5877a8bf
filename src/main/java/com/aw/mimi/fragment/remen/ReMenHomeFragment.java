/*
 * Loads the hot tab's home screen: it posts the device token to the hot home-info endpoint, parses
 * the reply into LinkBean items and, for the item coded "remen_tuijian", loads its picture into
 * the recommendation image. The recommendation panel is shown only once that picture has finished
 * loading. The image's view tag carries the bean from the response callback to onClick, which
 * follows its link; the close button hides the panel. initView also starts a double-column video
 * list request with block 4 and limit 10.
 */
package com.aw.mimi.fragment.remen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aw.mimi.utils.C;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.ResultHandler;
import com.aw.mimi.utils.bean.LinkBean;
import com.aw.mimi.utils.common.DoubleColumnVideoListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ReMenHomeFragment extends NetFragment {
	
	@Override
	protected void result(String msg) {
	}
	
	@Override
	public void onClick(View v) {
		// The close button hides the whole recommendation panel, not just the image; an image tap
		// reads the LinkBean that the response callback stored in the tag.
		switch (v.getId()) {
		case R.id.aw_fragment_remen_tuijian_close:
			getView().findViewById(R.id.aw_fragment_remen_tuijian).setVisibility(View.GONE);
			break;
		case R.id.aw_fragment_remen_tuijian_image:
			LinkBean b = (LinkBean) v.getTag();
			M.gotoByLink(mContext, b);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.aw_fragment_remen, container, false);
	}
	
	@Override
	protected void initView() {
		final RequestParams params = new RequestParams();
		params.put("devicetoken", CommonUtils.getUserId());
		// The result handler runs when the reply arrives, so the listeners below are set before
		// any item has been parsed.
		post(C.METHOD_REMEN_HOME_INFO, params, new ResultHandler() {
			
			@Override
			public void result(String msg) {
				Gson gson = new Gson();
				BaseBean<LinkBean> bean = gson.fromJson(msg, new TypeToken<BaseBean<LinkBean>>() {
				}.getType());
				List<LinkBean> list = bean.getData();
				// Only the item coded "remen_tuijian" is used; any other code is skipped, and if
				// several items match, each later one replaces the tag and image.
				for (LinkBean item : list) {
					/**
					 * remen_tuijian 今日推荐
					 * */
					if (item.getCode().equals("remen_tuijian")) {
						final ImageView iv = (ImageView) getView().findViewById(R.id.aw_fragment_remen_tuijian_image);
						iv.setTag(item);
						// When the picture URL is empty, nothing is loaded and the panel's
						// visibility is not changed.
						if (!CN.isEmpty(item.getPic())) {
							imageLoader.displayImage(item.getPic(), iv, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// Hiding the panel while loading keeps it out of sight until a
									// bitmap is ready.
									getView().findViewById(R.id.aw_fragment_remen_tuijian).setVisibility(View.GONE);
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									// getView() is null once the fragment's view is gone before
									// the load ends, so the callback returns instead of touching
									// it.
									if (getView() == null) {
										return;
									}
									getView().findViewById(R.id.aw_fragment_remen_tuijian).setVisibility(View.GONE);
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (getView() == null) {
										return;
									}
									// The panel is shown only here, after a successful load.
									getView().findViewById(R.id.aw_fragment_remen_tuijian).setVisibility(View.VISIBLE);
									iv.setImageBitmap(loadedImage);
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
								
							});
						}
						
					}
					
				}
			}
		});
		
		getView().findViewById(R.id.aw_fragment_remen_tuijian_close).setOnClickListener(this);
		getView().findViewById(R.id.aw_fragment_remen_tuijian_image).setOnClickListener(this);
		
		CodeAboutDoubleColumnList dlist = new CodeAboutDoubleColumnList(this);
		dlist.post();
		
	}
	
	/**
	 * Fixes the list request to block "4" and limit "10", then hands it to the shared
	 * double-column handler's post.
	 */
	public class CodeAboutDoubleColumnList extends DoubleColumnVideoListViewHandler {
		
		public CodeAboutDoubleColumnList(ReMenHomeFragment c) {
			super(c);
		}
		
		public void post() {
			RequestParams params = new RequestParams();
			params.put("block", "4");
			params.put("limit", "10");
			super.post(params);
		}
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void setListener() {
	}
	
}
