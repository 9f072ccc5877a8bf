/*
 * Carries one video entry together with user fields such as userid, nickname, headpic and level,
 * plus the ispraise and iscollect flags, and presents them through VideoBean and UserHeaderBean so
 * code typed against either interface reads the same object. Most accessors return their field as
 * stored, but several interface methods answer from fixed values or from other fields. Counters
 * are ints and time is a long; nothing checks ranges or nulls.
 */
package com.ralteria.mimi.bean;

import com.aw.mimi.utils.bean.UserHeaderBean;
import com.aw.mimi.utils.bean.VideoBean;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so ints start at 0, time at 0L, and the Strings and nicks start
 * null.
 */
public class VmovieBean implements VideoBean, UserHeaderBean, Serializable {
	/**
	 * Serialization needs every non-transient field to be serializable, including the list held in
	 * nicks and each FriendBean inside it; otherwise writing the object throws
	 * NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	private int catid;
	private int spikeid;
	private String videopic;
	private int praisenum;
	private int collectnum;
	private int commentnum;
	private int playnum;
	private int replaynum;
	private String smallpic;
	private String lengthtime;
	private String intro;
	private long time;
	private String nickname;
	private String headpic;
	private int userid;
	private int videoid;
	private String username;
	private int level;
	private int giftgivenum;
	private String videotag;
	private int ispraise;
	private int iscollect;
	private int follow;
	private List<FriendBean> nicks;
	private String content;
	private String videourl;
	/**
	 * sex is a String here, unlike UserBean where it is an int.
	 */
	private String sex;
	private String miminum;

	@Override
	public String getMiminum() {
		return miminum;
	}

	public void setMiminum(String miminum) {
		this.miminum = miminum;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public int getSpikeid() {
		return spikeid;
	}

	public void setSpikeid(int spikeid) {
		this.spikeid = spikeid;
	}

	@Override
	public List<FriendBean> getNicks() {
		return nicks;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getNicks and the
	 * other way round.
	 */
	public void setNicks(List<FriendBean> nicks) {
		this.nicks = nicks;
	}

	@Override
	public String getVideotag() {
		return videotag;
	}

	public void setVideotag(String videotag) {
		this.videotag = videotag;
	}

	@Override
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int getVideoid() {
		return videoid;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}

	@Override
	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}

	@Override
	public String getVideopic() {
		return videopic;
	}

	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}

	@Override
	public int getCollectnum() {
		return collectnum;
	}

	@Override
	public void setCollectnum(int collectnum) {
		this.collectnum = collectnum;
	}

	@Override
	public int getCommentnum() {
		return commentnum;
	}

	@Override
	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	@Override
	public int getFollow() {
		return follow;
	}

	@Override
	public void setFollow(int follow) {
		this.follow = follow;
	}

	@Override
	public int getGiftgivenum() {
		return giftgivenum;
	}

	@Override
	public void setGiftgivenum(int giftgivenum) {
		this.giftgivenum = giftgivenum;
	}

	@Override
	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	@Override
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLengthtime() {
		return lengthtime;
	}

	public void setLengthtime(String lengthtime) {
		this.lengthtime = lengthtime;
	}

	@Override
	public int getPlaynum() {
		return playnum;
	}

	@Override
	public void setPlaynum(int playnum) {
		this.playnum = playnum;
	}

	@Override
	public int getPraisenum() {
		return praisenum;
	}

	@Override
	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}

	@Override
	public int getReplaynum() {
		return replaynum;
	}

	@Override
	public void setReplaynum(int replaynum) {
		this.replaynum = replaynum;
	}

	@Override
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getIscollect() {
		return iscollect;
	}

	@Override
	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}

	@Override
	public int getIspraise() {
		return ispraise;
	}

	@Override
	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Always 1 whatever the state, and no field or setter backs it, so every VmovieBean reports
	 * the same type; getStyle below does the same.
	 */
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public int getStyle() {
		return 1;
	}


	/**
	 * Answers the interface id with videoid, so getId and getVideoid always agree and setVideoid
	 * changes both.
	 */
	@Override
	public int getId() {
		return videoid;
	}

	/**
	 * Returns the sex field, so getGender and getSex give the same String.
	 */
	@Override
	public String getGender() {
		return sex;
	}

	/**
	 * Always null, as is getAuthen below, so callers going through the interface must handle null
	 * for both.
	 */
	@Override
	public String getMark() {
		return null;
	}

	@Override
	public String getAuthen() {
		return null;
	}
}
