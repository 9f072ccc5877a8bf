/*
 * Hosts two gift fragments in one container and switches between them with a radio group. The
 * useredid, objid, obj and username extras are read in onCreate and passed unchanged to both
 * fragments through one shared Bundle. SendGiftFragment is shown first.
 */
package com.ralteria.mimi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ralteria.mimi.fragment.LookGiftFragment;
import com.ralteria.mimi.fragment.SendGiftFragment;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class SendGiftActivity  extends BaseActivity implements TitleBar.TitleBarCallBack {
	TitleBar titleBar;
	private RadioGroup radGroup;
	private FragmentChangeManager frMamager;
	
	private String useredid;
	private String objid;
	private String obj;
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_gift);
		// The extras are read before super.onCreate, so the fields are filled before the base
		// class's onCreate code runs.
		useredid = getIntent().getStringExtra("useredid");
		objid = getIntent().getStringExtra("objid");
		obj = getIntent().getStringExtra("obj");
		username = getIntent().getStringExtra("username");
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}
	@Override
	protected void initView() {
		titleBar=(TitleBar) findViewById(R.id.hot_titleBar);
		radGroup=(RadioGroup) findViewById(R.id.radGroup);
	}

	@Override
	protected void initData() {
		Bundle bundle=new Bundle();
		bundle.putString("useredid", useredid);
		bundle.putString("objid", objid);
		bundle.putString("obj", obj);
		bundle.putString("username", username);
		// Both fragments are registered under name keys for the frContent container, and
		// onFragmentChanged picks one by the same key.
		frMamager=new FragmentChangeManager(this, R.id.frContent);
		frMamager.addFragment("SendGiftFragment", SendGiftFragment.class,bundle);
		frMamager.addFragment("LookGiftFragment", LookGiftFragment.class,bundle);
		frMamager.onFragmentChanged("SendGiftFragment");
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtnSend:
					frMamager.onFragmentChanged("SendGiftFragment");
					break;
				// Any checked button other than rbtnSend shows LookGiftFragment.
				default:
					frMamager.onFragmentChanged("LookGiftFragment");
					break;
				}
				
			}
		});
		
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}
}
