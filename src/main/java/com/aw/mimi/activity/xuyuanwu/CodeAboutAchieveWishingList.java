/*
 * Shows a pull-to-refresh list of users who achieved one wish. The constructor stores the wish id
 * and container, makes avatar taps open that user's personal zone, then loads at once. loadData
 * posts the id to wishedlist. The handler's base class calls parseBaseBean to turn the reply into
 * WishingDetailsBean rows, and a row tap opens that achieved-wish content.
 */
package com.aw.mimi.activity.xuyuanwu;

import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.loopj.android.http.RequestParams;

/**
 * 实现该愿望用户列表
 */
class CodeAboutAchieveWishingList extends
		PullToRefreshListViewHandler<WishingDetailsBean> {

	private RootViewContainer container;
	private int wishingID;

	public CodeAboutAchieveWishingList(final RootViewContainer container,
			int wishingID) {
		super(container, new AchieveWishingAdapter(container.getContext()),
				true);
		this.container = container;
		this.wishingID = wishingID;
		adapter.setCallBack(new AwBaseAdapter.AdapterCallBack() {

			@Override
			public void onCallBack(View view) {
				// The adapter must tag each clicked view with an Integer user id; any other tag
				// type throws a ClassCastException.
				int userid = (Integer) view.getTag();
				M.gotoPersonalZone(container.getContext(), userid);
			}
		});
		// The load runs only after wishingID is assigned, because loadData reads it.
		loadData();
	}

	public void loadData() {
		RequestParams params = new RequestParams();
		params.put("id", wishingID);
		super.post(params, "index.php?m=wish&c=api&a=wishedlist");
	}

	@Override
	public BaseBean<WishingDetailsBean> parseBaseBean(String result) {
		return new Gson().fromJson(
				result, new TypeToken<BaseBean<WishingDetailsBean>>() {
				}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, WishingDetailsBean item) {
		M.gotoAchieveWishingContent(container.getContext(), item.getId());

	}

}
