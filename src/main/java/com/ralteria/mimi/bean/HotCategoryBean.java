/*
 * Home-tab entry holding an int type code, the linked activity id, the tagpic URL, an id and a
 * name.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A banner or a category entry of a home tab: tagpic is its picture, type 1 links to the
 * activity activityid.
 */
public class HotCategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Only used when type is 1; a value that was never set reads as 0.
	 */
	private int activityid;
	private String tagpic;
	private String id;
	/**
	 * type is an int, so a missing value reads as 0, which is not the link case.
	 */
	private int type;
	private String name;
	public int getActivityid() {
		return activityid;
	}
	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}
	public String getTagpic() {
		return tagpic;
	}
	public void setTagpic(String tagpic) {
		this.tagpic = tagpic;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
