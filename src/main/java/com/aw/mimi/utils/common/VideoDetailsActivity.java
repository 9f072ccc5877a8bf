/*
 * Base screen for a video's details. Subclasses supply the video id, the video type and a
 * VideoDetailsViewHandler. initData stops with a toast when the id is -1; otherwise it creates the
 * user header handler and the subclass's details handler. When that handler reports a fetched
 * VideoBean, the title bar and user header are filled in and a comment handler is created for the
 * video. Activity results are forwarded to the details handler.
 */
package com.aw.mimi.utils.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.bean.VideoBean;
import com.aw.mimi.utils.comment.CommentViewHandler;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public abstract class VideoDetailsActivity extends NetActivity implements TitleBar.TitleBarCallBack,VideoDetailsViewHandler.OnVideoBeanFetched {
	private TitleBar titleBar;
	private UserHeaderViewHandler userHeaderViewHandler;

	@Override
	public void onClick(View v) {

	}
	
	private VideoDetailsViewHandler videoDetailsViewHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, and the list header is moved only after
		// that.
		setContentView(R.layout.aw_activity_video_details);
		super.onCreate(savedInstanceState);
		M.moveToListViewHeader(this,R.id.aw_listview_header,R.id.pinglun_listview);
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
	}

	private int videoID;
	@Override
	protected void initData() {
		videoID = getVideoID();
		
		// -1 marks a missing id; the toast is shown and neither handler is created.
		if (videoID == -1) {
			ToastAlone.show(mContext, "videoId为空");
			return;
		}
		
		userHeaderViewHandler = new UserHeaderViewHandler(this);
		videoDetailsViewHandler = createVideoDetailsViewHandler();
		
	}
	public abstract int getVideoID();
	public abstract int getVideoType();
	public abstract VideoDetailsViewHandler createVideoDetailsViewHandler();
	
	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		videoDetailsViewHandler.handelActivityResult(requestCode, resultCode, data);		
	}

	@Override
	public void onVideoBeanFetched(VideoBean vb) {
		String title = getIntent().getStringExtra("title");
		// A non-empty title extra from the intent wins; otherwise the video's tag is shown as the
		// title.
		this.titleBar.setTitleName(CN.isEmpty(title)?vb.getVideotag():title);
		// The VideoBean is passed straight to setContent, which takes a UserHeaderBean.
		this.userHeaderViewHandler.setContent(vb);
		
		// A comment handler is created on each fetch, bound to this video id, the subclass's type
		// and the uploader's user id.
		new CommentViewHandler(this, this.videoID,getVideoType(),vb.getUserid());
	}
}
