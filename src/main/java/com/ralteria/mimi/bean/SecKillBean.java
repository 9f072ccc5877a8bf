/*
 * Holds one flash-sale item: its text and media, the viewer's praise and collect flags, counters,
 * prices, sale times and the seller's profile fields. It implements UserHeaderBean, so code
 * written for that interface can take it. Getters and setters are its only behaviour. Prices are
 * Strings and times are ints, so any arithmetic or comparison on them happens in the caller after
 * parsing.
 */
package com.ralteria.mimi.bean;

import com.aw.mimi.utils.bean.UserHeaderBean;
import java.io.Serializable;
import java.util.List;

/**
 * A spike (flash sale) item with its prices, times and counters.
 */
public class SecKillBean implements UserHeaderBean, Serializable {
	private static final long serialVersionUID = 1L;
	private int commentnum;
	private int replaynum;
	private String thumb;
	private String intro;
	private String url;
	private int userid;
	/**
	 * is_praise and is_collect are int flags that start at 0. praisenum and collectnum are
	 * separate counts that must be updated through their own setters.
	 */
	private int is_praise;
	private int praisenum;
	private int is_collect;
	private int collectnum;
	private String nickname;
	/**
	 * ticknum, spiketime, newprice, oldprice, stoptime and tickprice have getters only. They keep
	 * the values the object was built with, 0 or null, and cannot be changed through this class.
	 */
	private int ticknum;
	/**
	 * button is an int with no checked range, so any value set is returned as is.
	 */
	private int button;
	private int spiketime;
	private String picemidiamonds;
	/**
	 * newprice and oldprice are Strings. Compared as text, "9" sorts after "10", so parse them
	 * before comparing.
	 */
	private String newprice;
	private String oldprice;
	private int stoptime;
	/**
	 * Returns the held list itself, so edits made through it change this bean.
	 */
	private List<ImageTextBean> description;
	private String tickprice;
	private String headpic;
	private String authen;
	private String gender;
	private int follow;
	private int level;
	private String miminum;
	public int getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}
	public int getReplaynum() {
		return replaynum;
	}
	public void setReplaynum(int replaynum) {
		this.replaynum = replaynum;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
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
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
	public int getPraisenum() {
		return praisenum;
	}
	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}
	public int getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}
	public int getCollectnum() {
		return collectnum;
	}
	public void setCollectnum(int collectnum) {
		this.collectnum = collectnum;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getTicknum() {
		return ticknum;
	}
	public int getButton() {
		return button;
	}
	public void setButton(int button) {
		this.button = button;
	}
	public int getSpiketime() {
		return spiketime;
	}
	public String getPicemidiamonds() {
		return picemidiamonds;
	}
	public void setPicemidiamonds(String picemidiamonds) {
		this.picemidiamonds = picemidiamonds;
	}
	public String getNewprice() {
		return newprice;
	}
	public String getOldprice() {
		return oldprice;
	}
	public int getStoptime() {
		return stoptime;
	}
	public List<ImageTextBean> getDescription() {
		return description;
	}
	public void setDescription(List<ImageTextBean> description) {
		this.description = description;
	}
	public String getTickprice() {
		return tickprice;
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
