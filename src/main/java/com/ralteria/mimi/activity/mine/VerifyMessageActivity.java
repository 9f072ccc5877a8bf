/*
 * Lets the user write a greeting and send a friend request to the user whose id arrives in the
 * FriendBeans extra. The title bar's left button closes the screen and its right button submits.
 * An empty message only shows a prompt; otherwise the current user's id, the target id and the
 * text are posted, and a result of 1 closes the screen while any other result shows the server's
 * message.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 好友申请 填写验证资料界面
 */
public class VerifyMessageActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {
	private TitleBar titlebar;
	private EditText et_content;
	private String userid;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_verifymessage_mine);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titlebar = (TitleBar) findViewById(R.id.titleBar);
		et_content = (EditText) findViewById(R.id.et_verifymessage_mine);
	}

	@Override
	protected void initData() {
		// Despite the key name, the extra is read as a plain string and used as the target user
		// id; it is null if the caller did not set it.
		userid = getIntent().getStringExtra("FriendBeans");
	}

	@Override
	protected void setListener() {
		titlebar.setOnTitleBarListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		doPost();
	}

	/** 提交 */
	private void doPost() {
		String mess = et_content.getText().toString();
		// No request is made while the field is empty; the user only gets a prompt to say hello.
		if (TextUtils.isEmpty(mess)) {
			ToastAlone.show(mContext, "打个招呼吧！");
		} else {
			RequestParams params = new RequestParams();
			params.add("userid", CommonUtils.getUserId());
			params.add("adduserid", userid);
			params.add("msg", mess);

			// The dialog is shown here and again in onStart; onFinish and onFailure dismiss it.
			progressDialog.showProgressDialog();
			post("index.php?m=feed&c=api&a=add_mifriend", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = null;
							if (responseBody != null) {
								str = new String(responseBody);
								LogUtil.i("XY","当前的打印的额返回消息为："+str);
							}
							try {
								// A missing or unparsable body, or a reply lacking an integer
								// result or a message field, throws into the catch and shows a
								// generic failure toast.
								JSONObject json = new JSONObject(str);
								if (json.getInt("result") == 1) {
									ToastAlone.show(mContext, "添加申请已发送成功！");
									// Success closes the screen right after the toast, returning
									// to the caller.
									finish();
								} else {
									ToastAlone.show(mContext,
											json.getString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.show(mContext, "添加失败");
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							progressDialog.showProgressDialog();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							progressDialog.dismissProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							progressDialog.dismissProgressDialog();
						}
					});
		}
	}

}
