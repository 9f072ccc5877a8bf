/*
 * Holds constants: relative server paths, written as query strings that pick a module (m), a
 * controller (c) and an action (a), plus integer codes for the spike button's states.
 */
package com.aw.mimi.utils;

public class C {
    // 欢迎
	public static final String METHOD_WELCOME_SPLASH_INFO = "index.php?m=welcome&c=api&a=splashinfo";// 启动页

	// 首页
	public static final String METHOD_GET_ONE_LINK_BY_CODE= "index.php?m=welcome&c=api&a=getonelinkbycode";// 获取单个link根据code

	// 热门
	public static final String METHOD_REMEN_HOME_INFO = "index.php?m=remen&c=api&a=homeinfo";// 热门页面

	// 广场
	public static final String METHOD_GUANGCHANG_HOME_INFO = "index.php?m=guangchang&c=api&a=homeinfo";// 广场首页
	public static final String METHOD_GUANGCHANG_SCROLLINGINFO_INFO = "index.php?m=guangchang&c=api&a=scrollinginfo";// 广场滚动图片新闻

	//标签
	public static final String METHOD_TAG_TAGS = "index.php?m=tag&c=api&a=tags";// 标签列表页
	public static final String METHOD_TAG_OWNER_INFO = "index.php?m=tag&c=api&a=ownerinfo";// 标签宝贝详情
	
	//竞拍
	public static final String METHOD_AUCTION_GET_LAST_ADDRESS = "index.php?m=auction&c=api&a=get_last_address";// 获取最近一次收货人信息

	// 秒杀
	public static final int SPIKE_BTN_STATE_KILL = 1;// 抢
	public static final int SPIKE_BTN_STATE_START = 2;// 暂未开始
	public static final int SPIKE_BTN_STATE_SUCCESS_KILL = 3;// 已抢
	public static final int SPIKE_BTN_STATE_PAID = 4;// 已售完
	public static final int SPIKE_BTN_STATE_SUCCESS_PAY = 5;// 去付款
	public static final int SPIKE_BTN_STATE_END = 6;// 已结束
	public static final int SPIKE_BTN_STATE_TICKET = 0;// 没有抢购资格
	public static final int SPIKE_BTN_STATE_INVISIBLE = 7;// 隐藏

	// 美丽榜
	public static final String METHOD_MEILIBANG_SCROLLINGINFO_INFO = "index.php?m=meilibang&c=api&a=scrollinginfo";
	public static final String METHOD_GET_MEILIBANG = "index.php?m=user&c=api&a=get_meilibang";

}
