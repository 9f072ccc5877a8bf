/*
 * Draws a pointer bitmap at the middle of the view, rotated by currDegree about its bottom-center
 * point, and spins it from a worker thread started by the constructor. While stopRoter is false,
 * the thread adds degrees every 50 ms and calls postInvalidate so onDraw repaints. setStopPlace
 * sets an absolute target in maxDegree. When currDegree reaches it, the thread stops and calls
 * CircleListener.onStop on the worker thread.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class Circleview extends View implements Runnable {

	private Bitmap pointerBitmap;
	private Matrix matx;
	/**
	 * Written by UI-thread calls and read by the worker loop, hence volatile; starts true, so
	 * nothing turns until startRoter.
	 */
	private volatile boolean stopRoter = true;
	private volatile float maxDegree = 0f;
	private float currDegree = 0f;
	private float newPrizeDegree = 0f;
	private float oldPrizeDegree = 0f;
	private int max_circle = 3;
	private int price_num = 6;
	private float startDegree = 20f;
	private CircleListener mListener;
	private Thread mThread;
	private volatile boolean isStart = true;
	private Paint paint;
	private Circleview(Context context) {
		super(context);
	}

	public Circleview(Context context, Bitmap pointerBitmap) {
		super(context);
		this.pointerBitmap = pointerBitmap;
		currDegree = startDegree;
		matx = new Matrix();
		paint = new Paint();
		mThread = new Thread(this);
		mThread.start();
	}

	public void setCircleListener(CircleListener mListener) {
		this.mListener = mListener;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		matx.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawColor(Color.TRANSPARENT);
		matx.setTranslate(getWidth() / 2 - pointerBitmap.getWidth() / 2,
				getHeight() / 2 - pointerBitmap.getHeight());
		matx.preRotate(currDegree, pointerBitmap.getWidth() / 2,
				pointerBitmap.getHeight());
		canvas.drawBitmap(pointerBitmap, matx, paint);
	}

	@Override
	public void run() {
		try {
			while (isStart) {
				if (!stopRoter) {
					if (maxDegree != 0f) {
						if (currDegree >= maxDegree) {
							maxDegree = 0f;
							stopRoter();
							if (mListener != null) {
								mListener.onStop();
							}
							continue;
						}
					}
					// With no target the difference is negative, so the step is 10; far from a
					// target it is 15, and within the last turn it is 10 again.
					if ((maxDegree - currDegree) < 360) {
						currDegree = currDegree + 10;
					} else {
						currDegree = currDegree + 15;
					}
					postInvalidate();
					Thread.sleep(50);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private float getCurrentRoter() {
		int cur = (int) currDegree / 360;
		if (cur == 0) {
			return currDegree;
		}
		return currDegree - cur * 360;
	}

	private float getRoteCenter(int place) {
		if (place <= 0) {
			place = 1;
		}
		if (place > price_num) {
			place = price_num;
		}
		// Integer division: 6 prizes give 60 degrees and 7 give 51, while price_num 0 throws
		// ArithmeticException. Place 3 of 6 gives 20 + 2*60 = 140.
		float itemRoter = 360 / price_num;
		return startDegree + (place - 1) * itemRoter;
	}

	public void setPriceNum(int num) {
		this.price_num = num;
	}

	public void setMaxCircle(int num) {
		this.max_circle = num;
	}

	public void setStopPlace(int place) {
		newPrizeDegree = getRoteCenter(place);
		oldPrizeDegree = getCurrentRoter();
		// Adds max_circle full turns plus the gap from the current angle to the target: at 740
		// (angle 20), with 3 turns and target 140, the result is 740 + 1080 + 140 - 20 = 1940,
		// which is 140 mod 360.
		maxDegree = currDegree + max_circle * 360 + newPrizeDegree
				- oldPrizeDegree;
	}

	public void stopRoter() {
		this.stopRoter = true;
	}

	public void startRoter() {
		this.stopRoter = false;
	}

	public interface CircleListener {
		void onStop();
	}

	public void destroyView() {
		try {
			isStart = false;
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
			if (pointerBitmap != null) {
				pointerBitmap.recycle();
				pointerBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
