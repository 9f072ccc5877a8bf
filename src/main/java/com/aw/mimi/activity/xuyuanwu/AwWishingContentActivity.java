/*
 * Shows one wish. initData reads the wish id from the intent and builds a
 * WishingContentVideoDetailsViewHandler, passing itself as the callback that receives the loaded
 * bean in onVideoBeanFetched. Only then are the user header filled, the achieved-wish list started
 * and the help dialog built; the help bar is hidden when the viewer wrote the wish. The help
 * button opens that dialog, and onActivityResult forwards a captured or picked image or video to
 * HelprealizedesireActivity for this wish.
 */
package com.aw.mimi.activity.xuyuanwu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.bean.VideoBean;
import com.aw.mimi.utils.common.UserHeaderViewHandler;
import com.aw.mimi.utils.common.VideoDetailsViewHandler;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.xinyuan.HelprealizedesireActivity;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class AwWishingContentActivity extends NetActivity implements TitleBar.TitleBarCallBack, VideoDetailsViewHandler.OnVideoBeanFetched {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_help_ta:
			// The dialog is built in onVideoBeanFetched, so this click relies on the bean having
			// arrived first.
			codeAboutHelpTaDialog.showDialog();
			break;
		default:
			break;
		}
	}

	private TitleBar titleBar;
	private UserHeaderViewHandler userHeaderViewHandler;
	private WishingDetailsBean wishingBean;
	private String caption;
	private int wishingID;
	private TextView toHelpTa;
	private WishingContentVideoDetailsViewHandler videoDetailsViewHandler;
	private View bottom;
	private CodeAboutHelpTaDialog codeAboutHelpTaDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist before anything the base
		// class does during creation.
		setContentView(R.layout.aw_activity_wishingcontent);
		super.onCreate(savedInstanceState);
		// 把ListView定位到headView
		M.moveToListViewHeader(this);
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
		toHelpTa = (TextView) findViewById(R.id.to_help_ta);
		toHelpTa.setOnClickListener(this);
		bottom = findViewById(R.id.bottom);
		userHeaderViewHandler = new UserHeaderViewHandler(this);
	}

	@Override
	protected void initData() {
		// desiredid arrives as a string and must be a decimal integer; a missing or non-numeric
		// value makes parseInt throw.
		wishingID = Integer.parseInt(getIntent().getStringExtra("desiredid"));
		if (CN.isNotEmpty(caption))
			titleBar.setTitleName(caption);
		videoDetailsViewHandler = new WishingContentVideoDetailsViewHandler(
				this, wishingID, this);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onVideoBeanFetched(VideoBean bean) {
		wishingBean = (WishingDetailsBean) bean;
		// userid is an int and the logged-in id is compared as text, so the int is turned into a
		// string before the comparison.
		boolean ismy = CN.isStringsEquals(wishingBean.getUserid() + "",
				getUserID());
		bottom.setVisibility(ismy ? View.GONE : View.VISIBLE);
		userHeaderViewHandler.setContent(wishingBean);
		new CodeAboutAchieveWishingList(this, wishingID);
		codeAboutHelpTaDialog = new CodeAboutHelpTaDialog(this, wishingBean);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are passed to the base class and start nothing here.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		Intent intent = new Intent(mContext, HelprealizedesireActivity.class);
		switch (requestCode) {
		case 1:
			// photo taken with the camera
			intent.putExtra("imagepath",
					M.getTemporaryUploadImageFileName());
			break;
		case 33:
			// image picked from the gallery
			intent.putExtra(
					"imagepath",
					GetVideoPath.getPath(mContext,
							data.getData()));
			break;
		case 34:
			// local video picked, with a generated thumbnail
			String vpath = GetVideoPath.getPath(mContext,
					data.getData());
			intent.putExtra("videopath",vpath);
			intent.putExtra("imagepath",
					MediaTools.generateThumbForVideo(vpath));
			break;
		default:
			// Any other request code returns without calling the base handler.
			return;
		}

		// The target page gets this wish's id as text, along with a stateId of "1".
		intent.putExtra("id", wishingBean.getId() + "");
		intent.putExtra("stateId", "1");
		startActivity(intent);
	}
}
