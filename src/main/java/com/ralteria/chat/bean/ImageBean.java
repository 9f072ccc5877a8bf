/*
 * Serializable holder for one image URL, which ScanImageActivity's pager reads to give each page
 * its picture.
 */
package com.ralteria.chat.bean;

import java.io.Serializable;

/**
 * 说明：图片浏览用的图片信息，随 "picList" 传给 ScanImageActivity
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
