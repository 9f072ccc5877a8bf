/*
 * Editor entry that pairs a drawable resource id for its picture with a display name and a file
 * name.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A watermark, filter or music entry of the video editor; set up locally, not sent by the server.
 */
public class EditMarkBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * wmFileName is kept apart from name, so the label shown can differ from the file used.
	 */
	private String wmFileName;
	/**
	 * VideoEditAdapter passes this to setImageResource, so it must be a valid drawable id. An id
	 * that was never set reads as 0.
	 */
	private int drawableId;
	private String name;
	public String getWmFileName() {
		return wmFileName;
	}
	public void setWmFileName(String wmFileName) {
		this.wmFileName = wmFileName;
	}
	public int getDrawableId() {
		return drawableId;
	}
	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
