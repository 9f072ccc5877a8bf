package com.ralteria.chat.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralteria.android.utils.SPUtil;
import com.ralteria.chat.bean.BroadCastAction;
import com.ralteria.chat.service.SimpleChatService;
import com.ralteria.db.service.DataSetting;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.im.beans.ChatMessageHelper;
import com.ralteria.im.client.service.ChatService;

public class ChatServiceUtil {
	private SPUtil spUtil=SPUtil.getInstance();
	/** 
	* @Title: startChatService
	* @Description: 开启聊天 service 然后登陆
	* @param @param context    设定文件
	* @return void    返回类型
	* @throws 
	*/
	public void startChatService(Context context){
		
		// Saved before starting because the service reads user_id and user_name from DataSetting
		// in onCreate.
		DataSetting setting = new DataSetting(context);
		setting.setValue("user_id", LoginUserUtil.getLoginID());
		setting.setValue("user_name", LoginUserUtil.getLoginName());
		
		//判断service是不是为空
		if (SimpleChatService.getCurrentService() == null) {
			// Reached only when no current service is set; a running service keeps the login
			// values it loaded before.
			Intent chatServiceIntent = new Intent(context, SimpleChatService.class);
			context.startService(chatServiceIntent);
		}
	}
	
	/** 
	* @Title: stopChatService
	* @Description:关闭 service
	* @param @param context    设定文件
	* @return void    返回类型
	* @throws 
	*/
	public void stopChatService(Context context){
		//关闭聊天server
		 ChatService cs = SimpleChatService.getCurrentService();
	     // Stops the server before stopService, and onDestroy calls stopChatServer again.
	     if (cs != null) {
            cs.stopChatServer();
            SimpleChatService.setCurrentService(null);
        }
	     //关闭service
		Intent chatServiceIntent = new Intent(context, SimpleChatService.class);
		context.stopService(chatServiceIntent);
	}
	
	/** 
	* @Title: reStartChatService
	* @Description: 服务重新启动
	* @param @param context    设定文件
	* @return void    返回类型
	* @throws 
	*/
	public void reStartChatService(Context context){
		// The restart calls startService only if getCurrentService() returns null after the stop.
		stopChatService(context);
		startChatService(context);
	}
	
	/**
	 * 设置正在聊天接收方的id ,正在聊天的时候不发送通知，不正在聊天的时候发送通知
	 */
	public void setReceiverId(long receiverId) {
		// Sets the field directly with no broadcast; cmdSetReceiverId2Server sets it through
		// CMDReceiver.
		SimpleChatService.currentGroupId = receiverId;
	}
	
	/**
	 * @Title: sendMessage
	 * @Description: 发送消息到服务器
	 * @param @param context
	 * @param @param messageBody
	 * @param @param receiverId
	 * @param @param isgroup    设定文件
	 * @return long    返回类型
	 * @throws
	 */
	public long sendMessage( Context context, String messageBody, long receiverId,int isgroup) {
		
 		// The returned id is the send time in milliseconds, and the service dedupes incoming
 		// messages by this id. getLoginIDLong throws when no login id is stored.
 		long id=System.currentTimeMillis();
		// Missing coordinates default to 0; a non-numeric stored value throws
		// NumberFormatException.
		double longitude=Double.parseDouble(spUtil.getString("longitude", "0"));
		double latitude=Double.parseDouble(spUtil.getString("latitude", "0"));
		
		// 获取服务对象
		ChatMessage chatMessage = new ChatMessage();
		// Id
		chatMessage.setId(id);
		// 消息Id
		chatMessage.setMsgId(0L);
		// 消息类型
		chatMessage.setMsgType(ChatMessageHelper.MESSAGE_TYPE_CHAT);
		// 是否群组 0否 1是
		chatMessage.setIsGroup(isgroup);
		// 发送者Id
		chatMessage.setSenderId(LoginUserUtil.getLoginIDLong());
		// 发送者名字
		chatMessage.setSenderName(LoginUserUtil.getLoginName());

		// 接收者 为群组id 或者 为用户Id
		chatMessage.setReceiverId(receiverId);

		// 消息体
		chatMessage.setBody(messageBody);
		// 消息的类型
		chatMessage.setBodyType(0);

		// 设置经度
		chatMessage.setLongitude(longitude);
		// 设置纬度
		chatMessage.setLatitude(latitude);
		// 设置状态
		chatMessage.setStatus(0);
		// 设置时间
		chatMessage.setCreatetime(System.currentTimeMillis());
		// 发送信息到服务端
		cmdSendMessage2Server(context, chatMessage);
		return id;
	}
	
	
	/** 
	* @Title: cmdSetReceiverId2Server
	* @Description: 设置聊天对象  发服务器
	* @param @param context
	* @param @param receiverId    设定文件
	* @return void    返回类型
	* @throws 
	*/
	public void cmdSetReceiverId2Server(Context context,long receiverId ) {
		Intent intent = new Intent(BroadCastAction.SEND_MESSAGE);
		intent.putExtra("cmd", BroadCastAction.CMD_SET_RECEIVER_ID);
		intent.putExtra("receiver_id", receiverId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	
	/**
	 * @Title: cmdSendMessage2Server
	 * @Description: 发送消息 发服务器
	 * @param @param context
	 * @param @param message    设定文件
	 * @return void    返回类型
	 * @throws
	 */
	private void cmdSendMessage2Server(Context context, ChatMessage message) {


		// Only SimpleChatService's CMDReceiver handles this. If no service has registered it, the
		// message is dropped.
		Intent intent = new Intent(BroadCastAction.SEND_MESSAGE);
		intent.putExtra("cmd", BroadCastAction.CMD_SEND_MESSAGE);
		intent.putExtra("message", message);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	

}
