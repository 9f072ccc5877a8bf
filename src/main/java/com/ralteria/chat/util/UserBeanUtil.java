/*
 * Maps the UserBean, FriendBean and QunMemberBean shapes into the local UserInfoBean row and
 * stores rows through UserTabDao. Each mapper copies the id, username, nickname and head picture.
 * Each one stamps update_time with the current clock as a decimal string, and the fields it does
 * not copy keep the UserInfoBean defaults. getUser builds a fixed profile, and the static
 * saveUser2DB stores that profile.
 */
package com.ralteria.chat.util;

import android.content.Context;

import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.db.dao.UserTabDao;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.QunMemberBean;
import com.ralteria.mimi.bean.UserBean;

public class UserBeanUtil {
	public UserInfoBean UserBean2UserinfoBean(UserBean bean){
		UserInfoBean b = new UserInfoBean();
		b.userid = bean.getUserid();
		b.username = bean.getUsername();
		b.nick = bean.getNickname();
		b.headface = bean.getHeadpic();
		b.update_time = System.currentTimeMillis() + "";
		return b;
	}
	
	/**
	 * Takes the id from getUserid, while FriendBean2UserinfoBean2 below takes it from getId. Pick
	 * the one that matches the field the source FriendBean fills.
	 */
	public UserInfoBean FriendBean2UserinfoBean(FriendBean bean){
		UserInfoBean b = new UserInfoBean();
		b.userid = bean.getUserid();
		b.username = bean.getUsername();
		b.nick = bean.getNickname();
		b.headface = bean.getHeadpic();
		b.update_time = System.currentTimeMillis() + "";
		return b;
	}
	
	public UserInfoBean FriendBean2UserinfoBean2(FriendBean bean){
		UserInfoBean b = new UserInfoBean();
		b.userid = bean.getId();
		b.username = bean.getUsername();
		b.nick = bean.getNickname();
		b.headface = bean.getHeadpic();
		b.update_time = System.currentTimeMillis() + "";
		return b;
	}
	
	/**
	 * The member's id comes from getId.
	 */
	public UserInfoBean QunMember2UserinfoBean(QunMemberBean bean){
		UserInfoBean b = new UserInfoBean();
		b.userid = bean.getId();
		b.username = bean.getUsername();
		b.nick = bean.getNickname();
		b.headface = bean.getHeadpic();
		b.update_time = System.currentTimeMillis() + "";
		return b;
	}
	
	/**
	 * Returns the same profile on every call, user 10003 named "test10003", with literal strings
	 * for type, online and coordinates. Only update_time changes between calls.
	 */
	public static UserInfoBean getUser(){
		UserInfoBean b = new UserInfoBean();
		b.userid = "10003";
		b.username = "test" + b.userid;
		b.nick = b.username;
		b.headface = "http://pic.qqtn.com/file/2013/2013-5/2013051515113135806.png";
		b.type = "type";
		b.online = "online";
		b.longitude = "1111";
		b.latitude = "2222";
		b.update_time = System.currentTimeMillis() + "";
		return b;
	}
	
	/**
	 * This static overload stores getUser's profile. The instance overload below stores a bean
	 * given by the caller. Both build a fresh DAO each time.
	 */
	public static void saveUser2DB(Context context){
		UserTabDao utd = new UserTabDao(context);
		utd.setUserInfo(getUser());
	}
	
	public void saveUser2DB(Context context, UserInfoBean userInfoBean){
		UserTabDao utd = new UserTabDao(context);
		utd.setUserInfo(userInfoBean);
	}
}
