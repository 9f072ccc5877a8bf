/*
 * Shows a grid of local images for selection. Each cell loads its file path through the image
 * loader and shows its checkbox, with a short pop animation, only when the item is selected.
 */
package com.ralteria.mimi.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ralteria.mimi.bean.ImageSelectBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 每个分组的子item的适配器
 * 
 */
public class ChildAdapter extends MBaseAdapter<ImageSelectBean> {

	public ChildAdapter(Context context, List<ImageSelectBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_child_item, null);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.child_image);
			viewHolder.ck_selected = (CheckBox) convertView
					.findViewById(R.id.child_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled cell first shows the placeholder, so the previous picture is not shown
			// while the new one loads.
			viewHolder.iv_image
					.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		ImageSelectBean imageItem = data.get(position);
		// Converts the plain file path into a file-scheme URI that the image loader can load.
		String imagePath = ImageDownloader.Scheme.FILE.wrap(imageItem
				.getImagePath());
		imageLoader.displayImage(imagePath, viewHolder.iv_image, options);
		if (imageItem.isSelected()) {
			viewHolder.ck_selected.setVisibility(View.VISIBLE);
			// The animation plays on every bind of a selected cell, including when it scrolls back
			// into view.
			addAnimation(viewHolder.ck_selected);
		} else {
			// INVISIBLE keeps the checkbox's space in the layout.
			viewHolder.ck_selected.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@SuppressLint("NewApi")
	public void addAnimation(View view) {

		// Scale grows from 0.5 to 1.3, then settles back to 1.0 over 150 ms, giving an overshoot
		// bounce on both axes.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
				1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", vaules),
				ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}

	public class ViewHolder {
		public ImageView iv_image;
		public CheckBox ck_selected;
	}
}
