/*
 * Holds the broadcast action strings and the integer command codes that a SEND_MESSAGE intent
 * carries in its "cmd" extra for the chat service.
 */
package com.ralteria.chat.bean;

/**
 * @ClassName: BroadCastAction
 * @Description: 向service发送消息的广播
 */
public class BroadCastAction {

    public static final String RECEIVE_MESSAGE = "com.ralteria.mimi.broadcast.receive.message";
    public static final String SEND_MESSAGE = "com.ralteria.mimi.broadcast.send.message";
    // 开启服务
    public static final int CMD_SET_LOGIN = 1;
    //设置正在聊天的对象ID
    public static final int CMD_SET_RECEIVER_ID = 2;
    //发送消息
    public static final int CMD_SEND_MESSAGE = 3;
    //通知
    public static final int CMD_SWIFT_NOTIFICATION = 4;

}
