/*
 * Edits one text field for the profile screen. The caller passes type, num, title and content: the
 * content is loaded with the cursor at its end, num is shown on the right and limits typing, and
 * the left label shows the current length. Confirming returns result code 5 with the trimmed text
 * stored under type as a string key, so type 2 gives the key "2". Back or the left title button
 * returns 3 with no data.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralteria.android.utils.SPUtil;
import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

/**
 * 我——用户信息编辑
 */
public class MineEditActivity extends BaseActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private SPUtil spUtil;
	EditText etInput;
	private int postType = 0;
	private TextView tvLeft;
	private TextView tvRight;
	private int etNum = 0;
	@Override
	protected void onCreate(final Bundle arg0) {
		setContentView(R.layout.activity_mine_edit);
		super.onCreate(arg0);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.tb_edit_mine);
		etInput = (EditText) findViewById(R.id.et_input_mine);
		etInput.addTextChangedListener(mTextWatcher);
		tvLeft = (TextView) findViewById(R.id.tv_edit_left);
		tvRight = (TextView) findViewById(R.id.tv_edit_right);
	}

	@Override
	protected void initData() {
		spUtil = SPUtil.getInstance();
		postType = getIntent().getIntExtra("type", 0);
		etNum = getIntent().getIntExtra("num", 0);
		titleBar.setTitleName(getIntent().getStringExtra("title"));
		etInput.setText(getIntent().getStringExtra("content"));
		Editable b = etInput.getText();
		etInput.setSelection(b.length());
		tvRight.setText(String.valueOf(etNum));
		// The filter is set after setText, so preloaded content longer than num is kept and only
		// new input is limited. A missing num gives 0, which blocks all typing.
		etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(etNum)});
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	public void onLeftFunc() {
		setResult(3);
		finish();
	}

	@Override
	public void onRightFunc() {
		Intent intent = new Intent(mContext,MyInfoActivity2.class);
		// The target class is not used to start anything here; the intent only carries the result
		// back to the caller.
		intent.putExtra(String.valueOf(postType), etInput.getText().toString().trim());
		setResult(5,intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		setResult(3);
		super.onBackPressed();
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The latest text is kept so that afterTextChanged can write its length to the left
			// label.
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			tvLeft.setText(String.valueOf(temp.length()));
		}
	};
	
	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

}
