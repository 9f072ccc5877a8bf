/*
 * Centered confirmation dialog whose layout is chosen by the isNoMoney flag at creation. It hands
 * both button taps to an OnDialogListener, passing the dialog itself. setContent fills the amount
 * text, either as plain text or as a styled HTML sentence.
 */
package com.ralteria.mimi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbelia.mimi.R;

public class TipKillDialog extends Dialog {
	private Context context;
	private Dialog dialog;
	private OnDialogListener listener;
	private TextView tvNumMz;
	private boolean isNoMoney;

	private TextView btnCancle, btnSure;

	public TipKillDialog(Context context, boolean isNoMoney) {
		super(context, R.style.RalteriaTheme_Dialog);
		this.context = context;
		// The dialog keeps a reference to itself so the click handlers can pass the dialog, not
		// the inner listener, to the callback.
		this.dialog = this;
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The width is 70% of the screen; for example, 1080 px gives 756 px.
		params.width = (int) (width * 0.7);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		setCanceledOnTouchOutside(true);
		this.isNoMoney = isNoMoney;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is fixed at creation, so isNoMoney must be set through the constructor.
		if (isNoMoney) {
			setContentView(R.layout.layout_dialog_tip_kill_no_money);
		}else {
			setContentView(R.layout.layout_dialog_tip_kill);
		}
		tvNumMz = (TextView) findViewById(R.id.tvNumMz);
		btnCancle = (TextView) findViewById(R.id.btnCancle);
		btnSure = (TextView) findViewById(R.id.btnSure);

		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither button closes the dialog itself; the listener decides, and with no
				// listener the taps do nothing.
				if (listener != null) {
					listener.onCancleClick(dialog);
				}
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSureClick(dialog);
				}
			}
		});

	}
	
	/**
	 * Must be called after the dialog is created, because tvNumMz is looked up in onCreate; an
	 * empty or null value leaves the current text unchanged.
	 */
	public void setContent(String numMz) {
		if (!TextUtils.isEmpty(numMz)) {
			if (isNoMoney) {
				tvNumMz.setText(numMz);
			}else {
				// The amount is inserted into an HTML font tag and rendered with Html.fromHtml, so
				// only the number appears in the accent color.
				String content = "亲！门票会花费您<font color='#E3007E'>"+numMz+"密钻</font>呦！~";
				tvNumMz.setText(Html.fromHtml(content));
			}
		}
	}

	public interface OnDialogListener {
		public void onCancleClick(Dialog dialog);

		public void onSureClick(Dialog dialog);
	}

	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}
}
