/*
 * Comment node that can nest. replylist holds more CommentBean objects, so a thread is a tree
 * whose depth depends only on the data.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment with its replies; time is in milliseconds.
 */
public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String headpic;
	private String nickname;
	private String content;
	/**
	 * A long is needed for millisecond values: an int tops out at 2147483647 ms, about 24.8 days.
	 */
	private long time;
	private String sex;
	/**
	 * null rather than empty when no replies were set, so walkers of the tree must check it.
	 */
	private List<CommentBean> replylist;
	/**
	 * userid is an int here, while id and the user ids of other beans are Strings.
	 */
	private int userid;
	private String id;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public List<CommentBean> getReplylist() {
		return replylist;
	}
	public void setReplylist(List<CommentBean> replylist) {
		this.replylist = replylist;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
