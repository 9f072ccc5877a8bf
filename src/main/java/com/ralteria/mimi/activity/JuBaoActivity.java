/*
 * Report screen. The target id, the type and an optional category come from the intent; the user
 * picks a reason and may add text; submit posts them through NetActivity's post. result then
 * parses the reply and either confirms and closes or reports a failure.
 */
package com.ralteria.mimi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

/**
 * 举报。objid为被举报的用户或视频，type为"1"(用户)或"2"(视频)，cat为视频的类别(可无)
 */
public class JuBaoActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private RadioGroup rg_reason;
	private EditText et_content;
	private Button btn_submit;

	private String objid;
	private String type;
	private String cat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras and the layout are set before super.onCreate because the base class runs
		// initView and setListener inside it.
		setContentView(R.layout.activity_report);
		objid = getIntent().getStringExtra("objid");
		type = getIntent().getStringExtra("type");
		cat = getIntent().getStringExtra("cat");
		super.onCreate(savedInstanceState);
		// 防止虚拟软键盘遮盖住其它view
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_report_submit:
			// When nothing is checked the group returns -1, findViewById(-1) finds no view, and
			// the null branch asks the user for a reason.
			RadioButton rb = (RadioButton) findViewById(rg_reason.getCheckedRadioButtonId());
			if (rb == null) {
				ToastAlone.show(mContext, "请选择举报原因！");
			} else {
				// The visible label of the chosen button is what gets sent as the reason.
				doPost(rb.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 发送举报到服务器
	 */
	private void doPost(String reason) {
		RequestParams params = new RequestParams();
		params.add("objid", objid);
		params.add("type", type);
		// cat is omitted when it is null or empty, so the request then carries no cat key at all.
		if (!TextUtils.isEmpty(cat)) {
			params.add("cat", cat);
		}
		params.add("reason", reason);
		// Trimmed; empty text is still sent as an empty content value.
		params.add("content", et_content.getText().toString().trim());

		post("index.php?m=feed&c=api&a=report", params);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		rg_reason = (RadioGroup) findViewById(R.id.rg_report_reason);
		et_content = (EditText) findViewById(R.id.et_report_content);
		btn_submit = (Button) findViewById(R.id.btn_report_submit);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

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
		BaseBean<String> bean = new Gson().fromJson(result, new TypeToken<BaseBean<String>>() {
		}.getType());

		// Only result code 1 counts as success. Any other code keeps the screen open with the form
		// intact, so the user can submit again.
		if (bean.getResult() == 1) {
			ToastAlone.show(mContext, R.string.report_success);
			finish();
		} else {
			ToastAlone.show(mContext, "不好意思，举报失败");
		}
	}
}
