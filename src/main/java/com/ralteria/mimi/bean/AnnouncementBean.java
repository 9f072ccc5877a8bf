/*
 * Wraps the notice text in a single field with a getter and a setter.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * One notice of the notice bar.
 */
public class AnnouncementBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
