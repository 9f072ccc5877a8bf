/*
 * Hosts two instances of HuoDongListFragment in R.id.frContent, switched by a radio group.
 * initData reads the launch extras into two argument bundles that differ only in their order
 * value, 1 and 2. Both are registered with FragmentChangeManager under fixed tags, and the isNew
 * extra picks which one shows first. After that, the radio listener swaps between them.
 */
package com.ralteria.mimi.activity.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.fragment.huodong.HuoDongListFragment;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class HuoDongActivity extends BaseActivity implements TitleBar.TitleBarCallBack {
	/** 正在参赛类型 */
	public static final int TYPE_EXERCISE = 1;
	/** 搜索 */
	public static final int TYPE_SEARCH = 2;
	/** 我的 */
	public static final int TYPE_MINE = 3;
    /**
     * When true, the screen opens on the order-2 list with the time radio button checked.
     */
    private boolean isNew=false;

	private TitleBar titleBar;
	private RadioGroup radGroup;
	private FragmentChangeManager frMamager;
	private LinearLayout toplv;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hot);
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
		titleBar = (TitleBar) findViewById(R.id.hot_titleBar);
		radGroup = (RadioGroup) findViewById(R.id.radGroup);
		toplv = (LinearLayout) findViewById(R.id.choice_title);

	}

	@Override
	protected void initData() {
		Intent data = getIntent();
		// A missing type falls back to TYPE_EXERCISE.
		type = data.getIntExtra("type", TYPE_EXERCISE);
		String titleName = data.getStringExtra("title");
		isNew=data.getBooleanExtra("isNew",false);
		int cateId = data.getIntExtra("cateId", 1);
		int tag = data.getIntExtra("tag", 1);
		String keyWord = data.getStringExtra("keyWord");




		if (!TextUtils.isEmpty(titleName)) {
			titleBar.setTitleName(titleName);
		}
		Bundle bundle1 = new Bundle();
		Bundle bundle2 = new Bundle();
		bundle1.putInt("type", type);
		bundle2.putInt("type", type);
		switch (type) {
		// In exercise mode the list tag is always 1, whatever tag extra was passed, and the
		// category id and keyword are forwarded.
		case TYPE_EXERCISE:
			bundle1.putInt("cateId", cateId);
			bundle1.putString("keyWord", keyWord);
			bundle1.putInt("tag", 1);
			bundle2.putInt("cateId", cateId);
			bundle2.putString("keyWord", keyWord);
			bundle2.putInt("tag", 1);
			break;
		// In search mode the caller's tag and keyword are forwarded but no category id.
		case TYPE_SEARCH:
			bundle1.putInt("tag", tag);
			bundle1.putString("keyWord", keyWord);
			bundle2.putInt("tag", tag);
			bundle2.putString("keyWord", keyWord);
			break;
		// Mine mode hides the choice bar and sends only type and order. An unknown type gets the
		// same arguments but keeps the bar visible.
		case TYPE_MINE:
			toplv.setVisibility(View.GONE);

		}
		bundle1.putInt("order", 1);
		bundle2.putInt("order", 2);
		frMamager = new FragmentChangeManager(this, R.id.frContent);
		frMamager.addFragment("participantfragment", HuoDongListFragment.class, bundle1);
		frMamager.addFragment("PubdateFragment", HuoDongListFragment.class, bundle2);
		if (isNew) {
			radGroup.check(R.id.rbtnTime);
			frMamager.onFragmentChanged("PubdateFragment");
        }else {
			frMamager.onFragmentChanged("participantfragment");	
		}
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);		
		radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The count button selects the order-1 list. Any other checked id selects the
				// order-2 list.
				if (checkedId == R.id.rbtnNum) {
					frMamager.onFragmentChanged("participantfragment");
				} else {
					frMamager.onFragmentChanged("PubdateFragment");
				}
			}
		});

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

}
