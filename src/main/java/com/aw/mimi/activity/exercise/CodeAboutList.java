/*
 * Pull-to-refresh list of an exercise's participants, paged ten at a time and optionally filtered
 * by name. Tapping a row opens that participant's entry; tapping a user photo opens that user's
 * page, using the user id ExerciseAdapter stores in the photo's tag.
 */
package com.aw.mimi.activity.exercise;

import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.UserBean;
import com.loopj.android.http.RequestParams;

class CodeAboutList extends PullToRefreshListViewHandler<UserBean> {
	RootViewContainer container;
	private int exerciseID;

	public CodeAboutList(RootViewContainer container, int exerciseID) {
		super(container, new ExerciseAdapter(container.getContext()));
		this.container = container;
		this.exerciseID = exerciseID;
		adapter.setCallBack(new AwBaseAdapter.AdapterCallBack() {
			@Override
			public void onCallBack(View v) {
				// The tag is set by ExerciseAdapter to the row's user id and is parsed here as an
				// integer string.
				int userID = Integer.parseInt((String) v.getTag());
				M.gotoPersonalZone(CodeAboutList.this.container.getContext(), userID);
			}
		});
		// Loads the first page with no name filter as soon as the list is built.
		post(null);
	}

	@Override
	public BaseBean<UserBean> parseBaseBean(String content) {
		return new Gson().fromJson(content, new TypeToken<BaseBean<UserBean>>() {
		}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int arg2, long id, UserBean bean) {
		M.gotoPartakeExercise(container.getContext(), bean.getId());
	}

	public void post(String keyWord) {
		RequestParams params = new RequestParams();
		params.put("activityid", exerciseID + "");
		params.put("stageid", "0");
		// start comes from the base handler and sets the page offset.
		params.put("start", start + "");
		params.put("limit", "10");
		// The name parameter is sent only for non-empty input, so null or "" lists everyone.
		if (CN.isNotEmpty(keyWord)) {
			params.put("name", keyWord);
		}
		super.post(params, "index.php?m=activity&c=api&a=activity_users");
	}

}
