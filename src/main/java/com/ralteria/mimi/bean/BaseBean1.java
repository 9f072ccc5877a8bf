/*
 * Single-object counterpart of BaseBean. It has the same result and error fields, but data is one
 * T instead of a list, plus an extra mbtotal.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * Common answer of the server when data is a single object (or a plain value): result is 1 on
 * success, otherwise message (or error_no and error_msg) tells why.
 */
public class BaseBean1<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private int result;
	/**
	 * T may also be a plain value such as String, so getData returns whatever type the caller
	 * declared.
	 */
	private T data;
	private int error_no;
	private String error_msg;
	private String message;
	/**
	 * mbtotal has only a getter.
	 */
	private String mbtotal;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public T getData() {
		return data;
	}
	public void setData(T data) {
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
	public String getMbtotal() {
		return mbtotal;
	}
}
