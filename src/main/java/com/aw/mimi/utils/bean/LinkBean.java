/*
 * Serializable description of one link block, holding its slot code, title, picture, link type,
 * target and cat value.
 */
package com.aw.mimi.utils.bean;

import java.io.Serializable;

/**
 * A link block of a discover page: code names the slot, linktype and link say where it goes.
 */
public class LinkBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * code, linktype, link and cat have getters only, so nothing in this class sets them; name and
	 * pic can also be changed through setters.
	 */
	private String code;
	private String name;
	private String pic;
	private String linktype;
	private String link;
	private String cat;
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getLinktype() {
		return linktype;
	}
	public String getLink() {
		return link;
	}
	public String getCat() {
		return cat;
	}
}
