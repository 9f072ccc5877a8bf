/*
 * Drives phone-number sign-up. The get-code button posts the phone number to the forget_password
 * endpoint. It keeps the returned message as the expected verification code and starts a 60-second
 * countdown on that button. The register button runs getRegister, which checks the fields in a
 * fixed order and, on the first attempt only, scans for a code on a background task before goPost
 * sends the register request. A successful response stores the user id and nickname in
 * preferences, writes the user to the local database and opens InfoWriteActivity. codeStr,
 * usercode and isSearch carry state between these steps, so a code must be fetched before
 * registering can pass.
 */
package com.ralteria.mimi.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.network.XXTEA;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.ScanApkFile;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private Button btnRegister, btnGetCode;
	private EditText etPhone, etPwd, etConfirmPwd, etNickName, etCode;
	private TitleBar titleBar;
	private CheckBox cbTerm;
	private TextView tvGreen;

	/**
	 * Shown only while the background scan in getRegister runs; the inherited progressDialog
	 * covers the network calls instead.
	 */
	private ProgressDialog searchDialog;

	// 验证码倒计时
	private TimeCount time;
	/**
	 * Message returned by a successful get-code request; getRegister accepts only a typed code
	 * equal to it, and it stays null until such a request succeeds.
	 */
	private String codeStr;

	// 获取注册信息
	private String phone, nickname;
	private String password;
	/**
	 * Result of ScanApkFile.getMiMiCode from the background scan; goPost sends it only when it is
	 * not empty.
	 */
	private String usercode;

	/**
	 * Set once the first scan finishes, so later register attempts in this activity skip the scan
	 * and go straight to goPost.
	 */
	private boolean isSearch = false;
	private SPUtil spUtil;

	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_register);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Left empty because both requests on this screen pass their own response handlers.
	 */
	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {

		btnRegister = (Button) findViewById(R.id.register_btn_reg);
		etPhone = (EditText) findViewById(R.id.register_et_account);
		etNickName = (EditText) findViewById(R.id.register_et_nickname);
		etPwd = (EditText) findViewById(R.id.register_et_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.register_et_confirm_pwd);
		cbTerm = (CheckBox) findViewById(R.id.register_cb_term);
		titleBar = (TitleBar) findViewById(R.id.titleBar);

		tvGreen = (TextView) findViewById(R.id.tv_green);

		btnGetCode = (Button) findViewById(R.id.ri_recoverpwd_btn_getcode);
		etCode = (EditText) findViewById(R.id.recoverpwd_et_code);

		tvGreen.setText(Html.fromHtml("<u>《用户协议书》</u>"));

		searchDialog = new ProgressDialog(mContext);
		searchDialog.setMessage("文件搜索中，请稍后..");

	}

	@Override
	protected void initData() {

		spUtil = SPUtil.getInstance();
		// 定义一个倒计时的内部类
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void setListener() {

		titleBar.setOnTitleBarListener(this);
		btnRegister.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);

		tvGreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AgreementActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * 保存强退时的缓存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Saves the typed fields and the terms box; the code field and codeStr are not saved, so
		// after the activity is recreated a new code must be requested.
		outState.putString("sPhone", etPhone.getText().toString());
		outState.putString("sNickName", etNickName.getText().toString());

		outState.putString("sPwd", etPwd.getText().toString());
		outState.putString("sConfirmPwd", etConfirmPwd.getText().toString());

		outState.putBoolean("sTerm", cbTerm.isChecked());

		LogUtil.i("XY", "保存了强退缓存");
		super.onSaveInstanceState(outState);
	}

	/**
	 * 重新获得保存的缓存
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		etPhone.setText(savedInstanceState.getString("sPhone"));
		etNickName.setText(savedInstanceState.getString("sNickName"));

		etPwd.setText(savedInstanceState.getString("sPwd"));
		etConfirmPwd.setText(savedInstanceState.getString("sConfirmPwd"));
		cbTerm.setChecked(savedInstanceState.getBoolean("sTerm"));

		LogUtil.i("XY", "恢复了强退缓存");
		// Exceptions from the superclass restore are printed and dropped, so the field values set
		// above stay in place.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {

		// The phone field is checked before the button is identified, so both get-code and
		// register stop here with a toast when it is empty.
		String apk = etPhone.getText().toString();
		if (TextUtils.isEmpty(apk)) {
			ToastAlone.show(mContext, R.string.recoverpwd_prompt_no_phone);
			return;
		}
		switch (v.getId()) {
		case R.id.ri_recoverpwd_btn_getcode:

			progressDialog.showProgressDialog();
			RequestParams CodeParams = new RequestParams();
			CodeParams.add("username", apk);
			CodeParams.add("type", "0");
			post("index.php?m=member&c=api&a=forget_password", CodeParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							progressDialog.dismissProgressDialog();
							String response = null;
							if (responseBody != null) {
								response = new String(responseBody);
							} else {
								response = " response is null";
							}
							LogUtil.e(tag, response);
							try {
								Gson gson = new Gson();
								BaseBean1<UserBean> baseBean = gson.fromJson(
										response,
										new TypeToken<BaseBean1<UserBean>>() {
										}.getType());
								// A result of 1 means the code was sent: the expected code is read
								// from the msg of data and the countdown starts; any other value
								// shows the server's error message.
								if (1 == baseBean.getResult()) {
									ToastAlone.show(RegisterActivity.this,
											"验证码已经发送到手机上，请查收！");
									userBean = baseBean.getData();
									codeStr = userBean.getMsg();
									time.start();
								} else {
									ToastAlone.show(mContext,
											baseBean.getError_msg());
								}
							} catch (Exception e) {
								LogUtil.e(tag, "json解析错误");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							String response = null;
							if (responseBody != null) {
								response = new String(responseBody);
							} else {
								response = " response is null";
							}
							ToastAlone.show(mContext, "网络错误！！！");
							LogUtil.e(tag, response);
						}

						@Override
						public void onStart() {
							super.onStart();
							progressDialog.showProgressDialog();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Dismisses the dialog when the request ends; onFailure does not do
							// this itself.
							if (progressDialog.isShowing()) {
								progressDialog.dismissProgressDialog();
							}
						}
					});
			break;

		case R.id.register_btn_reg:

			getRegister();
			break;
		default:
			break;
		}

	}

	private void getRegister() {

		// The dialog is shown before validation, so every failing check below must dismiss it
		// before returning.
		progressDialog.showProgressDialog();
		String code = etCode.getText().toString();
		phone = etPhone.getText().toString();
		nickname = etNickName.getText().toString();
		password = etPwd.getText().toString();
		String confirmpwd = etConfirmPwd.getText().toString();
		// 验证用户名
		if (TextUtils.isEmpty(phone)) {
			ToastAlone.show(mContext, R.string.register_prompt_no_account);
			progressDialog.dismissProgressDialog();
			return;
		}

		if (!CommonUtils.isMobile(phone)) {
			ToastAlone.show(mContext, R.string.login_prompt_no_verify_phone);
			progressDialog.dismissProgressDialog();
			return;
		}

		// Rejects the code when none has been fetched (codeStr null) or when it differs, e.g. a
		// fetched 1234 against a typed 1235.
		if (codeStr == null || !codeStr.equals(code)) {
			ToastAlone.show(mContext, R.string.recoverpwd_prompt_error_code);
			progressDialog.dismissProgressDialog();
			return;
		}

		// 验证昵称
		if (TextUtils.isEmpty(nickname)) {
			ToastAlone.show(mContext, R.string.register_prompt_no_nickname);
			progressDialog.dismissProgressDialog();
			return;
		}
		// length() counts UTF-16 units, so 12 Chinese characters pass and 13 fail.
		if (nickname.length() > 12) {
			ToastAlone.show(mContext, "昵称不可超过12个字符！");
			progressDialog.dismissProgressDialog();
			return;
		}

		// 验证密码
		if (TextUtils.isEmpty(password)) {
			ToastAlone.show(mContext, R.string.register_prompt_no_pwd);
			progressDialog.dismissProgressDialog();
			return;
		}

		// 验证确认密码
		if (TextUtils.isEmpty(confirmpwd)) {
			ToastAlone.show(mContext, R.string.register_prompt_no_confirmpwd);
			progressDialog.dismissProgressDialog();
			return;
		}

		// 验证密码是否相等
		if (!password.equals(confirmpwd)) {
			ToastAlone.show(mContext, R.string.register_prompt_pwd_no_equal);
			progressDialog.dismissProgressDialog();
			return;
		}

		if (!cbTerm.isChecked()) {
			ToastAlone.show(mContext, R.string.register_prompt_no_agree_term);
			progressDialog.dismissProgressDialog();
			return;
		}

		// On the first attempt the scan runs off the UI thread and goPost is called from
		// onPostExecute on the UI thread. Later attempts reuse usercode, even when the scan found
		// nothing.
		if (!isSearch) {
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected void onPreExecute() {
					searchDialog.show();
				};

				@Override
				protected Object doInBackground(Object... params) {
					usercode = ScanApkFile.getMiMiCode();
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// Set only after the scan has finished, so an attempt made while it is still
					// running would start a second scan.
					isSearch = true;
					searchDialog.dismiss();
					goPost();
				};
			}.execute();

		} else
			goPost();

	}

	private void goPost() {
		RequestParams params = new RequestParams();
		params.add("username", phone);
		params.add("nickname", nickname);
		params.add("password", password);
		// Null or empty usercode leaves the parameter out of the request altogether.
		if (!TextUtils.isEmpty(usercode)) {
			params.add("usercode", usercode);
		}
		post("index.php?m=member&c=api&a=register", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = null;
						if (responseBody != null) {
							response = new String(responseBody);
						} else {
							response = " response is null";
						}
						LogUtil.e(tag, response);
						try {
							Gson gson = new Gson();
							BaseBean1<UserBean> baseBean = gson
									.fromJson(
											response,
											new TypeToken<BaseBean1<UserBean>>() {
											}.getType());
							// Success path: hide the keyboard, store the session data, then leave
							// this screen for InfoWriteActivity.
							if (1 == baseBean.getResult()) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								// Uses the window token of the currently focused view to hide the
								// soft keyboard before the screen is left.
								imm.hideSoftInputFromInputMethod(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);

								UserBean userBean = baseBean.getData();
								// The user id is stored only in its XXTEA.encrypt64 form under
								// userId, while the nickname is stored as it is.
								spUtil.putString("userId",
										XXTEA.encrypt64(userBean.getUserid()));
								spUtil.putString("nickname",
										userBean.getNickname());

								// Flags the app as freshly registered, then saves the user and
								// updates the login time before the next screen opens.
								mApp.setRegister(true);
								saveUser2DB(userBean);
								CommonUtils.updateLoginTime();

								startActivity(new Intent(mContext,
										InfoWriteActivity.class));
								progressDialog.dismissProgressDialog();
								// Finishing after startActivity removes this screen, so back from
								// InfoWriteActivity does not return to the form.
								finish();
								ToastAlone.show(RegisterActivity.this, "注册成功！");

							} else {
								ToastAlone.show(mContext,
										baseBean.getError_msg());
							}
						} catch (Exception e) {
							LogUtil.e(tag, "json解析错误");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressDialog.dismissProgressDialog();
						String response = null;
						if (responseBody != null) {
							response = new String(responseBody);
						} else {
							response = " response is null";
						}
						ToastAlone.show(mContext, "网络错误！！！");
						LogUtil.e(tag, response);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog.isShowing()) {
							progressDialog.dismissProgressDialog();
						}
					}
				});
	}

	/**
	 * Converts the server UserBean to a UserInfoBean and stores it through UserBeanUtil;
	 * ResetPwdActivity uses the same steps.
	 */
	private void saveUser2DB(UserBean userBean) {

		UserBeanUtil beanUtil = new UserBeanUtil();
		UserInfoBean infoBean = beanUtil.UserBean2UserinfoBean(userBean);

		// 保存自己信息到userInfo表
		beanUtil.saveUser2DB(this, infoBean);
	}

	@Override
	public void onLeftFunc() {

		// The title bar's left button closes the form without saving anything.
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	/**
	 * Countdown on the get-code button. onTick keeps the button unclickable and shows the whole
	 * seconds left, e.g. 45500 ms shows 45秒. onFinish makes it clickable again with its normal
	 * label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetCode.setClickable(true);
			btnGetCode.setText(R.string.recoverpwd_get_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCode.setClickable(false);
			btnGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
