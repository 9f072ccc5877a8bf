package com.ralteria.chat.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralteria.chat.bean.MessageBag;
import com.ralteria.chat.bean.MessageBody;
import com.ralteria.db.bean.MessageChatBean;
import com.ralteria.db.dao.UserTabDao;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.mimi.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the JSON body strings for ChatMessage. The type codes used here are 1 text, 2 image, 3
 * voice, 4 video, 5 location, 6 image with text and 7 video with text.
 */
public class FormMessageUtil {
	/** 
	* @Title: getTxtMessage
	* @Description: 转换为文本消息
	* @param @param message
	* @param @return    设定文件
	* @return String    返回类型
	* @throws 
	*/
	public String getTxtMessage(Context context,String message){
		Gson gson=new Gson();
		MessageBody body=new MessageBody();
		body.message=message;
		body.type=1;
		// Only text bodies carry phoneid.
		body.phoneid=PhoneUtil.getImieStatus(context);
		return gson.toJson(body);
	}
	
	/** 
	* @Title: getImageMessage
	* @Description: 转换为拍照消息
	* @param @param resource
	* @param @return    设定文件
	* @return String    返回类型
	* @throws 
	*/
	public String getImageMessage(String resource){
		Gson gson=new Gson();
		MessageBody body=new MessageBody();
		body.resource=resource;
		body.type=2;
		return gson.toJson(body);
	}
	
	/** 
	* @Title: getVoiceMessage
	* @Description: 语音消息
	* @param @param resource
	* @param @param duration
	* @param @return    设定文件
	* @return String    返回类型
	* @throws 
	*/
	public String getVoiceMessage(String resource,String duration){
		Gson gson=new Gson();
		MessageBody body=new MessageBody();
		body.resource=resource;
		body.duration=duration;
		body.type=3;
		return gson.toJson(body);
	}
	
	/** 
	* @Title: getVideoMessage
	* @Description: 
	* @param @param resource
	* @param @param thumb
	* @param @param duration
	* @param @return    设定文件
	* @return String    返回类型
	* @throws 
	*/
	public String getVideoMessage(String resource,String thumb,String duration){
		Gson gson=new Gson();
		MessageBody body=new MessageBody();
		body.resource=resource;
		body.thumb=thumb;
		body.duration=duration;
		body.type=4;
		return gson.toJson(body);
	}
	
	/** 
	* @Title: getLocalMessage
	* @Description: 转换为位置消息
	* @param @param message
	* @param @return    设定文件
	* @return String    返回类型
	* @throws 
	*/
	public String getLocalMessage(String message){
		Gson gson=new Gson();
		MessageBody body=new MessageBody();
		body.message=message;
		body.type=5;
		return gson.toJson(body);
	}
	
	
	
	/** 
	* @Title: getImageTxt
	* @Description: 图文消息
	* @param @param resource
	* @param @param message
	* @param @return    设定文件
	* @return String    返回类型
	* @throws 
	*/
	public String getImageTxt(String resource,String message,String leaveMessage){
		Gson gson=new Gson();
		MessageBody body=new MessageBody();
		body.resource=resource;
		body.message=message;
		body.leaveMessage=leaveMessage;
		body.type=6;
		return gson.toJson(body);
	}
	
