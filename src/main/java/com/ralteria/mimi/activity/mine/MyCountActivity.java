/*
 * Shows the current user's two balances, converts the second into the first, and starts a top-up
 * purchase. postData loads the account and feeds setTextView, which also stores the convertible
 * balance in currMiZuan for the exchange checks; a successful exchange in duihuanData clears the
 * inputs and calls postData again. A top-up first asks the server for an order in
 * postCreateOrderData, then opens ZhiFuActivity with its number under request code TO_PAY. On
 * return, onActivityResult checks the order when the result is RESULT_SUCCESS_OK and reloads the
 * balances on any return. Each request shows the progress dialog and dismisses it in onFailure and
 * onFinish.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.CreateOrderIdBean;
import com.ralteria.mimi.bean.GiftUserInfoBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyCountActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titlebar;
	private TextView tx_mibinum;
	private TextView tx_mizuannum1;
	private TextView mizuannum2;
	private TextView tx_input_mibinum;
	private EditText et_input_mizuannum;
	private EditText et_imput_chongzhi;
	private Button duihuan;
	private Button chongzhi;
	
	private LinearLayout countUp, countDown;
	
	/**
	 * Convertible balance from the last account load; it stays 0 until postData succeeds, so
	 * before that any positive exchange amount is refused as insufficient.
	 */
	private int currMiZuan = 0;
	/**
	 * Last amount parsed from the exchange field; it is not reset when the field is emptied, which
	 * is why the exchange click checks the text for emptiness first.
	 */
	private int inputMizuan = 0;
	
	/**
	 * Request code that onActivityResult matches to recognise the return from ZhiFuActivity.
	 */
	private final int TO_PAY = 16;
	/**
	 * Result code that onActivityResult treats as a completed payment; any other code skips the
	 * order check but still reloads the balances.
	 */
	private final int RESULT_SUCCESS_OK = 753;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_mycount);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titlebar = (TitleBar) findViewById(R.id.titleBar);
		tx_mibinum = (TextView) findViewById(R.id.mine_mycount_mibinum);
		tx_mizuannum1 = (TextView) findViewById(R.id.mine_mycount_mizuannum1);
		mizuannum2 = (TextView) findViewById(R.id.mine_mycount_mizuannum2);
		tx_input_mibinum = (TextView) findViewById(R.id.mine_mycount_duihuanmibi);
		et_input_mizuannum = (EditText) findViewById(R.id.mine_mycount_inputmizuan);
		et_imput_chongzhi = (EditText) findViewById(R.id.mine_mycount_inputmizuan2);
		duihuan = (Button) findViewById(R.id.mine_mycount_duihuan);
		chongzhi = (Button) findViewById(R.id.mine_mycount_chongzhi);
		
		countUp = (LinearLayout) findViewById(R.id.count_ll_up);
		// setAlpha takes 0 to 255, so 100 leaves the background about 40% opaque.
		countUp.getBackground().setAlpha(100); // 设置背景半透明
		countDown = (LinearLayout) findViewById(R.id.count_ll_down);
		countDown.getBackground().setAlpha(100); // 设置背景半透明
	}

	@Override
	protected void initData() {
		postData();
	}

	private void setTextView(String mibi, String mizuan){
		// Integer.valueOf throws on a non-numeric or out-of-range string before anything is
		// assigned; from postData's handler this lands in its catch, so currMiZuan and all three
		// labels keep their old values.
		currMiZuan = Integer.valueOf(mizuan);
		tx_mibinum.setText(mibi);
		tx_mizuannum1.setText(mizuan);
		mizuannum2.setText(mizuan);
	}
	
	@Override
	protected void setListener() {
		titlebar.setOnTitleBarListener(this);
		
		et_input_mizuannum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(TextUtils.isEmpty(s.toString())){
						tx_input_mibinum.setText("");
					}else {
						// The preview appends "00" to the parsed value, which is the amount times
						// 100: input "5" shows "500", and "05" also parses to 5 and shows "500".
						inputMizuan = Integer.valueOf(s.toString());
						tx_input_mibinum.setText(new StringBuilder().append(inputMizuan).append("00").toString());
					}
				} catch (Exception e) {
					// Reached for text that does not parse as an int, such as digits beyond the
					// int range; clearing the field fires this watcher again with empty text,
					// which only blanks the preview.
					ToastAlone.show(mContext, "请输入正确的格式！");
					tx_input_mibinum.setText("");
					et_input_mizuannum.setText("");
				}
			}
		});
		duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: empty field, non-positive amount, then amount above
				// currMiZuan, and only when all pass is the request sent. With a balance of 30, an
				// input of 40 gets the insufficient-balance toast.
				if(TextUtils.isEmpty(et_input_mizuannum.getText().toString())){
					ToastAlone.show(mContext, "请输入密钻数！");
				}else if(inputMizuan <= 0){
					ToastAlone.show(mContext, "输入有误！");
				}else if(inputMizuan > currMiZuan) {
					ToastAlone.show(mContext, "密钻不足！");
				}else {
					duihuanData();
				}
			}
		});
		chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(et_imput_chongzhi.getText().toString().trim())){
					ToastAlone.show(mContext, "密钻数量不能为空");
				}else {
					// The trimmed text is sent as "mz" without being parsed as a number.
					postCreateOrderData(et_imput_chongzhi.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * 获取生成充值订单ID发送请求
	 */
	private void postCreateOrderData(String mz){
		progressDialog.showProgressDialog();
		final RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		params.put("mz", mz); 
		params.put("from", "1");
		post("index.php?m=order&c=api&a=pay_mimi_order", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = responseBody != null ? new String(responseBody) : " response is null";
			      Gson gson = new Gson();
			      try {
			    	  BaseBean1<CreateOrderIdBean> baseData = gson.fromJson(response, new TypeToken<BaseBean1<CreateOrderIdBean>>(){}.getType());
			    	  if(baseData.getResult() == 1){ // 请求成功
			    		  // 跳转到支付界面
						Intent intent = new Intent(mContext, ZhiFuActivity.class);
						// The order number returned by the server is the one extra the payment
						// screen receives; its outcome comes back through onActivityResult.
						intent.putExtra("inputCZNum", baseData.getData().getNumber());
						startActivityForResult(intent, TO_PAY);
			    	  }else{
			    		  // On any other result the server's error_msg is shown and no payment
			    		  // screen opens.
			    		  ToastAlone.show(mContext, baseData.getError_msg());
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
	
	/**
	 * 获取我的账户信息发送请求
	 */
	private void postData(){
		progressDialog.showProgressDialog();
		final RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		post("index.php?m=exchange&c=api&a=account", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = responseBody != null ? new String(responseBody) : " response is null";
			      Gson gson = new Gson();
			      try {
			    	  BaseBean1<GiftUserInfoBean> baseData = gson.fromJson(response, new TypeToken<BaseBean1<GiftUserInfoBean>>(){}.getType());
			    	  if(baseData.getResult() == 1){ // 请求成功
			    		  // Both balances come from one response and go to setTextView, which
			    		  // updates the labels and currMiZuan together.
			    		  setTextView(baseData.getData().getMicoins(), baseData.getData().getMidiamonds());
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
	
	/**
	 * 查询充值结果
	 * @param orderNum
	 */
	private void postCheckOrderData(String orderNum){
		progressDialog.showProgressDialog();
		final RequestParams params = new RequestParams();
		params.put("number", orderNum);
		post("index.php?m=order&c=api&a=check_recharge", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = responseBody != null ? new String(responseBody) : " response is null";
			      Gson gson = new Gson();
			      try {
			    	  BaseBean baseData = gson.fromJson(response, new TypeToken<BaseBean>(){}.getType());
			    	  if(baseData.getResult() == 1){ // 请求成功
			    		  // Only a result of 1 gives feedback; other results and parse errors
			    		  // produce no message.
			    		  ToastAlone.show(mContext, "支付成功！！");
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
	
	/**
	 * 将密钻兑换为密币
	 */
	private void duihuanData(){
		progressDialog.showProgressDialog();
		final RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		// Sends the amount the click handler already checked against currMiZuan.
		params.put("ex_midiamonds", inputMizuan);
		post("index.php?m=exchange&c=api&a=exchange_micoins", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = responseBody != null ? new String(responseBody) : " response is null";
			      Gson gson = new Gson();
			      try {
			    	  BaseBean1<GiftUserInfoBean> baseData = gson.fromJson(response, new TypeToken<BaseBean1<GiftUserInfoBean>>(){}.getType());
			    	  if(baseData.getResult() == 1){ // 请求成功
			    		  // The count in the toast comes from the response's micoins, not from the
			    		  // local times-100 preview.
			    		  ToastAlone.show(mContext, "成功兑换了"+baseData.getData().getMicoins()+"个密币");
			    		  tx_input_mibinum.setText("");
			    		  et_input_mizuannum.setText("");
			    		  // Reloads the account so both balance labels and currMiZuan reflect the
			    		  // exchange.
			    		  postData();
			    	  }else{
			    		  ToastAlone.show(mContext, "兑换失败！");
			    	  }
			      } catch (Exception e) {
			          e.printStackTrace();
			          // A parse error gets the same failure toast as a result other than 1 or a
			          // network failure.
			          ToastAlone.show(mContext, "兑换失败！");
			      }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
				ToastAlone.show(mContext, "兑换失败！");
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(TO_PAY == requestCode){
			if(resultCode == RESULT_SUCCESS_OK){
				// The payment screen is expected to put the order number under "backOrderNum"; it
				// is then checked with the server.
				String orderNum = data.getExtras().getString("backOrderNum");
				postCheckOrderData(orderNum);
			}
			// Runs on every return under TO_PAY, including a cancelled payment, so the balances
			// are refreshed either way; after a payment this request runs alongside the order
			// check.
			postData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {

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

	}

	@Override
	protected void result(String result) {
	}

}
