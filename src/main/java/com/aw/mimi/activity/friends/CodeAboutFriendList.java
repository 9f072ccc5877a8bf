/*
 * Loads and shows AwFriendsActivity's list in one of two modes, current friends or pending
 * requests. loadData records the mode on the adapter, which decides how each row is drawn, then
 * posts the user id, an optional keyword and the mode flag. The add and ignore buttons on request
 * rows call M with the user id tagged on the button. On success the request indicator is refreshed
 * and the list reloads from the start. The second reporter stops the pull-to-refresh spinner.
 */
package com.aw.mimi.activity.friends;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.AsyncReporter;
import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

class CodeAboutFriendList extends PullToRefreshListViewHandler<FriendBean> {

	private FriendAdapter f_adapter;
	private AwFriendsActivity container;

	public CodeAboutFriendList(AwFriendsActivity c) {
		super(c, new FriendAdapter(c.getContext()));
		container = c;
		// The cast copy is kept to reach FriendAdapter's isNew flag.
		f_adapter = ((FriendAdapter) this.adapter);
		adapter.setCallBack(new AwBaseAdapter.AdapterCallBack() {

			@Override
			public void onCallBack(View v) {
				// FriendAdapter tags both buttons with the row's user id, and the view id tells
				// the two buttons apart.
				String userID = (String) v.getTag();
				switch (v.getId()) {
				case R.id.mfn_adapter_btn_add:
					M.addFriends(container, userID, new AsyncReporter() {
						@Override
						public void report(Object o) {
							container.showHasNewFriends();
							postDataFromStart();
						}
					}, new AsyncReporter() {
						@Override
						public void report(Object o) {
							listview.onRefreshComplete();
						}
					});
					break;
				case R.id.mfn_adapter_btn_ignore:
					M.ignoreFriends(container, userID, new AsyncReporter() {
						@Override
						public void report(Object o) {
							container.showHasNewFriends();
							postDataFromStart();
						}
					}, new AsyncReporter() {
						@Override
						public void report(Object o) {
							listview.onRefreshComplete();
						}
					});
					break;
				}
			}
		});

		loadData(true, null);
	}

	public void loadData(boolean old, String keyword) {
		// This is set before posting, so rows drawn from the reply use the layout for this mode.
		f_adapter.isNew = !old;
		RequestParams params = new RequestParams();
		params.add("userid", CommonUtils.getUserId());
		// For example, loadData(false, "ann") sends userid, keywords=ann and new=1. loadData(true,
		// "") sends only userid.
		if (TextUtils.isEmpty(keyword))
			params.remove("keywords");
		else
			params.add("keywords", keyword);
		if (old)
			params.remove("new");
		else
			params.add("new", "1");
		super.post(params, "index.php?m=feed&c=api&a=my_mifriends");
	}

	@Override
	public BaseBean<FriendBean> parseBaseBean(String response) {
		return new Gson().fromJson(response,
				new TypeToken<BaseBean<FriendBean>>() {
				}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, FriendBean bean) {
		// The id field is preferred, with userid as the fallback. Each is parsed as an integer,
		// and a row with neither does nothing.
		if (CN.isNotEmpty(bean.getId())) {
			M.gotoPersonalZone(container.getContext(),
					Integer.parseInt(bean.getId()));
		} else if (CN.isNotEmpty(bean.getUserid())) {
			M.gotoPersonalZone(container.getContext(),
					Integer.parseInt(bean.getUserid()));
		}
	}

	@Override
	public void onAfterPostResult() {
		// In request mode each reply refreshes the indicator, so it matches the requests just
		// loaded.
		if (f_adapter.isNew) {
			container.showHasNewFriends();
		}
	}

}
