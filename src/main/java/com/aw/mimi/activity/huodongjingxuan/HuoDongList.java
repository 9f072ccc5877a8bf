/*
 * Loads the list rows from the server and opens an entry when tapped. The constructor wires a
 * HuoDongAdapter into the base handler and keeps the container for its context. It then sends the
 * request at once through post(), which adds no parameters. The base handler gives the response
 * text to parseBaseBean.
 */
package com.aw.mimi.activity.huodongjingxuan;

import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.HotCategoryBean;
import com.loopj.android.http.RequestParams;

class HuoDongList extends PullToRefreshListViewHandler<HotCategoryBean>{
	
	private RootViewContainer container;
	
	public HuoDongList(RootViewContainer rootView) {
		super(rootView, new HuoDongAdapter(rootView.getContext()));
		container = rootView;
		post();
	}

	@Override
	public BaseBean<HotCategoryBean> parseBaseBean(String result) {
		// The anonymous TypeToken subclass keeps BaseBean's type argument past erasure, so Gson
		// can build HotCategoryBean items.
		return new Gson().fromJson(result, new TypeToken<BaseBean<HotCategoryBean>>(){}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id, HotCategoryBean bean) {
		M.gotoExercise(container.getContext(), bean.getActivityid());
	}
	
	public void post(){
		RequestParams params = new RequestParams();
		super.post(params, "index.php?m=activity&c=api&a=activityindex");
	}
}
