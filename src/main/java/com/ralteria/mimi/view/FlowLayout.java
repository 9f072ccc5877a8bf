/*
 * Lays children out in lines along the orientation axis, starting a new line when a child would
 * pass the available length or when its layout_newLine is set. All placement happens in onMeasure:
 * each child is measured, then its x and y are stored in its LayoutParams. onLayout only applies
 * those stored positions, so it relies on a measure pass having run first. Below, "length" is the
 * flow axis (width when HORIZONTAL) and "thickness" the cross axis. A child's own spacing
 * overrides the layout's spacing when it is not negative.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelia.mimi.R;

/**
 * 流式布局：子View依次排成一行，放不下时换行（纵向时换列）
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Every ternary tests only for HORIZONTAL, so any orientation value other than 0 lays out
	 * vertically.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private int orientation = HORIZONTAL;
	/**
	 * When true, drawChild outlines each child's bounds in red.
	 */
	private boolean debugDraw = false;

	/**
	 * This constructor reads no attributes, so spacing stays 0, orientation HORIZONTAL and debug
	 * drawing off.
	 */
	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes missing from XML keep these defaults, and the TypedArray is recycled in
		// finally even if a read throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		try {
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
			verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
			orientation = a.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
			debugDraw = a.getBoolean(R.styleable.FlowLayout_debugDraw, false);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Available size excludes padding; child positions add getPaddingLeft and getPaddingTop
		// back later.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// Only the size and mode of the flow axis decide where lines break.
		int size = orientation == HORIZONTAL ? sizeWidth : sizeHeight;
		int mode = orientation == HORIZONTAL ? modeWidth : modeHeight;

		// lineLengthWithSpacing is where the next child would start on the current line,
		// lineThicknessWithSpacing is the step from this line to the next, and prevLinePosition is
		// the cross-axis offset of the current line.
		int lineThicknessWithSpacing = 0;
		int lineThickness = 0;
		int lineLengthWithSpacing = 0;
		int prevLinePosition = 0;
		int controlMaxLength = 0;
		int controlMaxThickness = 0;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are measured against the parent spec minus padding, using their own layout
			// width and height.
			child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
					child.getLayoutParams().width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
							child.getLayoutParams().height));

			// The cast holds because checkLayoutParams and the generateLayoutParams overrides make
			// sure every child carries FlowLayout.LayoutParams.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int hSpacing = getHorizontalSpacing(lp);
			int vSpacing = getVerticalSpacing(lp);

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int childLength = orientation == HORIZONTAL ? childWidth : childHeight;
			int childThickness = orientation == HORIZONTAL ? childHeight : childWidth;
			int spacingLength = orientation == HORIZONTAL ? hSpacing : vSpacing;
			int spacingThickness = orientation == HORIZONTAL ? vSpacing : hSpacing;

			// lineLength is where this child would end on the current line. Spacing is added only
			// to the next start, so trailing spacing never counts against size.
			int lineLength = lineLengthWithSpacing + childLength;
			lineLengthWithSpacing = lineLength + spacingLength;

			// Under UNSPECIFIED only layout_newLine breaks a line, and the first child never does.
			// Example, size 100, spacing 10, widths 40, 40, 40: ends are 40, then 90 (fits), then
			// 140 > 100, so the third child wraps and restarts at length 40.
			boolean newLine = lp.newLine || (mode != MeasureSpec.UNSPECIFIED && lineLength > size);
			if (newLine && i > 0) {
				// The new line starts past the previous line's thickness plus its spacing, and the
				// line trackers restart with this child alone.
				prevLinePosition = prevLinePosition + lineThicknessWithSpacing;
				lineThickness = childThickness;
				lineLength = childLength;
				lineThicknessWithSpacing = childThickness + spacingThickness;
				lineLengthWithSpacing = lineLength + spacingLength;
			}

			// A line is as thick as its thickest child; the with-spacing value is what the next
			// line's offset will step by.
			lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + spacingThickness);
			lineThickness = Math.max(lineThickness, childThickness);

			// The child starts at its end minus its own size, i.e. where the previous child's
			// spacing ended.
			int posX = orientation == HORIZONTAL ? getPaddingLeft() + lineLength - childLength
					: getPaddingLeft() + prevLinePosition;
			int posY = orientation == HORIZONTAL ? getPaddingTop() + prevLinePosition
					: getPaddingTop() + lineLength - childHeight;
			lp.setPosition(posX, posY);

			// controlMaxLength is the longest line end. controlMaxThickness is overwritten for
			// every child, so it ends as the last line's offset plus its thickness, which is the
			// total cross extent.
			controlMaxLength = Math.max(controlMaxLength, lineLength);
			controlMaxThickness = prevLinePosition + lineThickness;
		}

		// resolveSize fits the wanted size (content plus padding) to the spec: EXACTLY takes the
		// spec size and AT_MOST caps at it.
		if (orientation == HORIZONTAL) {
			setMeasuredDimension(resolveSize(controlMaxLength + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(controlMaxThickness + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(controlMaxThickness + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(controlMaxLength + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	private int getHorizontalSpacing(LayoutParams lp) {
		// A child value of NO_SPACING (-1), or any other negative value, falls back to the
		// layout-wide spacing.
		return lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : horizontalSpacing;
	}

	private int getVerticalSpacing(LayoutParams lp) {
		return lp.verticalSpacing >= 0 ? lp.verticalSpacing : verticalSpacing;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Children go to the positions stored by onMeasure; the bounds passed in are not used.
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (debugDraw) {
			// A Paint is allocated for each child on every draw, but only while debugDraw is on.
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
		}
		return more;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false here makes ViewGroup convert the params through
		// generateLayoutParams(ViewGroup.LayoutParams).
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
		return new LayoutParams(getContext(), attributeSet);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Converted params keep only width and height, so spacing stays NO_SPACING and newLine
		// stays false.
		return new LayoutParams(p);
	}

	/**
	 * x and y are written by onMeasure through setPosition and read by onLayout. A spacing of
	 * NO_SPACING means "use the layout's value".
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		private static final int NO_SPACING = -1;
		private int x;
		private int y;
		private int horizontalSpacing = NO_SPACING;
		private int verticalSpacing = NO_SPACING;
		private boolean newLine = false;

		public LayoutParams(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);
			TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);
			try {
				horizontalSpacing = a.getDimensionPixelSize(
						R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, NO_SPACING);
				verticalSpacing = a.getDimensionPixelSize(
						R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, NO_SPACING);
				newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(ViewGroup.LayoutParams layoutParams) {
			super(layoutParams);
		}

		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
