/*
 * Plain data holder for a message's url, thumbnail, text and type.
 */
package com.ralteria.chat.bean;

public class MessageData{
	public String url;
	//为拍照时的缩略图路径
	public String thumb;
	public String message;
	public String leaveMessage;
	public int type;
}