	public String getVideoTxt(String resource,String thumb,String message,String leaveMessage){
		Gson gson=new Gson();
		MessageBody body=new MessageBody();
		body.resource=resource;
		body.thumb=thumb;
		body.message=message;
		body.leaveMessage=leaveMessage;
		body.type=7;
		return gson.toJson(body);
	}
	
	
	
	
	/** 
	* @Title: formMessageBag
	* @Description: 消息实体转换
	* @param @param chatMessage
	* @param @return    设定文件
	* @return MessageBag    返回类型
	* @throws 
	*/
	public MessageBag formMessageBag(ChatMessage chatMessage){
		Gson gson = new Gson();
		MessageBag bag=new MessageBag();
		String messageBody=chatMessage.getBody();
		MessageBody body=null;
		try {
			// A malformed body is caught, and a null body string gives null. In both cases the bag
			// keeps default fields, including null messageId and groupId.
			body = gson.fromJson(messageBody, MessageBody.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if(body!=null){
			bag.type=body.type;
			bag.duration=body.duration;
			bag.message=body.message;
			bag.resource=body.resource;
			bag.thumb=body.thumb;
			bag.leaveMessage=body.leaveMessage;
			bag.messageId=chatMessage.getMsgId()+"";
			bag.longitude=chatMessage.getLongitude();
			bag.latitude=chatMessage.getLatitude();
			bag.creatTime=chatMessage.getCreatetime();
			bag.senderId=chatMessage.getSenderId();
			bag.receiverId=chatMessage.getReceiverId();
			bag.senderName=chatMessage.getSenderName();
			bag.isGroup=chatMessage.getIsGroup()==1;
			// A p2p id is "p2p" plus both ids sorted, so both directions share it: sender 20 and
			// receiver 100 give "p2p10020". A group message uses the receiver id.
			bag.groupId=buildGroupId(chatMessage.getIsGroup(),chatMessage.getSenderId()+"", chatMessage.getReceiverId()+"");
		}
		return bag;
	}
	
	/** 
	* @Title: formMessageBag
	* @Description: 消息实体转换
	* @param @param messageChatBean
	* @param @return    设定文件
	* @return MessageBag    返回类型
	* @throws 
	*/
	private MessageBag formMessageBag(Context context,MessageChatBean messageChatBean){
		// Unlike the public overload, JSON and number parse errors propagate from here. The sender
		// name comes from the user table.
		UserTabDao dao=new UserTabDao(context);
		Gson gson = new Gson();
		MessageBag bag=new MessageBag();
		String messageBody=messageChatBean.message_body;
		MessageBody body=null;
		body = gson.fromJson(messageBody, MessageBody.class);
		bag.type=body.type;
		bag.duration=body.duration;
		bag.message=body.message;
		bag.resource=body.resource;
		bag.thumb=body.thumb;
		bag.leaveMessage=body.leaveMessage;
		bag.messageId=messageChatBean.message_id;
		bag.longitude=Double.parseDouble(messageChatBean.longitude);
		bag.latitude=Double.parseDouble(messageChatBean.latitude);
		bag.creatTime=Long.parseLong(messageChatBean.create_time);
		bag.senderId=Long.parseLong(messageChatBean.sender_id);
		bag.receiverId=Long.parseLong(messageChatBean.receiver_id);
		bag.senderName=dao.getUserNameById(messageChatBean.sender_id);
		bag.isGroup=isGroup(messageChatBean.groupid);
		bag.groupId=messageChatBean.groupid;
		return bag;
	}
	
	
	/** 
	* @Title: formChatBean
	* @Description: 数据转换MessageChatBean
	* @param @param context
	* @param @param messageBag
	* @param @return    设定文件
	* @return MessageChatBean    返回类型
	* @throws 
	*/
	public MessageChatBean formChatBean(Context context ,MessageBag messageBag){
		// Reverse of the private formMessageBag. senderName and isGroup are not stored; reading
		// back rebuilds them from sender_id and groupid.
		MessageChatBean bean=new MessageChatBean();
		bean.sender_id=messageBag.senderId+"";
		bean.receiver_id=messageBag.receiverId+"";
		bean.message_id=messageBag.messageId;
		Gson gson=new Gson();
		MessageBody body=new MessageBody();
		body.type=messageBag.type;
		body.message=messageBag.message;
		body.duration=messageBag.duration;
		body.resource=messageBag.resource;
		body.thumb=messageBag.thumb;
		body.leaveMessage=messageBag.leaveMessage;
		bean.message_body=gson.toJson(body);
		bean.groupid=messageBag.groupId;
		bean.create_time=messageBag.creatTime+"";
		bean.longitude=messageBag.longitude+"";
		bean.latitude=messageBag.latitude+"";
		return bean;
	}
	
	/** 
	* @Title: forMessagList
	* @Description: 转换集合
	* @param @param datas
	* @param @return    设定文件
	* @return ArrayList<MessageBag>    返回类型
	* @throws 
	*/
	public ArrayList<MessageBag> forMessagList(Context context,ArrayList<MessageChatBean> datas ){
		ArrayList<MessageBag> mlist=new ArrayList<MessageBag>();
		for(MessageChatBean data :datas){
			MessageBag bag = formMessageBag(context, data);
			mlist.add(bag);
		}
		return mlist;
	}
	
	
	/** 
	* @Title: isGroup
	* @Description:  根据组的ID 判断是否是组对象
	* @param @param groupid
	* @param @return    设定文件
	* @return boolean    返回类型
	* @throws 
	*/
	private boolean isGroup(String groupid){
		// Any id without "p2p" counts as a group, to match buildGroupId's prefix. A null groupid
		// throws NullPointerException.
		return !groupid.contains("p2p");
	}


	
	/**
	* @Title: buildGroupId
	* @Description: 组装group ID
	 */
	private String buildGroupId(int type,String senderId,String receiverId) {
		String groupid="";
		switch (type) {
		// Values other than 0 and 1 give an empty groupid.
		case 0:
			groupid="p2p"+sort(senderId, receiverId);
			break;

		case 1:
			groupid=receiverId;
			break;
		}
		return groupid;
	}
	
	/**
	 * @Title: getP2PGroupId
	 * @Description: 组装P2P groupid
	 */
	public static String getP2PGroupId(String senderId, String receiverId) {
		// Same id as buildGroupId gives for type 0, but needs no message.
		return "p2p" + sort(senderId, receiverId);
	}
	
	/**
	 * Sorts as strings, not numbers: "10" comes before "9", so the pair gives "109".
	 */
	private static String sort(String sender,String receiver){
		String[] array={sender,receiver};
		Arrays.sort(array);
		return  array[0]+""+array[1];
	}
	
	
}
