package com.ralteria.mimi.utils;

/**
 * 全局常量与开关
 */
public class Constants {
	/** 是否显示通知公告，启动时从SPKey.SHOW_NOTICE读取 */
	public static boolean showNotice = true;
}
