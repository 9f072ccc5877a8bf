/*
 * Sets a new password for the user id passed in the starting intent extra userid. The save button
 * checks the two password fields and posts to modify_password. The inherited result callback
 * parses that reply. On success it stores the user id and nickname, saves the user locally, sends
 * a login with the new password whose reply is ignored, and opens MiMiMainActivity. initData must
 * run before any click, since userid and spUtil are set there.
 */
package com.ralteria.mimi.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aw.mimi.utils.ResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.mimi.activity.MiMiMainActivity;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.network.XXTEA;
import com.ralteria.mimi.utils.CommonUtils;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

/**
 * 重置密码页面
 *
 */
public class ResetPwdActivity extends NetActivity {
	private EditText etNewPwd, etConfirmPwd;
	private Button btnSave;

	private String userid;
	private SPUtil spUtil;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_reset_pwd);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void result(String result) {

		// Parses the modify_password reply; a result of 1 means the password was changed, anything
		// else shows the server's error message.
		BaseBean1<UserBean> baseBean = new Gson().fromJson(result,
				new TypeToken<BaseBean1<UserBean>>() {
				}.getType());
		if (1 == baseBean.getResult()) {
			ToastAlone.show(mContext, R.string.resetpwd_confirm_modify_success);
			UserBean userBean = baseBean.getData();
			// Same storage as after registration: only the XXTEA.encrypt64 form of the user id is
			// kept under userId.
			spUtil.putString("userId", XXTEA.encrypt64(userBean.getUserid()));
			spUtil.putString("nickname", userBean.getNickname());

			saveUser2DB(userBean);
			CommonUtils.updateLoginTime();

			RequestParams params = new RequestParams();
			params.add("username", userBean.getUsername());
			params.add("password", etNewPwd.getText().toString());
			// 登录的返回不是修改密码的结果，不交给result处理
			post("index.php?m=member&c=api&a=login", params, new ResultHandler() {
				@Override
				public void result(String json) {
				}
			});
			
			// finish only marks the activity to close, so the startActivity after it still opens
			// the main screen.
			finish();
			startActivity(new Intent(mContext, MiMiMainActivity.class));

		} else {
			ToastAlone.show(mContext, baseBean.getError_msg());
		}
	}

	private void saveUser2DB(UserBean userBean) {
		UserBeanUtil beanUtil = new UserBeanUtil();
		UserInfoBean infoBean = beanUtil.UserBean2UserinfoBean(userBean);

		// 保存自己信息到userInfo表
		beanUtil.saveUser2DB(this, infoBean);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.resetpwd_btn_save:

			String newPwd = etNewPwd.getText().toString();
			String confimPwd = etConfirmPwd.getText().toString();
			// Without a user id no request can be built, so the screen closes instead of waiting
			// for more input.
			if (TextUtils.isEmpty(userid)) {
				ToastAlone.show(mContext, R.string.resetpwd_confirm_no_userid);
				finish();
				return;
			}

			if (TextUtils.isEmpty(newPwd)) {
				ToastAlone.show(mContext, R.string.resetpwd_confirm_no_pwd);
				return;
			}

			if (TextUtils.isEmpty(confimPwd)) {
				ToastAlone.show(mContext,
						R.string.resetpwd_confirm_no_confim_pwd);
				return;
			}
			// 验证新密码和确认密码是否相等
			if (!newPwd.equals(confimPwd)) {
				ToastAlone.show(mContext,
						R.string.resetpwd_confirm_pwd_not_equal);
				return;
			}

			RequestParams params = new RequestParams();
			params.add("userid", userid);
			// The two fields are equal by this point, so sending confimPwd sends the new password.
			params.add("password", confimPwd);
			params.put("type", "0");

			post("index.php?m=member&c=api&a=modify_password", params);

		default:
			break;
		}

	}

	@Override
	protected void initView() {

		btnSave = (Button) findViewById(R.id.resetpwd_btn_save);
		etNewPwd = (EditText) findViewById(R.id.resetpwd_et_new_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.recover_et_confirm_pwd);
	}

	@Override
	protected void initData() {

		spUtil = SPUtil.getInstance();
		
		// Null when the extra is absent, which onClick rejects by closing the screen.
		userid = getIntent().getStringExtra("userid");
	}

	@Override
	protected void setListener() {

		btnSave.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

}
