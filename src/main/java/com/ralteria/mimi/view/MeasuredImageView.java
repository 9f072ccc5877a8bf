/*
 * Reports the view's measured width and height to an optional listener after every measure pass.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自添加监听器获取
 */
public class MeasuredImageView extends ImageView {
	
	private OnMeasureListener listener;

	public MeasuredImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MeasuredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasuredImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so getMeasuredWidth and getMeasuredHeight hold this pass's values; the
		// listener can fire several times per layout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(listener != null){
			listener.OnMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}
	
	public void SetOnMeasureListener(OnMeasureListener listener){
		this.listener = listener;
	}
	
	public interface OnMeasureListener{
		public void OnMeasureSize(int width, int height);
	}
}
