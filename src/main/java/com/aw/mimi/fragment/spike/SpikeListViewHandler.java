/*
 * Pull-to-refresh list handler for spike items shown through SpikeAdapter. loadData posts the type
 * to the spike_list endpoint, and parseBaseBean turns the reply into BaseBean<MiaoshaBean> with
 * Gson. Tapping an item opens SecKillContentActivity with the item's id under "secKillId".
 */
package com.aw.mimi.fragment.spike;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.activity.miaosha.SecKillContentActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.MiaoshaBean;
import com.loopj.android.http.RequestParams;

public class SpikeListViewHandler extends PullToRefreshListViewHandler<MiaoshaBean>{
	
	/**
	 * Kept so onItemClick can build the intent and start the activity.
	 */
	private RootViewContainer container;
	
	public SpikeListViewHandler(RootViewContainer c) {
		super(c, new SpikeAdapter(c.getContext()));
		this.container=c;
		adapter.setCallBack(new AwBaseAdapter.AdapterCallBack(){

			@Override
			public void onCallBack(View v) {
			}});
	}
	
	public void loadData(int type){
		RequestParams params = new RequestParams();
		params.put("type",type);
		super.post(params, "index.php?m=spike&c=api&a=spike_list");
	}
	
	@Override
	public BaseBean<MiaoshaBean> parseBaseBean(String response) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic type BaseBean<MiaoshaBean>, so Gson
		// can fill the data list with MiaoshaBean objects.
		return gson.fromJson(response, new TypeToken<BaseBean<MiaoshaBean>>() {
		}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id,
			MiaoshaBean bean) {
		Intent intent = new Intent(container.getContext(), SecKillContentActivity.class);
		intent.putExtra("secKillId", bean.getId());
		container.getActivity().startActivity(intent);
	}
}
