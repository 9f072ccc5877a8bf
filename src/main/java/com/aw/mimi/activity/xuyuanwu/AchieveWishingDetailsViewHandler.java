/*
 * Requests one achieved-wish video record from the wishedlist endpoint and parses the reply into a
 * BaseBean of AchieveWishingBean.
 */
package com.aw.mimi.activity.xuyuanwu;

import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.VideoDetailsViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.loopj.android.http.RequestParams;

class AchieveWishingDetailsViewHandler extends VideoDetailsViewHandler<AchieveWishingBean> {

	public AchieveWishingDetailsViewHandler(RootViewContainer c, int id,
			OnVideoBeanFetched f) {
		super(c, AwAchieveWishingActivity.VIDEO_TYPE, f);
		RequestParams params = new RequestParams();
		params.put("id", id + "");
		// idtype 1 is sent with the id, and the request starts as soon as the handler is built.
		params.put("idtype", 1);
		super.postData(params, "index.php?m=wish&c=api&a=wishedlist");
	}

	@Override
	public BaseBean<AchieveWishingBean> parseBaseBean(String response) {
		// The anonymous TypeToken subclass keeps the full generic type
		// BaseBean<AchieveWishingBean>, which a plain Class object loses to erasure.
		return new Gson().fromJson(
				response, new TypeToken<BaseBean<AchieveWishingBean>>() {
				}.getType());
	}
}
