package com.ralteria.chat.bean;

import java.io.Serializable;

/**
 * @ClassName: MessageBody
 * @Description: 消息内容
 * 
 */
public class MessageBody implements Serializable{

	/**
	 * 手机ID
	 */
	public String phoneid;
	/**
	 * 消息类型
	 */
	public int type;
	/**
	 * 消息 文字
	 */
	public String message;
	/**
	 * 声音时长
	 */
	public String duration;
	/**
	 * 拍照时  代表图片地址 缩略图地址
	 */
	public String resource;
	/**
	 * 拍照时  的缩略图名称
	 */
	public String thumb;
	/**
	 * 留言，拍照时的信息
	 */
	public String leaveMessage;
	/**
	 * Gson writes this class into the ChatMessage body, so renaming a field renames its JSON key.
	 */
	private static final long serialVersionUID = 1L;

}
