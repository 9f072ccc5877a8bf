/*
 * Lets the user change their login password. onClick reads the old, new and confirmation fields
 * and checks them in order. When all checks pass, postModifyData sends the change to the server. A
 * result of 1 shows a success message and closes the screen, while any other result shows the
 * server's error message.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 功能：修改登录密码
 */
public class ModifypwdActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	/**
	 * 标题
	 */
	private TitleBar titleBar;

	/**
	 * 旧密码，新密码，确认密码
	 */
	private EditText etOldPwd, etNewPwd, etConfirmPwd;
	/**
	 * 保存按钮
	 */
	private Button btnSave;

	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.activity_modifypwd);
		super.onCreate(bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifypwd_btn_save:
			String oldPwd = etOldPwd.getText().toString();
			String newPwd = etNewPwd.getText().toString();
			String confimPwd = etConfirmPwd.getText().toString();
			// The checks run in order, and the first one that fails shows its toast and stops. For
			// example, with the old password filled, new "abc" and confirm "abd", only the
			// mismatch toast appears and no request is sent.
			if (TextUtils.isEmpty(oldPwd)) {
				ToastAlone.show(mContext, R.string.resetpwd_confirm_no_oldpwd);
			} else if (TextUtils.isEmpty(newPwd)) {
				ToastAlone.show(mContext, R.string.resetpwd_confirm_no_pwd);
			} else if (TextUtils.isEmpty(confimPwd)) {
				ToastAlone.show(mContext,
						R.string.resetpwd_confirm_no_confim_pwd);
			} else if (!newPwd.equals(confimPwd)) {
				ToastAlone.show(mContext,
						R.string.resetpwd_confirm_pwd_not_equal);
			} else {
				// The new password is sent as password, the old one as oripassword, and the user
				// id is whatever CommonUtils.getUserId returns.
				postModifyData(CommonUtils.getUserId(), newPwd, oldPwd);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		btnSave = (Button) findViewById(R.id.modifypwd_btn_save);
		etNewPwd = (EditText) findViewById(R.id.modifypwd_et_new_pwd);
		etOldPwd = (EditText) findViewById(R.id.modifypwd_et_old_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.modifypwd_et_confirm_pwd);
		titleBar = (TitleBar) findViewById(R.id.titleBar);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		btnSave.setOnClickListener(this);
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onLeftFunc() {
		// The left title action closes the screen without setting a result.
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	/**
	 * 修改密码
	 * @param userid
	 * @param password
	 * @param oripassword
	 */
	private void postModifyData(String userid, String password,
			String oripassword) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("password", password);
		// type is always sent as "1" with this request.
		params.put("type", "1");
		params.put("oripassword", oripassword);
		post("index.php?m=member&c=api&a=modify_password", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String response = null;
						if (responseBody != null) {
							response = new String(responseBody);
						} else {
							// A null body is replaced by placeholder text rather than being handed
							// to Gson as null.
							response = " response is null";
						}
						Gson gson = new Gson();

						try {
							// Any exception while parsing or reading the result is only printed,
							// so the user sees no message in that case.
							BaseBean1<UserBean> baseBean = gson.fromJson(
									response,
									new TypeToken<BaseBean1<UserBean>>() {
									}.getType());
							if (1 == baseBean.getResult()) {
								ToastAlone.show(mContext,
										R.string.resetpwd_confirm_modify_success);
								// The screen closes only after the success toast, when the result
								// is 1.
								finish();
							} else {
								// Any other result shows the error_msg text from the server's
								// reply.
								ToastAlone.show(mContext,
										baseBean.getError_msg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A network failure only dismisses the progress dialog and shows no
						// message.
						progressDialog.dismissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog is shown again at start, and onFinish dismisses it
						// after both success and failure.
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressDialog.dismissProgressDialog();
					}
				});
	}

}
