/*
 * Lists users of one type that match a keyword, with paging, refresh, follow toggling and opening
 * a profile. The keyword, type and type name come from the starting intent. A new search and a
 * pull down request from offset 0, while a pull up requests from the current row count. result
 * replaces or appends rows by pull mode and offset, and a follow tap posts a toggle and updates
 * the row when the server accepts it.
 */
package com.aw.mimi.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.adapter.SearchUserAdapter;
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

public class AwDetailsSearchActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private EditText keyWordTextView;
	private String keyWord;
	private String userType;
	private String userTypeName;
	private PullToRefreshListView listview;
	private SearchUserAdapter adapter;
	private TextView tvEmpty;
	/**
	 * Offset of the next page; 0 makes the reply replace the list instead of appending to it.
	 */
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aw_activity_search_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// The search icon and the keyboard's search action both start a fresh search from offset
		// 0.
		if (v.getId() == R.id.aw_search_activity_details_input_panel_icon) {
			search(keyWordTextView.getText().toString());
		}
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
		BaseBean<UserBean> bean = new Gson().fromJson(result,
				new TypeToken<BaseBean<UserBean>>() {
				}.getType());
		// The empty view is hidden first and shown again only when a replacing reply has no rows
		// or the request did not succeed.
		tvEmpty.setVisibility(View.GONE);
		List<UserBean> data = bean.getData();
		if (bean.getResult() == 1) {
			// A pull from start or a request from offset 0 replaces the rows; any other request
			// appends to them.
			if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START || start == 0) {
				// An empty first page shows the empty view and clears rows left from an earlier
				// keyword.
				if (data == null || data.size() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					adapter.clearData();
				} else {
					adapter.setData(data);
				}
			} else {
				if (data == null || data.size() == 0) {
					// An empty later page keeps the rows and just tells the user loading is done.
					ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
				} else {
					adapter.addData(data);
				}
			}
		} else {
			// A result other than 1 is treated like no matches.
			tvEmpty.setVisibility(View.VISIBLE);
			adapter.clearData();
		}
		if (listview.isRefreshing()) {
			listview.onRefreshComplete();
		}
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		keyWordTextView = (EditText) findViewById(R.id.aw_search_activity_details_input_panel_input);
		keyWordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v.getText().toString());
				}
				// Returning false does not mark the action as consumed, so the editor's default
				// handling still runs.
				return false;
			}
		});
		listview = (PullToRefreshListView) findViewById(android.R.id.list);
		tvEmpty = (TextView) findViewById(android.R.id.empty);
	}

	@Override
	protected void initData() {
		this.keyWord = getIntent().getStringExtra("keyword");
		this.userType = getIntent().getStringExtra("user_type");
		this.userTypeName = getIntent().getStringExtra("user_type_name");
		titleBar.setTitleName("更多" + userTypeName);
		adapter = new SearchUserAdapter(this);
		adapter.setAdapterCallBack(callBack);
		listview.setAdapter(adapter);
		// The first search runs after the adapter is attached, so the reply has a list to fill.
		search(keyWord);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		findViewById(R.id.aw_search_activity_details_input_panel_icon).setOnClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull down reloads the last searched keyword from the top.
				start = 0;
				postSearch(keyWord);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull up uses the number of rows shown as the offset; with 20 rows loaded it asks
				// for rows 20 to 29 at the limit of 10.
				start = adapter.getData().size();
				postSearch(keyWord);
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	
	private void search(String keyWord) {
		// A null or empty keyword becomes an empty string, so the request still runs and keyWord
		// is never null afterwards.
		if (TextUtils.isEmpty(keyWord)) {
			keyWord = "";

		}
		this.keyWord = keyWord;
		start = 0;
		postSearch(keyWord);
	}
	
	private void postSearch(String keyWord){
		
		RequestParams params = new RequestParams();
		params.put("keywords", keyWord);
		// Offset and page size go as strings, and the page size is fixed at 10.
		params.put("start", start + "");
		params.put("limit", 10 + "");
		params.put("usertype", userType);
		post("index.php?m=user&c=api&a=searchuser", params);
	}

	private SearchUserAdapter.AdapterCallBack callBack = new SearchUserAdapter.AdapterCallBack() {

		@Override
		public void callBack(final UserBean bean, View v) {
			switch (v.getId()) {
			case R.id.btn_attention:
				// A user type of 1 posts 0 and any other value posts 1; postAttention shows 1 as
				// 关注成功 and 0 as 取消关注.
				int attention = bean.getType();

				if (attention == 1) {
					postAttention(bean, 0);
				} else {
					postAttention(bean, 1);
				}
				break;
			case R.id.iv_user:

				Intent intent = new Intent(mContext,
						PersonalZoneActivity.class);
				// The profile screen gets the user id as a string in the "userid" extra.
				intent.putExtra("userid", bean.getId() + "");
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	
	private void postAttention(final UserBean bean, final int type) {
		RequestParams params = new RequestParams();
		params.put("useredid", bean.getId());
		params.put("type", type + "");
		// The follow reply uses its own response handler.
		post("index.php?m=user&c=api&a=follow", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A null body is ignored without a toast.
						if (responseBody != null) {
							String content = new String(responseBody);
							LogUtil.e(tag, content);
							try {
								BaseBean bb = new Gson().fromJson(content,
										BaseBean.class);
								// Only a result of 1 sets the bean's type to the posted value and
								// redraws the list; any other result leaves the row unchanged with
								// no message.
								if (bb.getResult() == 1) {
									bean.setType(type);
									adapter.notifyDataSetChanged();
									String str;
									if(1==bean.getType()){
										str = "关注成功";
									}else{
										str = "取消关注";
									}
									ToastAlone.show(mContext, str);
								}

							} catch (Exception e) {
								// A reply that fails to parse is only logged, and the row keeps
								// its old state.
								LogUtil.e(tag, "json解析错误");
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a network failure the row is left as it was and only a toast is
						// shown.
						ToastAlone.show(mContext, "网络错误");
					}
				});
	}

}
