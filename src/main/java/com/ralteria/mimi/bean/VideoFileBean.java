/*
 * Pairs a file path string with an int tag as a plain mutable holder that checks neither value.
 */
package com.ralteria.mimi.bean;

public class VideoFileBean {
	private String fullPath;
	private int tag;


	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
