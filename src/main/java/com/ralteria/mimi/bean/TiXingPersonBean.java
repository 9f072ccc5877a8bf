/*
 * Holds a friend for the remind list and orders such friends for display. compareTo puts every
 * entry whose firstPinyin is "#" after all others, then orders by pinyin. The pinyin fields are
 * set by callers, so fill them before sorting.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A friend in the remind list. pinyin, firstPinyin and select are local, set by the screen.
 */
public class TiXingPersonBean implements Comparable<TiXingPersonBean>, Serializable {
	private static final long serialVersionUID = 1L;
	private String username;
	private String firstPinyin;
	private String pinyin;
	private String userid;
	private boolean select;
	private String sex;
	private String headpic;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFirstPinyin() {
		return firstPinyin;
	}
	public void setFirstPinyin(String firstPinyin) {
		this.firstPinyin = firstPinyin;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	/** Letters in order, "#" after them, so each initial's group is contiguous. */
	@Override
	public int compareTo(TiXingPersonBean another) {
		boolean sharp = "#".equals(firstPinyin);
		boolean anotherSharp = "#".equals(another.firstPinyin);
		// For "#" against "A", sharp is true and anotherSharp is false, so 1 is returned and the
		// "#" entry goes last.
		if (sharp != anotherSharp) {
			return sharp ? 1 : -1;
		}
		// String.valueOf turns a null pinyin into the text "null", so that entry sorts as the word
		// instead of throwing. The order is by char value, so "Zhang" comes before "li".
		return String.valueOf(pinyin).compareTo(String.valueOf(another.pinyin));
	}
}
