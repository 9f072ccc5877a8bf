/*
 * Update-check result in four strings. version and force have only getters, while url and msg can
 * also be set.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * The latest app version: force "0" lets the user skip it, url is the download.
 */
public class AppUpdateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;
	/**
	 * force is kept as text, so the skippable case is the string "0", not a number.
	 */
	private String force;
	private String url;
	private String msg;
	public String getVersion() {
		return version;
	}
	public String getForce() {
		return force;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
