/*
 * Shows a centred dialog 70% of the screen width that closes on a tap outside or on its OK button.
 * Content is set in onCreate, so btnOk exists only after the dialog has been created.
 */
package com.ralteria.mimi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbelia.mimi.R;

/**点杀失败Dialog*/
public class KillFailedDialog extends Dialog {
	private TextView btnOk;

	/**
	 * The window is sized here: centred, 70% of screen width.
	 */
	public KillFailedDialog(Context context) {
		super(context, R.style.RalteriaTheme_Dialog);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// e.g. a 1080px wide screen gives 756px; the cast truncates any fraction.
		lp.width = (int) (dm.widthPixels * 0.7);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_kill_failed);
		// A TextView serves as the button, and its click only dismisses the dialog.
		btnOk = (TextView) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
