/*
 * Scrolls one line of HTML text with links leftward across a strip and shows the strings of a list
 * in turn. The scroll works by shrinking the text view's left padding. setHtmlLinkText renders a
 * string and waits for layout to measure the view and the text. It then places the text at the
 * right edge and starts a Handler loop that moves it one step at a time. When the text has left
 * the strip, a RESET message loads the next list entry. Detaching stops the loop and re-attaching
 * resumes it.
 */
package com.ralteria.mimi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.mimi.R;

import java.util.List;

public class TopGongGaoView extends RelativeLayout implements View.OnClickListener {

	private ImageView left, right;
	private TextView contentTv;
	private int contentTvWidth = 0;
	private int contentPaddingLeft = 0;
	private int contentWidth = 0;
	private List<String> data;
	private float startX = 0;
	private int refreshTime = 50;// 刷新间隔
	/**
	 * At 5 pixels every 50 ms the text moves about 100 pixels per second.
	 */
	private int move_step = 5;// 移动幅度
	private static final int OFFSETCHANGE = 1;
	private static final int RESET = 2;
	/**
	 * Index in data of the string now scrolling, and it wraps to 0 after the last entry.
	 */
	private int position = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OFFSETCHANGE:
				// Padding is read before this step's shift, so the end checks below test the
				// position from before the move.
				contentPaddingLeft = contentTv.getPaddingLeft(); // 获得contentTv左内边距
				boolean isContentLackTvWidth = true; // 包含文字的contentTv是否比外围TextView窄
				isContentLackTvWidth = contentWidth > contentTvWidth ? false : true; // 当文字宽度大于外围边框宽度，则为false
				// Padding goes negative once the text reaches the left edge, which draws the text
				// starting left of the view.
				contentTv.setPadding(contentPaddingLeft - move_step, 0, 0, 0);
				if (isContentLackTvWidth) {
					// For short text, it has fully left once padding plus width reaches 0: width
					// 200 and padding -200 gives 0, so it resets.
					if (contentPaddingLeft + contentWidth <= 0) {
						handler.sendEmptyMessage(RESET);
					} else {
						handler.sendEmptyMessageDelayed(OFFSETCHANGE, refreshTime);
					}
				} else {
					// For long text: with contentWidth 800, padding -805 gives 805 > 800, so it
					// resets.
					if (Math.abs(contentPaddingLeft) > contentWidth) {
						handler.sendEmptyMessage(RESET);
					} else {
						handler.sendEmptyMessageDelayed(OFFSETCHANGE, refreshTime);
					}
				}
				break;
			case RESET:
				// Puts the text back just past the right edge, at padding equal to the view width.
				contentTv.setPadding(contentTvWidth, 0, 0, 0);
				if(data==null||data.size()<=0){
					// With no list, the same text scrolls again from the right edge.
					handler.sendEmptyMessageDelayed(OFFSETCHANGE, refreshTime);
				}else{
					// With 3 entries, position 2 becomes 3 and wraps to 0.
					position+=1;
					if (position>=data.size()) {
						position = 0;
					}
					// No OFFSETCHANGE is sent here, because setHtmlLinkText restarts the loop from
					// its layout listener once the new text is measured.
					setHtmlLinkText(data.get(position));
				}
				break;
			}
		}
	};

	private onURLSpanClickListener listener;

	public TopGongGaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_topgonggao, this);
		left = (ImageView) findViewById(R.id.left_img);
		right = (ImageView) findViewById(R.id.right_img);
		contentTv = (TextView) findViewById(R.id.center_txt);
		right.setOnClickListener(this);
		// Down and any event whose x differs from the down x are consumed. An up or move at the
		// same x returns false, so only those reach the TextView and its LinkMovementMethod, and a
		// tap opens a link but a drag does not.
		contentTv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					flag = (event.getX() == startX ? false : true);// 判断是否移动，移动不处理
					break;
				case MotionEvent.ACTION_MOVE:
					flag = (event.getX() == startX ? false : true);
					break;
				}
				return flag;
			}
		});
	}

	public void setHtmlLinkList(List<String> data) {
		this.data = data;
		// A null or empty list leaves the current text scrolling, and position keeps its earlier
		// value.
		if(data!=null&&data.size()>0){
			setHtmlLinkText(data.get(0));
		}
	}

	@SuppressLint("NewApi")
	public void setHtmlLinkText(String htmlLinkText) {
		// Stops the old loop before the new text is measured.
		handler.removeMessages(OFFSETCHANGE);
		contentTv.setText(Html.fromHtml(htmlLinkText));
		contentTv.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = contentTv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) contentTv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The copy drops every span from fromHtml, then puts back each link as a CustomURLSpan
			// with red text, so clicks go to the listener. With no links the loop never runs and
			// the text keeps its original spans.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan url : urls) {
				CustomURLSpan myURLSpan = new CustomURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.RED), sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTv.setText(style);
			}
		}
		ViewTreeObserver vto = contentTv.getViewTreeObserver();
		// Registered once per call and removed on its first callback, so measuring runs once per
		// text.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = contentTv.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				contentTvWidth = contentTv.getWidth();
				// Width of the plain string as one line in the view's paint, in pixels.
				contentWidth = (int) getTextViewContentWidth(contentTv.getText().toString());
				contentTv.setPadding(contentTvWidth, 0, 0, 0);
				Log.i("contentWidth", contentWidth + ":" + contentTvWidth);
				// Keeps a second loop from starting if one is already pending.
				if (!handler.hasMessages(OFFSETCHANGE)) {
					handler.sendEmptyMessageDelayed(OFFSETCHANGE, refreshTime);
				}
			}
		});

	}

	/**
	 * 设置链接处理
	 * 
	 * @param listener
	 */
	public void setOnURLSpanClickListener(onURLSpanClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 用户自定义超链接点击回调
	 * 
	 */
	private class CustomURLSpan extends URLSpan {
		private String url;

		public CustomURLSpan(String url) {
			super(url);
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
		}

		@Override
		public void onClick(View widget) {
			listener.onURLSpanClick(url);
		}
	}

	/**
	 * 超链接回调接口
	 * 
	 */
	public interface onURLSpanClickListener {
		public void onURLSpanClick(String url);
	}

	public void setLeftImg(int resId) {
		left.setImageResource(resId);
	}

	public void setRightImg(int resId) {
		right.setImageResource(resId);
	}

	/**
	 * Returns 0 for null or empty text.
	 */
	public float getTextViewContentWidth(String str) {
		float width = 0;
		if (str == null || "".equals(str)) {
			return width;
		}
		TextPaint paint = contentTv.getPaint();
		width = paint.measureText(str);
		return width;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_img:
			this.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Never intercepts, so touches always reach the children first.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return false;
	}

	/**
	 * Consumes touches the children leave unhandled, so they do not pass to views behind this one.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only if a text was already measured and no step is pending.
		if (contentTvWidth > 0 && contentTv.getText().length() > 0 && !handler.hasMessages(OFFSETCHANGE)) {
			handler.sendEmptyMessageDelayed(OFFSETCHANGE, refreshTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears every pending message so the loop stops while detached.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

}
