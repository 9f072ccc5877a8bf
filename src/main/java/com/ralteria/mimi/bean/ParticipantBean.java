/*
 * Holds one activity or entry as a flat set of fields: author details, text and media, the
 * viewer's follow, join, praise and collect flags, counters, stage data and times. Getters and
 * setters are its only behaviour, with no checks and no links between fields. Most flags and
 * counters are ints that start at 0, while the text fields start at null. Changing a flag leaves
 * the matching counter as it was, so a caller that toggles a praise or collect updates both.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An activity (huodong) or an entry in it, with its author, counters and the current stage.
 */
public class ParticipantBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id and the int flags isfollow, isjoin, ispraise and iscollect default to 0 in a new bean, so
	 * an unset value cannot be told apart from a real 0.
	 */
	private int id;
	private int nowstageid;
	private String tag;
	private int isfollow;
	private int userid;
	/**
	 * stage8 and stage8name, like nowstageid and starttime, have getters only. They keep their
	 * defaults, null or 0, unless written by other means such as deserialization.
	 */
	private List<UserBean> stage8;
	private String stage8name;
	private String headpic;
	private String sex;
	private int isjoin;
	private int level;
	private String username;
	private int time;
	private String name;
	private String content;
	private String pic;
	private String url;
	private List<ImageTextBean> intro;
	private int ispraise;
	private int iscollect;
	/**
	 * commentnum is a String while the other counters are ints, so raising it means parsing,
	 * adding and writing the text back. An unset value is null, not "0", and Integer.parseInt
	 * throws on null.
	 */
	private String commentnum;
	private int giftgivenum;
	private int replaynum;
	private int praisenum;
	private int collectnum;
	private int starttime;
	private int status;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNowstageid() {
		return nowstageid;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getIsfollow() {
		return isfollow;
	}
	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public List<UserBean> getStage8() {
		return stage8;
	}
	public String getStage8name() {
		return stage8name;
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
	public int getIsjoin() {
		return isjoin;
	}
	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Returns the held list itself, so edits made through it change this bean.
	 */
	public List<ImageTextBean> getIntro() {
		return intro;
	}
	public void setIntro(List<ImageTextBean> intro) {
		this.intro = intro;
	}
	public int getIspraise() {
		return ispraise;
	}
	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}
	public int getIscollect() {
		return iscollect;
	}
	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}
	public String getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}
	public int getGiftgivenum() {
		return giftgivenum;
	}
	public void setGiftgivenum(int giftgivenum) {
		this.giftgivenum = giftgivenum;
	}
	public int getReplaynum() {
		return replaynum;
	}
	public void setReplaynum(int replaynum) {
		this.replaynum = replaynum;
	}
	public int getPraisenum() {
		return praisenum;
	}
	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}
	public int getCollectnum() {
		return collectnum;
	}
	public void setCollectnum(int collectnum) {
		this.collectnum = collectnum;
	}
	public int getStarttime() {
		return starttime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
