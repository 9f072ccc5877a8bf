/*
 * Carries one achieved-wish video entry, which Gson fills from the wishedlist response and which
 * is read through the UserHeaderBean and VideoBean interfaces. Several interface getters read
 * shared fields: getVideourl and getVideopic read url and thumb, and getGender reads sex. getStyle
 * always answers the activity's VIDEO_TYPE, 4, and getAuthen, getNicks and getMark always return
 * null.
 */
package com.aw.mimi.activity.xuyuanwu;

import com.aw.mimi.utils.bean.UserHeaderBean;
import com.aw.mimi.utils.bean.VideoBean;
import com.ralteria.mimi.bean.FriendBean;

import java.io.Serializable;
import java.util.List;

public class AchieveWishingBean implements UserHeaderBean, VideoBean, Serializable {
	/**
	 * This is fixed at 1, so a serialized copy still reads back after fields are added or removed;
	 * any new fields then take their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * istake, status, wishnum, wishednum, joinnum and dietime are kept as strings, exactly as
	 * received; nothing here converts them to numbers.
	 */
	private String istake;
	/**
	 * level, type, ispraise, iscollect and the counters are ints, so a key missing from the JSON
	 * leaves them at 0.
	 */
	private int level;
	// 性别
	private String sex;
	// 类型
	private int type;
	// 用户名
	private String nickname;
	private int id;
	private String status;
	private int ispraise;
	private int iscollect;
	private int collectnum;
	private int commentnum;
	private String objid;
	private String useredid;
	private String category;
	private String wishnum;
	private String wishednum;
	private String joinnum;
	private String dietime;
	/**
	 * url backs both getUrl and getVideourl, so setting either one changes the other.
	 */
	private String url;

	/**
	 * thumb backs both getThumb and getVideopic, the same way url is shared.
	 */
	private String thumb;

	/**
	 * Money amounts are strings, so any formatting or parsing is left to whoever reads them.
	 */
	private String highMoney,lowMoney;
	private long lon, lat;

	private String timeLimit;
	private String content;
	private int videoid;
	
	private String smallpic;
	private String auctionprice ;
	
	private int follow; // 是否关注

	private String headpic; // 头像
	private String intro; // 介绍
	private String lengthtime;

	private String username;
	private int playnum; // 点击数
	private int praisenum;
	private int replaynum;
	private int giftgivenum;
	private long time;
	/**
	 * userid is an int, so code that compares it with a string id first turns it into text, as the
	 * wish page does.
	 */
	private int userid;
	
	private String videotag;// 视频标签

	@Override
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


	@Override
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public String getIstake() {
		return istake;
	}

	public void setIstake(String istake) {
		this.istake = istake;
	}

	@Override
	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public int getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}

	/**
	 * isjoin is declared below its accessors; Java allows this, and Gson fills it by name like the
	 * other fields.
	 */
	private int isjoin;


	@Override
	public int getIspraise() {
		return ispraise;
	}

	@Override
	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	@Override
	public int getIscollect() {
		return iscollect;
	}

	@Override
	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getUseredid() {
		return useredid;
	}

	public void setUseredid(String useredid) {
		this.useredid = useredid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getWishnum() {
		return wishnum;
	}

	public void setWishnum(String wishnum) {
		this.wishnum = wishnum;
	}

	public String getWishednum() {
		return wishednum;
	}

	public void setWishednum(String wishednum) {
		this.wishednum = wishednum;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getHighMoney() {
		return highMoney;
	}
	
	public void setHighMoney(String highMoney) {
		this.highMoney = highMoney;
	}

	public String getLowMoney() {
		return lowMoney;
	}

	public void setLowMoney(String lowMoney) {
		this.lowMoney = lowMoney;
	}

	public String getAuctionprice() {
		return auctionprice;
	}

	public void setAuctionprice(String auctionprice) {
		this.auctionprice = auctionprice;
	}

	@Override
	public int getVideoid() {
		return videoid;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}

	/**
	 * The VideoBean video address is the url field; a JSON key named "videourl" matches no field
	 * and leaves it unset.
	 */
	@Override
	public String getVideourl() {
		return url;
	}

	public void setVideourl(String videourl) {
		this.url = videourl;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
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

	/**
	 * Returns thumb, so the video picture and getThumb are always the same value.
	 */
	@Override
	public String getVideopic() {
		return thumb;
	}

	public void setVideopic(String videopic) {
		this.thumb = videopic;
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
	public int getGiftgivenum() {
		return giftgivenum;
	}

	@Override
	public void setGiftgivenum(int giftgivenum) {
		this.giftgivenum = giftgivenum;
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
	public String getVideotag() {
		return videotag;
	}

	public void setVideotag(String videotag) {
		this.videotag = videotag;
	}

	public long getLon() {
		return lon;
	}

	public void setLon(long lon) {
		this.lon = lon;
	}

	public long getLat() {
		return lat;
	}

	public void setLat(long lat) {
		this.lat = lat;
	}

	@Override
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Prints the video, user and money fields; wish fields such as id, status, wishnum and joinnum
	 * are left out.
	 */
	@Override
	public String toString() {
		return "VmovieBean [videotag=" + videotag + ", lon=" + lon + ", lat="
				+ lat + ", content=" + content + ", videoid=" + videoid
				+ ", videourl=" + url + ", smallpic=" + smallpic + ", videopic="
				+ thumb + ", collectnum=" + collectnum + ", commentnum="
				+ commentnum + ", follow=" + follow + ", giftgivenum="
				+ giftgivenum + ", headpic=" + headpic + ", intro=" + intro
				+ ", lengthtime=" + lengthtime + ", playnum=" + playnum
				+ ", praisenum=" + praisenum + ", replaynum=" + replaynum
				+ ", time=" + time + ", userid=" + userid + ", username="
				+ username + ", auctionprice=" + auctionprice + ", highMoney="
				+ highMoney + ", lowMoney=" + lowMoney + ", timeLimit="
				+ timeLimit + "]";
	}

	/**
	 * Gender comes from the same sex field that getSex returns.
	 */
	@Override
	public String getGender() {
		return sex;
	}

	/**
	 * miminum has no setter in this class, so it gets a value through deserialization such as
	 * Gson's.
	 */
	@Override
	public String getMiminum() {
		return miminum;
	}

	private String miminum;

	/**
	 * getAuthen, getNicks and getMark all return null, so callers must allow for null here.
	 */
	@Override
	public String getAuthen() {
		return null;
	}

	@Override
	public List<FriendBean> getNicks() {
		return null;
	}

	/**
	 * Ties every instance to the activity's VIDEO_TYPE (4), the same type the details handler
	 * passes to its base class.
	 */
	@Override
	public int getStyle() {
		return AwAchieveWishingActivity.VIDEO_TYPE;
	}

	@Override
	public String getMark() {
		return null;
	}

}
