/*
 * Shows the day's task progress: on load, and again after the sign-in helper reports back, it
 * posts to the daily task endpoint. It then shows the coins earned today plus one text line per
 * task entry returned. The title bar's left action closes the screen and its right action opens
 * the task explanation page. The sign-in button lazily creates one CodeAboutSignIn, whose callback
 * reloads the task data.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aw.mimi.utils.AsyncReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 每日任务Activity
 */
public class MaskDayActivity extends NetActivity implements TitleBar.TitleBarCallBack{
	private TitleBar titlebar;
	private LinearLayout llMask;
	private TextView tvAllMB;
	private TextView sign_in;
	private CodeAboutSignIn codeAboutSignIn;
	
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_mine_maskday);
		super.onCreate(arg0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in:
			// The sign-in helper is built on the first tap and reused on later taps; its reporter
			// refreshes the task list each time it reports.
			if(codeAboutSignIn == null){
				codeAboutSignIn = new CodeAboutSignIn(this, new AsyncReporter() {

                    @Override
                    public void report(Object obj) {
                        postData();
                    }
                });
            }
            codeAboutSignIn.postIfSignIn();
			break;

		default:
			break;
		}
    }
	
	@Override
	protected void initView() {
		titlebar = (TitleBar) findViewById(R.id.titleBar);
		titlebar.setRightTextSize();
		llMask = (LinearLayout) findViewById(R.id.llMask);
		tvAllMB = (TextView) findViewById(R.id.tvMBNum);
		sign_in = (TextView) findViewById(R.id.sign_in);
		sign_in.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		postData();
	}

	@Override
	protected void setListener() {
		titlebar.setOnTitleBarListener(this);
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
		// Opens the explanation screen, whose only action is a button that closes it.
		Intent it = new Intent();
		it.setClass(mContext, MaskJieShaoActivity.class);
		startActivity(it);
	}
	
	/**
	 * 获取今日任务数据
	 */
	private void postData(){
		// The dialog is shown here and again in onStart; onFinish dismisses it whether the request
		// succeeds or fails.
		progressDialog.showProgressDialog();
		post("index.php?m=feed&c=api&a=daily_task_info", null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response =null;
				if(responseBody!=null){
					response = new String(responseBody);
				}else{
					response = " response is null";
				}
				try {
					Gson gson =new Gson();
					BaseBean1<String[]> result = gson.fromJson(response, new TypeToken<BaseBean1<String[]>>(){}.getType());
					// Result 1 means success. The total is shown, and llMask is cleared before one
					// white 18sp TextView with 10px margins is added per string in data, so
					// repeated loads replace the lines instead of duplicating them. Any other
					// result shows a toast saying no task was done today.
					if(result.getResult()==1){
						tvAllMB.setText("今天您已挣了"+result.getMbtotal()+"密币："); 
						llMask.removeAllViews();
						for(int i=0;i<result.getData().length;i++){
							TextView tMask = new TextView(MaskDayActivity.this);
							RelativeLayout.LayoutParams	nlyp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							nlyp.setMargins(10, 10, 10, 10);
							tMask.setLayoutParams(nlyp);
							tMask.setTextColor(getResources().getColor(R.color.white));
							tMask.setText(result.getData()[i]);
							tMask.setTextSize(18);
							llMask.addView(tMask);
						}
					}else{
						ToastAlone.show(mContext, "您今日还未完成任何任务");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure only dismisses the dialog, and the earlier task lines stay on screen.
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
	protected void result(String result) {
		
	}

}
