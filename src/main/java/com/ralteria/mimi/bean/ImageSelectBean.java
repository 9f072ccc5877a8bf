/*
 * Picker entry pairing a picture path with a selected flag. imagePath has only a getter.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A picture in the picker, with its local selection flag.
 */
public class ImageSelectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imagePath;
	/**
	 * Defaults to false, so every picture starts unselected.
	 */
	private boolean selected;
	public String getImagePath() {
		return imagePath;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
