/*
 * A picker that scrolls a column of equal-height text rows and snaps to a whole row when scrolling
 * stops. setItems pads the list with offset blank rows at each end, so a scroll position y maps to
 * row y / itemHeight + offset in the middle of the view. refreshItemView recolors rows on every
 * scroll change. On finger-up a task polls scrollY every 50 ms until it stops, rounds to the
 * nearest row, smooth-scrolls there and reports the choice. setOffset must come before setItems,
 * because the padding and the view height are built from offset.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动的文字列表，停下时对齐到中间一项并回调选中项
 * 上下各显示offset项，选中项在中间，由两条线框出
 */
public class WheelView extends ScrollView {
	/** 选中项变化回调 */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int COLOR_SELECTED = 0xFF333333;
	private static final int COLOR_NORMAL = 0xFFBBBBBB;

	private Context context;
	private LinearLayout views;
	/** 含首尾补白的项 */
	private List<String> items = new ArrayList<String>();
	/** 选中项上下各显示的项数 */
	private int offset = 1;
	/**
	 * Rows visible at once (offset above, the chosen one, offset below); this view's height is set
	 * to this many rows.
	 */
	private int displayItemCount;
	/** 在items中的位置（含补白） */
	private int selectedIndex = 1;
	/**
	 * Pixel height of one row, measured from the first row created; while it is 0, recoloring,
	 * snapping and immediate selection are skipped.
	 */
	private int itemHeight = 0;
	/**
	 * Scroll position at the previous poll; an unchanged value on the next poll means scrolling
	 * has stopped.
	 */
	private int initialY;
	private Runnable scrollerTask;
	/**
	 * Poll interval in milliseconds.
	 */
	private static final int NEW_CHECK = 50;
	private int line1Color = 0xFF83CDE6;
	private int line2Color = 0xFF83CDE6;
	private int viewWidth;
	/** 布局完成前设置的选中项，布局后滚动到位 */
	private int pendingSelection = -1;
	private OnWheelViewListener onWheelViewListener;

	public WheelView(Context context) {
		super(context);
		init(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null) {
			// Line colors may come from XML attributes; the defaults above stay when they are
			// absent.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
			line1Color = a.getColor(R.styleable.WheelView_line1, line1Color);
			line2Color = a.getColor(R.styleable.WheelView_line2, line2Color);
			a.recycle();
		}
		setVerticalScrollBarEnabled(false);
		// Every row is added to this one vertical LinearLayout, the ScrollView's only child.
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);

