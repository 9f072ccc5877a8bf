/*
 * Drives the sign-in screen: a stored, unexpired user id skips straight to MiMiMainActivity,
 * otherwise the user signs in with a phone number and password or through the Tencent QQ SDK.
 * Phone login posts the credentials directly. QQ login runs the SDK login, fetches the QQ profile
 * (going through reAuth when ret is 100030), then posts openid, nickname and avatar URL to the
 * bind endpoint. A successful reply, parsed in result, stores the encrypted user id and nickname
 * in SPUtil, saves the user and friend list to the local database and opens the main screen.
 * LoginCallBack carries QQ progress back to onClick, which swaps the main form for a QQ splash
 * image while the work runs.
 */
package com.ralteria.mimi.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.activity.MiMiMainActivity;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.network.XXTEA;
import com.ralteria.mimi.utils.BitmapUtil;
import com.ralteria.mimi.utils.CommonUtils;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends NetActivity{
	
	private EditText etUserName;
	private EditText etPassword;
	private Button btnRegister;
	private Button btnLogin;
	private Button qqLogin;
	private CheckBox cb_auto;
	/**
	 * Mirrors the auto-login check box and starts true; only when it is true does a successful
	 * result call CommonUtils.updateLoginTime.
	 */
	private boolean autoLoginFlag=true;
	
	private TextView tvForgetPwd;

	private SPUtil spUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	// The user counts as signed in when a user id is present and CommonUtils.isExpire is false;
	// the login time is then refreshed and this screen is replaced by the main one.
	String id = ((MApplication)getApplication()).getUserId_2();
		if (!TextUtils.isEmpty(id) && !CommonUtils.isExpire()) {
			CommonUtils.updateLoginTime();
			startActivity(new Intent(LoginActivity.this, MiMiMainActivity.class));
			finish();
		} else {
			// Otherwise every stored preference is wiped except firststart, which is read before
			// clearAllItem and written back afterwards so the first-start state survives; it
			// defaults to true when absent.
			boolean isfirst = SPUtil.getInstance().getBoolean("firststart", true);
			SPUtil.getInstance().clearAllItem();
			SPUtil.getInstance().putBoolean("firststart", isfirst);
		}
		// initView's findViewById lookups depend on this layout being set.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		etUserName = (EditText) findViewById(R.id.login_et_username);
		etPassword = (EditText) findViewById(R.id.login_et_pwd);
		btnRegister = (Button) findViewById(R.id.login_btn_register);
		btnLogin = (Button) findViewById(R.id.login_btn_login);
		qqLogin = (Button) findViewById(R.id.login_tv_use_qq_account);
		tvForgetPwd = (TextView) findViewById(R.id.login_tv_forget_pwd);
		cb_auto=(CheckBox) findViewById(R.id.cb_record);
		
		mainloginView=(RelativeLayout)findViewById(R.id.login_main);
		qqloginView=(ImageView)findViewById(R.id.login_qq);
    	// The QQ splash image is decoded through BitmapUtil and kept hidden until the SDK part of
    	// a QQ login succeeds.
    	Bitmap bmQQLoginBG = BitmapUtil.readBitMap(LoginActivity.this, R.drawable.qqlogin_bg);
    	Drawable drawableQQlogin= new BitmapDrawable(bmQQLoginBG);
    	qqloginView.setBackgroundDrawable(drawableQQlogin);
    	qqloginView.setVisibility(View.GONE);
    	
	}

	@Override
	protected void initData() {
		spUtil = SPUtil.getInstance();
		// The Tencent instance is built from the app id resource; qqLogin and reAuth both use it,
		// so it is null until initData has run.
		mTencent=Tencent.createInstance(getString(R.string.qq_appid), mContext);
	}

	private Tencent mTencent; 
	/**
	 * Starts the QQ flow only when no valid Tencent session exists. On SDK success it reports
	 * LoginSuccess first, then stores the token, expiry and openid on mTencent and requests the
	 * profile, finally delivering the filled QQBean through GetInfoSuccess or reporting onErr.
	 */
	public void qqLogin(final LoginCallBack callBack){
		if (!mTencent.isSessionValid()){
			mTencent.login((Activity)mContext, "all", new BaseUiListener(){
				@Override
				void doComplete(Object values) {
					// LoginSuccess fires before the reply is parsed, so the progress UI appears
					// even if the later steps fail and call onErr.
					callBack.LoginSuccess();
		            try {
						final QQBean bean = new QQBean();
						JSONObject obj = (JSONObject)values;
						bean.openId = obj.getString("openid");
						// The token and openid are set before UserInfo is built, because
						// getQQToken reads them back from mTencent.
						mTencent.setAccessToken(obj.getString("access_token"), obj.getString("expires_in"));
			            mTencent.setOpenId(bean.openId);
						mInfo = new UserInfo(mContext, mTencent.getQQToken());
			            mInfo.getUserInfo(new BaseUiListener(){
			            	@Override
			    			void doComplete(Object values) {
			                    try {
			                    	JSONObject obj = (JSONObject)values;
			                    	// A ret of 100030 sends the flow through reAuth, which repeats
			                    	// the token setup and profile fetch; any other value is read
			                    	// as a profile with nickname and figureurl_qq_2.
			                    	if(obj.getInt("ret")==100030){
			                    		reAuth(callBack);
			                    	}else{
				                    	bean.nickName = obj.getString("nickname");
				                    	bean.nickImgUrl = obj.getString("figureurl_qq_2");
				                    	callBack.GetInfoSuccess(bean);
			                    	}
			                    } catch (Exception e) {
			                    	callBack.onErr();
			                        e.printStackTrace();
			                    }
			                }
			                @Override
			                public void onError(UiError e) {
			                    super.onError(e);
			                    callBack.onErr();
			                }
			                @Override
			                public void onCancel() {
			                    super.onCancel();
			                    callBack.onErr();
			                }
			            });
		            } catch (Exception e) {
		            	callBack.onErr();
		                e.printStackTrace();
		            }
				}});
		}else{
			// With a valid session a click only logs out and no callback fires; the next tap then
			// starts a fresh login.
			mTencent.logout(mContext);
		}
	}
	
	/**
	 * Re-runs authorisation with scope all and repeats the second half of qqLogin, except the
	 * profile reply is used with no ret check, so a login chain goes through reAuth at most once.
	 */
	private void reAuth(final LoginCallBack loginCallBack) {
		mTencent.reAuth((Activity)mContext, "all", new IUiListener(){
			@Override
			public void onError(UiError arg0) {
				loginCallBack.onErr();
			}
			@Override
			public void onComplete(Object values) {
				try {
					final QQBean bean = new QQBean();
					JSONObject obj = (JSONObject)values;
					bean.openId = obj.getString("openid");
					mTencent.setAccessToken(obj.getString("access_token"), obj.getString("expires_in"));
					mTencent.setOpenId(bean.openId);
					mInfo = new UserInfo(mContext, mTencent.getQQToken());
		            mInfo.getUserInfo(new BaseUiListener(){
		            	@Override
		    			void doComplete(Object values) {
		                    try {
		                    	JSONObject obj = (JSONObject)values;
		                    	bean.nickName = obj.getString("nickname");
		                    	bean.nickImgUrl = obj.getString("figureurl_qq_2");
		                    	loginCallBack.GetInfoSuccess(bean);
		                    } catch (Exception e) {
		                    	loginCallBack.onErr();
		                        e.printStackTrace();
		                    }
		                }
		                @Override
		                public void onError(UiError e) {
		                    super.onError(e);
		                    loginCallBack.onErr();
		                }
		                @Override
		                public void onCancel() {
		                    super.onCancel();
		                    loginCallBack.onErr();
		                }
		            });
				} catch (Exception e) {
					loginCallBack.onErr();
		            e.printStackTrace();
		        }
			}
			@Override
			public void onCancel() {
				loginCallBack.onErr();
			}
		});
	}
	
	/**
	 * Contract for the QQ flow: LoginSuccess after SDK authorisation, GetInfoSuccess once the
	 * profile is known, onErr on any failure or cancel at either step.
	 */
	public interface LoginCallBack{
		void LoginSuccess();
		void GetInfoSuccess(QQBean bean);
		void onErr();
	}
	private UserInfo mInfo;
	
	@Override
	protected void setListener() {
		btnRegister.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
	    cb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            if(isChecked)
	                autoLoginFlag=true;

	            else
	            	autoLoginFlag=false;

	        }
	    });
	    etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            	// Clearing the user name also clears the password field, so the password does not
            	// stay behind for a different user name.
            	if(TextUtils.isEmpty(s)){
            		etPassword.setText("");
            	}
            }
        });
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv_forget_pwd:
			startActivity(new Intent(mContext , RecoverPwdActivity.class));
			break;
		case R.id.login_btn_register:
			startActivity(new Intent(mContext , RegisterActivity.class));
			break;
		case R.id.login_btn_login:
			getLogin();
			break;
		case R.id.login_tv_use_qq_account:
			qqLogin(new LoginCallBack() {
				@Override
				public void LoginSuccess() {
					// The main form is hidden and the QQ splash shown while the profile fetch and
					// bind request run; onErr reverses both and dismisses the dialog.
					mainloginView.setVisibility(View.GONE);
					qqloginView.setVisibility(View.VISIBLE);
					progressDialog.showProgressDialog();
				}
				
				@Override
				public void GetInfoSuccess(QQBean bean) {
						doQQlogin(bean);
					
				}
				
				@Override
				public void onErr() {
					progressDialog.dismissProgressDialog();
					mainloginView.setVisibility(View.VISIBLE);
					qqloginView.setVisibility(View.GONE);
				}
			});
			break;
		default:
			break;
		}
	}
	public class QQBean{
		public String openId;
		public String nickName;
		public String nickImgUrl;
	}
	/**
	 * Posts the QQ identity to the bind endpoint; its reply is read in the same
	 * BaseBean1<UserBean> shape that result parses for a password login.
	 */
	private void doQQlogin(QQBean bean) {
		RequestParams params = new RequestParams();
		params.add("openid", bean.openId);
		params.add("nickname", bean.nickName);
		params.add("headface",bean.nickImgUrl);
		post("index.php?m=member&c=api&a=bind", params);
	}
	private ImageView qqloginView;
	private RelativeLayout mainloginView;
	@Override
	protected void result(String result) {
		// The reply string is parsed as BaseBean1<UserBean>; only a result of 1 counts as success,
		// anything else shows the server's error_msg.
		Gson gson = new Gson();
		BaseBean1<UserBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean1<UserBean>>(){}.getType());
		if(1 == baseBean.getResult()){
			UserBean userBean = baseBean.getData();
			
			// The user id is stored XXTEA-encrypted under userId before getFrieds runs, and
			// getFrieds takes its user id from CommonUtils.getUserId.
			spUtil.putString("userId", XXTEA.encrypt64(userBean.getUserid()));
			spUtil.putString("nickname", userBean.getNickname());
			saveUser2DB(userBean);
			// The friend fetch is asynchronous and this activity finishes right after starting it,
			// so its results reach only the database.
			getFrieds();
			if(autoLoginFlag){
				CommonUtils.updateLoginTime();
			}
			startActivity(new Intent(mContext, MiMiMainActivity.class));
			finish();
		}else{
			ToastAlone.show(mContext, baseBean.getError_msg());
		}
	}
	
	/**
	 * Checks in order: empty user name, then the phone-number test CommonUtils.isMobile, then
	 * empty password; the first failure shows a toast and nothing is sent. For example "abc" with
	 * any password stops at the phone check.
	 */
	private void getLogin() {
		String username = etUserName.getText().toString();
		String password = etPassword.getText().toString();
		if(TextUtils.isEmpty(username)){
			ToastAlone.show(mContext, R.string.login_prompt_no_username);
		}else if(!CommonUtils.isMobile(username)){
			ToastAlone.show(mContext, R.string.login_prompt_no_verify_phone);
		} else if(TextUtils.isEmpty(password)){
			ToastAlone.show(mContext, R.string.login_prompt_no_pasword);
		}else{
			RequestParams params = new RequestParams();
			params.add("username", username);
			params.add("password", password);
			post("index.php?m=member&c=api&a=login", params);


		}
	}
	/**
	 * Converts the server UserBean to the database's UserInfoBean through UserBeanUtil and stores
	 * it.
	 */
	private void saveUser2DB(UserBean userBean) {
		UserBeanUtil userUtil=new UserBeanUtil();
		UserInfoBean userInfoBean=userUtil.UserBean2UserinfoBean(userBean);
		userUtil.saveUser2DB(this, userInfoBean);
	}
	/**
	 * 这里还要请求到他的好友列表，并存入到数据库中
	 */
	private void getFrieds() {
		// Asks for up to 9999 friends from offset 0 in one call; a reply that fails to parse or
		// has a result other than 1 is ignored and nothing is saved.
		String url = "index.php?m=feed&c=api&a=my_mifriends";
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(0));
		params.add("limit", "9999");
		params.add("userid", CommonUtils.getUserId());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					// A null body leaves response null; Gson then returns null, and the exception
					// from bean.getResult() is swallowed by the empty catch.
					String response = null;
					if(responseBody!=null){
						response = new String(responseBody);
					}
					try {
						Gson gson=new Gson();
						BaseBean<FriendBean> bean=gson.fromJson(response, new TypeToken<BaseBean<FriendBean>>(){}.getType());
						
						if(bean.getResult()==1){
							List<FriendBean> fls=bean.getData();
							if(fls!=null){
								for (FriendBean friendBean : fls) {
									saveFried2DB(friendBean);
								}
							}
						}
					} catch (Exception e) {
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	private void saveFried2DB(FriendBean bean) {
		UserBeanUtil userUtil=new UserBeanUtil();
		UserInfoBean userinfoBean=userUtil.FriendBean2UserinfoBean2(bean);
		userUtil.saveUser2DB(mContext, userinfoBean);
	}
	
	/**
	 * Adapts IUiListener so callers implement only doComplete; the default onError and onCancel
	 * only print, so the overrides above call super and then report onErr themselves.
	 */
	public abstract class BaseUiListener implements IUiListener {

	        @Override
	        public void onError(UiError e) {
	            System.out.println(e.errorDetail);
	        }

	        @Override
	        public void onCancel() {
	        	System.out.println("onCancel");
	        }

	        @Override
	        public void onComplete(Object values) {
	            doComplete(values);
	        }
	        abstract void doComplete(Object values);
	    }
}
