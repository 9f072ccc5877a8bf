/*
 * Holds one chat group's details as Strings. headface, name, desc, sex and groupid have setters.
 * groupername, groupnum and createuid are read-only here and keep the value the object was built
 * with, or null if it had none.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A chat group: name, head picture, description and its creator.
 */
public class QunInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String headface;
	private String name;
	private String groupername;
	private String groupnum;
	private String desc;
	private String createuid;
	private String sex;
	/**
	 * groupid and groupnum are separate fields, and nothing here derives one from the other.
	 */
	private String groupid;
	public String getHeadface() {
		return headface;
	}
	public void setHeadface(String headface) {
		this.headface = headface;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGroupername() {
		return groupername;
	}
	public String getGroupnum() {
		return groupnum;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getCreateuid() {
		return createuid;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
