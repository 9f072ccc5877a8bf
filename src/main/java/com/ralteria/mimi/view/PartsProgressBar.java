/*
 * Draws the progress of segmented video recording. timeList holds each segment's duration, and
 * each segment is drawn as a blue bar sized against MAX_DURATION, followed by a 2-pixel gray gap,
 * over a gray background. Callers append a segment with addPart, extend the current one with
 * addToLast and drop the newest with deletePart. addPart calls the TimeUpListener once the total
 * reaches MAX_DURATION. When status is not RECORDING, the last segment is drawn red. None of these
 * methods calls invalidate, so callers must request a redraw.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄视频时分割进度条
 */
public class PartsProgressBar extends View {
	/**
	 * Segment durations, oldest first, in the same unit as MAX_DURATION.
	 */
	private List<Integer> timeList;
	private static final int RECORDING = 0;
	private static final int DELETING = 1;
	private int status;
	/**
	 * parts, length and plength are scratch values overwritten by deletePart, getTimeTotal and
	 * onDraw.
	 */
	private int parts = 0;
	private int length = 0;
	private int plength;
	private int gray, blue, red;
	private Paint mPaint;
	private static final int MAX_DURATION = 15 * 1000;
	private TimeUpListener listener;

	public interface TimeUpListener {
		void TimeUp();
	}

	public PartsProgressBar(Context context) {
		super(context);
		init();
	}

	public PartsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PartsProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		timeList = new ArrayList<Integer>();
		mPaint = new Paint();
		gray = getResources().getColor(R.color.gray_circle);
		blue = getResources().getColor(R.color.blue_circle);
		red = getResources().getColor(R.color.red_circle);
		mPaint.setColor(gray);
	}

	/**
	 * 获取时间列表
	 */
	public List<Integer> getTimeList() {
		return timeList;
	}

	/**
	 * 获取总时间
	 */
	public int getTimeTotal() {
		// Recomputed from the list on every call, so it always matches the list.
		length = 0;
		for (Integer time : timeList) {
			length += time;
		}
		return length;
	}

	/**
	 * 将时长累加到最后一个片断中
	 */
	public void addToLast(Integer length) {
		// Needs at least one segment; on an empty list get(-1) throws IndexOutOfBoundsException.
		int last = timeList.size() - 1;
		int value = timeList.get(last) + length;
		timeList.remove(last);
		timeList.add(last, value);
	}

	/**
	 * 添加片断
	 */
	public void addPart(Integer length) {
		timeList.add(length);
		// Checked only when a segment is added, so growing the last segment through addToLast
		// never fires the listener; it fires on every addPart while the total is at or above the
		// maximum.
		if (getTimeTotal() >= MAX_DURATION && listener != null) {
			listener.TimeUp();
		}
	}

	/**
	 * 片断回退
	 */
	public void deletePart() {
		parts = timeList.size();
		// Does nothing when the list is empty.
		if (parts > 0)
			timeList.remove(parts - 1);
	}

	/**
	 * 设置录制状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获取录制状态
	 */
	public int getStatus() {
		return status;
	}

	public void setTimeUpListener(TimeUpListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = widthMeasureSpec;
		setMeasuredDimension(widthSize, widthSize);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int currentPosition = 0, totalwidth = getMeasuredWidth(), totalheight = getMeasuredHeight();
		Rect total = new Rect(0, 0, totalwidth, totalheight);
		canvas.drawRect(total, mPaint);
		for (int i = 0; i < timeList.size(); i++) {
			// Only the last segment can turn red, and only while status is not RECORDING.
			if (i >= timeList.size() - 1 && status != RECORDING)
				mPaint.setColor(red);
			else
				mPaint.setColor(blue);
			// Integer math, e.g. width 1080 and a 3000 segment: 3000*1080/15000 = 216 pixels.
			plength = timeList.get(i) * totalwidth / MAX_DURATION;
			canvas.drawRect(currentPosition, 0, currentPosition + plength, totalheight, mPaint);
			currentPosition += plength;
			mPaint.setColor(gray);
			// The 2-pixel gaps are not part of the time scale, so segments plus gaps can run past
			// the view's width.
			canvas.drawRect(currentPosition, 0, currentPosition + 2, totalheight, mPaint);
			currentPosition += 2;
		}
		super.onDraw(canvas);
	}

	/**
	 * 获取最后一次录制时间
	 */
	public int getLastLength() {
		int size = timeList.size();
		// Returns 0 when nothing has been recorded.
		if (size >= 1)
			return timeList.get(size - 1);
		else
			return 0;
	}

	/**
	 * 重置数据
	 */
	public void reset() {
		// Going back to RECORDING removes the red last segment on the next draw.
		timeList.clear();
		status = RECORDING;
	}
}
