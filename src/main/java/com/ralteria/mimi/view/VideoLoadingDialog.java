/*
 * Shows a centered loading dialog, sized to its content, with a message label and a percentage
 * label. Callers update both labels while loading runs, starting from a default message and "0%".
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

public class VideoLoadingDialog extends Dialog{
	private TextView tvShowText;
	private TextView tvPerText;
	
	public VideoLoadingDialog(Context context) {
		super(context, R.style.RalteriaTheme_Dialog_Loading);
		Window window = getWindow();
		// The window is sized to its content and centered before setContentView lays out the
		// labels.
		WindowManager.LayoutParams lp = window.getAttributes();
		
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		
		
		setContentView(R.layout.video_loading_dialog);
		
		tvShowText = (TextView)findViewById(R.id.tvShowText);
		tvPerText  = (TextView)findViewById(R.id.tvPerText);
		
		tvShowText.setText("加载中...");
		tvPerText.setText("0%");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setShowText(int resId){
		tvShowText.setText(resId);
	}
	
	public void setShowText(String showText){
		tvShowText.setText(showText);
	}
	
	public void setPerText(String perText){
		
		// Adds "%" unless it is already the last character: "45" becomes "45%" and "45%" stays. An
		// empty string gives -1 on both sides and is shown unchanged, and perText must not be
		// null.
		if((perText.length()-1)==perText.indexOf("%")){
			tvPerText.setText(perText);
		} else {
			tvPerText.setText(perText + "%");
		}
	}
	
}
