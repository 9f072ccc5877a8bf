/*
 * Serializable data holder for one prize, with plain get and set pairs over String fields. Every
 * value, including the wheel slot and the coin amount, is kept as text, so callers parse numbers
 * themselves.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A prize of the lucky wheel or egg smash: plate is the wheel slot it stops at, style "1" a
 * virtual prize of mz coins.
 */
public class ZhuanPanBean implements Serializable {
	/**
	 * Fixed explicitly so serialized copies stay compatible when the class is recompiled without
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String plate;
	private String pic;
	private String times;
	private String style;
	private String mz;
	private String goodsname;
	private String id;
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTimes() {
		return times;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getMz() {
		return mz;
	}
	public void setMz(String mz) {
		this.mz = mz;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
