/*
 * First step of password recovery: the user enters a phone number, requests a code and types it
 * back. Get code posts the phone number with type 1 to forget_password and starts a 60-second
 * countdown on the button; a successful reply, parsed in result, keeps the returned UserBean and
 * its msg as the expected code. Next step compares the typed code with that stored value and, on a
 * match, opens ResetPwdActivity with the user id and finishes.
 */
package com.ralteria.mimi.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.loopj.android.http.RequestParams;

public class RecoverPwdActivity extends NetActivity implements TitleBar.TitleBarCallBack{
	
	private TitleBar titleBar;
	private EditText etPhone;
	private EditText etCode;
	private Button btnNextStep;
	private Button btnGetCode;
	
	private TimeCount time;
	private UserBean userBean;
	private String codeStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recover);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Every click first requires a non-empty phone; the isMobile format check runs only for next
	 * step, not for get code.
	 */
	@Override
	public void onClick(View v) {
		String phone = etPhone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastAlone.show(mContext, R.string.recoverpwd_prompt_no_phone);
		}else{
			switch (v.getId()) {
			case R.id.recoverpwd_btn_getcode:
				RequestParams CodeParams = new RequestParams();
				CodeParams.add("username", phone);
				CodeParams.add("type", "1");
				post("index.php?m=member&c=api&a=forget_password", CodeParams);
				// The countdown starts right after posting, whatever the reply; onTick keeps the
				// button unclickable until onFinish.
				time.start();
				break;
			case R.id.recoverpwd_btn_nextstep:
				String code = etCode.getText().toString();
				if(!CommonUtils.isMobile(phone)){
					ToastAlone.show(mContext, R.string.login_prompt_no_verify_phone);
					break;
				}
				if(TextUtils.isEmpty(code)){
					ToastAlone.show(mContext, R.string.recoverpwd_prompt_no_code);
					break;
				}
				// codeStr stays null until a successful code reply arrives, so pressing next step
				// before that always shows the wrong-code toast.
				if(codeStr == null || !codeStr.equals(code)){
					ToastAlone.show(mContext, R.string.recoverpwd_prompt_error_code);
				} else{
					if(codeStr.equals(code)){
						finish();
						Intent intent = new Intent(mContext, ResetPwdActivity.class);
						// userBean is set together with codeStr in result, so it is non-null
						// whenever the codes match.
						intent.putExtra("userid", userBean.getUserid());
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	protected void result(String result) {
		Gson gson = new Gson();
		BaseBean1<UserBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean1<UserBean>>(){}.getType());
		if(1 == baseBean.getResult()){
			ToastAlone.show(mContext, "验证码已经发送到手机上，请查收！");
			userBean = baseBean.getData();
			// The expected code is taken from the msg field of the returned user and overwritten
			// by each later successful reply.
			codeStr = userBean.getMsg();
		}else{
			ToastAlone.show(mContext, baseBean.getError_msg());
		}
	}
	
	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		btnNextStep = (Button) findViewById(R.id.recoverpwd_btn_nextstep);
		btnGetCode = (Button) findViewById(R.id.recoverpwd_btn_getcode);
		etPhone = (EditText) findViewById(R.id.recoverpwd_et_nickname);
		etCode = (EditText) findViewById(R.id.recoverpwd_et_code);
		
	}

	@Override
	protected void initData() {
		//总共有一分钟 间隔时间为一秒
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnNextStep.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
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
	/**
	 * Countdown bound to the get-code button: each tick shows whole seconds left through integer
	 * division, e.g. 45300 ms left displays 45, and onFinish restores the label and clickability.
	 */
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
 
        @Override
        public void onFinish() {//计时完毕时触发
        	btnGetCode.setClickable(true);
        	btnGetCode.setText(R.string.recoverpwd_get_code);
        }
 
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
        	btnGetCode.setClickable(false);
        	btnGetCode.setText(millisUntilFinished / 1000+"秒");
        }
    }
}
