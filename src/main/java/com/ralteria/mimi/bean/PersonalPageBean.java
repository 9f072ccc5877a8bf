/*
 * Holds the data for one user's page: profile text, picture addresses, user id, follow state and
 * four counts. Every field, including the counts and userid, is a string, so any numeric use needs
 * parsing.
 */
package com.ralteria.mimi.bean;

public class PersonalPageBean {
	private String headpic;
	private String username;
	private String intro;
	private String backpic;
	private String sec;//其它
	private String userid;
	/**
	 * The counts arrive as text and must be parsed before comparing or adding them, because string
	 * order puts "10" before "9".
	 */
	private String follownum;//关注数
	private String replaynum;//评论数
	private String videonum;//视频数
	private String fansnum;//粉丝数
	/**
	 * Held as a string here, while CompetitionEntryBean keeps follow state as an int, so the two
	 * cannot be compared directly.
	 */
	private String follow;
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	public String getSec() {
		return sec;
	}
	public void setSec(String sec) {
		this.sec = sec;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getFollownum() {
		return follownum;
	}
	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}
	public String getReplaynum() {
		return replaynum;
	}
	public void setReplaynum(String replaynum) {
		this.replaynum = replaynum;
	}
	public String getVideonum() {
		return videonum;
	}
	public void setVideonum(String videonum) {
		this.videonum = videonum;
	}
	public String getFansnum() {
		return fansnum;
	}
	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}
	public String getFollow() {
		return follow;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
	

}
