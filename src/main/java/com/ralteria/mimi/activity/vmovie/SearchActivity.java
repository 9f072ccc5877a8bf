/*
 * Shows a search box and a cloud of hot tags for either video or event search, chosen by the
 * "type" extra. onCreate posts a hot-tag request, and result turns the returned tags into buttons
 * in a flow layout. Both a typed keyword and a tapped tag lead to the private startActivity, which
 * opens SearchResultActivity for videos or HuoDongActivity for events. The "tag" extra is 0 for a
 * typed keyword and 1 for a tapped tag.
 */
package com.ralteria.mimi.activity.vmovie;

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
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.huodong.HuoDongActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.TagBean;
import com.ralteria.mimi.view.FlowLayout;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

import java.util.Random;

/**
 * 搜索
 * 
 * 
 */
public class SearchActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	public static final int TYPE_VMOVIE = 1; // 多媒体搜索
	public static final int TYPE_EXERCISE = 2; // 活动搜索

	private EditText etSearch;
	private ImageButton btnSearch;
	private ImageButton btnDelete;
	private FlowLayout flowlayout;
	private TitleBar titleBar;

	private int type;
	/**
	 * Tag category sent to the hot-tag API: 1 for video search, 3 for event search.
	 */
	private int tagType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		RequestParams params = new RequestParams();
		// The request sends whatever tagType holds at this moment; it is 3 only if initData has
		// already run for an event search.
		params.add("type", tagType + "");
		post("index.php?m=video&c=api&a=hottag", params);
	}

	@Override
	protected void initView() {
		flowlayout = (FlowLayout) findViewById(R.id.flowLayout);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (ImageButton) findViewById(R.id.btn_search);
		btnDelete = (ImageButton) findViewById(R.id.btn_delete);
	}

	@Override
	protected void initData() {
		type = getIntent().getIntExtra("type", TYPE_VMOVIE);
		if (type == TYPE_EXERCISE) {
			etSearch.setHint("搜索活动名称/标签");
			tagType = 3;
		}
	}

	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnSearch.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String keyWord = etSearch.getText().toString();
				// Unlike the search button, the keyboard action does not check for empty text, so
				// an empty keyword is passed on.
				startActivity(0, keyWord);
				return true;
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search :
			String keyWord = etSearch.getText().toString();
			if (!TextUtils.isEmpty(keyWord)) {
				startActivity(0, keyWord);
			} else {
				ToastAlone.show(mContext, "请输入关键字");
			}
			break;
		case R.id.btn_delete :
			etSearch.getText().clear();
			break;
		default :
			break;
		}
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	protected void result(String result) {
		BaseBean<TagBean> bb = new Gson().fromJson(result,
				new TypeToken<BaseBean<TagBean>>() {
				}.getType());
		// The first red tag is the second button (index 1), and each later red one comes 2 to 4
		// positions on, since nextInt(3) yields 0 to 2. Example: draws of 0 then 2 make buttons 1,
		// 3 and 7 red and the rest blue.
		int redTag = 1;
		int i = 0;
		Random random = new Random();
		for (final TagBean bean : bb.getData()) {
			Button button = new Button(this);
			button.setPadding(5, 8, 8, 5);
			if (i == redTag) {
				button.setBackgroundResource(R.drawable.bg_tag_red);
				redTag += (random.nextInt(3) + 2);
			} else {
				button.setBackgroundResource(R.drawable.bg_tag_blue);
			}
			button.setTextColor(getResources().getColor(R.color.white));
			button.setText(bean.getName());
			flowlayout.addView(button);
			i++;
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tag taps pass tag 1, with the tag's name used as the keyword.
					startActivity(1, bean.getName());
				}
			});
		}
	}

	/**
	 * Builds the target intent from type. Both targets receive tag and keyWord, and the event
	 * screen also gets a fixed title and TYPE_SEARCH mode.
	 */
	private void startActivity(int tag, String keyWord) {
		Intent intent = null;
		switch (type) {
		case TYPE_VMOVIE :// 微视
			intent = new Intent(mContext, SearchResultActivity.class);
			intent.putExtra("tag", tag);
			intent.putExtra("keyWord", keyWord);
			break;
		case TYPE_EXERCISE :// 活动
			intent = new Intent(mContext, HuoDongActivity.class);
			intent.putExtra("tag", tag);
			intent.putExtra("title", "活动");
			intent.putExtra("type", HuoDongActivity.TYPE_SEARCH);
			intent.putExtra("keyWord", keyWord);
			break;
		}
		startActivity(intent);
	}
}
