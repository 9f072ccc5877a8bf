/*
 * Shows what will be shared and reports failure on publish. onCreate reads msg, imageUrl and
 * videoUrl, and initData puts them into the text field and the picture. Pressing publish shows an
 * unavailable toast, calls the static callback's onFailed and closes the screen. Back closes
 * without any callback. serviceName lets a subclass change the title and the message.
 */
package com.ralteria.mimi.activity.qqweibo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.utils.ShareUtil;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分享到腾讯微博：显示要分享的内容。腾讯微博的开放平台在此不可用，发布时提示分享失败。
 */
public class QQWeiBoPublishActivity extends BaseActivity implements TitleBar.TitleBarCallBack {
	/**
	 * Static so ShareUtil can set it before this activity starts.
	 */
	private static ShareUtil.ShareCompleteCallback callback;

	private TitleBar titleBar;
	private EditText etContent;
	private ImageView ivImage;
	private Button btnPublish;

	private String msg;
	private String imageUrl;
	private String videoUrl;

	/**
	 * The callback is static and stays set after finish, so the most recent caller's callback is
	 * the one used.
	 */
	public static void setCallBack(ShareUtil.ShareCompleteCallback c) {
		callback = c;
	}

	/** 分享到的微博 */
	protected String serviceName() {
		return "腾讯微博";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish_qqwb);
		msg = getIntent().getStringExtra("msg");
		imageUrl = getIntent().getStringExtra("imageUrl");
		videoUrl = getIntent().getStringExtra("videoUrl");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		etContent = (EditText) findViewById(R.id.et_weibo_content);
		ivImage = (ImageView) findViewById(R.id.iv_weibo_image);
		btnPublish = (Button) findViewById(R.id.btn_weibo_publish);
	}

	@Override
	protected void initData() {
		// The title comes from serviceName, so a subclass changes it just by overriding that
		// method.
		titleBar.setTitleName(serviceName());
		// 分享的文字后面带上视频的链接
		etContent.setText(TextUtils.isEmpty(videoUrl) ? msg : msg + " " + videoUrl);
		if (TextUtils.isEmpty(imageUrl)) {
			ivImage.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, ivImage);
		}
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnPublish.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weibo_publish:
			// Publishing always fails here, and any text the user edited is discarded.
			ToastAlone.show(mContext, "很抱歉，" + serviceName() + "暂不可用。\n无法分享！");
			if (callback != null) {
				callback.onFailed();
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftFunc() {
		// 取消分享，不回调
		finish();
	}

	@Override
	public void onRightFunc() {

	}
}
