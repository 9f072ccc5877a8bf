/*
 * Shows a picture and a caption, and hides each part when its value is empty; setImageText feeds
 * both from an ImageTextBean. Only the one-argument constructor inflates the layout and binds the
 * views. The AttributeSet constructor leaves them null, so the setters need the other path.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteria.mimi.bean.ImageTextBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**图文组件*/
public class ImageTextView extends LinearLayout {
	private ImageView iv;
	private TextView tv;
	private Context context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public ImageTextView(Context context) {
		super(context);
		this.context = context;
		View view;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_user_bg)
					.showImageOnFail(R.drawable.default_user_bg)
					.showStubImage(R.drawable.default_user_bg)
					.cacheOnDisc()
					.build();
		view = inflate(context, R.layout.view_imagetext, this);
		init(view);
	}
	
	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init(View view){
		iv = (ImageView) view.findViewById(R.id.image);
		tv = (TextView) view.findViewById(R.id.text);
	}
	
	/**
	 * 设置图片
	 * 
	 * @param url
	 */
	public void setImageUrl(String url) {
		// Made visible first so a view hidden by an earlier empty URL shows again.
		iv.setVisibility(VISIBLE);
		
		if (TextUtils.isEmpty(url)) {
			iv.setVisibility(GONE);
		}
		
		// Runs even for an empty URL; the loader then sets default_user_bg on the hidden view.
		imageLoader.displayImage(url, iv,options);
	}

	/**
	 * 设置文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		tv.setVisibility(VISIBLE);
		
		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(GONE);
		}
		
		tv.setText(text);
	}

	/**
	 * 设置图文数据 <p>
	 * 
	 * #setImageUrl(url) <br>
	 * #setText(text) <br>
	 * 
	 * bean:{@link ImageTextBean} <br>
	 * url <br>
	 * desc <br>
	 * 
	 * @param bean
	 */
	public void setImageText(ImageTextBean bean) {
		setImageUrl(bean.getUrl());
		setText(bean.getDesc());
	}
}
