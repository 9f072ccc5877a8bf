/*
 * Plain value holder for an activity name and a list of UserBean entries, with getters and setters
 * and no logic.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An activity named in the notice bar, with the people who joined it.
 */
public class ActivityBean implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances written earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private List<UserBean> person;
	private String name;
	public List<UserBean> getPerson() {
		return person;
	}
	public void setPerson(List<UserBean> person) {
		this.person = person;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
