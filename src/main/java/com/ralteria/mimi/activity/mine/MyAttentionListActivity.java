/*
 * Shows the followed users for the user id passed in the launching intent as a paged,
 * pull-to-refresh list, and lets the viewer search it or unfollow rows. Every load goes through
 * postAttentionData: a pull down or a retry asks for offset 0, a pull up asks from the current row
 * count, and the search button passes the sentinel 165 so a keyword is sent instead of paging. Row
 * buttons reach postCancelAttentionData through the adapter callback, which stores the tapped bean
 * in mBean so the success handler can remove that same object. onResume clears the adapter and
 * reloads from offset 0.
 */
package com.ralteria.mimi.activity.mine;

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
import com.ralteria.mimi.adapter.MyAttentionListAdapter;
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

/**
 * 我的关注
 */
public class MyAttentionListActivity extends NetActivity implements TitleBar.TitleBarCallBack{
	/**
	 * Page size sent as limit on every non-search request; with 20 rows already loaded, a pull up
	 * asks for start 20, limit 10.
	 */
	private static final int SIZE = 10 ;
	private TitleBar titleBar;
	private PullToRefreshListView attentionListView;
	private MyAttentionListAdapter adapter;
	/**
	 * Row whose unfollow request is in flight; set by the adapter callback and removed from the
	 * adapter data only after the server answers with result 1.
	 */
	private AttentionBean mBean;
	
	private TextView tvEmpty;
	private EditText etAttentionSearch;
	private ImageButton imgAttentionSearch;
	/**
	 * Trimmed search box text, read on every load but sent only when startnum is 165.
	 */
	private String searchFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attention_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.attention_list_titleBar);
		attentionListView = (PullToRefreshListView) findViewById(R.id.attention_list_listview);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		
		etAttentionSearch = (EditText) findViewById(R.id.et_guanzhusearch);
		imgAttentionSearch = (ImageButton) findViewById(R.id.img_guanzhusearch);
	}

	@Override
	protected void initData() {
		adapter = new MyAttentionListAdapter(mContext);
		adapter.setAdapterCallBack(adapterCallBack);
		attentionListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		attentionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				postAttentionData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the number of rows already held as the offset, so the next page continues
				// where the list ends.
				postAttentionData(adapter.getData().size());
			}
		});
		attentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyAttentionListActivity.this,PersonalZoneActivity.class);
				// One is subtracted from the clicked position before indexing the adapter data, so
				// the first data row is expected at list position 1; its user id goes to
				// PersonalZoneActivity as the "userid" extra.
				intent.putExtra("userid", adapter.getData().get(position-1).getUserid());
				startActivity(intent);
			}
		});
		
		// Taps on the empty-state view go to the activity's own onClick below.
		tvEmpty.setOnClickListener(this);
		imgAttentionSearch.setOnClickListener(this);
		// The search button ends up with this listener, which hides the keyboard and requests with
		// 165 so the keyword is sent.
		imgAttentionSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftInputManager.hideSoftInput(MyAttentionListActivity.this); // 隐藏键盘
				postAttentionData(165);
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
		
	}

	@Override
	public void onClick(View v) {
		// Retry path from the failure view: hide it and reload the first page.
		tvEmpty.setVisibility(View.GONE);
		postAttentionData(0);
	}

	@Override
	public void onLeftFunc() {
		// RESULT_OK tells the caller the screen was closed through the title bar's left button.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onRightFunc() {
	}
	
	private MyAttentionListAdapter.AdapterCallBack adapterCallBack = new MyAttentionListAdapter.AdapterCallBack() {
		
		@Override
		public void callBack(AttentionBean bean, View v) {
			mBean = bean;
			// Only the unfollow button id sends a request; taps on other row views just update
			// mBean.
			switch (v.getId()) {
			case R.id.cancle_attention:
				postCancelAttentionData(bean.getUserid());
				break;
			}
		}
	};
	
	/**
	 * 获取取消关注发送请求
	 * @param useredid
	 */
	private void postCancelAttentionData(final String useredid){
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("useredid", useredid); //被关注者id
		params.put("type", 0); //0：取消关注
		post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body becomes a non-JSON string, so Gson throws and the catch leaves the
				// list untouched.
				String response = responseBody != null ? new String(responseBody) : " response is null";
			      Gson gson = new Gson();
			      try {
			    	  BaseBean baseData = gson.fromJson(response, new TypeToken<BaseBean>(){}.getType());
			    	  if(baseData.getResult() == 1){ // 请求成功
			    		  // Removes by the stored bean reference, so the row disappears locally
			    		  // without reloading; any result other than 1 leaves the list unchanged.
			    		  adapter.getData().remove(mBean);
			    		  adapter.notifyDataSetChanged();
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
	 * 获取我的关注发送请求
	 * @param startnum 起始位置，165 表示按关键字搜索
	 */
	private void postAttentionData(final int startnum){
		searchFlag = etAttentionSearch.getText().toString().trim(); 
		
		// The dialog is shown here and again in onStart, and dismissed in both onFailure and
		// onFinish, so it closes whichever way the request ends.
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", getIntent().getStringExtra("userid")); 
		// Search mode sends only the keyword, with no start or limit, so the server decides how
		// many rows come back.
		if (165 == startnum) { 
			params.put("key", searchFlag);
		}else {
			params.put("start", String.valueOf(startnum));
			params.put("limit", String.valueOf(SIZE));
		}
		post("index.php?m=user&c=api&a=followlist", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = responseBody != null ? new String(responseBody) : " response is null";
			      Gson gson = new Gson();
			      try {
			    	  BaseBean<AttentionBean> baseData = gson.fromJson(response, new TypeToken<BaseBean<AttentionBean>>(){}.getType());
			    	  if(baseData.getResult() == 1){ // 请求成功
			    		  List<AttentionBean> data = baseData.getData();
			    		  // Search results replace the whole list regardless of pull direction.
			    		  if (165 == startnum) { 
				    		  adapter.clearData();
				    		  adapter.addData(data);
						  }else{
				    		  // Otherwise the pull direction decides: pulling from the start
				    		  // replaces the list, or empties it with a no-data toast, while
				    		  // pulling from the end appends the page or toasts that loading is
				    		  // complete.
				    		  if(attentionListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){ // 下拉刷新
				    			  if(data == null || data.size() == 0){ 
				    				  ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
				    				  adapter.clearData();
						    	  }else{
						    		  adapter.setData(data);
						    	  }
				    		  }else { // 上拉加载
					    		  if(data == null || data.size() == 0){ 
					    			  ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
					    		  }else{
					    			  adapter.addData(data);
					    		  }
					    	  }
						}
			      }else{
			    	  // A result other than 1 keeps the current rows and only shows the no-data
			    	  // toast.
			    	  ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
			      }
			      } catch (Exception e) {
			          e.printStackTrace();
			      }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
				// Failure shows the empty-state view, whose tap retries from offset 0.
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
				// Ends the refresh spinner on success and failure alike, so the list accepts
				// another pull.
				attentionListView.onRefreshComplete();
				progressDialog.dismissProgressDialog();
			}
		});
	}

	@Override
	protected void result(String result) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before loading offset 0 rebuilds the list from the first page every time the
		// screen comes back to the front.
		adapter.clearData();
		postAttentionData(0);
	}
}
