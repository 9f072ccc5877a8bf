/*
 * Keeps a fixed prefix string at the start of the text: setText(String) prepends it, and a key
 * listener swallows delete keys while the text is no longer than the prefix.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义EditView
 */
public class MyEditText extends EditText {

	private String hanzi;

	public MyEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnKeyListener(new OnKeyListener() {	
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				EditText et = (EditText) v;
				String temp = et.getText().toString();
				// Compares lengths only, not content, and handles both down and up events, e.g.
				// with prefix "ab", the text "ab" swallows delete while "abc" lets it through.
				if (KeyEvent.KEYCODE_DEL == keyCode && temp.length() <= hanzi.length())
					return true;
				else
					return false;
			}
		});
	}

	public void setHanzi(String hanzi) {
		this.hanzi = hanzi;
		if (TextUtils.isEmpty(hanzi)) {
		}
	}

	/**
	 * Only this String overload prepends the prefix; the other setText overloads inherited from
	 * EditText do not.
	 */
	public void setText(String text) {
		super.setText(hanzi + text);
	}
}
