/*
 * A collected item. It holds its own collection id, the type code and target id that locate what
 * was collected, a thumb and intro text.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A collected item: typeid tells what lid points at.
 */
public class CollectionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeid;
	private String lid;
	/**
	 * collectid is separate from lid and has only a getter.
	 */
	private String collectid;
	private String thumb;
	private String intro;
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	public String getCollectid() {
		return collectid;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
}
