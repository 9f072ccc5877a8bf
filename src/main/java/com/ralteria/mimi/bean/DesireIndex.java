/*
 * One wish entry holding its id, the poster's userid and headpic, and the intro text, all as
 * Strings.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A wish shown on the wish home page.
 */
public class DesireIndex implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid;
	private String headpic;
	private String id;
	/**
	 * intro is the text of the wish shown on the page.
	 */
	private String intro;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
}
