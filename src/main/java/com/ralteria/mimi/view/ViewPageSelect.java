/*
 * Draws a row of dots, one per page, with the current page in the blue drawable and the rest in
 * white. setSize must be called first, because it rebuilds the dots and marks the first.
 * setPosition then moves the mark, using the previous index kept in oldPositon to repaint only the
 * two dots that change.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPageSelect extends LinearLayout {

	private Context context;

	private int size;
	private List<ImageView> adPoints;
	private int oldPositon = 0;

	public ViewPageSelect(Context context) {
		super(context);
		this.context = context;
	}

	public ViewPageSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setSize(int size) {
		this.size = size;
		init();
	}

	public void setPosition(int position) {
		// Index 0 repaints every dot. Other indexes touch only the new and previous dot and must
		// lie in 0..size-1.
		if (position == 0) {
			adPoints.get(0).setImageResource(R.drawable.yuan_blue);
			for (int i = 1; i < adPoints.size(); i++) {
				adPoints.get(i).setImageResource(R.drawable.yuan_white);
			}
		} else {
			adPoints.get(position).setImageResource(R.drawable.yuan_blue);
			adPoints.get(oldPositon).setImageResource(R.drawable.yuan_white);
		}
		oldPositon = position;
	}

	private void init() {
		oldPositon = 0;
		adPoints = new ArrayList<ImageView>();
		// Clears the old dots so repeated setSize calls do not stack rows.
		this.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView adView = new ImageView(context);
			if (i == 0) {
				adView.setImageResource(R.drawable.yuan_blue);
			} else {
				adView.setImageResource(R.drawable.yuan_white);
			}
			adView.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
			// The margins are raw pixels and are not scaled by density.
			layoutParams.setMargins(5, 5, 5, 25);
			adView.setLayoutParams(layoutParams);

			adPoints.add(adView);
			addView(adView);
		}
	}

	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 10 dip at density 1.5 gives 15.5, which becomes 15.
		return (int) (dipValue * scale + 0.5f);
	}

}
