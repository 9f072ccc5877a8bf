/*
 * Holds a single message-info string with a plain getter and setter.
 */
package com.ralteria.mimi.bean;

public class MiyouquanMessageinfoBean {
	private String msg_info;

	public String getMsg_info() {
		return msg_info;
	}

	public void setMsg_info(String msg_info) {
		this.msg_info = msg_info;
	}
	
}
