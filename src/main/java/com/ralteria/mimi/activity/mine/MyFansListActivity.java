/*
 * Shows a paged list of the fans of the user whose id arrives in the launching intent, and lets
 * the viewer follow or unfollow each fan from their row. postFansData is the single loader:
 * resume, pull-down, pull-up, the retry text and the search button all call it, and its success
 * handler either replaces, appends to or clears the adapter. Tapping a row's follow button stores
 * that row in mBean and posts a follow request whose success handler flips the row's type in
 * place. Both requests show the shared progress dialog and hide it again in onFinish or onFailure.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.MyFansListAdapter;
import com.ralteria.mimi.bean.AttentionBean;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class MyFansListActivity extends NetActivity implements TitleBar.TitleBarCallBack{

	/**
	 * Rows per page, sent as limit for normal loads; with 20 rows already shown, a pull-up asks
	 * for start 20 and limit 10.
	 */
	private static final int SIZE = 10;

	private TitleBar titleBar;
	private PullToRefreshListView fansListView;
	private MyFansListAdapter adapter;
	/**
	 * Row whose follow button was tapped last; the follow request's success handler changes this
	 * object, so the callback sets it before the request is posted.
	 */
	private AttentionBean mBean;
	private TextView tvEmpty;
	private EditText etFansSearch;
	private ImageButton imgFansSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fans_list);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// Hides the empty-state text and reloads page one; that text only appears after a failed
		// load.
		tvEmpty.setVisibility(View.GONE);
		postFansData(0);
	}

	@Override
	public void onLeftFunc() {
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen empties the adapter and fetches page one, so rows changed on
		// another screen are shown fresh.
		adapter.clearData();
		postFansData(0);
	}

	@Override
	public void onRightFunc() {}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.fans_list_titleBar);
		fansListView = (PullToRefreshListView) findViewById(R.id.fans_list_listview);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		etFansSearch = (EditText) findViewById(R.id.et_fensisearch);
		imgFansSearch = (ImageButton) findViewById(R.id.img_fensisearch);
	}

	@Override
	protected void initData() {
		adapter = new MyFansListAdapter(mContext);
		adapter.setAdapterCallBack(adapterCallBack);
		fansListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		fansListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				postFansData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The number of rows already loaded is the offset of the next page, so pages
				// follow one another without overlap.
				postFansData(adapter.getData().size());
			}
			
		});
		
		fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyFansListActivity.this, PersonalZoneActivity.class);
				// The pull-to-refresh list counts its own header row as position 0, so one is
				// subtracted to get the adapter index.
				intent.putExtra("userid", adapter.getData().get(position-1).getUserid());
				startActivity(intent);
			}
		});
		tvEmpty.setOnClickListener(this);
		imgFansSearch.setOnClickListener(this);
		// The search button hides the keyboard and passes 166, which postFansData treats as a
		// keyword search rather than a row offset.
		imgFansSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoftInputManager.hideSoftInput(MyFansListActivity.this);
				postFansData(166);
			}
		});
	}
	/**
	 * A request is sent only for the follow button; a click on any other view only updates mBean.
	 */
	private MyFansListAdapter.AdapterCallBack adapterCallBack = new MyFansListAdapter.AdapterCallBack() {

		@Override
		public void callBack(AttentionBean bean, View v) {
			mBean = bean;
			
			switch(v.getId()){
			case R.id.fans_attention:
				postCancelAttentionData(bean.getUserid(), bean.getType());
				break;
			
			}
		}
		
	};

	@Override
	protected void onUseInstanceState(Bundle bundle) {}
	
	
	private void postCancelAttentionData(String useredid, final String type) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("useredid",useredid );
		// A row of type "2" sends type 0 and any other row sends 1; on success the type flips the
		// same way, so "2" becomes "1" and anything else becomes "2".
		if(type.equals("2")) {
			params.put("type",0 );
		}else {
			params.put("type",1 );
		}
		
		post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				// A null body is swapped for placeholder text before parsing; a parse error is
				// caught and printed, and the row stays unchanged.
				String response = " response is null" ;
				if(responseBody!=null)
					response = new String(responseBody);
				try {
					Gson gson = new Gson();
					BaseBean<Object> bean = gson.fromJson(response, new TypeToken<BaseBean<Object>>(){}.getType());
					if(bean.getResult()==1) {
						if(type.equals("2")) {
							mBean.setType("1");
						}else {
							mBean.setType("2");
						}
						adapter.notifyDataSetChanged();
					} 
				} catch (Exception e) {
					e.printStackTrace();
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
				progressDialog.dismissProgressDialog();
			}

		});
	}
	
	/**
	 * startnum is either a row offset or the search marker 166, and the branch below sets start,
	 * limit and key to match.
	 */
	private void postFansData(final int startnum) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", getIntent().getStringExtra("userid"));
		params.put("start", String.valueOf(startnum));
		params.put("limit", String.valueOf(SIZE));
		// 添加搜索信息
		if(166==startnum){
			params.put("key",etFansSearch.getText().toString().trim()); 
			params.put("start", "");
			params.put("limit", "");
		}else{
			params.put("start", String.valueOf(startnum));
			params.put("limit", String.valueOf(SIZE));
		}
		
		post("index.php?m=user&c=api&a=fanslist", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				String response = " response is null" ;
				if(responseBody!=null)
					response = new String(responseBody);
				try {
					Gson gson = new Gson();
					BaseBean<AttentionBean> bean = gson.fromJson(response, new TypeToken<BaseBean<AttentionBean>>(){}.getType());
					if(bean.getResult()==1) {
						List<AttentionBean> data = bean.getData();
						// A search result always replaces the whole list, even when it is empty.
						if(166==startnum){		// startnum为166时，为搜索列表
							adapter.clearData();
							adapter.setData(data);
						}else if(fansListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
							if(data==null || data.size()==0){
								ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
								adapter.clearData();
							}else{
								adapter.setData(data);
							}
						}else{
							if (data==null || data.size()==0) {
								ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
							}else{	
								adapter.addData(data);
							}
						}
					}else{
						ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response,
					Throwable tx) {
				progressDialog.dismissProgressDialog();	
				// A failed load shows the empty-state text, and tapping it retries page one.
				tvEmpty.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull animation whether the request succeeded or failed.
				fansListView.onRefreshComplete();
				progressDialog.dismissProgressDialog();
			}
		});
	}
	
	@Override
	protected void result(String result) {}
	
	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK, the same as the title bar's left button, so the caller gets one
		// result whichever way the user leaves.
		this.setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
}
