/*
 * Runs a search screen with two tabs, each a SearchDesireFragment; the tabs get the same keyword
 * and type but a different "statu" value ("0" for the first tab, "1" for the user tab). initData
 * builds both argument bundles from the launching intent, registers the tabs with
 * FragmentChangeManager and shows the first one. Each tab switch swaps the fragment and points
 * callBack at the shown fragment's searchCallBack, then sends it the current text and isSearch.
 * The search button and any editor action set isSearch and send the text to the same callback. The
 * back key first hides SearchDesireFragment's static rlBottom while it is visible.
 */
package com.ralteria.mimi.activity.xinyuan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.bean.TagBean;
import com.ralteria.mimi.fragment.xinyuan.SearchDesireFragment;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.lanbelia.mimi.R;

public class SearchResultDesireActivity extends BaseActivity {
	private ImageButton btnCancle, btnSearch, btnDelete;
	private RadioGroup radGroup;
	private EditText etSearch;

	private FragmentChangeManager frMamager;
	/**
	 * Stays false until the user searches with the button or keyboard action; tab switches pass it
	 * on unchanged.
	 */
	private boolean isSearch = false;
	/**
	 * Refers to the searchCallBack of whichever tab fragment is shown, so it is reassigned after
	 * every switch.
	 */
	public SearchCallBack callBack;

	public interface SearchCallBack {
		public void callBack(Editable text, boolean isSearch);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView's findViewById lookups depend on this layout being set.
		setContentView(R.layout.activity_searchresultdesire);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		radGroup = (RadioGroup) findViewById(R.id.radGroup);
		btnCancle = (ImageButton) findViewById(R.id.btnCancle);
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnDelete = (ImageButton) findViewById(R.id.btnDelete);
	}

	@Override
	protected void initData() {
		isSearch = false;
		TagBean tag = getIntent().getParcelableExtra("tag");
		String keyWord = getIntent().getStringExtra("keyWord");
		Bundle vmovieBundle = new Bundle();// 传过去的数据
		// "2" marks a plain keyword search; when a tag is passed, type becomes "1" and the tag's
		// name replaces any keyword extra.
		String type = "2";
		if (tag != null) {
			type = "1";
			keyWord = tag.getName();
		}
		vmovieBundle.putString("keyWord", keyWord);
		vmovieBundle.putString("type", type);
		vmovieBundle.putString("statu", "0");

		Bundle userBundle = new Bundle();// 传过去的数据
		userBundle.putString("keyWord", keyWord);
		userBundle.putString("type", type);
		userBundle.putString("statu", "1");

		etSearch.setText(keyWord);// 搜索内容
		// Puts the cursor after the text. The intent must carry either "tag" or "keyWord", because
		// a null keyword throws here.
		etSearch.setSelection(keyWord.length());
		frMamager = new FragmentChangeManager(SearchResultDesireActivity.this,
				R.id.frContent);
		frMamager.addFragment("fragmentTagSearchVmovie",
				SearchDesireFragment.class, vmovieBundle);
		frMamager.addFragment("fragmentTagSearchUser",
				SearchDesireFragment.class, userBundle);
		// The callback is read from mLastTab right after the switch, so it targets the fragment
		// that was just shown.
		frMamager.onFragmentChanged("fragmentTagSearchVmovie");
		Fragment fragment = frMamager.mLastTab.getFragment();
		callBack = ((SearchDesireFragment) fragment).searchCallBack;
	}

	@Override
	protected void setListener() {
		radGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbtnVmovie) {
					frMamager.onFragmentChanged("fragmentTagSearchVmovie");
					Fragment fragment = frMamager.mLastTab.getFragment();
					callBack = ((SearchDesireFragment) fragment).searchCallBack;
					// Sends the shown tab the current box text, so both tabs search the same
					// words.
					callBack.callBack(etSearch.getText(), isSearch);
				} else {
					frMamager.onFragmentChanged("fragmentTagSearchUser");
					Fragment fragment = frMamager.mLastTab.getFragment();
					callBack = ((SearchDesireFragment) fragment).searchCallBack;
					callBack.callBack(etSearch.getText(), isSearch);
				}
			}
		});
		btnCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSearch = true;
				callBack.callBack(etSearch.getText(), isSearch);
			}
		});
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the text in place without calling the callback, so the shown tab is not
				// refreshed.
				etSearch.getText().clear();
			}
		});
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				isSearch = true;
				callBack.callBack(etSearch.getText(), isSearch);
				// Returns true for every actionId, so every editor action, not only search, is
				// consumed here.
				return true;
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the shared rlBottom panel is visible, back hides it and keeps the activity open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& SearchDesireFragment.rlBottom.getVisibility() == View.VISIBLE) {
			SearchDesireFragment.rlBottom.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
