/*
 * Converts a ChatMessage into a MessageChatBean row and saves it through MessageTableDao. It also
 * derives the groupid key that groups rows into conversations. For a one-to-one message the key is
 * "p2p" followed by both user ids in sorted order, so both directions of a chat share one key.
 * getP2PGroupId applies the same rule without a message.
 */
package com.ralteria.chat.util;

import android.content.Context;

import com.ralteria.db.bean.MessageChatBean;
import com.ralteria.db.dao.MessageTableDao;
import com.ralteria.im.beans.ChatMessage;

import java.util.Arrays;

public class MessageBeanUtil {
	/**
	 * A new DAO is built on each call, and the row is built by chat2Message before it is written.
	 */
	public void saveMessage2DB(Context context, ChatMessage message) {
		MessageTableDao mtd = new MessageTableDao(context);
		mtd.setMessage(chat2Message(message));
	}

	/**
	 * Numeric ids and coordinates become strings through + "". create_time is the device clock at
	 * conversion, not a time carried by the message. isplay and isread start at 0, so a new row
	 * counts as unplayed and unread until a view marks it read.
	 */
	private MessageChatBean chat2Message(ChatMessage message) {
		MessageChatBean b = new MessageChatBean();
		b.message_id = message.getMsgId() + "";
		b.longitude = message.getLongitude() + "";
		b.latitude = message.getLatitude() + "";
		b.create_time = System.currentTimeMillis() + "";
		b.sender_id = message.getSenderId() + "";
		b.receiver_id = message.getReceiverId() + "";
		b.message_body = message.getBody();
		// Uses the string ids assigned just above, so those assignments must come first.
		b.groupid = buildGroupId(message.getIsGroup(), b.sender_id,
				b.receiver_id);
		b.isplay = 0;
		b.isread = 0;
		return b;
	}

	/**
	 * isGroup 0 gives the p2p key, 1 gives the receiver id as the key, and any other value leaves
	 * an empty string.
	 */
	private String buildGroupId(int isGroup, String senderID, String receiverID) {
		String groupId = "";
		switch (isGroup) {
		case 0:
			groupId = "p2p" + sort(senderID, receiverID);
			break;
		case 1:
			groupId = receiverID;
			break;
		default:
			break;
		}
		return groupId;
	}
	
	public static String getP2PGroupId(String senderID, String receiverID){
		return "p2p" + sort(senderID, receiverID);
	}

	/**
	 * Sorts as strings, not numbers, and joins them with no separator. Example: "20" and "103"
	 * sort to "103","20" and give "10320" in either order.
	 */
	private static String sort(String senderID, String receiverID) {
		String[] array = { senderID, receiverID };
		Arrays.sort(array);
		return array[0] + array[1];
	}
}
