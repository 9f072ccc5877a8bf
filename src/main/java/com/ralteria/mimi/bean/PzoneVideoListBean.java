/*
 * Holds one personal-page video as plain fields: media links, text, counters, the viewer's praise
 * and collect flags, and the author's profile. It implements VideoBean and UserHeaderBean, so code
 * written against either interface can take this object. Nothing here keeps the two sets of media
 * fields in step: setting url does not change videourl, and setting thumb does not change
 * videopic.
 */
package com.ralteria.mimi.bean;

import com.aw.mimi.utils.bean.UserHeaderBean;
import com.aw.mimi.utils.bean.VideoBean;
import java.io.Serializable;
import java.util.List;

/**
 * A video of a personal page, with the author fields the shared video views read.
 */
public class PzoneVideoListBean implements VideoBean, UserHeaderBean, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * type and style are ints with no checked range, so any value is stored as given.
	 */
	private int type;
	private String thumb;
	private String url;
	private String intro;
	private int style;
	private int id;
	private int userid;
	/**
	 * ispraise and iscollect are int flags that start at 0. praisenum and collectnum are separate
	 * counts, so setting a flag leaves the matching count unchanged until that count's setter is
	 * also called.
	 */
	private int ispraise;
	private int praisenum;
	private int iscollect;
	private int collectnum;
	/**
	 * commentnum is an int here, so it reads 0 when unset and can be raised with
	 * setCommentnum(getCommentnum() + 1).
	 */
	private int commentnum;
	private int giftgivenum;
	private int replaynum;
	private int playnum;
	/**
	 * time is a long. Copying it into an int field cuts off the high bits of any value above
	 * 2147483647.
	 */
	private long time;
	private String tag;
	/**
	 * styleTitle and mark have getters only, so they stay null unless written by other means such
	 * as deserialization.
	 */
	private String styleTitle;
	private String videopic;
	private String mark;
	private String content;
	private String videotag;
	/**
	 * videoid is kept apart from id, and nothing here derives one from the other.
	 */
	private int videoid;
	private String videourl;
	private String nickname;
	/**
	 * Returns the held list itself, so edits made through it change this bean.
	 */
	private List<FriendBean> nicks;
	private String headpic;
	private String authen;
	private String gender;
	private int follow;
	private int level;
	/**
	 * miminum is a String, so it keeps leading zeros and any non-digit characters exactly as
	 * received.
	 */
	private String miminum;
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
	public int getStyle() {
		return style;
	}
	public void setStyle(int style) {
		this.style = style;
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
	public int getIspraise() {
		return ispraise;
	}
	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}
	public int getPraisenum() {
		return praisenum;
	}
	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}
	public int getIscollect() {
		return iscollect;
	}
	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}
	public int getCollectnum() {
		return collectnum;
	}
	public void setCollectnum(int collectnum) {
		this.collectnum = collectnum;
	}
	public int getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(int commentnum) {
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
	public int getPlaynum() {
		return playnum;
	}
	public void setPlaynum(int playnum) {
		this.playnum = playnum;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getStyleTitle() {
		return styleTitle;
	}
	public String getVideopic() {
		return videopic;
	}
	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}
	public String getMark() {
		return mark;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getVideotag() {
		return videotag;
	}
	public void setVideotag(String videotag) {
		this.videotag = videotag;
	}
	public int getVideoid() {
		return videoid;
	}
	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public List<FriendBean> getNicks() {
		return nicks;
	}
	public void setNicks(List<FriendBean> nicks) {
		this.nicks = nicks;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getAuthen() {
		return authen;
	}
	public void setAuthen(String authen) {
		this.authen = authen;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getFollow() {
		return follow;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getMiminum() {
		return miminum;
	}
	public void setMiminum(String miminum) {
		this.miminum = miminum;
	}
}
