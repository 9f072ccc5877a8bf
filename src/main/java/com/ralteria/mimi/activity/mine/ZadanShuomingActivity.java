/*
 * Shows the egg-smashing instructions from the zadan_shuoming layout; it loads no data and sends
 * no requests, and either of its two exit buttons closes it.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ralteria.mimi.activity.NetActivity;
import com.lanbelia.mimi.R;

/**
 * @ClassName: ZadanShuomingActivity
 * @Description: 砸蛋说明
 */
public class ZadanShuomingActivity extends NetActivity {
	private ImageButton imagebutton_exit;
	private ImageButton imagebutton_exit2;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zadan_shuoming);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		imagebutton_exit = (ImageButton) findViewById(R.id.imagebutton_exit);
		imagebutton_exit2 = (ImageButton) findViewById(R.id.imagebutton_exit2);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		// Both exit buttons do the same thing, finishing the activity and returning to the screen
		// that opened it.
		imagebutton_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZadanShuomingActivity.this.finish();
			}
		});
		imagebutton_exit2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZadanShuomingActivity.this.finish();
			}
		});

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

}