		scrollerTask = new Runnable() {
			public void run() {
				if (itemHeight == 0) {
					return;
				}
				int newY = getScrollY();
				if (initialY - newY == 0) { // stopped
					// Rounds to the nearer row: with itemHeight 100, a stop at 260 has remainder
					// 60 > 50, so it scrolls to 300 and selects 2 + offset + 1; a stop at 240 goes
					// back to 200 and selects 2 + offset.
					final int remainder = initialY % itemHeight;
					final int divided = initialY / itemHeight;
					if (remainder == 0) {
						selectedIndex = divided + offset;
						onSelectedCallBack();
					} else {
						if (remainder > itemHeight / 2) {
							WheelView.this.post(new Runnable() {
								@Override
								public void run() {
									WheelView.this.smoothScrollTo(0, initialY - remainder + itemHeight);
									selectedIndex = divided + offset + 1;
									onSelectedCallBack();
								}
							});
						} else {
							WheelView.this.post(new Runnable() {
								@Override
								public void run() {
									WheelView.this.smoothScrollTo(0, initialY - remainder);
									selectedIndex = divided + offset;
									onSelectedCallBack();
								}
							});
						}
					}
				} else {
					// Still moving: keep the new position and poll again, until two samples in a
					// row match.
					initialY = getScrollY();
					WheelView.this.postDelayed(scrollerTask, NEW_CHECK);
				}
			}
		};
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * 设置选项，首尾各补offset个空白项
	 */
	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		// Each pass adds one blank at the front and one at the end; with offset 1, [a, b] becomes
		// ["", a, b, ""].
		for (int i = 0; i < offset; i++) {
			items.add(0, "");
			items.add("");
		}
		initData();
	}

	private void initData() {
		// Computed before the rows are created, because measuring the first row sizes this view as
		// itemHeight * displayItemCount.
		displayItemCount = offset * 2 + 1;
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		// Colors the rows for the current scroll position right away, without waiting for a
		// scroll.
		refreshItemView(getScrollY());
	}

	private TextView createView(String item) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = dip2px(15);
		tv.setPadding(padding, padding, padding, padding);
		// Only the first row is measured; all rows share text size and padding, so its height is
		// used for every row. The view height is set only if layout params exist at that time.
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
			android.view.ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = itemHeight * displayItemCount;
				setLayoutParams(lp);
			}
		}
		return tv;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	private void refreshItemView(int y) {
		if (itemHeight == 0) {
			return;
		}
		// Uses the same half-row rounding as the scroller task; y = 160 with itemHeight 100 gives
		// divided 1, remainder 60, so position 1 + offset + 1.
		int position = y / itemHeight + offset;
		int remainder = y % itemHeight;
		int divided = y / itemHeight;
		if (remainder != 0 && remainder > itemHeight / 2) {
			position = divided + offset + 1;
		}
		int childSize = views.getChildCount();
		for (int i = 0; i < childSize; i++) {
			TextView itemView = (TextView) views.getChildAt(i);
			if (itemView == null) {
				return;
			}
			itemView.setTextColor(position == i ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	/** 中间选中框的上下边界 */
	private int[] obtainSelectedAreaBorder() {
		// With itemHeight 100 and offset 1 the middle row spans 100 to 200 from the top of the
		// view.
		return new int[] { itemHeight * offset, itemHeight * (offset + 1) };
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (viewWidth == 0) {
			viewWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		final Paint paint = new Paint();
		paint.setStrokeWidth(dip2px(1f));
		background = new Drawable() {
			@Override
			public void draw(Canvas canvas) {
				int[] border = obtainSelectedAreaBorder();
				paint.setColor(line1Color);
				// Lines run from one sixth to five sixths of the width; for 600px that is 100 to
				// 500.
				canvas.drawLine(viewWidth / 6, border[0], viewWidth * 5 / 6, border[0], paint);
				paint.setColor(line2Color);
				canvas.drawLine(viewWidth / 6, border[1], viewWidth * 5 / 6, border[1], paint);
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public int getOpacity() {
				return PixelFormat.TRANSLUCENT;
			}
		};
		super.setBackgroundDrawable(background);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		// Rebuilds the line background so it uses the real width.
		setBackgroundDrawable(null);
	}

	private void onSelectedCallBack() {
		// Blank padding rows are never reported, and the index given excludes padding; with offset
		// 1, selectedIndex 3 reports index 2 with items.get(3).
		if (onWheelViewListener != null && selectedIndex >= offset
				&& selectedIndex < items.size() - offset) {
			onWheelViewListener.onSelected(selectedIndex - offset, items.get(selectedIndex));
		}
	}

	/**
	 * 选中第position项（不含补白），布局完成后滚动到位
	 */
	public void setSeletion(int position) {
		// Negative positions become 0; positions past the end are not limited here.
		final int p = position < 0 ? 0 : position;
		selectedIndex = p + offset;
		// Scrolls now only if rows are measured and the content is tall enough for the target,
		// e.g. (4 + 3) * itemHeight for position 4 with offset 1; otherwise onLayout applies it
		// later.
		if (itemHeight > 0 && views.getHeight() >= (p + displayItemCount) * itemHeight) {
			scrollTo(0, p * itemHeight);
			refreshItemView(p * itemHeight);
		} else {
			pendingSelection = p;
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Cleared before scrolling, so later layouts do not scroll again.
		if (pendingSelection >= 0 && itemHeight > 0) {
			int y = pendingSelection * itemHeight;
			pendingSelection = -1;
			scrollTo(0, y);
			refreshItemView(y);
		}
	}

	@Override
	public void fling(int velocityY) {
		// A third of the fling speed makes a throw travel a shorter distance.
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Snapping is only started on finger-up; the polling then waits out any fling that
		// follows.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startScrollerTask();
		}
		return super.onTouchEvent(ev);
	}

	private void startScrollerTask() {
		initialY = getScrollY();
		this.postDelayed(scrollerTask, NEW_CHECK);
	}

	public OnWheelViewListener getOnWheelViewListener() {
		return onWheelViewListener;
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; 15dp at density 2.75 is 41.25 + 0.5, giving 41.
		return (int) (dpValue * scale + 0.5f);
	}
}
