/*
 * Loads one exercise entry's details by id and parses the reply as a BaseBean1 of
 * CompetitionEntryBean. Its video type comes from the activity's VIDEO_TYPE constant.
 */
package com.aw.mimi.activity.exercise;

import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.common.VideoDetailsViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.CompetitionEntryBean;
import com.loopj.android.http.RequestParams;

class PartakeExerciseDetailsViewHandler extends VideoDetailsViewHandler<CompetitionEntryBean> {

	public PartakeExerciseDetailsViewHandler(RootViewContainer container, int videoID, VideoDetailsViewHandler.OnVideoBeanFetched activity) {
		super(container, AwPartakeExerciseActivity.VIDEO_TYPE, activity);
		RequestParams params = new RequestParams();
		params.put("id", videoID + "");
		// The request starts in the constructor, so building the handler starts the fetch.
		super.postData(params, "index.php?m=activity&c=api&a=activity_regworks");
	}

	@Override
	public BaseBean1<CompetitionEntryBean> parseBaseBean1(String content) {
		return new Gson().fromJson(content,
				new TypeToken<BaseBean1<CompetitionEntryBean>>() {
				}.getType());
	}

}
