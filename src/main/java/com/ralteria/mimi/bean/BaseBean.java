/*
 * Generic envelope for list answers. It holds result, the data list of T, two forms of error, and
 * optional extras. A field the answer leaves out keeps its Java default: 0 for the int fields and
 * null for the rest.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Common answer of the server when data is a list: result is 1 on success, otherwise message
 * (or error_no and error_msg) tells why. The other fields are extras that single calls add next to
 * the list (counts, the new id, the user of a personal page...).
 */
public class BaseBean<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An answer without result reads as 0, which is not the success value 1.
	 */
	private int result;
	/**
	 * Stays null when the answer carries no list, so a failed call can leave it null.
	 */
	private List<T> data;
	private int error_no;
	private String error_msg;
	private String message;
	private String num;
	private String id;
	private String totalcount;
	/**
	 * Held as a list of UserBean even where a single user is meant.
	 */
	private List<UserBean> userinfo;
	/**
	 * days has a getter but no setter, like totalcount, conut and total.
	 */
	private int days;
	private int groupid;
	/**
	 * conut is kept as spelled. It is a field separate from num, totalcount and total.
	 */
	private String conut;
	private String total;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}
	public int getError_no() {
		return error_no;
	}
	public void setError_no(int error_no) {
		this.error_no = error_no;
	}
	public String getError_msg() {
		return error_msg;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTotalcount() {
		return totalcount;
	}
	public List<UserBean> getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(List<UserBean> userinfo) {
		this.userinfo = userinfo;
	}
	public int getDays() {
		return days;
	}
	public int getGroupid() {
		return groupid;
	}
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	public String getConut() {
		return conut;
	}
	public String getTotal() {
		return total;
	}
}
