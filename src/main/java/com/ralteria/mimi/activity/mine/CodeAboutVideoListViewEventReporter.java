package com.ralteria.mimi.activity.mine;

import com.ralteria.mimi.bean.UserBean;

/**
 * 列表相关事件反馈
 */
interface CodeAboutVideoListViewEventReporter {
	/** 获取到了目标用户信息 */
	public void onGetTargetUserBean(UserBean bean);
}
