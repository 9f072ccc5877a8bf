/*
 * Shows one exercise: it fetches the exercise details by id, then builds the title, the owner
 * block, a searchable participant list and a join dialog from the reply. The list and dialog exist
 * only after a successful reply in result, so every path that uses them before then is guarded by
 * a null check. Search input from the icon or the keyboard's search action re-posts the list with
 * a name filter. Picker and camera results come back here and are passed to the join dialog.
 */
package com.aw.mimi.activity.exercise;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.common.CodeAboutBlockOwner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.ParticipantBean;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

public class AwExerciseActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	/**
	 * Read from the "exerciseId" extra; 0 when the extra is absent.
	 */
	private int exerciseID;
	private String keyWord;
	private CodeAboutList codeAboutList;
	private TitleBar titleBar;
	private ImageView searchIcon;
	private EditText keyWordTextView;
	private CodeAboutPartakeDialog codeAboutPartakeDialog;
	private ParticipantBean exercise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aw_activity_exercise);
		super.onCreate(savedInstanceState);
		exerciseID = getIntent().getIntExtra("exerciseId", 0);
		CN.Log("onCreate():" + hashCode());
		M.moveToListViewHeader(this);
		// The reply arrives in result, which builds the rest of the screen.
		fetchExerciseContent();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.aw_search_icon && codeAboutList != null) {
			// The icon path trims the input, while the keyboard path passes the text as typed.
			codeAboutList.post(keyWordTextView.getText().toString().trim());
		}
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		// Stays null until the details reply succeeds, so an early tap on the right button does
		// nothing.
		if (codeAboutPartakeDialog != null) {
			codeAboutPartakeDialog.showDialog();
		}
	}

	private void fetchExerciseContent() {
		RequestParams params = new RequestParams();
		params.add("id", exerciseID + "");
		params.add("type", "1");
		post("index.php?m=activity&c=api&a=activity_detail", params);
	}

	@Override
	protected void result(String result) {
		// A result of 1 means success; the first data item is taken as the exercise, and its tag
		// names the title and the owner block.
		BaseBean<ParticipantBean> bb = new Gson().fromJson(result, new TypeToken<BaseBean<ParticipantBean>>() {
		}.getType());
		if (bb.getResult() == 1) {
			exercise = bb.getData().get(0);
			titleBar.setTitleName(exercise.getTag());
			new CodeAboutBlockOwner(this, exercise.getTag());
			// Building the list also posts its first page, so participants load right after the
			// details.
			codeAboutList = new CodeAboutList(this, exerciseID);
			codeAboutPartakeDialog = new CodeAboutPartakeDialog(this, exercise);
		}
		else {
			// Any other result shows the server's message in a dialog.
			CN.showExclamationDialog(mContext, bb.getMessage(), this);
		}
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		searchIcon = (ImageView) findViewById(R.id.aw_search_icon);
		keyWordTextView = (EditText) findViewById(R.id.aw_search_input);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		searchIcon.setOnClickListener(this);
		keyWordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action triggers a query; returning false leaves the event
				// unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v.getText().toString());
				}
				return false;
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle instanceState) {
	}

	private void search(String keyWord) {
		// Null or empty text becomes "", which CodeAboutList treats as no name filter.
		keyWord = (TextUtils.isEmpty(keyWord) ? "" : keyWord);
		this.keyWord = keyWord;
		if (codeAboutList != null) {
			codeAboutList.post(keyWord);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only OK results are forwarded; the dialog ignores request codes it did not start.
			codeAboutPartakeDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

}
