/*
 * Requests one tab's ranked users and opens a user's zone on tap. loadData records the tab's type
 * value and posts it with a limit of 10 to the ranking endpoint. The base handler fills the
 * MeiLiBangAdapter from what parseBaseBean returns. onItemClick passes the tapped bean's id along
 * with the stored container's context.
 */
package com.aw.mimi.activity.meilibang;

import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.UserBean;
import com.loopj.android.http.RequestParams;

class MeiLiBangList extends PullToRefreshListViewHandler<UserBean> {

	private String category;
	private RootViewContainer container;
	
	public MeiLiBangList(RootViewContainer rootView) {
		super(rootView, new MeiLiBangAdapter(rootView.getContext()));
		container = rootView;
	}
	
	public void loadData(String category){
		this.category = category;
		RequestParams params = new RequestParams();
		params.put("limit", "10");
		params.put("type", this.category);
		super.post(params, "index.php?m=user&c=api&a=get_meilibang");
	}

	@Override
	public BaseBean<UserBean> parseBaseBean(String result) {
		return new Gson().fromJson(result, new TypeToken<BaseBean<UserBean>>(){}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id, UserBean bean) {
		M.gotoPersonalZone(container.getContext(), bean.getId());
	}
}
