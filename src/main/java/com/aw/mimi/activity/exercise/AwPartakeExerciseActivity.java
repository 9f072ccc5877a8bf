/*
 * Video details screen for one exercise entry, fetched by the intent's "id" with video type 5.
 */
package com.aw.mimi.activity.exercise;

import com.aw.mimi.utils.common.VideoDetailsActivity;
import com.aw.mimi.utils.common.VideoDetailsViewHandler;

public class AwPartakeExerciseActivity extends VideoDetailsActivity {
	public static final int VIDEO_TYPE = 5;

	@Override
	public VideoDetailsViewHandler createVideoDetailsViewHandler() {
		return new PartakeExerciseDetailsViewHandler(this, getVideoID(), this);
	}

	@Override
	public int getVideoID() {
		// Defaults to -1 when the intent carries no "id".
		return getIntent().getIntExtra("id", -1);
	}

	@Override
	public int getVideoType() {
		return VIDEO_TYPE;
	}

}
