/*
 * Shows a movie's details: the base video activity gets a MovieDetailsViewHandler for the id in
 * the "videoId" extra, with video type 1.
 */
package com.aw.mimi.activity.movie;

import com.aw.mimi.utils.common.VideoDetailsActivity;
import com.aw.mimi.utils.common.VideoDetailsViewHandler;

public class AwMovieDetailsActivity extends VideoDetailsActivity
{
	public static final int VIDEO_TYPE=1;
	
	@Override
	public VideoDetailsViewHandler createVideoDetailsViewHandler()
	{
		return new MovieDetailsViewHandler(this,getVideoID(),this);
	}
	
	@Override
	public int getVideoID()
	{
		// Returns -1 when the extra is missing.
		return getIntent().getIntExtra("videoId", -1);
	}
	
	@Override
	public int getVideoType()
	{
		return VIDEO_TYPE;
	}
	
}
