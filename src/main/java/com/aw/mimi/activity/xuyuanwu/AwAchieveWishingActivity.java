/*
 * Supplies VideoDetailsActivity with video type 4 and a wishedlist handler keyed by the intent's
 * videoId.
 */
package com.aw.mimi.activity.xuyuanwu;

import com.aw.mimi.utils.common.VideoDetailsActivity;
import com.aw.mimi.utils.common.VideoDetailsViewHandler;

public class AwAchieveWishingActivity extends VideoDetailsActivity {
	public static final int VIDEO_TYPE = 4;

	@Override
	public int getVideoType() {
		return VIDEO_TYPE;
	}

	@Override
	public VideoDetailsViewHandler createVideoDetailsViewHandler() {
		return new AchieveWishingDetailsViewHandler(this,getVideoID(),this);
	}

	@Override
	public int getVideoID() {
		// Without a videoId extra this returns -1, and that value is then sent as the request id.
		return getIntent().getIntExtra("videoId", -1);
	}
}
