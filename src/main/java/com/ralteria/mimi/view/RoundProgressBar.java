/*
 * Draws a grey ring, an optional percentage in the middle, and a progress arc that starts at the
 * top and runs clockwise. Attributes are read once in the constructor. setProgress clamps its
 * value and redraws through postInvalidate, so it may be called off the UI thread; setMax only
 * stores the value. Centre and radius come from the width alone, so the drawing fits a square at
 * the top left.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanbelia.mimi.R;

/**
 * 圆环进度条，中间显示百分比，用于视频下载进度
 */
public class RoundProgressBar extends View {
	/**
	 * STROKE draws an arc plus the text, while FILL draws a filled pie without text.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
		// Defaults are px values scaled by density: 14dp text and a 4dp ring.
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 14 * density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 4 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		// Only STROKE is tested, so any other style value draws as filled.
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// The radius is inset by half the stroke so the ring stays inside the view, e.g. width 100
		// and roundWidth 8 give centre 50 and radius 46.
		int radius = (int) (centre - roundWidth / 2);

		// 外圆环
		paint.reset();
		// The paint is shared across draws, so reset clears what the last pass left.
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);

		// 百分比
		int percent = max <= 0 ? 0 : (int) (((float) progress / (float) max) * 100);
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// Putting the baseline at centre + textSize / 2 roughly centres the text vertically.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}

		// 进度弧
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// In degrees, e.g. 50 of 100 gives 180; max 0 draws nothing.
		float sweep = max <= 0 ? 0 : 360f * progress / max;
		if (style == STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			// -90 is the top of the circle, and false keeps the arc open rather than joined to the
			// centre.
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else if (progress != 0) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}
	}

	public synchronized void setMax(int max) {
		// Negative values throw; 0 is accepted and drawn as no progress.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，可在子线程调用
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, e.g. 150 with max 100 becomes 100.
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
