/*
 * Shows a ranking screen with two tabs. Both tabs are DesireListFragment instances that differ
 * only by an "order" argument of "1" or "2". initData registers them with a FragmentChangeManager
 * on the content container and opens the first; the radio group then switches between them by tag.
 * Back goes to the fragment first while its bottom panel is visible.
 */
package com.ralteria.mimi.activity.xinyuan;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.fragment.xinyuan.DesireListFragment;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class DesireRankingActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private RadioGroup radioGroup ;
	private FragmentChangeManager   frMamager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views that initView looks up already
		// exist if the base class calls it during its own onCreate.
		setContentView(R.layout.activity_desirerank);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception while restoring saved view state is logged and swallowed, so a bad restore
		// leaves the default state instead of crashing.
		try{
			super.onRestoreInstanceState(savedInstanceState);	
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar=(TitleBar)findViewById(R.id.titleBar_desirerank);
		radioGroup=(RadioGroup)findViewById(R.id.radGroup_desire);
	}
	
	@Override
	protected void initData() {
		// The two tags registered here are the only keys that onFragmentChanged is called with in
		// this screen.
		frMamager=new FragmentChangeManager(this, R.id.frContent_desire);
		Bundle bundle1=new Bundle();
		bundle1.putString("order", "1");
		frMamager.addFragment("fragmentTagDesirenums", DesireListFragment.class, bundle1);
		Bundle bundle2=new Bundle();
		bundle2.putString("order", "2");
		frMamager.addFragment("fragmentTagDesiretimes", DesireListFragment.class, bundle2);
		frMamager.onFragmentChanged("fragmentTagDesirenums");

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only rbtnNums selects the order "1" tab; any other checked id, including -1 when
				// the group is cleared, shows the order "2" tab.
				if(checkedId==R.id.rbtnNums){
					
					frMamager.onFragmentChanged("fragmentTagDesirenums");
				}else{
					frMamager.onFragmentChanged("fragmentTagDesiretimes");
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp=false;
		// While DesireListFragment's static rlBottom is visible, Back is consumed and passed to
		// getOnkeydown instead of closing the screen.
		if(keyCode==KeyEvent.KEYCODE_BACK&&(DesireListFragment.rlBottom.getVisibility()==View.VISIBLE)){
			DesireListFragment.getOnkeydown();
			temp=true;
		}else{
			temp=super.onKeyDown(keyCode, event);
		}		
		return temp;
		
	}
	
	
}
