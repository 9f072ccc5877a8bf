/*
 * Summary of one picture folder built on the device rather than received: the folder name, how
 * many pictures it holds, and the path of the picture shown first.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A picture folder found on the phone: its name, size and first picture.
 */
public class ImageScanBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String folderName;
	/**
	 * Starts at 0 until set, so an empty folder and an unset count look alike.
	 */
	private int imageCounts;
	private String topImagePath;
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public int getImageCounts() {
		return imageCounts;
	}
	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}
	public String getTopImagePath() {
		return topImagePath;
	}
	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
}
