/*
 * Shows one image, named by the "url" argument, in a full-size PhotoView that supports zooming and
 * panning. onCreateView builds the view in code rather than inflating a layout. It then has the
 * base class's imageLoader fetch the image into it, caching on disc and showing the empty drawable
 * for an empty URI. The base class's view, data and listener hooks are left empty.
 */
package com.ralteria.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralteria.android.base.RalteriaBaseFragment;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 展示图片
 * 
 */
public class ScanImageFragment extends RalteriaBaseFragment {
	/**
	 * 支持缩放平移的imageView 控件
	 */
	private PhotoViewAttacher mAttacher;
	
	/**
	 *展示图片属性选择
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty).cacheOnDisc()
			.build();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//创建支持缩放平移的imageView 控件
		PhotoView photoView=new PhotoView(mContext);
		// MATCH_PARENT in both directions makes the image area fill the fragment's container.
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		//获取图片地址
		String url = getArguments().getString("url");
		//加载显示图片
		imageLoader.displayImage(url, photoView,options);
		
		return photoView;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {		
	}

	@Override
	protected void setListener() {		
	}

}
