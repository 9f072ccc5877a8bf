/*
 * Lists nearby users in a pull-to-refresh list, fetched from the distance API in pages of SIZE
 * entries. onResume checks that the GPS provider is on. If it is, onResume clears the adapter and
 * loads the first page; otherwise it hides the list and offers a jump to location settings.
 * Pulling down reloads from offset 0 and replaces the adapter's data. Pulling up asks for the page
 * starting at the current item count and appends it. The adapter calls back here to open a user's
 * personal zone or to toggle following, and a successful follow change reloads the first page.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.MyFjdrListAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FjdrBean;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 附近的人列表
 */
public class FjdrListActivity extends NetActivity implements TitleBar.TitleBarCallBack, MyFjdrListAdapter.AdapterFJDRCallBack, MyFjdrListAdapter.AdapterFJDRGZCallBack {

	/**
	 * Sent as the limit on every page request.
	 */
	private static final int SIZE = 20;// 获取数据条数
	private PullToRefreshListView fjdrListView;
	private MyFjdrListAdapter adapter;
	private TitleBar titleBar;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_fjdr_list);
		super.onCreate(arg0);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.attention_list_titleBar);
		fjdrListView = (PullToRefreshListView) findViewById(R.id.attention_list_listview);
		tvEmpty = (TextView) findViewById(R.id.tvfjEmpty);
	}

	@Override
	protected void initData() {
		adapter = new MyFjdrListAdapter(mContext);
		adapter.setFJDRCallBack(this);
		adapter.setCallgzback(this);
		fjdrListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		fjdrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				postFjdrData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset is the number of rows already held. With 40 rows loaded, the request
				// asks for start 40 and limit 20.
				postFjdrData(adapter.getData().size());
			}

		});
	}

	@Override
	protected void result(String result) {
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

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Only the GPS provider is checked, so a device with network-only location counts as off.
	 */
	private boolean isOPenGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	@Override
	protected void onResume() {
		// onResume runs again when the user comes back from the settings screen, so GPS is
		// rechecked then and the list loads if it is now on.
		super.onResume();

		if (isOPenGPS()) {
			fjdrListView.setVisibility(View.VISIBLE);
			// Clearing first keeps rows from an earlier visit from showing while the first page
			// loads.
			adapter.clearData();
			postFjdrData(0);
		} else {
			fjdrListView.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.INVISIBLE);

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("请在位置设置中打开GPS以便搜索附近的人");
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					goOpenGPS(mContext);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			// Because the dialog cannot be cancelled, it closes only through one of its buttons.
			// Cancel leaves the list hidden.
			builder.setCancelable(false);
			builder.show();
		}

	}

	private void postFjdrData(final int startnum) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("start", String.valueOf(startnum));
		params.put("limit", String.valueOf(SIZE));
		post("index.php?m=user&c=api&a=get_distance", params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				}
				try {
					BaseBean<FjdrBean> bean = new Gson().fromJson(response, new TypeToken<BaseBean<FjdrBean>>(){
					}.getType());
					if (bean.getResult() == 1) {
						List<FjdrBean> data = bean.getData();
						// 下拉刷新时替换数据，上拉加载时追加数据
						if (startnum == 0) {
							// An empty first page clears the list and shows the no-data message.
							// An empty later page only says loading is complete and keeps the rows
							// already shown.
							if (data == null || data.size() == 0) {
								ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
								adapter.clearData();
							} else {
								adapter.setData(data);
							}
						} else {
							if (data == null || data.size() == 0) {
								ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
							} else {
								adapter.addData(data);
							}
						}
					} else {
						// On a non-1 result, the message depends on whether any rows are already
						// listed.
						if (adapter.getCount() > 0) {
							ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
						} else {
							ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
				ToastAlone.show(mContext, "数据加载失败，请检查网络状况");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This stops the pull indicator. The HTTP library calls onFinish after both
				// success and failure, so the indicator resets either way.
				fjdrListView.onRefreshComplete();
				progressDialog.dismissProgressDialog();
			}
		});

	}

	private void postCancelAttentionData(String useredid, String type) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("useredid", useredid);
		// This sends the opposite of the current follow state: "0" sends type 1, and any other
		// value, such as "1", sends 0.
		if (type.equals("0")) {
			params.put("type", 1);
		} else {
			params.put("type", 0);
		}
		post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					response = " response is null";
				}
				try {
					BaseBean bean = new Gson().fromJson(response, new TypeToken<BaseBean>(){
					}.getType());
					if (bean.getResult() == 1) {
						// Reloading from 0 replaces the list with the first page, so the follow
						// state shown comes from the server and paging starts over.
						postFjdrData(0);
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
			public void onFinish() {
				super.onFinish();
				progressDialog.dismissProgressDialog();
			}

		});
	}

	/**
	 * 跳转至GPS设置
	 */
	public static final void goOpenGPS(Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets this start from any Context, not only from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If the location settings screen is missing, the general settings screen is tried. A
			// failure there is ignored, so nothing opens.
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				context.startActivity(intent);
			} catch (Exception e2) {
			}
		}
	}

	@Override
	public void onFJDRClick(String id) {
		Intent intent = new Intent(this, PersonalZoneActivity.class);
		// The adapter's id is passed under the key "userid".
		intent.putExtra("userid", id);
		startActivity(intent);
	}

	@Override
	public void callBack(FjdrBean bean, View view) {
		postCancelAttentionData(bean.getId(), bean.getFollow());
		// This runs as soon as the request is sent, before any reply. The changed follow state
		// appears only when postFjdrData(0) refreshes the list after a success.
		adapter.notifyDataSetChanged();
	}

}
