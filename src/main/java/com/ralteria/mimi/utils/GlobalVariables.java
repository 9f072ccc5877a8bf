/*
 * Static fields shared across the shooting and editing screens; none are final, so any screen can
 * overwrite them and readers see whatever was written last.
 */
package com.ralteria.mimi.utils;

/**
 * 拍摄与编辑视频时共用的全局变量
 */
public class GlobalVariables {
	/** 屏幕宽高，拍摄界面打开时设置 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/** 拍摄视频保存目录 */
	public static String videoPath = "";
	/** 滤镜、音乐等资源目录，为空时由编辑界面设置 */
	public static String resourcePath = "";
	/** 拍摄预览的高度 */
	public static int mVideoPreviewHeight;
	/** 预览宽高比 */
	public static float ratio;
	/** 按高480缩放后的宽 */
	public static int scaleWidth;
}
