/*
 * Small centered dialog with one text line, "加载中..." by default. Unlike the other dialogs here it
 * sets its content in the constructor, so setShowText works before the dialog is first shown.
 */
package com.ralteria.mimi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbelia.mimi.R;

/**加载的等待画面 */
public class LoadingDialog extends Dialog {
	private TextView tvShowText;

	public LoadingDialog(Context context) {
		super(context, R.style.RalteriaTheme_Dialog_Loading);

		Window view = getWindow();
		WindowManager.LayoutParams lp = view.getAttributes();
		// Both sides wrap the content, so the window is only as big as the loading layout.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		view.setGravity(Gravity.CENTER);
		view.setAttributes(lp);

		setContentView(R.layout.loading_dialog);
		tvShowText = (TextView) findViewById(R.id.tvShowText);
		tvShowText.setText("加载中...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setShowText(int resId) {
		tvShowText.setText(resId);
	}

	public void setShowText(String showText) {
		tvShowText.setText(showText);
	}
}
