/*
 * Read access to one video item, adding its picture, URL, text, tag and counter fields to the user
 * header fields it inherits. Setters exist only for the praise and collect states and for the
 * counters. This lets a screen update those values in place after the user acts on them, without
 * reloading the item.
 */
package com.aw.mimi.utils.bean;

import com.ralteria.mimi.bean.FriendBean;

import java.util.List;

public interface VideoBean extends UserHeaderBean
{
	public String getVideopic();

	public int getPlaynum();

	public int getStyle();

	public int getReplaynum();

	public long getTime();

	public int getId();

	public String getMark();

	public String getContent();

	public String getVideotag();

	public String getIntro();

	public int getType();

	public int getPraisenum();

	public int getIspraise();

	public int getVideoid();

	public int getCommentnum();

	public int getCollectnum();

	public int getIscollect();

	public int getGiftgivenum();

	public String getVideourl();
	
	public String getNickname();
	public int getUserid();
	
	public void setIspraise(int ispraise);
	public void setIscollect(int iscollect);
	public void setCollectnum(int collectnum);
	public void setPraisenum(int praisenum);
	public void setGiftgivenum(int giftgivenum);
	public void setPlaynum(int playnum);
	public void setReplaynum(int replaynum);
	public void setCommentnum(int commentnum);
	
	/**
	 * Returns the attached FriendBean entries; how they relate to the video is not defined here.
	 */
	public List<FriendBean> getNicks();
}
