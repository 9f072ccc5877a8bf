package com.ralteria.chat.bean;

import java.io.Serializable;

/**
 * 消息实体
 * 
 */
public class MessageBag implements Serializable {
	//消息Id
	public String messageId;
	// 纬度
	public double latitude;
	// 经度
	public double longitude;
	// 消息创建时间
	public long creatTime;
	// 消息类型
	public int type;

	// 声音时长
	public String duration;
	// 消息，拍照时代表图片地址
	public String message;
	// 留言，拍照时的信息
	public String leaveMessage;
	// 为拍照时的缩略图路径 或者 为视频的缩略图路径
	public String thumb;
	// 为 照片或者视频时的地址 语音时的地址地址
	public String resource;
	
	

	// 用户Id
	private String userId;
	// 接收方id 如果为群组此id 为群组id
	public long receiverId;
	// 发送者id
	public long senderId;
	// //发送者名字
	public String senderName;
	// 是否是群消息
	public boolean isGroup;
	// 群Id
	public String groupId;
	/**
	 * Fixed version id; keep it unless the field layout changes incompatibly, or old serialized
	 * bags stop loading.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * userId is the only private field, and neither formMessageBag overload sets it.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
