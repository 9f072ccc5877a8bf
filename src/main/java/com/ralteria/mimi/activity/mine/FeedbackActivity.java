/*
 * Collects feedback text and a contact and posts both to the feedback API. A click on submit
 * checks the two trimmed fields in order and calls doPost only when both are non-empty. result
 * parses a JSON reply into a BaseBean: a result of 1 thanks the user and empties both fields, and
 * any other value shows a failure toast.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈
 */
public class FeedbackActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar tb_feedback;
	private EditText et_advice;
	private EditText et_concat;
	private Button bt_submit;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_mine_feedback);
		super.onCreate(arg0);
		// 防止虚拟软键盘遮盖住其它view
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit_mine:

			// 验证输入内容是否合法
			if (TextUtils.isEmpty(et_advice.getText().toString().trim())) {
				ToastAlone.show(mContext, "意见不能为空！");
			} else if (TextUtils.isEmpty(et_concat.getText().toString().trim())) {
				ToastAlone.show(mContext, "联系方式不能为空！");
			} else {
				doPost();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 发送数据到服务器
	 */
	private void doPost() {
		// Both fields are trimmed again, so surrounding whitespace is not sent. For example, "  hi
		// " is posted as "hi".
		String content = et_advice.getText().toString().trim();
		String contact = et_concat.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.add("content", content);
		params.add("contact", contact);

		post("index.php?m=feed&c=api&a=feedback", params);
	}

	@Override
	protected void initView() {
		tb_feedback = (TitleBar) findViewById(R.id.tb_feedback_mine);
		et_advice = (EditText) findViewById(R.id.et_advice_mine);
		et_concat = (EditText) findViewById(R.id.et_concat_mine);
		bt_submit = (Button) findViewById(R.id.bt_submit_mine);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		tb_feedback.setOnTitleBarListener(this);
		bt_submit.setOnClickListener(this);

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
		// Gson解析
		BaseBean<String> bean = new Gson().fromJson(result, new TypeToken<BaseBean<String>>() {
		}.getType());

		if (bean.getResult() == 1) {
			// 提交成功
			ToastAlone.show(mContext, "提交成功，谢谢你的反馈");
			// Clearing both fields means another tap on submit fails validation until new text is
			// typed.
			et_advice.setText("");
			et_concat.setText("");

		} else {
			ToastAlone.show(mContext, "不好意思，提交失败");
		}

	}
}
