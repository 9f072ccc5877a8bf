/*
 * City record with its id, name and province id, all kept as strings.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A city; pid is its province.
 */
public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * pid has no setter. It ties the city to a province by id only.
	 */
	private String pid;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPid() {
		return pid;
	}
}
