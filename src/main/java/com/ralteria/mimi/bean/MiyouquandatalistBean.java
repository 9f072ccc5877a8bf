/*
 * Models one friend-circle post as an outer record of author fields, a praise flag and two
 * MYQparisecomment lists, plus a nested Info that holds the post body and its media. Callers reach
 * the text, video fields or MYQimgBean list through getInfo(), and the praise and comment lists
 * through their own getters. Info has getters only. Both classes are Serializable with
 * serialVersionUID 1, so Info must stay Serializable or writing a post whose info is set fails.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A friend-circle post with its praises and comments; is_praise is "1" once the user praised it.
 */
public class MiyouquandatalistBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private List<MYQparisecomment> comment;
	private String userid;
	private String is_praise;
	private Info info;
	private String nickname;
	private String headpic;
	private String sex;
	private String ctime;
	private List<MYQparisecomment> praise;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns the held list itself, not a copy. comment, praise and info have no setters here, so
	 * they are null until written by other means such as deserialization.
	 */
	public List<MYQparisecomment> getComment() {
		return comment;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}
	public Info getInfo() {
		return info;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public List<MYQparisecomment> getPraise() {
		return praise;
	}
	/** The post itself: type "1" video, "2" images. */
	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;
		private String type;
		private String content;
		private String videourl;
		private String videopic;
		private List<MYQimgBean> img;
		public String getType() {
			return type;
		}
		public String getContent() {
			return content;
		}
		public String getVideourl() {
			return videourl;
		}
		public String getVideopic() {
			return videopic;
		}
		public List<MYQimgBean> getImg() {
			return img;
		}
	}
}
