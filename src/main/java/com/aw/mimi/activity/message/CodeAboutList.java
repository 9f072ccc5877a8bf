/*
 * Loads push messages into a pull-to-refresh list and opens the matching screen when a row is
 * tapped. The constructor attaches a PersonMessageAdapter and posts the first request with a limit
 * of 10. parseBaseBean turns a JSON reply into a typed BaseBean for the base handler, and
 * onItemClick receives the tapped row's bean.
 */
package com.aw.mimi.activity.message;

import android.view.View;
import android.widget.AdapterView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.PullToRefreshListViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.PersonMessageBean;
import com.loopj.android.http.RequestParams;

class CodeAboutList extends PullToRefreshListViewHandler<PersonMessageBean> {

	public CodeAboutList(RootViewContainer container) {
		super(container, new PersonMessageAdapter(container.getContext()));
		RequestParams params = new RequestParams();
		params.add("limit", "10");
		// The request is sent from the constructor, so creating the handler starts loading.
		super.post(params, "index.php?m=feed&c=api&a=get_push_message");
	}

	@Override
	public BaseBean<PersonMessageBean> parseBaseBean(String response) {
		// The anonymous TypeToken keeps the generic argument, so Gson builds PersonMessageBean
		// items.
		return new Gson().fromJson(response,
				new TypeToken<BaseBean<PersonMessageBean>>() {
				}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, PersonMessageBean bean) {
		// open the target of the message according to its type
		switch (Integer.valueOf(bean.getType())) {
		// Type 1 needs a numeric id: Integer.valueOf on the type and parseInt here throw on
		// non-numeric text. Type 2 passes the id as text, 3 and 5 convert it with CN.ToInteger,
		// and 4 or any other type does nothing.
		case 1:
			M.gotoMovie(container.getContext(), Integer.parseInt(bean.getObjid()));
			break;
		case 2:
			M.gotoWishingContent(container.getContext(), bean.getObjid());
			break;
		case 3:
			M.gotoExercise(container.getContext(), CN.ToInteger(bean.getObjid()));
			break;
		case 5:
			M.gotoPartakeExercise(container.getContext(),CN.ToInteger(bean.getObjid()));
			break;
		default:
			return;
		}
	}

}
