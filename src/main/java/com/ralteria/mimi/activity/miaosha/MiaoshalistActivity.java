/*
 * Shows a list of MiaoshaListFragment instances in frameLayout_fragment and switches between them
 * with FragmentChangeManager. initData reads the titleName extra and either registers one fragment
 * with the list control hidden, or registers two fragments keyed "fragmentMiaoshastart" and
 * "fragmentMiaoshaend" that the radio group toggles. initView must run before initData, and
 * initData before setListener, because each step uses fields that the step before it fills.
 */
package com.ralteria.mimi.activity.miaosha;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.fragment.miaosha.MiaoshaListFragment;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class MiaoshalistActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private RadioGroup radioGroup;
	private FragmentChangeManager fraChangeManager;
	private RelativeLayout relativeLayout2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_miaoshaandwodemiaosha);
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
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		radioGroup = (RadioGroup) findViewById(R.id.radGroup_miaosha);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
	}

	@Override
	protected void initData() {
		// A missing extra gives null, and the equals call on the literal then takes the else
		// branch, so no null check is needed.
		String titleMe = getIntent().getStringExtra("titleName");

		fraChangeManager = new FragmentChangeManager(this,
				R.id.frameLayout_fragment);

		// 执行创建Fragment
		if ("我的秒杀".equals(titleMe)) {
			titleBar.setTitleName("我的秒杀");
			// Only the start fragment is registered on this path, and hiding this block takes away
			// the control used to switch to another tab.
			relativeLayout2.setVisibility(View.GONE);
			Bundle bundle3 = new Bundle();
			bundle3.putString("miaosha", "3");
			fraChangeManager.addFragment("fragmentMiaoshastart",
					MiaoshaListFragment.class, bundle3);
			fraChangeManager.onFragmentChanged("fragmentMiaoshastart");
		} else {
			titleBar.setTitleName("秒杀");

			// The "miaosha" value ("1" or "2") is the only argument that differs between the two
			// tabs; both also carry flag "gone", and the start tab is shown first.
			Bundle bundle = new Bundle();
			bundle.putString("miaosha", "1");
			bundle.putString("flag", "gone");
			fraChangeManager.addFragment("fragmentMiaoshastart",
					MiaoshaListFragment.class, bundle);
			Bundle bundle2 = new Bundle();
			bundle2.putString("miaosha", "2");
			bundle2.putString("flag", "gone");
			fraChangeManager.addFragment("fragmentMiaoshaend",
					MiaoshaListFragment.class, bundle2);
			fraChangeManager.onFragmentChanged("fragmentMiaoshastart");
		}

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// Any checked id other than radiobutton_start shows the end fragment.
						if (checkId == R.id.radiobutton_start) {
							fraChangeManager.onFragmentChanged("fragmentMiaoshastart");
						} else {
							fraChangeManager.onFragmentChanged("fragmentMiaoshaend");
						}

					}
				});

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

}
