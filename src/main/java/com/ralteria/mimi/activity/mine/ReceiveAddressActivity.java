/*
 * Lets the user enter a recipient name, phone and message, plus either a new address or the
 * previously used one, then submits them to one of two server endpoints. initData reads the pid,
 * miaoshaId and fromtype extras and asks the server for the user's last address. If a non-empty
 * address comes back, setCurrentAddressVisible shows it and preselects it; otherwise only the
 * new-address option remains. The submit button checks the required fields, and postAddressData
 * picks the endpoint by fromtype. GetPrize posts to the auction address endpoint and hands the
 * formatted address back to the caller as a result, while Spike posts to the spike endpoint and
 * simply finishes.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.ResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.MiaoshaAdressBean;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ReceiveAddressActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private TitleBar titlebar;
//	填写地址的布局
	private EditText et_name,et_Address,et_Phone,et_LiuYan;
	private TextView et_addresser;
	private Button btnSubmit;
//	选择使用当前地址
	private TextView address_current;
	private View radio_current_line_1,radio_current_line_2;
	private RadioButton radio_new,radio_current;
	
//	请求时需要的应用字段
//	1.通过getPrize来的，需要把地址显示到领取实物的页面
	private String pid,fromtype;
//	2.秒杀来的，需要把整个地址提交过去
	private String spikeid;
//	当前地址
	private AuctionAddressBean currentAddressBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_address);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
        titlebar=(TitleBar) findViewById(R.id.titleBar);
        et_name=(EditText) findViewById(R.id.address_et_name);
        et_Address=(EditText) findViewById(R.id.address_et_address);
        et_Phone=(EditText) findViewById(R.id.address_et_phone);
        et_LiuYan=(EditText) findViewById(R.id.address_et_liuyan);
        et_addresser=(TextView) findViewById(R.id.address_et_addresser);
        btnSubmit=(Button) findViewById(R.id.address_btn_save);
        address_current=(TextView) findViewById(R.id.address_current);
        radio_current_line_1=findViewById(R.id.radio_current_line_1);
        radio_current_line_2=findViewById(R.id.radio_current_line_2);
        radio_new=(RadioButton) findViewById(R.id.radio_new);
        radio_current=(RadioButton) findViewById(R.id.radio_current);
        
	}

	@Override
	protected void initData() {
		pid=getIntent().getStringExtra("pid");
		spikeid=getIntent().getStringExtra("miaoshaId");
		fromtype=getIntent().getStringExtra("fromtype");
		// The sender block is fixed text set here, not loaded from the server.
		et_addresser.setText("示例市示例区示例路1号示例楼一层101号\n查件热线 ：00000000\n工作日 早10：30 至 晚17：30");
		RequestParams params=new RequestParams();
		params.put("userid",getUserID());
		ResultHandler handler=new ResultHandler() {
			@Override
			public void result(String response) {
//			设置当前地址					
				BaseBean<AuctionAddressBean> baseBean=new Gson().fromJson(response, new TypeToken<BaseBean<AuctionAddressBean>>() {}.getType());
				// Only the first entry of data is used; a result other than 1, an empty list or a
				// blank address all fall through to hide the current-address option.
				if (1 == baseBean.getResult()) {
					List<AuctionAddressBean> data=baseBean.getData();
					if(data.size()>0){
						currentAddressBean=data.get(0);
						if(CN.isNotEmpty(currentAddressBean.address)){
							address_current.setText(currentAddressBean.address);
							setCurrentAddressVisible(true);
							// Returning here keeps the hide call below from undoing the display
							// just set up.
							return ;
						}
					}
				}
				setCurrentAddressVisible(false);
			}
		};
		post("index.php?m=auction&c=api&a=get_last_address", params, handler);
	}

//	设置当前地址的显示逻辑
	private void setCurrentAddressVisible(boolean flag){
		// With flag true the current option is checked and its radio, separator lines and text are
		// shown; with false the new option is checked and the rest are set to GONE, so there is no
		// current address to pick.
		radio_new.setChecked(!flag);
		radio_current.setChecked(flag);
		radio_current.setVisibility(flag?View.VISIBLE:View.GONE);
		radio_current_line_1.setVisibility(flag?View.VISIBLE:View.GONE);
		radio_current_line_2.setVisibility(flag?View.VISIBLE:View.GONE);
		address_current.setVisibility(flag?View.VISIBLE:View.GONE);
	}

	@Override
	protected void setListener() {
		titlebar.setOnTitleBarListener(this);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(et_name.getText().toString().trim())){
					ToastAlone.show(mContext, "收货人姓名不能为空");
					return;
				}
				// The address field is required only when the new option is chosen, since the
				// current option sends the stored address instead; name and phone are required in
				// both cases.
				if(radio_new.isChecked() && TextUtils.isEmpty(et_Address.getText().toString().trim())){
					ToastAlone.show(mContext, "收货人地址不能为空");
					return;
				}
				if(TextUtils.isEmpty(et_Phone.getText().toString().trim())){
					ToastAlone.show(mContext, "收货人电话不能为空");
					return;
				}
				postAddressData();
			}
		});
	}
	
	@Override
	public void onLeftFunc() {
		// Finishing without setResult leaves the caller with the default cancelled result.
		finish();
	}

	@Override
	public void onRightFunc() {
	}

	@Override
	public void onClick(View v) {
		
		
	}

	@Override
	protected void result(String result) {
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {		
	}
//提交地址 
	private void postAddressData() {
		// A fromtype other than GetPrize or Spike sends nothing, so pressing the button then has
		// no visible effect.
		if(fromtype.equals("GetPrize")){ 
			postAddressData_GetPrize();
		}else if(fromtype.equals("Spike")){
			postAddressData_Spike();
		}
		
	}
	
	private void postAddressData_Spike() {
		RequestParams params=new RequestParams();
		params.put("name", et_name.getText().toString().trim());
		params.put("phone", et_Phone.getText().toString().trim());
		params.put("message", et_LiuYan.getText().toString().trim());
		params.put("pid", spikeid);
		// In this branch the current option reads the address from currentAddressBean, while the
		// GetPrize branch reads the displayed text; the two match because that text is set from
		// the same bean.
		if(radio_new.isChecked()){
			params.put("address", et_Address.getText().toString().trim());
		}else{
			params.put("address", currentAddressBean.getAddress());
		}
		
		AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				if(response!=null){
					String responseStr=new String(response);
					LogUtil.e("METHOD_MIAOSHA_ADD_ADDRESS", responseStr);
					BaseBean<MiaoshaAdressBean> baseBean;
					try {
						baseBean = new Gson().fromJson(responseStr,
								new TypeToken<BaseBean<MiaoshaAdressBean>>() {}.getType());
						// A result of 1 shows a toast and finishes without returning data; any
						// other value shows the server's error_msg and keeps the form open for
						// another try.
						if(baseBean.getResult() == 1){
							ToastAlone.show(mContext, "地址填写成功，请等待商家发货。");
							finish();
						}else{
							ToastAlone.show(mContext, baseBean.getError_msg());
						}
					} catch (Exception e) {
						// A malformed response only prints the stack trace, and the form stays
						// open with no message.
						e.printStackTrace();
					}
				}
			}
		};
		post("index.php?m=spike&c=api&a=new_address", params, handler);
	}
	
	private void postAddressData_GetPrize() {
		progressDialog.showProgressDialog();
		// Declared final so the success callback can include it in the text returned to the
		// caller.
		final String address;
		if(radio_new.isChecked()){
			address=et_Address.getText().toString().trim();
		}else{
			address=address_current.getText().toString();
		}
		RequestParams params=new RequestParams();
		params.put("id", pid);
		params.put("name", et_name.getText().toString().trim());
		params.put("address", address);
		params.put("phone", et_Phone.getText().toString().trim());
		params.put("message", et_LiuYan.getText().toString().trim());
		AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler() {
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				progressDialog.dismissProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// A null body is replaced by this placeholder, so the parse below never receives
				// null.
				String responseStr=" response is null";
				if(response!=null){
					responseStr=new String(response);
				}
				try {
					BaseBean baseBean = new Gson().fromJson(responseStr,
							new TypeToken<BaseBean>() {}.getType());
					if(1 == baseBean.getResult()){
						Intent intent = new Intent(mContext,GetPrizeActivity.class);
						// For example, address A, name N and phone 123 give "地址：A N收，电话： 123".
						String passString="地址："+address+" "+et_name.getText().toString().trim()+
								"收，电话： "+et_Phone.getText().toString().trim();
						intent.putExtra("writeAddress", passString);
						// RESULT_OK plus the writeAddress extra is how the text reaches the
						// activity that started this one for a result; the class set on the intent
						// does not start anything here.
						setResult(Activity.RESULT_OK, intent);
						ToastAlone.show(mContext, "地址填写成功，请等待商家发货。");
						finish();
					}else{
						ToastAlone.show(mContext, baseBean.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		post("index.php?m=auction&c=api&a=auction_address", params, handler);
	}
}
