/*
 * Holds one wish or answering video as a flat set of fields, each with a plain getter and setter
 * and no checks or links between them. Most values, including counts, times and money, are
 * Strings. Only level, replaynum, praisenum, giftgivenum and collectnum are ints. A new bean
 * therefore reads null for the String fields and 0 for the int ones, so code that shows an unset
 * count must handle both forms.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A wish (xinyuan) or a video that answers one, with its author and counters. Flags such as
 * ispraise, iscollect and follow are the strings "0" / "1".
 */
public class VmovieBeanTemp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String thumb;
	/**
	 * id, userid and useredid are three separate String fields, and none is derived from another.
	 */
	private String id;
	private String headpic;
	private String nickname;
	private String userid;
	private String intro;
	private String url;
	private String isjoin;
	/**
	 * The flag strings are not checked. Test one with "1".equals(ispraise), which is false both
	 * for "0" and for a null flag.
	 */
	private String ispraise;
	private String iscollect;
	/**
	 * level is an int, so it defaults to 0 rather than null.
	 */
	private int level;
	private String sex;
	private String status;
	private String time;
	/**
	 * wishednum, wishnum and joinnum are Strings, so raising one means parsing it, adding and
	 * writing the text back. Treat a null value as zero first, because Integer.parseInt throws on
	 * null.
	 */
	private String wishednum;
	private String wishnum;
	private String joinnum;
	/**
	 * dietime, like time and timeLimit, is kept as received, and nothing here compares it with the
	 * current time.
	 */
	private String dietime;
	private String follow;
	private String type;
	private int replaynum;
	/**
	 * commentnum is a String while praisenum, giftgivenum, collectnum and replaynum are ints, so
	 * the two kinds are updated differently. The ints take set(get() + 1), while commentnum must
	 * be parsed first.
	 */
	private String commentnum;
	private int praisenum;
	private int giftgivenum;
	private int collectnum;
	private String category;
	private String istake;
	private String username;
	private String useredid;
	private String content;
	private String videotag;
	/**
	 * lowMoney, highMoney and auctionprice are Strings. Compared as text, "9" sorts after "10", so
	 * parse them before ordering them or checking that a price lies between lowMoney and
	 * highMoney.
	 */
	private String lowMoney;
	private String highMoney;
	private String timeLimit;
	private String auctionprice;
	/**
	 * playnum is a String, so it can hold values beyond int range but must be parsed for
	 * arithmetic.
	 */
	private String playnum;
	/**
	 * videopic and videourl sit beside thumb and url, and setting one pair leaves the other
	 * unchanged.
	 */
	private String videopic;
	private String videourl;
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIsjoin() {
		return isjoin;
	}
	public void setIsjoin(String isjoin) {
		this.isjoin = isjoin;
	}
	public String getIspraise() {
		return ispraise;
	}
	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}
	public String getIscollect() {
		return iscollect;
	}
	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getWishednum() {
		return wishednum;
	}
	public void setWishednum(String wishednum) {
		this.wishednum = wishednum;
	}
	public String getWishnum() {
		return wishnum;
	}
	public void setWishnum(String wishnum) {
		this.wishnum = wishnum;
	}
	public String getJoinnum() {
		return joinnum;
	}
	public void setJoinnum(String joinnum) {
		this.joinnum = joinnum;
	}
	public String getDietime() {
		return dietime;
	}
	public void setDietime(String dietime) {
		this.dietime = dietime;
	}
	public String getFollow() {
		return follow;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getReplaynum() {
		return replaynum;
	}
	public void setReplaynum(int replaynum) {
		this.replaynum = replaynum;
	}
	public String getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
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
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getIstake() {
		return istake;
	}
	public void setIstake(String istake) {
		this.istake = istake;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUseredid() {
		return useredid;
	}
	public void setUseredid(String useredid) {
		this.useredid = useredid;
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
	public String getLowMoney() {
		return lowMoney;
	}
	public void setLowMoney(String lowMoney) {
		this.lowMoney = lowMoney;
	}
	public String getHighMoney() {
		return highMoney;
	}
	public void setHighMoney(String highMoney) {
		this.highMoney = highMoney;
	}
	public String getTimeLimit() {
		return timeLimit;
	}
	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}
	public String getAuctionprice() {
		return auctionprice;
	}
	public void setAuctionprice(String auctionprice) {
		this.auctionprice = auctionprice;
	}
	public String getPlaynum() {
		return playnum;
	}
	public void setPlaynum(String playnum) {
		this.playnum = playnum;
	}
	public String getVideopic() {
		return videopic;
	}
	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
}
