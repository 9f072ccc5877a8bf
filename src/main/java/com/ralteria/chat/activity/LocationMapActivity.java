/*
 * Shows a chat location message as plain text. The screen has a title bar with only a back action,
 * plus the latitude and longitude read from the launching intent.
 */
package com.ralteria.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

/**
 * 查看聊天中的位置消息：显示调用方传入的经纬度
 * 
 */
public class LocationMapActivity extends Activity implements TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private TextView tvAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message_map);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		titleBar.setTitleName("位置");
		// The right button is hidden, which leaves onRightFunc with nothing to do.
		titleBar.showRightBtn(false);
		titleBar.setOnTitleBarListener(this);

		// 调用方以 "latitude"、"longitude" 传入 double
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		// An intent without these extras shows 0 for both values.
		tvAddress.setText("纬度：" + latitude + "\n经度：" + longitude);
	}

	@Override
	public void onLeftFunc() {
		// The title bar's left button closes the screen.
		finish();
	}

	@Override
	public void onRightFunc() {
	}
}
