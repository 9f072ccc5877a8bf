/*
 * Holds two string constants used as keys for intent extras.
 */
package com.ralteria.chat.bean;

public class IntentConstant {
	
	/**
	 *是否群组
	 */
	public static final String ISGROUP="isgroup";
	/**
	 * 好友
	 */
	public static final String FRIENDBEAN="FriendBeans";

}
