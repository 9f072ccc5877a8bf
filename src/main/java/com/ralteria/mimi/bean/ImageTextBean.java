/*
 * Pairs one picture URL with its caption text, with only getters and setters.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * One picture with its caption, as in a detail page.
 */
public class ImageTextBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String desc;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
