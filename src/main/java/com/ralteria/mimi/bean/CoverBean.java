/*
 * Holds one cover picture URL with a getter and a setter.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A cover picture offered for a video.
 */
public class CoverBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
