/*
 * Gift record used for both the shop and a user's stock. price and unit have only getters; the
 * other server fields can also be set.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A gift of the shop or of a user's stock: content is the picture URL, num the count left.
 * gSelect is the local selection flag of the gift grid.
 */
public class GiftBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * num is text, for example "3" left, so it must be parsed before counting down.
	 */
	private String num;
	private String content;
	/**
	 * Defaults to false, so no gift starts selected. The accessors isgSelect and setgSelect follow
	 * the field name as written.
	 */
	private boolean gSelect;
	/**
	 * giftid and id are two separate ids.
	 */
	private String giftid;
	private String price;
	private String unit;
	private String id;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isgSelect() {
		return gSelect;
	}
	public void setgSelect(boolean gSelect) {
		this.gSelect = gSelect;
	}
	public String getGiftid() {
		return giftid;
	}
	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}
	public String getPrice() {
		return price;
	}
	public String getUnit() {
		return unit;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
