/*
 * Lists the gifts received by the signed-in user in a pull-to-refresh list. postGiftData runs once
 * when the activity is created and again on every pull, posting the user id and filling the
 * adapter from the parsed response. An empty list, a result other than 1 and a parse failure all
 * show the same centered custom toast through showMsg. The request's start and failure callbacks
 * show and hide the progress dialog, and onFinish also ends the pull animation.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.MyGiftListAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.GiftListBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class MyGiftListActivity extends NetActivity implements TitleBar.TitleBarCallBack{

	private TitleBar titleBar;
	private PullToRefreshListView GiftListView;
	private MyGiftListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gift_list);
		super.onCreate(savedInstanceState);
		// The first load happens here, after the superclass setup, since pulling to refresh is the
		// only other trigger.
		postGiftData();
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLeftFunc() {
		this.finish();
	}

	@Override
	public void onRightFunc() {}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.gift_list_titleBar);
		GiftListView = (PullToRefreshListView) findViewById(R.id.gift_list_listview);
	}

	@Override
	protected void initData() {
		adapter = new MyGiftListAdapter(mContext);
		GiftListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		// A single refresh listener is used, so pulling from either end reloads the same list.
		GiftListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				postGiftData();
			}
		});
		
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {}
	
	private void postGiftData() {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		// The list always belongs to the signed-in user from CommonUtils, not to an id from the
		// intent.
		params.put("userid",CommonUtils.getUserId());
		
		post("index.php?m=gift&c=api&a=mygiftlist", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				String response = " response is null" ;
				if(responseBody!=null)
					response = new String(responseBody);
				// The raw response, or the placeholder when the body is null, is logged before
				// parsing.
				LogUtil.e(response);
				try {
					Gson gson = new Gson();
					BaseBean<GiftListBean> bean = gson.fromJson(response, new TypeToken<BaseBean<GiftListBean>>(){}.getType());
					if(bean.getResult() == 1) {
						List<GiftListBean> temp = bean.getData();
						// An empty or missing list leaves the adapter untouched and only shows the
						// message.
						if (temp == null || temp.size() == 0) {
							showMsg("暂未收到礼物！");
						}
						else{	
							adapter.setData(temp);
						}
					} else {
						showMsg("暂未收到礼物！");
					}
				} catch (Exception e) {
					// A malformed response shows the same message as an empty one.
					e.printStackTrace();
					showMsg("暂未收到礼物！");
				}
				
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response,
					Throwable tx) {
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
				// Ends the pull animation and hides the dialog after success or failure.
				GiftListView.onRefreshComplete();
				progressDialog.dismissProgressDialog();
			}
		});
	}
	@Override
	protected void result(String result) {}
	
	/**
	 * 自定义toast信息框
	 * @param tMsg 显示信息
	 */
	protected void showMsg(String tMsg) {
		// Inflates the xy_toast layout, puts the message in its ToastInfo text view and shows it
		// centered on screen.
		View layout = LayoutInflater.from(MyGiftListActivity.this).inflate(
				R.layout.xy_toast, null);
		
		Toast toast = new Toast(mContext);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tv = (TextView) layout.findViewById(R.id.ToastInfo);
		tv.setText(tMsg);
		toast.show();
	};
}
