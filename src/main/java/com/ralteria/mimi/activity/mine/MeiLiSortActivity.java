/*
 * Shows a paged ranking of contributors to a user's space, with the user id taken from the "curId"
 * intent extra. Pulling down reloads from offset 0. Pulling up requests the next page, starting at
 * the number of rows already in the adapter, and each page holds up to SIZE entries. Each response
 * updates the total contribution header and then replaces or extends the adapter's list, depending
 * on the pull mode.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.MeiLiSortListAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class MeiLiSortActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private PullToRefreshListView meiLiSortListView;
	private MeiLiSortListAdapter adapter;
	/**
	 * Page size, sent as the request's limit.
	 */
	private static final int SIZE = 10;
	private TextView totalNum,totalLeft,totalRight;
	
	/**
	 * Last total parsed from the response; it is also passed to the adapter through setCountNum.
	 */
	private float count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_meili);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.meili_titleBar);
		meiLiSortListView = (PullToRefreshListView) findViewById(R.id.meili_list_listview);
		totalNum = (TextView) findViewById(R.id.meili_total_num);
		totalLeft = (TextView) findViewById(R.id.meili_total_left);
		totalRight = (TextView) findViewById(R.id.meili_total_right);
	}

	@Override
	protected void initData() {
		// The request is asynchronous, so the adapter created on the next lines already exists
		// when the response handler fills it.
		postMeiliSort(getIntent().getStringExtra("curId"), 0);
		adapter = new MeiLiSortListAdapter(mContext);
		meiLiSortListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		meiLiSortListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				postMeiliSort(getIntent().getStringExtra("curId"), 0);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset equals the rows already loaded; for example, after two full pages of
				// 10 the next request starts at 20.
				postMeiliSort(getIntent().getStringExtra("curId"),adapter.getData().size());
			}
		});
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
	
	private void postMeiliSort(String userId, int startnum) {
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("start", String.valueOf(startnum));
		params.put("limit", String.valueOf(SIZE));
		post("index.php?m=userzone&c=api&a=contribution_top", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the pull-to-refresh spinner is
				// stopped here in either case.
				meiLiSortListView.onRefreshComplete();
				progressDialog.dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					response = " response is null";
				}
				try {
					Gson jsonParser = new Gson();
					BaseBean<UserBean> result = jsonParser.fromJson(response, new TypeToken<BaseBean<UserBean>>(){}.getType());
					if (result.getResult() == 1) {
						// A total of "0" hides the three header views. Otherwise they are shown,
						// and a total above 10000 is written in units of ten thousand with two
						// decimals, so "25000" becomes 2.50万; a total of 10000 or less is shown as
						// returned.
						if(result.getConut().equals("0")){
							totalNum.setVisibility(View.GONE);
							totalLeft.setVisibility(View.GONE);
							totalRight.setVisibility(View.GONE);
						}else{
							totalNum.setVisibility(View.VISIBLE);
							totalLeft.setVisibility(View.VISIBLE);
							totalRight.setVisibility(View.VISIBLE);
							count = Float.parseFloat(result.getConut());
							adapter.setCountNum(count);
							if(count>10000){
								totalNum.setText(String.format("%.2f", Float.parseFloat(result.getConut()) / 10000.0F)+"万");
							}else{
								totalNum.setText(result.getConut());
							}
						}
						List<UserBean> temp = result.getData();
						// Pull-down mode replaces the list, and an empty page clears it with a
						// no-data toast. Pull-up mode appends, and an empty page only tells the
						// user that everything is loaded.
						if (meiLiSortListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							if (null == temp || temp.size() == 0) {
								ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
								adapter.clearData();
								return;
							}
							adapter.setData(temp);
						} else {

							if (null == temp || temp.size() == 0) {
								ToastAlone.show(mContext,mContext.getString(R.string.refresh_complete));
								return;
							}
							adapter.addData(temp);
						}
					} else {
						ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
			}
		});
	}
}
