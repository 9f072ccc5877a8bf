/*
 * Fetches one movie's details as soon as it is built by posting its id to the video detail
 * endpoint, passing the given listener and type 1 to the base handler. parseBaseBean turns the
 * JSON reply into a BaseBean of VmovieBean.
 */
package com.aw.mimi.activity.movie;

import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.VideoDetailsViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBean;
import com.loopj.android.http.RequestParams;

class MovieDetailsViewHandler extends VideoDetailsViewHandler<VmovieBean>
{

	public MovieDetailsViewHandler(RootViewContainer container,int id,OnVideoBeanFetched listener)
	{
		super(container,AwMovieDetailsActivity.VIDEO_TYPE,listener);
		RequestParams params=new RequestParams();
		// The id is sent as text; a -1 from a missing extra is sent unchanged.
		params.put("id", id+"");
		super.postData(params, "index.php?m=video&c=api&a=videodetail");
	}
	
	@Override
	public BaseBean<VmovieBean> parseBaseBean(String response)
	{
		return new Gson().fromJson(response,new TypeToken<BaseBean<VmovieBean>>(){}.getType());
	}

	
}
