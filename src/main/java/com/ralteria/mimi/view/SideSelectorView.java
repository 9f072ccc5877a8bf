/*
 * Draws a vertical index bar of the 26 letters plus "#" in equal-height slots and reports the
 * letter under the finger while it is pressed or dragged. onTouchEvent maps the touch Y to a slot,
 * stores it in choose, notifies the listener and invalidates. onDraw then paints that slot in the
 * highlight color and the rest in grey. Lifting or cancelling the touch resets choose to -1, so
 * nothing stays highlighted.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 侧边字母索引条：A-Z与#，按下或滑过某个字母时回调该字母
 */
public class SideSelectorView extends View {
	/**
	 * The array order sets both the top-to-bottom drawing order and the slot that a touch Y maps
	 * to (27 slots).
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnItemClickListener {
		void onItemClick(String string);
	}

	private OnItemClickListener listener;
	/**
	 * Highlighted slot, or -1 while no finger is down; it also stops repeat callbacks while the
	 * finger stays inside one slot.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideSelectorView(Context context) {
		super(context);
	}

	public SideSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// For example, a 540px-tall bar gives each letter a 20px slot.
		float singleHeight = (float) height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// Size is limited by both slot height and bar width; for 20px slots in a 40px-wide bar
			// it is min(14, 32) = 14.
			paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.8f));
			paint.setColor(i == choose ? Color.parseColor("#E3007E") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// Baseline sits 80% down the slot, so the glyph stays inside its own slot.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, y = 105 on a 540px bar gives 105 / 540 * 27 = 5.25, truncated to 5, i.e.
		// "F"; values outside 0..26 are dropped by the range check below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener fires only when the slot changes, so dragging within one letter reports
			// it once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onItemClick(LETTERS[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		}
		// True for every action keeps the rest of the gesture's move and up events coming to this
		// view.
		return true;
	}
}
