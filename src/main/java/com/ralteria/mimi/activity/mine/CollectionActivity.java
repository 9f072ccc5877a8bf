/*
 * Shows the collection entries in a pull-to-refresh list, paged ten at a time from the
 * collect_list endpoint, and lets each row open a detail screen or be deleted. initData binds the
 * adapter to the data list. onResume and pull-down reload from offset 0, while pull-up asks for
 * the next page starting at the current list size. doPost merges each response into data and
 * refreshes the adapter. A row click maps the entry's typeid to a detail activity, and the
 * adapter's delete button goes through a confirmation dialog to delCollectItem, which calls
 * collect_del and removes the entry once the server reports success.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.huodong.ExerceseContentActivity;
import com.ralteria.mimi.activity.huodong.ExerciseMovieContentActivity;
import com.ralteria.mimi.activity.miaosha.SecKillContentActivity;
import com.ralteria.mimi.activity.vmovie.VmovieContentActivity;
import com.ralteria.mimi.activity.xinyuan.DesireDetailActivity;
import com.ralteria.mimi.adapter.CollectionAdapater;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.CollectionBean;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 功能描述：收藏
 */
public class CollectionActivity extends NetActivity implements
		TitleBar.TitleBarCallBack, AdapterView.OnItemClickListener, CollectionAdapater.AdapterCallBack {

	private TitleBar titlebar;
	private PullToRefreshListView refreshlistview;
	private CollectionAdapater adapter;
	/**
	 * Backing list handed to the adapter in initData; doPost and delCollectItem change it and then
	 * call notifyDataSetChanged so the list shows the change.
	 */
	private List<CollectionBean> data = new ArrayList<CollectionBean>();
	/**
	 * Entry picked by the latest row click or delete; the delete success handler removes this same
	 * object from data.
	 */
	private CollectionBean collectionBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_collection);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titlebar = (TitleBar) findViewById(R.id.titleBar);
		refreshlistview = (PullToRefreshListView) findViewById(R.id.collection_lv);
	}

	@Override
	protected void initData() {
		adapter = new CollectionAdapater(mContext, data);
		refreshlistview.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Each time the activity comes to the foreground, the list is cleared and the first page
		// is fetched again.
		adapter.clearData();
		doPost(0);
		super.onResume();
	}

	@Override
	protected void setListener() {
		titlebar.setOnTitleBarListener(this);
		adapter.setDelBtnCallBack(this);
		refreshlistview.setOnItemClickListener(this);
		refreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				doPost(0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Uses the loaded count as the offset: with 10 entries loaded, the next request
				// asks for start=10, limit=10.
				doPost(data.size());
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	/**
	 * 列表元素点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is one above the data index, so position 1 reads data.get(0).
		collectionBean = data.get(position - 1);
		Intent mIntent = new Intent();
		// typeid is parsed as an integer, so a non-numeric value throws. Types 1, 2, 3, 5 and 7
		// each open their own screen; lid is passed as an int for 1, 3 and 5 and as the raw string
		// for 2 and 7.
		switch (Integer.valueOf(collectionBean.getTypeid())) {
		// 梦想
		case 2:
			mIntent.setClass(mContext, DesireDetailActivity.class);
			mIntent.putExtra("desiredid", collectionBean.getLid());
			break;
		case 3:
			mIntent.setClass(mContext, ExerceseContentActivity.class);
			mIntent.putExtra("exerciseId", Integer.parseInt(collectionBean.getLid()));
			break;
		// 微视频
		case 1:
			mIntent.setClass(mContext, VmovieContentActivity.class);
			mIntent.putExtra("videoId", Integer.parseInt(collectionBean.getLid()));
			break;
		// 视频游记.
		case 5:
			mIntent.setClass(mContext, ExerciseMovieContentActivity.class);
			mIntent.putExtra("id", Integer.valueOf(collectionBean.getLid()));
			break;
		case 7:
			mIntent.setClass(mContext, SecKillContentActivity.class);
			mIntent.putExtra("secKillId", collectionBean.getLid());
			break;

		default:
			// Unrecognised types return here, so no intent without a target is started.
			return;
		}
		startActivity(mIntent);

	}

	private void doPost(int startnum) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(startnum));
		params.add("limit", "10");
		post("index.php?m=feed&c=api&a=collect_list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = null;
						if (responseBody != null) {
							response = new String(responseBody);
						}
						try {
							// Gson returns null for a null body, so an empty response ends in the
							// catch block below.
							BaseBean<CollectionBean> gsonCollection = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseBean<CollectionBean>>() {
											}.getType());
							
							if (gsonCollection.getResult() == 1) {
								// A request from offset 0 is a full reload, so the old entries are
								// dropped before the new page is appended.
								if(startnum == 0) {
									data.clear();
								}
								//total为0;
								if(Integer.parseInt(gsonCollection.getTotal()) == 0) {
									ToastAlone.show(mContext, "当前用户没有收藏!");
									
								} else {
									// Stops appending once the list already holds total entries:
									// with total 25, a page arriving when 20 are loaded is
									// appended, and the next pull at 25 only shows the done toast.
									if(data.size() >= Integer.parseInt(gsonCollection.getTotal())) {
										ToastAlone.show(mContext, "加载完毕!");
									} else {
										data.addAll(gsonCollection.getData());
										adapter.notifyDataSetChanged();
									}
								}
								
							} else {
								// A non-success result on a reload empties the list and reports no
								// data; on a later page it only reports that loading is complete.
								if(startnum == 0) {
									data.clear();
									ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
								} else {
									ToastAlone.show(mContext,mContext.getString(R.string.refresh_complete));
								}
							  adapter.notifyDataSetChanged();	
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse or number format error, including a non-numeric total,
							// empties the list.
							data.clear();
							adapter.notifyDataSetChanged();
							ToastAlone.show(mContext,"数据错误！");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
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
						// Ends the pull-to-refresh animation whether the request succeeded or
						// failed.
						refreshlistview.onRefreshComplete();
						progressDialog.dismissProgressDialog();
					}
				});
	}

	@Override
	protected void result(String result) {
		
	}

	@Override
	public void onDelBtnClick(final int position) {
		// Asks for confirmation first; only the positive button goes on to delCollectItem.
		AlertDialog.Builder dialog =new AlertDialog.Builder(this);
		dialog.setTitle("您确定要删除这个收藏吗?");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				delCollectItem(position);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 删除收藏
	 * 
	 * @param position
	 */
	private void delCollectItem(int position) {
		// Here position is the adapter's own index into data, with no header offset.
		collectionBean = data.get(position);
		RequestParams params = new RequestParams();
		params.add("collectid",collectionBean.getCollectid());
		post("index.php?m=feed&c=api&a=collect_del", params, new AsyncHttpResponseHandler() {
			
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
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					BaseBean<String> baseBean = new Gson().fromJson(result,new TypeToken<BaseBean<String>>() {}.getType());
					if(1==baseBean.getResult()){
						// Removes the bean held in collectionBean by object match rather than by
						// index.
						data.remove(collectionBean);
						adapter.notifyDataSetChanged();
					}else {
						ToastAlone.show(mContext, baseBean.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
				ToastAlone.show(mContext, "网络错误！！！");
			}
		});
	}
}
