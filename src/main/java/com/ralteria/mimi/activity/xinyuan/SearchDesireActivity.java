/*
 * Searches wishes by keyword or by hot tag. On creation it requests the hot tag list, and result()
 * adds one button per tag to the flow layout. The search button and any editor action on the input
 * open SearchResultDesireActivity with a "keyWord" extra, while a tag button opens it with the
 * whole TagBean under "tag". The delete button only clears the input.
 */
package com.ralteria.mimi.activity.xinyuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.TagBean;
import com.ralteria.mimi.view.FlowLayout;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

import java.util.Random;

/**
 * 搜索心愿
 */
public class SearchDesireActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private EditText etSearch;
	private ImageButton btnSearch;
	private ImageButton btnDelete;
	private FlowLayout flowlayout;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_search_desire);
		super.onCreate(arg0);
		// Tags are requested once per creation, so each button is added a single time.
		postDatalist();
	}

	private void postDatalist() {
		RequestParams params = new RequestParams();
		params.put("type", "2");
		post("index.php?m=video&c=api&a=hottag", params);
	}

	@Override
	public void onClick(View v) {
		// Shared click handler for the search and delete buttons registered in setListener, told
		// apart by view id.
		switch (v.getId()) {
		case R.id.btn_searchdesire:
			String keyWord = etSearch.getText().toString();
			// The text is not trimmed, so a keyword made only of spaces is still sent.
			if (!TextUtils.isEmpty(keyWord)) {
				Intent intent = new Intent(mContext, SearchResultDesireActivity.class);
				intent.putExtra("keyWord", keyWord);
				startActivity(intent);
			} else {
				ToastAlone.show(mContext, "请输入关键字");
			}
			break;
		case R.id.btn_deletedesire:
			etSearch.getText().clear();
			break;
		default:
			break;
		}

	}

	@Override
	protected void result(String result) {
		LogUtil.e(result);
		Gson gson = new Gson();
		BaseBean<TagBean> bb = gson.fromJson(result, new TypeToken<BaseBean<TagBean>>() {
		}.getType());
		int i = 0;
		// The first red tag is at index 2, and each red tag moves the next one 2 to 4 places on,
		// so indices 2, 4 and 8 could be red.
		int redTag = 2;
		Random ra = new Random();
		for (final TagBean bean : bb.getData()) {
			Button button = new Button(SearchDesireActivity.this);
			if (i == redTag) {
				button.setBackgroundResource(R.drawable.bg_tag_red);
				redTag += (ra.nextInt(3) + 2);
			} else {
				button.setBackgroundResource(R.drawable.bg_tag_blue);
			}
			button.setTextColor(getResources().getColor(R.color.white));
			button.setText(bean.getName());
			flowlayout.addView(button);
			i++;
			/***
			 * 添加标签并跳转
			 */
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SearchResultDesireActivity.class);
					// This putExtra overload compiles only because TagBean is Serializable or
					// Parcelable.
					intent.putExtra("tag", bean);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void initView() {
		flowlayout = (FlowLayout) findViewById(R.id.flowLayout_searchdesire);
		titleBar = (TitleBar) findViewById(R.id.titleBar_searchdesire);
		etSearch = (EditText) findViewById(R.id.et_searchdesire);
		btnSearch = (ImageButton) findViewById(R.id.btn_searchdesire);
		btnDelete = (ImageButton) findViewById(R.id.btn_deletedesire);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnSearch.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String keyWord = etSearch.getText().toString();
				if (!TextUtils.isEmpty(keyWord)) {
					Intent intent = new Intent(mContext, SearchResultDesireActivity.class);
					intent.putExtra("keyWord", keyWord);
					startActivity(intent);
				} else {
					ToastAlone.show(mContext, "请输入关键字");
				}
				return true;
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle arg0) {
	}

	@Override
	public void onLeftFunc() {
		// The left title button closes the search screen with no result.
		finish();
	}

	@Override
	public void onRightFunc() {

	}
}
