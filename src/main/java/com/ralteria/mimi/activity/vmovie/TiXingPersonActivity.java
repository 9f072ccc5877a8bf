/*
 * Lets the user pick people to remind from a list fetched from the server, grouped under the first
 * letter of each name's pinyin. initData posts the request, and result parses the JSON. A
 * background task then runs initDataList to fill and sort baseData, pre-selecting ids from the
 * "idselect" extra, and initSideData to build the letter and position lists used by the adapter
 * and the side selector. search filters baseData into a new list and rebuilds those lists. On back
 * or the title bar's left button, setResult returns the selected ids and names as comma-separated
 * extras.
 */
package com.ralteria.mimi.activity.vmovie;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.TiXingPersonAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.TiXingPersonBean;
import com.ralteria.mimi.utils.HanZi2PinYin;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.MProgressDialog;
import com.ralteria.mimi.view.PinnedHeaderListView;
import com.ralteria.mimi.view.SideSelectorView;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TiXingPersonActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	/**
	 * 添加提醒人
	 **/
	private PinnedHeaderListView pinnedListView;
	private TiXingPersonAdapter mAdapter;

	private TitleBar titleBar;

	private SideSelectorView sideView;

	/**
	 * Full sorted list. search adds these same objects to its results, so a selection made while
	 * filtering is still seen here by setResult.
	 */
	private List<TiXingPersonBean> baseData = new ArrayList<TiXingPersonBean>();

	/**
	 * indexList.get(i) is the position, in the list currently shown, of the first entry whose
	 * initial is strList.get(i). initSideData always rebuilds the two lists together.
	 */
	private List<Integer> indexList = new ArrayList<Integer>();
	private List<String> strList = new ArrayList<String>();

	private MProgressDialog myProgress;

	private EditText et_search;
	private ImageButton btn_search;

	/**
	 * Comma-separated user ids from the caller. Entries with these ids start selected.
	 */
	private String idSelect;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_tixingperson);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		pinnedListView = (PinnedHeaderListView) findViewById(R.id.tixing_pinnedlistview);
		sideView = (SideSelectorView) findViewById(R.id.tixing_sider);
		et_search = (EditText) findViewById(R.id.tixing_et_search);
		btn_search = (ImageButton) findViewById(R.id.tixing_btn_search);
		pinnedListView
				.setPinnedHeaderView(LayoutInflater.from(this).inflate(
						R.layout.list_item_tixing_group, pinnedListView, false));
	}

	@Override
	protected void initData() {
		idSelect = getIntent().getStringExtra("idselect");
		post("index.php?m=feed&c=api&a=search_allfollw");
		mAdapter = new TiXingPersonAdapter(mContext);
		pinnedListView.setAdapter(mAdapter);
		myProgress = new MProgressDialog(this);
	}

	@Override
	protected void result(String result) {
		final BaseBean<TiXingPersonBean> bean = new Gson().fromJson(result,
				new TypeToken<BaseBean<TiXingPersonBean>>() {
				}.getType());
		// Only the JSON parsing runs on the calling thread. Pinyin conversion and sorting run in
		// doInBackground, and the adapter is updated in onPostExecute.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				myProgress.showProgressDialog();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Object result) {
				myProgress.dismissProgressDialog();
				mAdapter.setData(baseData, indexList);
				super.onPostExecute(result);
			}

			@Override
			protected Object doInBackground(Object... params) {
				initDataList(bean.getData());
				return null;
			}
		}.execute();
	}

	private void initDataList(List<TiXingPersonBean> temp) {
		baseData.clear();
		// A missing or empty list leaves baseData empty and returns before the letter lists are
		// rebuilt.
		if (temp == null || temp.size() == 0) {
			return;
		}
		List<String> idArray = new ArrayList<String>();
		// With no ids passed in, idArray stays an empty list, so the contains check below is false
		// for every entry.
		if (!TextUtils.isEmpty(idSelect)) {
			String[] idStr;
			idStr = idSelect.split(",");
			idArray = Arrays.asList(idStr);
		}

		for (TiXingPersonBean b : temp) {
			if (TextUtils.isEmpty(b.getUsername())) {
				b.setFirstPinyin("#");
				b.setPinyin("#");
			} else {
				try {
					String pinyin = HanZi2PinYin.getPinYin(b.getUsername());// 获取姓名全拼
					char firstChar = pinyin.charAt(0);
					// Only 'A'..'Z' counts as a letter. A pinyin starting with '3' or with a
					// lowercase 'a' gets the initial "#".
					if (firstChar > 'Z' || firstChar < 'A') {// 不是字母
						b.setFirstPinyin("#");
					} else {
						b.setFirstPinyin(pinyin.charAt(0) + "");// 获取首字母
					}
					b.setPinyin(pinyin);
				} catch (Exception e) {
					b.setFirstPinyin("#");
					b.setPinyin("#");
				}
			}
			if (idArray.contains(b.getUserid())) {
				b.setSelect(true);
			}
			baseData.add(b);
		}
		// The order comes from the bean's own comparison. Sorting must happen before initSideData,
		// because the indexes it records are positions in the sorted list.
		Collections.sort(baseData);// 按照字母表顺序排序
		initSideData(baseData);
	}

	/**
	 * Records each initial the first time it appears, together with its position. For example,
	 * initials A, A, B, # give strList [A, B, #] and indexList [0, 2, 3].
	 */
	private void initSideData(List<TiXingPersonBean> data) {
		strList.clear();
		indexList.clear();
		for (int i = 0; i < data.size(); i++) {
			TiXingPersonBean b = data.get(i);
			if (!strList.contains(b.getFirstPinyin())) {
				strList.add(b.getFirstPinyin());
				indexList.add(i);
			}
		}
	}

	// SideSelectorView 的item点击时回调使用
	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		sideView.setOnItemClickListener(new SideSelectorView.OnItemClickListener() {
			@Override
			public void onItemClick(String string) {
				// Letters with no entries are ignored. Otherwise the letter's place in strList is
				// the section number, which the adapter turns into a row.
				if (strList.contains(string))
					pinnedListView.setSelection(mAdapter
							.getPositionForSection(strList.indexOf(string)));
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				search(et_search.getText().toString());
			}
		});
		// Returns true for every editor action, so the action is consumed.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				search(et_search.getText().toString());
				return true;
			}
		});
	}

	// 根据关键字查询
	private void search(final String keyStr) {
		SoftInputManager.hideSoftInput(TiXingPersonActivity.this);
		final List<TiXingPersonBean> searchData = new ArrayList<TiXingPersonBean>();
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPostExecute(Object result) {
				mAdapter.setData(searchData, indexList);
				super.onPostExecute(result);
			}
			@Override
			protected Object doInBackground(Object... params) {
				for(TiXingPersonBean b : baseData){
					if(!TextUtils.isEmpty(b.getUsername())){
						// The keyword is upper-cased and then matched against the full pinyin or
						// the raw name. Entries with an empty name are skipped, so they never
						// match.
						if(b.getPinyin().contains(keyStr.toUpperCase())||b.getUsername().contains(keyStr.toUpperCase())){
							searchData.add(b);
						}
					}
				}
				// Rebuilds the letter lists against the filtered results, so the side selector
				// then jumps within the shown subset.
				initSideData(searchData);
				return null;
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onLeftFunc() {
		setResult();
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is stored before super handles the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * For example, selected ids 5 and 9 named "A" and "" build "5,9," and "A, ,", which are
	 * trimmed to "5,9" and "A, ". The blank name keeps each name in line with its id.
	 */
	private void setResult() {
		StringBuilder sbId = new StringBuilder();
		StringBuilder sbName = new StringBuilder();
		for (TiXingPersonBean b : baseData) {
			if (b.isSelect()) {
				sbId.append(b.getUserid() + ",");
				sbName.append((TextUtils.isEmpty(b.getUsername()))?" ,":b.getUsername() + ",");
			}
		}
		Intent mIntent = new Intent();
		String idStr = "";
		String nameStr = "";
		// With nothing selected, both extras are sent as empty strings.
		if (sbId.length() > 0) {
			idStr = sbId.subSequence(0, sbId.length() - 1).toString();
			nameStr = sbName.subSequence(0, sbName.length() - 1).toString();
		}

		mIntent.putExtra("idselect", idStr);
		mIntent.putExtra("nameselect", nameStr);
		setResult(Activity.RESULT_OK, mIntent);
	}
}
