/*
 * Runs the same preview and failure flow as its parent, with the title and message changed for
 * Sina Weibo.
 */
package com.ralteria.mimi.activity.sinaweibo;

import com.ralteria.mimi.activity.qqweibo.QQWeiBoPublishActivity;

/**
 * 分享到新浪微博：显示要分享的内容。新浪微博的开放平台在此不可用，发布时提示分享失败。
 */
public class SinaWeiBoPublishActivity extends QQWeiBoPublishActivity {

	@Override
	protected String serviceName() {
		return "新浪微博";
	}
}
