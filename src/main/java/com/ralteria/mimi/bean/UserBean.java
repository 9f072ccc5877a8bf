/*
 * Holds one user's profile and counters as a serializable set of fields with one getter and setter
 * per field and no logic between them, so every value reads back exactly as it was last set. Some
 * counters are Strings and others ints, and the underscore field names carry straight into the
 * accessor names. Nothing is validated, and an instance can be written and read with Java object
 * serialization.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every int field at 0 and
 * every String field null until a setter runs.
 */
public class UserBean implements Serializable {
	/**
	 * Fixed at 1L; Java serialization compares this value when reading, so changing it makes bytes
	 * written before the change fail to load, while adding fields under the same value lets old
	 * bytes load with the new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String username;
	private String headpic;
	/**
	 * This counter and videonum, follownum, collectnum, replaynum and mifriendsnum are Strings, so
	 * an unset one reads as null rather than 0, and any arithmetic on them needs a parse that
	 * copes with null first.
	 */
	private String fansnum;
	private String videonum;
	private String follownum;
	private String collectnum;
	private String replaynum;
	/**
	 * new_friends, praisenum, giftgivenum and the status fields are ints instead, so an unset
	 * value reads as 0 and cannot be told apart from a real zero.
	 */
	private int new_friends;
	private int praisenum;
	private String mifriendsnum;
	private int giftgivenum;
	private int feed_status;
	private int sys_status;
	private String feed_update_time;
	private String is_daily;
	private String userdaily;
	private String msg;
	private int score;
	private int follow;
	private String authen;
	private String fmicoins;
	private int is_friend;

	private int type;
	private String userid;
	private String nickname;
	/**
	 * sex is an int here, while VmovieBean keeps sex as a String, so moving the value between the
	 * two beans needs an explicit conversion.
	 */
	private int sex;
	private String phone;
	private String email;
	private String intro;
	private String backpic;
	private String isorg;
	private String level;
	private String micoins;
	private String midiamonds;
	private String umicoins;
	private String wishnum;

	/**
	 * These video fields sit on the user record itself, so one UserBean holds at most one
	 * videourl, videoid and videopic set at a time.
	 */
	private String videourl;
	private int videoid;
	private String videopic;

	/**
	 * 魅力值
	 */
	private int charm;

	/**
	 * 城市
	 */
	private String city;

	/**
	 * 标签1
	 */
	private String tag1;

	/**
	 * 标签2
	 */
	private String tag2;

	/**
	 * 标签3
	 */
	private String tag3;

	/**
	 * 标签4
	 */
	private String tag4;

	private String miminum;

	private int userstatus;

	private int spike;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTag1() {
		return tag1;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public String getTag2() {
		return tag2;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public String getTag3() {
		return tag3;
	}

	public void setTag3(String tag3) {
		this.tag3 = tag3;
	}

	public String getTag4() {
		return tag4;
	}

	public void setTag4(String tag4) {
		this.tag4 = tag4;
	}

	public String getMiminum() {
		return miminum;
	}

	public void setMiminum(String miminum) {
		this.miminum = miminum;
	}

	public int getUserstatus() {
		return userstatus;
	}

	public void setUserstatus(int userstatus) {
		this.userstatus = userstatus;
	}

	public int getSpike() {
		return spike;
	}

	public void setSpike(int spike) {
		this.spike = spike;
	}

	/**
	 * Declared after other accessors, but its position has no effect; it starts at 0 like the
	 * other int fields.
	 */
	private int follow_status;

	/**
	 * JavaBeans introspection turns this getter and setter pair into a property named
	 * follow_status, so the underscore names of this and the other fields survive as property
	 * names.
	 */
	public int getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(int follow_status) {
		this.follow_status = follow_status;
	}

	public int getCharm() {
		return charm;
	}

	public void setCharm(int charm) {
		this.charm = charm;
	}

	/**
	 * Static, so bean introspection does not treat it as a property; it only returns the
	 * serialization constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getVideopic() {
		return videopic;
	}

	public void setVideopic(String videopic) {
		this.videopic = videopic;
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

	public int getSys_status() {
		return sys_status;
	}

	public void setSys_status(int sys_status) {
		this.sys_status = sys_status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The matching getter sits further down; placement has no effect and the pair still forms the
	 * username property.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getFansnum() {
		return fansnum;
	}

	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}

	public String getVideonum() {
		return videonum;
	}

	public void setVideonum(String videonum) {
		this.videonum = videonum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBackpic() {
		return backpic;
	}

	public void setBackpic(String backpic) {
		this.backpic = backpic;
	}

	public String getIsorg() {
		return isorg;
	}

	public void setIsorg(String isorg) {
		this.isorg = isorg;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMicoins() {
		return micoins;
	}

	public void setMicoins(String micoins) {
		this.micoins = micoins;
	}

	public String getMidiamonds() {
		return midiamonds;
	}

	public void setMidiamonds(String midiamonds) {
		this.midiamonds = midiamonds;
	}

	public String getUmicoins() {
		return umicoins;
	}

	public void setUmicoins(String umicoins) {
		this.umicoins = umicoins;
	}

	public String getFmicoins() {
		return fmicoins;
	}

	public void setFmicoins(String fmicoins) {
		this.fmicoins = fmicoins;
	}

	public String getWishnum() {
		return wishnum;
	}

	public void setWishnum(String wishnum) {
		this.wishnum = wishnum;
	}

	public String getFeed_update_time() {
		return feed_update_time;
	}

	public void setFeed_update_time(String feed_update_time) {
		this.feed_update_time = feed_update_time;
	}

	public String getIs_daily() {
		return is_daily;
	}

	public void setIs_daily(String is_daily) {
		this.is_daily = is_daily;
	}

	public String getFollownum() {
		return follownum;
	}

	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}

	public String getCollectnum() {
		return collectnum;
	}

	public void setCollectnum(String collectnum) {
		this.collectnum = collectnum;
	}

	public String getReplaynum() {
		return replaynum;
	}

	public void setReplaynum(String replaynum) {
		this.replaynum = replaynum;
	}

	public String getUsername() {
		return username;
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

	public int getFeed_status() {
		return feed_status;
	}

	public void setFeed_status(int feed_status) {
		this.feed_status = feed_status;
	}

	public int getNew_friends() {
		return new_friends;
	}

	public void setNew_friends(int new_friends) {
		this.new_friends = new_friends;
	}

	public String getMifriendsnum() {
		return mifriendsnum;
	}

	public void setMifriendsnum(String mifriendsnum) {
		this.mifriendsnum = mifriendsnum;
	}

	public String getUserdaily() {
		return userdaily;
	}

	public void setUserdaily(String userdaily) {
		this.userdaily = userdaily;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public String getAuthen() {
		return authen;
	}

	public void setAuthen(String authen) {
		this.authen = authen;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}
}
