/*
 * Lets the user pick a saved shipping address or type a new one for the item whose id arrives as
 * the "miaoshaId" extra, then submits the choice. onCreate requests the saved list, and result()
 * loads it into the adapter and sets dataNum. Tapping a row sets mId and hides the entry form;
 * tapping relativeLayout2 clears the row check and shows the form. The form's visibility decides
 * which mode the add button submits. The back key and the title's left button only show a toast,
 * so in this code the screen closes only after a successful submission.
 */
package com.ralteria.mimi.activity.miaosha;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.miaosha.ShiooingadressAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.MiaoshaAdressBean;
import com.ralteria.mimi.view.MyListView;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ShippingadressActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private ListView listView;
	private int adapterId;
	private EditText edittext_name;
	private EditText edittext_phone;
	private EditText edittext_address;
	private Button btnAddaddress;
	private ShiooingadressAdapter adapter;
	private List<MiaoshaAdressBean> data;
	private String name;
	private String phone;
	private String address;
	private String miaoshaId;
	private int dataNum;
	private int mId = 0;
	private ImageView imgBtn;
	private TextView tvAddress;
	private RelativeLayout visibleGone;
	private RelativeLayout relativeLayout2;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shippingaddress);
		super.onCreate(savedInstanceState);
		// The list request starts as soon as the screen is created, and its reply is parsed in
		// result().
		getPostAddress();
	}

	/**
	 * The request sends an empty parameter set, and this two-argument post passes no handler of
	 * its own, unlike the add and delete requests.
	 */
	public void getPostAddress() {
		RequestParams params = new RequestParams();
		post("index.php?m=spike&c=api&a=address", params);
	}

	/**
	 * A visible form means "new address": the trimmed fields are checked in the order name, phone,
	 * address, and adapterId becomes -1. Otherwise the id of the row at mId is sent. For example,
	 * with three saved rows and no tap, mId is 0, so the first row's id is used.
	 */
	public void getPostAddaddress() {
		/** 填写新地址 **/
		if (visibleGone.getVisibility() == View.VISIBLE) {

			name = edittext_name.getText().toString().trim();
			phone = edittext_phone.getText().toString().trim();
			address = edittext_address.getText().toString().trim();
			adapterId = -1;
			
			if (TextUtils.isEmpty(name)) {
				ToastAlone.show(mContext, "姓名不能为空！");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastAlone.show(mContext, "电话不能为空！");
				return;
			}
			if (TextUtils.isEmpty(address)) {
				ToastAlone.show(mContext, "地址不能为空！");
				return;
			}
			
		}else{
			// dataNum counts the rows loaded from the server, less successful deletes; zero means
			// there is nothing to choose.
			if (dataNum==0) {
				ToastAlone.show(mContext, "请填写收货地址");
				return;
				}else{
					try {
						// Any exception from the row lookup or from parsing a non-numeric id is
						// reported as "no address" and stops the submission.
						adapterId = Integer.parseInt(adapter.getItem(mId).getId());
					} catch (Exception e) {
						ToastAlone.show(mContext, "请填写收货地址");
						return;
					}
				}
			
		}
		RequestParams params = new RequestParams();
		// The -1 marker set above selects the full-form payload; an existing address sends only
		// pid and its addressid.
		if (adapterId==-1) {
			params.put("name", name);
			params.put("phone", phone);
			params.put("address", address);
			params.put("pid", miaoshaId);
			params.put("addressid", adapterId);
		}
        else  {
			params.put("pid", miaoshaId);
			params.put("addressid", adapterId);
		}

		post("index.php?m=spike&c=api&a=new_address", params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
			
				if (responseBody != null) {
					String result = new String(responseBody);
					LogUtil.e("METHOD_MIAOSHA_ADD_ADDRESS", result);
					try {
						Gson gson = new Gson();
						BaseBean<MiaoshaAdressBean> bean = gson.fromJson(result, new TypeToken<BaseBean<MiaoshaAdressBean>>(){}.getType());
						// A result of 1 is success and is the only place this screen calls
						// finish().
						if (bean.getResult()==1) {
							ToastAlone.show(mContext, "添加成功");
							finish();
						} else {
							ToastAlone.show(mContext, "请求失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	public void getPostDeleteaddress(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		post("index.php?m=spike&c=api&a=del_address", params ,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String result = new String(responseBody);
					try {
						Gson gson = new Gson();
						BaseBean<MiaoshaAdressBean> bean = gson.fromJson(result, new TypeToken<BaseBean<MiaoshaAdressBean>>(){}.getType());
						if (bean.getResult()==1) {
							ToastAlone.show(mContext, bean.getMessage().trim());
							// The row itself is removed from the list in the dialog handler before
							// this reply arrives; only the count waits for the server's success.
							dataNum--;
						}else {
							ToastAlone.show(mContext, bean.getMessage().trim());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}

	@Override
	protected void result(String result) {
		Gson gson = new Gson();
		BaseBean<MiaoshaAdressBean> bean = gson.fromJson(result, new TypeToken<BaseBean<MiaoshaAdressBean>>(){}.getType());
		// data is assigned before the result check. An empty list leaves the adapter and dataNum
		// unchanged, so dataNum stays 0 and the submission asks for an address.
		data = bean.getData();
		if (bean.getResult() == 1) {
			if (data.size() >= 1) {
				adapter.setData(data);
				dataNum = data.size();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		// The view is a MyListView, but only ListView methods are used on it here.
		listView = (MyListView) findViewById(R.id.listview_address);
		edittext_name = (EditText) findViewById(R.id.edittext_name);
		edittext_phone = (EditText) findViewById(R.id.edittext_phone);
		edittext_address = (EditText) findViewById(R.id.edittext_address);
		btnAddaddress = (Button) findViewById(R.id.button_addaddress);
		tvAddress = (TextView) findViewById(R.id.textview_address);
		imgBtn = (ImageView) findViewById(R.id.imgBtn);
		visibleGone = (RelativeLayout) findViewById(R.id.visibleGone);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		// miaoshaId is sent as "pid" in the submission; it is null when the extra is absent.
		miaoshaId = getIntent().getStringExtra("miaoshaId");
		imgBtn.setImageResource(R.drawable.miaosha_dian);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	protected void initData() {
		adapter = new ShiooingadressAdapter(mContext);
		adapter.setAdapterCallback(callBack);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		// Both views are given `this` here, whose onClick is empty. The anonymous listeners set
		// below replace these, because a view keeps only its last click listener.
		btnAddaddress.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this); 
		btnAddaddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPostAddaddress();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mId holds the chosen row. Hiding the form switches the add button to
				// existing-address mode.
				mId = position;
				adapter.setCheckPosition(position);
				imgBtn.setImageResource(R.drawable.miaosha_dian);
				tvAddress.setTextColor(mContext.getResources().getColor(
						R.color.text_gray_light));
				visibleGone.setVisibility(View.GONE);
			}
		});
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 clears the list's check mark, and the visible form switches the add button to
				// new-address mode.
				adapter.setCheckPosition(-1);
				visibleGone.setVisibility(View.VISIBLE);
				tvAddress.setTextColor(mContext.getResources().getColor(
						R.color.textblue));
				imgBtn.setImageResource(R.drawable.miaosha_dian_s);
			}
		});

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onLeftFunc() {
		ToastAlone.show(mContext, "请选择或填写地址");
		
	}

	@Override
	public void onRightFunc() {

	}
	
		/**
		 * The back key is consumed by returning true, so it never reaches the default handling;
		 * other keys return false.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		      //当点击返回按钮时候的处理事件
		      if(keyCode==KeyEvent.KEYCODE_BACK){
		    	  ToastAlone.show(mContext, "请选择或填写地址");
		    	  return true;
		      }

			return false;
		}

	
	/**
	 * The adapter calls this for taps inside a row's views, and only imageButton2, the delete
	 * control, is handled.
	 */
	private ShiooingadressAdapter.AdapterCallback callBack = new ShiooingadressAdapter.AdapterCallback() {

		@Override
		public void callBack(View view, final MiaoshaAdressBean bean, final int position) {
			// adapterId is overwritten as soon as a row control is tapped, even if the delete is
			// cancelled. getPostAddaddress sets adapterId again before using it.
			adapterId = Integer.parseInt(bean.getId());
			switch (view.getId()) {

			case R.id.imageButton2:
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
				alertDialog.setMessage("确定删除该收获地址吗？");
				alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The server delete and the local removal both start here; the list
						// updates without waiting for the reply.
						getPostDeleteaddress(bean.getId());
						adapter.getData().remove(position);
						adapter.notifyDataSetInvalidated();	
						// A row removed above the chosen one moves the choice up with its row.
						if (position < mId) {
							// Example: with rows 0 to 3 and mId 2, deleting row 0 makes mId 1,
							// which is still the same address. Deleting the chosen row itself
							// leaves mId unchanged, so it now points to the next row.
							mId--;
							if (visibleGone.getVisibility() != View.VISIBLE) {
								adapter.setCheckPosition(mId);
							}
						}
					}
				});
				alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				alertDialog.create().show();
			
				break;
			}

		}

	};
	}
