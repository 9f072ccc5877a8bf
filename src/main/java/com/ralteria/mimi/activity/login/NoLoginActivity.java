/*
 * Landing screen for users who are not signed in: it fetches a background picture URL from the ad
 * endpoint with type 1 and shows it through imageLoader. A tap on the image or either button opens
 * LoginActivity and closes this screen. The reply is handled inline by its own
 * AsyncHttpResponseHandler rather than in result.
 */
package com.ralteria.mimi.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class NoLoginActivity extends NetActivity {
	ImageView img_bg;
	Button btn_Login,btn_capture;
	private TitleBar titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_no_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		img_bg=(ImageView)this.findViewById(R.id.img_bg_top);
		btn_Login=(Button)this.findViewById(R.id.btn_login_login);
		btn_capture=(Button)this.findViewById(R.id.btn_login_capture);
		titleBar= (TitleBar)findViewById(R.id.titleBar);
	}

	@Override
	protected void initData() {
		
		// The dialog is shown here and again in onStart; onFinish dismisses it, and onFailure
		// dismisses it too.
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("type", "1");
		post("index.php?m=ad&c=api&a=back_pic",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String response ;
				// A null body is replaced with placeholder text so the parse still runs; any parse
				// failure is only logged.
				if(responseBody!=null){
					response =new String(responseBody);
				}else {
					response = " response is null";
				}
				
				try {
					Gson gson=new Gson();
					BaseBean1 baseBean=gson.fromJson(response, new TypeToken<BaseBean1>(){}.getType());
					if(1 == baseBean.getResult())//成功
					{
						// data is cast to String, and only a non-empty URL is handed to
						// imageLoader; a result other than 1 shows error_msg instead.
						String data=(String)baseBean.getData();
						if(!TextUtils.isEmpty(data))
						{
							imageLoader.displayImage(data, img_bg);
						}
						
					 }
					else{
						ToastAlone.show(mContext, baseBean.getError_msg());	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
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
		});
	}

	@Override
	protected void setListener() {
		img_bg.setOnClickListener(this);
		btn_Login.setOnClickListener(this);
		btn_capture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three targets open LoginActivity and finish this screen, so Back from the login
		// screen does not return here.
		switch (v.getId()) {
		case R.id.btn_login_capture:
			Intent intent=new Intent(mContext,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_login_login:
			Intent intent2=new Intent(mContext,LoginActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.img_bg_top:
			Intent intent3=new Intent(mContext,LoginActivity.class);
			startActivity(intent3);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	protected void result(String result) {

	}
}
