/*
 * Shows search results for a keyword in two tabs, videos and users, each a fragment registered
 * with the same keyword and tag. callBack points at the searchCallBack of the fragment currently
 * shown. Switching tabs replays the box's current text to the newly shown fragment, and the search
 * button or keyboard action sends it to the current one. isSearch turns true on the first explicit
 * search and is never reset, so later tab switches report it as true.
 */
package com.ralteria.mimi.activity.vmovie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.fragment.vmovie.SearchUserFragment;
import com.ralteria.mimi.fragment.vmovie.SearchVmovieFragment;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.lanbelia.mimi.R;

/**
 * 搜索结果页面
 * 
 * 
 */
public class SearchResultActivity extends BaseActivity {
	private RadioGroup radGroup;
	private ImageButton btnCancle;
	private EditText etSearch;
	private ImageButton btnSearch;
	private ImageButton btnDelete;

	private FragmentChangeManager frMamager;
	/**
	 * Reassigned from the shown fragment after each tab change; every search action goes through
	 * it.
	 */
	private SearchCallBack callBack;
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchresult);
		super.onCreate(savedInstanceState);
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
		// tag defaults to 1 when absent; SearchActivity passes 0 for typed keywords and 1 for
		// tapped tags.
		int tag = getIntent().getIntExtra("tag", 1);
		String keyWord = getIntent().getStringExtra("keyWord");
		Bundle bundle = new Bundle();
		bundle.putString("keyWord", keyWord);
		bundle.putInt("tag", tag);
		etSearch.setText(keyWord);
		// keyWord must be present, since its length is used to place the cursor at the end of the
		// text.
		etSearch.setSelection(keyWord.length());
		frMamager = new FragmentChangeManager(this, R.id.frContent);
		frMamager.addFragment("fragmentTagSearchVmovie",
				SearchVmovieFragment.class, bundle);
		frMamager.addFragment("fragmentTagSearchUser",
				SearchUserFragment.class, bundle);
		frMamager.onFragmentChanged("fragmentTagSearchVmovie");// 首次加载显示的Frame
		// mLastTab holds the fragment that onFragmentChanged just showed, so it is read
		// immediately after the change.
		Fragment fragment = frMamager.mLastTab.getFragment();
		callBack = ((SearchVmovieFragment) fragment).searchCallBack;
	}

	@Override
	protected void setListener() {
		radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Fragment fragment;
				if (checkedId == R.id.rbtnVmovie) {
					frMamager.onFragmentChanged("fragmentTagSearchVmovie");
					fragment = frMamager.mLastTab.getFragment();
					callBack = ((SearchVmovieFragment) fragment).searchCallBack;
					// The live Editable is passed, not a String copy of the search text.
					callBack.callBack(etSearch.getText(), isSearch);
				} else {
					frMamager.onFragmentChanged("fragmentTagSearchUser");
					fragment = frMamager.mLastTab.getFragment();
					callBack = ((SearchUserFragment) fragment).searchCallBack;
					callBack.callBack(etSearch.getText(), isSearch);
				}
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks that an explicit search happened; the flag stays true for the rest of this
				// screen's life.
				isSearch = true;
				callBack.callBack(etSearch.getText(), isSearch);
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.getText().clear();
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				isSearch = true;
				callBack.callBack(etSearch.getText(), isSearch);
				return true;
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 搜索回调接口
	 * 
	 * 
	 */
	public static interface SearchCallBack {
		/**
		 * 搜索回调
		 * 
		 * @param etSearch
		 */
		void callBack(Editable etSearch, boolean isSearch);
	}
}
