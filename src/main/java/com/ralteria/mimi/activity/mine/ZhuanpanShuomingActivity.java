/*
 * Shows the wheel rules screen that ZhuanPanActivity opens from its info button. Either of the two
 * exit buttons simply finishes it, and result ignores any response it receives.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ralteria.mimi.activity.NetActivity;
import com.lanbelia.mimi.R;

public class ZhuanpanShuomingActivity extends NetActivity {
	private ImageButton imagebutton_exit;
	private ImageButton imagebutton_exit2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// As in the other screens, the layout is set before super.onCreate, so the buttons exist
		// when initView looks them up.
		setContentView(R.layout.zhuanpan_shuoming);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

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
		// Both buttons close the screen in the same way and return no result.
		imagebutton_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imagebutton_exit2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle arg0) {
		
	}

}
