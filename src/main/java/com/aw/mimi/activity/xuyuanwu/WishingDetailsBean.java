/*
 * Holds one wish-house detail record (a video, its poster and the wish figures) as a plain
 * serializable bean that other code fills through setters and reads either directly or through the
 * UserHeaderBean and VideoBean interfaces. Some interface getters read the same fields as the
 * plain getters: getVideourl returns url, getVideopic returns thumb and getGender returns sex.
 * Setting either name of such a pair therefore changes what both getters report.
 */
package com.aw.mimi.activity.xuyuanwu;

import com.aw.mimi.utils.bean.UserHeaderBean;
import com.aw.mimi.utils.bean.VideoBean;
import com.ralteria.mimi.bean.FriendBean;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object
 * when it is passed around as Serializable.
 */
public class WishingDetailsBean implements UserHeaderBean,VideoBean,Serializable {

	/**
	 * Fixed serial version, so an instance serialized earlier still matches this class after
	 * compatible field changes instead of depending on a computed hash.
	 */
	private static final long serialVersionUID = 1L;

	private int videoid;
	/**
	 * Video address: getUrl and getVideourl both return this field, and setUrl and setVideourl
	 * both write it.
	 */
	private String url;
	/**
	 * Shared with getVideopic and setVideopic, which read and write this same field.
	 */
	private String thumb;//视频小图
	private String smallpic;//详情页小图

	private String headpic;
	private String username;
	private int userid;
	private int playnum;
	private int follow;
	private String intro;
	private String nickname;
	/**
	 * Backs both getSex and getGender.
	 */
	private String sex;
	private int level;
	private int commentnum;
	private String videotag;
	private int praisenum;
	private int replaynum;
	private int collectnum;
	private int giftgivenum;
	/**
	 * Collect and praise states are kept as ints exactly as set; nothing here checks or interprets
	 * their values.
	 */
	private int iscollect;
	private int ispraise;
	
	private String objid;
	private String useredid;
	private int isjoin;
	private int type;
	private String istake;
	private String lengthtime;
	private String status;
	private int id;
	private String category;
	/**
	 * Wish and join counts are kept as strings, unlike the int counters above, so no parsing or
	 * range check happens in this class.
	 */
	private String wishnum;
	private String wishednum;
	private String joinnum;

	private String dietime;
	private long time;
	private long lon; // 经度
	private long lat;// 纬度
	private String content;

	private String timeLimit;// 期限说明
	private String highMoney;// 最高心意币
	private String lowMoney;// 最低心意币
	private String auctionprice;// 拍卖价格
	/**
	 * Read only through getMiminum and there is no setter, so it is filled only by code that
	 * writes fields directly, such as deserialization.
	 */
	private String miminum;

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

	@Override
	public String getVideourl() {
		return url;
	}

	/**
	 * setUrl and setVideourl overwrite the same field, so whichever is called last decides what
	 * both getters return.
	 */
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

	@Override
	public String getVideopic() {
		return thumb;
	}

	/**
	 * setThumb and setVideopic write the same field; the last call wins for getThumb and
	 * getVideopic alike.
	 */
	public void setVideopic(String videopic) {
		thumb = videopic;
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
	 * Prints only part of the state under the label VmovieBean. Wish fields such as wishnum,
	 * status and category, as well as nickname and sex, are not included.
	 */
	@Override
	public String toString() {
		return "VmovieBean [videotag=" + videotag + ", " + "lon=" + lon + ", lat=" + lat + ", content=" + content + ", videoid="
				+ videoid + ", videourl=" + url + ", smallpic=" + smallpic + ", videopic=" + thumb + ", collectnum=" + collectnum
				+ ", commentnum=" + commentnum + ", follow=" + follow + ", giftgivenum=" + giftgivenum + ", headpic=" + headpic
				+ ", intro=" + intro + ", " + "lengthtime=" + lengthtime + ", playnum=" + playnum + ", praisenum=" + praisenum
				+ ", replaynum=" + replaynum + ", time=" + time + ", userid=" + userid + ", username=" + username
				+ ", auctionprice=" + auctionprice + ", highMoney=" + highMoney + ", lowMoney=" + lowMoney + ", timeLimit="
				+ timeLimit + "]";
	}

	/**
	 * Returns the same value as getSex, so the header interface sees whatever was stored through
	 * setSex.
	 */
	@Override
	public String getGender() {
		return sex;
	}
	
	@Override
	public String getMiminum() {
		return miminum;
	}

	/**
	 * Always null regardless of state; this bean carries no authentication data, and getMark and
	 * getNicks below likewise always return null.
	 */
	@Override
	public String getAuthen() {
		return null;
	}

	@Override
	public String getMark() {
		return null;
	}

	@Override
	public List<FriendBean> getNicks() {
		return null;
	}

	/**
	 * Constant 2, independent of any field, so every instance reports the same style to callers of
	 * the header interface.
	 */
	@Override
	public int getStyle() {
		return 2;
	}
}
