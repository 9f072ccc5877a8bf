/*
 * Carries one entry's video, author and counter fields, and adapts them to the UserHeaderBean and
 * VideoBean interfaces so code written against those types can show the entry. Several interface
 * getters read the same fields as the plain getters, so both views stay consistent: getVideoid
 * reads id, getVideopic reads thumb, getVideourl reads url, getNickname reads username and
 * getGender reads sex. Other interface getters return fixed values rather than stored data.
 */
package com.ralteria.mimi.bean;

import com.aw.mimi.utils.bean.UserHeaderBean;
import com.aw.mimi.utils.bean.VideoBean;

import java.util.List;

public class CompetitionEntryBean implements UserHeaderBean,VideoBean{

	private int id;
	private int userid;
	private int type;
	private String thumb;
	private String url;
	private String tag;
	private String intro;
	private int praisenum;
	private int collectnum;
	private int replaynum;
	private int commentnum;
	private int playnum;
	private String lengthtime;
	private long time;
	/**
	 * Backs both the isfollow accessors and the interface pair getFollow and setFollow, so a write
	 * through either pair is seen by both.
	 */
	private int isfollow;
	private String username;
	private String sex;
	private String headpic;
	private int catid;
	private int iscollect;
	private int ispraise;
	private int giftgivenum;
	private int level;
	private String miminum;
	public int getCatid() {
		return catid;
	}
	public void setCatid(int catid) {
		this.catid = catid;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public int getPraisenum() {
		return praisenum;
	}
	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}
	
	public int getGiftgivenum() {
		return giftgivenum;
	}
	public void setGiftgivenum(int giftgivenum) {
		this.giftgivenum = giftgivenum;
	}
	public int getCollectnum() {
		return collectnum;
	}
	public void setCollectnum(int collectnum) {
		this.collectnum = collectnum;
	}
	public int getReplaynum() {
		return replaynum;
	}
	public void setReplaynum(int replaynum) {
		this.replaynum = replaynum;
	}
	public int getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}
	public int getPlaynum() {
		return playnum;
	}
	public void setPlaynum(int playnum) {
		this.playnum = playnum;
	}
	public String getLengthtime() {
		return lengthtime;
	}
	public void setLengthtime(String lengthtime) {
		this.lengthtime = lengthtime;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getIsfollow() {
		return isfollow;
	}
	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level =level;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	@Override
	public int getIscollect() {
		return iscollect;
	}
	@Override
	public void setIscollect(int iscollect) {
		this.iscollect =iscollect;
		
	}
	@Override
	public int getIspraise() {
		return ispraise;
	}
	@Override
	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
		
	}
	/**
	 * Reads the same isfollow field as getIsfollow; only the name differs, to match the interface.
	 */
	@Override
	public int getFollow() {
		return isfollow;
	}
	@Override
	public void setFollow(int isfollow) {
		this.isfollow =isfollow;
		
	}
	@Override
	public String getGender() {
		return sex;
	}
	@Override
	public int getVideoid() {
		return id;
	}
	/**
	 * Fixed at 5 regardless of the stored type field, so every instance reports the same style.
	 */
	@Override
	public int getStyle() {
		return 5;
	}
	@Override
	public String getVideopic() {
		return thumb;
	}
	@Override
	public String getVideourl() {
		return url;
	}
	@Override
	public String getNickname() {
		return username;
	}
	/**
	 * getNicks, getMark, getContent and getAuthen all return null, so any code that uses this bean
	 * through the interfaces must handle null for them.
	 */
	@Override
	public List<FriendBean> getNicks() {
		return null;
	}
	@Override
	public String getMark() {
		return null;
	}
	@Override
	public String getContent() {
		return null;
	}
	/**
	 * Returns a fixed label, not the stored tag field; getTag still returns tag.
	 */
	@Override
	public String getVideotag() {
		return "参与详情";
	}
	@Override
	public String getAuthen() {
		return null;
	}
	/**
	 * miminum has no setter in this class; this returns whatever the field holds, which is null by
	 * default.
	 */
	@Override
	public String getMiminum() {
		return miminum;
	}

	
}
