/*
 * Shows one pull-to-refresh list of flash-sale items whose type comes from the miaosha argument,
 * with the flag argument passed on to the row adapter. getPostData asks for ten items starting at
 * offset start. result parses the reply, replaces the rows on pull-down or appends them otherwise,
 * and then ends the refresh. Tapping a row opens the detail screen for that item's id.
 */
package com.ralteria.mimi.fragment.miaosha;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.miaosha.SecKillContentActivity;
import com.ralteria.mimi.adapter.miaosha.MiaoshastartendAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.MiaoshaBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MiaoshaListFragment extends NetFragment {
	private String miaosha;
	private PullToRefreshListView pullListview;
	private MiaoshastartendAdapter adapter;
	private String flag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_miaoshalist, container, false);
	}

	@Override
	protected void initView() {
		miaosha = getArguments().getString("miaosha");
		pullListview = (PullToRefreshListView) getView().findViewById(
				R.id.pullListview);
	}

	@Override
	protected void initData() {
		miaosha = getArguments().getString("miaosha");
		flag = getArguments().getString("flag");
		adapter=new MiaoshastartendAdapter(mContext);
		adapter.setFlag(flag);
		pullListview.setAdapter(adapter);
			getPostData();
	}
	/**
	 * Offset of the next request: 0 on pull-down, and the current row count on pull-up.
	 */
	private int start=0;
	public void getPostData() {
		RequestParams parms = new RequestParams();
		parms.put("start", start);
		parms.put("limit", 10);
		parms.put("type", miaosha);
		post("index.php?m=spike&c=api&a=spike_list", parms);
	}

	@Override
	protected void result(String result) {
		BaseBean<MiaoshaBean> bean = new Gson().fromJson(result,
				new TypeToken<BaseBean<MiaoshaBean>>() {
				}.getType());
		List<MiaoshaBean> list = bean.getData();
		System.out.println(CommonUtils.getUserId());
		// When the result code is not 1, the toast depends on whether rows are already shown: it
		// reports completion if there are any and no data if the list is empty.
		if (bean.getResult() == 1) {
			if (pullListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				 // An empty pull-down page keeps the old rows and only shows a toast.
				 if (list == null || list.size() < 1) {
					ToastAlone.show(mContext,
							mContext.getString(R.string.refresh_nodata));
				} else {
					
					adapter.setData(list);
				}
			} else {
				
				if (list == null || list.size() < 1) {
					ToastAlone.show(mContext,
							mContext.getString(R.string.refresh_complete));
				} else {
					adapter.addData(list);
				}
			}
		} else {
			int adapterCount = adapter.getCount();
			if (adapterCount != 0) {
				ToastAlone.show(mContext,
						mContext.getString(R.string.refresh_complete));
			} else
				ToastAlone.show(mContext,
						mContext.getString(R.string.refresh_nodata));
		}
		// Every parsed reply, successful or not, refreshes the list and stops the refresh
		// animation.
		adapter.notifyDataSetChanged();
		pullListview.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void setListener() {

		pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				start=0;
				getPostData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// For example, 10 rows shown gives start 10, which fetches rows 10 to 19.
				start=adapter.getCount();
				getPostData();
			}

		});
		pullListview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int postion, long arg3) {
						Intent intent = new Intent(getActivity(),SecKillContentActivity.class);
						// The code treats the row above the first item as a header, so the adapter
						// index is position minus one; the id is passed as getId returns it, under
						// the same secKillId key the home fragment uses.
						intent.putExtra("secKillId", adapter.getItem(postion-1).getId());
						startActivity(intent);	
					}
		});
	}
}
