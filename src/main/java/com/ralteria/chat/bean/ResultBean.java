/*
 * Serializable generic wrapper pairing a result code and message text with a typed data payload.
 */
package com.ralteria.chat.bean;

import java.io.Serializable;

public class ResultBean<T>  implements Serializable {

	/**
	 * 返回结果
	 */
	public int result;
	
	/**
	 * 返回信息
	 */
	public String message;
	
	/**
	 * 返回的数据
	 */
	public T data;
	
	private static final long serialVersionUID = 1L;
}
