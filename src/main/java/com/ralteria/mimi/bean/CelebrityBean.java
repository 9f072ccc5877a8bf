/*
 * Activity entry with an int id, a name, an int end time and a list of UserBean participants.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A celebrity activity with its end time and the people in it.
 */
public class CelebrityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	/**
	 * endtime is an int with no setter; a value that was never set reads as 0.
	 */
	private int endtime;
	private List<UserBean> person;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getEndtime() {
		return endtime;
	}
	public List<UserBean> getPerson() {
		return person;
	}
	public void setPerson(List<UserBean> person) {
		this.person = person;
	}
}
