/*
 * Topic-tag list that requests tags from "index.php?m=tag&c=api&a=tags" and parses each reply as a
 * BaseBean of AwTagBean. The constructor posts with a null keyword, so tags load as soon as the
 * list is built; later post calls send the typed keyword.
 */
package com.aw.mimi.activity.topic;

import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.bean.AwTagBean;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.loopj.android.http.RequestParams;

class CodeAboutList extends PullToRefreshListViewHandler<AwTagBean> {

	public CodeAboutList(RootViewContainer container) {
		super(container,new TopicAdapter(container.getContext()));
		post(null);
	}

	@Override
	public BaseBean<AwTagBean> parseBaseBean(String json) {
		return new Gson().fromJson(json,new TypeToken<BaseBean<AwTagBean>>() {}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id, AwTagBean bean) {
		M.gotoTopic(container.getContext(),bean.name);
	}

	/**
	 * keyWord may be null, as on the first load from the constructor.
	 */
	public void post(String keyWord){
		RequestParams params = new RequestParams();
		params.put("keyword", keyWord);
		params.put("type", 20);
		super.post(params, "index.php?m=tag&c=api&a=tags");
	}
}
