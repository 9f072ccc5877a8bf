/*
 * Drives the group list. The constructor wires a FlockAdapter into the pull-to-refresh base
 * handler and posts the first request at once. loadData sends the current user id to the mygroup
 * endpoint, and parseBaseBean turns the JSON reply into a BaseBean of FlockBean. Tapping a row's
 * avatar opens the group's info screen; tapping the row itself opens a group chat.
 */
package com.aw.mimi.activity.friends;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.chat.activity.SendMessageActivity;
import com.ralteria.mimi.activity.mine.QunInfoActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.loopj.android.http.RequestParams;

class CodeAboutFlockList extends PullToRefreshListViewHandler<FlockBean>  {

	private RootViewContainer container;

	public CodeAboutFlockList(RootViewContainer c) {
		super(c, new FlockAdapter(c.getContext()));
		container = c;
		adapter.setCallBack(new AwBaseAdapter.AdapterCallBack() {
			
			@Override
			public void onCallBack(View v) {
				// FlockAdapter tags each avatar with its group id, so the tag names the group to
				// show.
				String id=(String) v.getTag();
				Intent it = new Intent(container.getContext(), QunInfoActivity.class);
		        it.putExtra("curGroupId", id);
		        it.putExtra("type", "0");
		        container.getContext().startActivity(it);
			}
		});
		loadData();
	}

	public void loadData() {
		RequestParams params = new RequestParams();
		params.add("userid", CommonUtils.getUserId());
		super.post(params, "index.php?m=chat&c=api&a=mygroup");
	}

	@Override
	public BaseBean<FlockBean> parseBaseBean(String response) {
		// The anonymous TypeToken subclass keeps the generic argument, so Gson builds FlockBean
		// items rather than untyped maps.
		return new Gson().fromJson(response,
				new TypeToken<BaseBean<FlockBean>>() {
				}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, FlockBean bean) {
		// The chat screen takes a FriendBean, so the group is packed into one: the group id
		// becomes the user id and the group name the nickname. isgroup is set to 1.
		FriendBean friendBean = new FriendBean();
		friendBean.setUserid(bean.groupid);
		friendBean.setNickname(bean.name);
		Intent intent = new Intent(container.getContext(), SendMessageActivity.class);
		intent.putExtra("FriendBeans", friendBean);
		intent.putExtra("isgroup", 1);
		container.getContext().startActivity(intent);
	}

}
