/*
 * Loads the details of one wish for a video details view. The constructor calls super and then
 * posts the id to wishdetail at once. parseBaseBean turns the reply into a BaseBean of
 * WishingDetailsBean for the base handler to deliver.
 */
package com.aw.mimi.activity.xuyuanwu;

import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.VideoDetailsViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.loopj.android.http.RequestParams;

class WishingContentVideoDetailsViewHandler extends
        VideoDetailsViewHandler<WishingDetailsBean> {

    public WishingContentVideoDetailsViewHandler(RootViewContainer container,
            int id, OnVideoBeanFetched onVideoBeanFetched) {
        super(container, 2, onVideoBeanFetched);
        RequestParams params = new RequestParams();
        // The id is sent as a string parameter.
        params.put("id", id + "");

        super.postData(params, "index.php?m=wish&c=api&a=wishdetail");
    }

    @Override
    public BaseBean<WishingDetailsBean> parseBaseBean(String result) {
        return new Gson().fromJson(result,
                new TypeToken<BaseBean<WishingDetailsBean>>() {
                }.getType());
    }

}
