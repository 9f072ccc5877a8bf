/*
 * One row type shared by several lists, so any single row fills only some of these fields and
 * leaves the rest null or 0. Which fields are set depends on the list that built the row. Server
 * fields and the two local flags live side by side, so serializing a row also carries the flags.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A friend, follower or group row. Groups fill groupid, name and headface; friend-circle rows
 * also carry the shared item (typeid, lid, thumb, content, ctime). chooseQun and disableChoose are
 * local flags of the invite list, not sent by the server.
 */
public class FriendBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id and userid are separate fields, and groups use groupid instead.
	 */
	private String id;
	private String userid;
	private String headpic;
	private String sex;
	private String nickname;
	private String msg;
	private String content;
	private String ctime;
	private String thumb;
	/**
	 * typeid and lid together point at the shared item, in the same way as in CollectionBean.
	 */
	private String typeid;
	private String lid;
	private String intro;
	/**
	 * follownum and fansnum are counts kept as Strings, so they must be parsed before any numeric
	 * comparison.
	 */
	private String follownum;
	private String fansnum;
	private String backpic;
	/**
	 * follow and is_friend are ints, so a missing value reads as 0.
	 */
	private int follow;
	private int is_friend;
	/**
	 * Both flags default to false, so a new row starts neither chosen nor locked until the invite
	 * list sets them.
	 */
	private boolean chooseQun;
	private boolean disableChoose;
	private String headface;
	private String name;
	private String groupid;
	/**
	 * username and nickname are separate fields, and neither is filled from the other here.
	 */
	private String username;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getFollownum() {
		return follownum;
	}
	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}
	public String getFansnum() {
		return fansnum;
	}
	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}
	public String getBackpic() {
		return backpic;
	}
	public void setBackpic(String backpic) {
		this.backpic = backpic;
	}
	public int getFollow() {
		return follow;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	public int getIs_friend() {
		return is_friend;
	}
	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}
	public boolean isChooseQun() {
		return chooseQun;
	}
	public void setChooseQun(boolean chooseQun) {
		this.chooseQun = chooseQun;
	}
	public boolean isDisableChoose() {
		return disableChoose;
	}
	public void setDisableChoose(boolean disableChoose) {
		this.disableChoose = disableChoose;
	}
	public String getHeadface() {
		return headface;
	}
	public void setHeadface(String headface) {
		this.headface = headface;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
