/*
 * Runs the chat connection as a bound, sticky Android service built on ChatService. On creation it
 * reads the server address and login identity from DataSetting, registers itself as the current
 * service, starts the chat server and listens for local SEND_MESSAGE command broadcasts. Each
 * incoming chat message is dropped if its id was seen recently; otherwise it is saved, rebroadcast
 * as RECEIVE_MESSAGE and, when another user sent it, counted into one status-bar notification. The
 * recent-id list is static and guarded by a class-wide lock.
 */
package com.ralteria.chat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.chat.bean.BroadCastAction;
import com.ralteria.chat.util.MessageBeanUtil;
import com.ralteria.db.service.DataSetting;
import com.ralteria.im.R;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.im.beans.ChatMessageHelper;
import com.ralteria.im.client.service.ChatService;
import com.ralteria.mimi.activity.mine.MessageMineActivity;

import java.util.LinkedList;

/**
 * 说明：聊天服务类
 * 
 */
public class SimpleChatService extends ChatService {

	private final static String TAG = "SimpleChatService";

	private final LocalBinder binder = new LocalBinder();

	private CMDReceiver cmdReceiver;
	/**
	 * Holds recent message ids, oldest first, for dropping duplicates. Being static, it outlives
	 * an instance, so onCreate clears it instead of replacing it.
	 */
	private static LinkedList<Long> listKeyData;
	// 消息的通知
	private int newsNum;

	public class LocalBinder extends Binder {

		public SimpleChatService getService() {
			return SimpleChatService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// setIP and setLoging run before startChatServer, so the inherited host, port and login
		// fields already hold the stored values when the server starts.
		this.setIP();
		this.setLoging();
		//设置该service为主service
		this.setCurrentService(this);
		startChatServer();
		registReceiver();
		if (listKeyData == null) {
			listKeyData = new LinkedList<Long>();
		} else {
			listKeyData.clear();
		}
	}

	@Override
	public void onDestroy() {
		if (cmdReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(cmdReceiver);
		}
		stopChatServer();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleCommand(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, handleCommand(intent));
	}

	private int handleCommand(Intent intent) {
		// Android redelivers a null intent when it recreates a sticky service; that case skips
		// startChatServer here because onCreate has already called it.
		if (intent != null) {
			startChatServer();
		}

		// START_STICKY asks Android to recreate the service after the process kills it.
		return Service.START_STICKY;

	}

	@Override
	public void onReceivedChatMessage(final ChatMessage message) {
		super.onReceivedChatMessage(message);

		// 去重：只处理最近未收到过的消息
		synchronized (SimpleChatService.class) {
			// The membership check and the insert run under one class-wide lock, so two calls
			// carrying the same id cannot both pass; only the first is forwarded.
			if (!listKeyData.contains(message.getId())) {
				listKeyData.addLast(message.getId());
				sendMessage2Client(message);
				removeKey();
				LogUtil.i(TAG, "onReceivedChatMessage message=" + message);
			}
		}
	}

	@Override
	public void onServiceConnectStatusChanged(String name, int status, String reason) {
		super.onServiceConnectStatusChanged(name, status, reason);
		switch (status) {
		default:
			break;
		}
	}

	// 其他service 发送广播 到这里 然后由 service 发送接收方
	public class CMDReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Commands arrive in the "cmd" extra; codes other than the two handled below leave the
			// service unchanged.
			if (BroadCastAction.SEND_MESSAGE.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int cmd = bundle.getInt("cmd");
					switch (cmd) {
					case BroadCastAction.CMD_SET_RECEIVER_ID:
						long receiver_id = bundle.getLong("receiver_id");
						// currentGroupId is an inherited static field;
						// ChatServiceUtil.setReceiverId writes the same field directly.
						currentGroupId = receiver_id;
						break;
					case BroadCastAction.CMD_SEND_MESSAGE:
						ChatMessage message = (ChatMessage) bundle.getSerializable("message");
						// Sends through the registered current service rather than this outer
						// instance; the message is read from the "message" extra as a serialized
						// ChatMessage.
						SimpleChatService.getCurrentService().sendTextMessage(message);
						break;
					}
				}
			}
		}
	}

	// 把消息 发广播发给 界面
	private void sendMessage2Client(ChatMessage message) {
		// Only MESSAGE_TYPE_CHAT messages are stored and shown. Status becomes 1 and msgId is
		// overwritten with the local receive time in milliseconds before the database save.
		if (message != null && message.getMsgType() == ChatMessageHelper.MESSAGE_TYPE_CHAT) {
			message.setStatus(1);
			message.setMsgId(System.currentTimeMillis());
			MessageBeanUtil mutil = new MessageBeanUtil();
			mutil.saveMessage2DB(this, message);
			Intent intent = new Intent(BroadCastAction.RECEIVE_MESSAGE);
			intent.putExtra("message", message);
			// This uses the app-wide sendBroadcast, not LocalBroadcastManager, so a receiver must
			// register through a Context to get RECEIVE_MESSAGE.
			sendBroadcast(intent);
			//发送通知
			sendNotification(message);
		}

	}

	// 注册广播动作 ， 用于监听相应的广播
	private void registReceiver() {
		cmdReceiver = new CMDReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCastAction.SEND_MESSAGE);
		LocalBroadcastManager.getInstance(this).registerReceiver(cmdReceiver, intentFilter);
	}

	private void removeKey() {
		// After each addLast the list holds at most 20 ids. For example, 20 ids plus a new one
		// gives 21, and the oldest is dropped to bring it back to 20.
		if (listKeyData.size() > 20) {
			listKeyData.removeFirst();
		}
	}

	private void setIP() {
		DataSetting setting = new DataSetting(this);
		String ip = setting.getValue("im_ip", "");
		String port = setting.getValue("im_port", "0");
		// Stored values replace the inherited defaults only when an ip is saved and the port is
		// not "0". Both the text and voice hosts get the same ip, and a non-numeric port makes
		// parseInt throw.
		if (!TextUtils.isEmpty(ip) && !"0".equals(port)) {
			CHAT_TEXT_HOST = ip;
			CHAT_VOICE_HOST = ip;
			CHAT_DEFAULT_PORT = Integer.parseInt(port);
		}
	}

	
	private void setLoging() {
		DataSetting setting = new DataSetting(this);
		// A missing user_id reads as "0", so loginUserId becomes 0.
		loginUserId = Long.parseLong(setting.getValue("user_id", "0"));
		loginUserName = setting.getValue("user_name", "");
	}

	/**
	 * @Title: sendNotification
	 * @Description: 发送通知
	 * @return void 返回类型
	 * @throws
	 */
	private void sendNotification(ChatMessage message) {
		// Messages the logged-in user sent, matched by sender id, raise no notification.
		if (loginUserId != message.getSenderId()) {
			Intent intent = new Intent(this, MessageMineActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT keeps reusing one PendingIntent to
			// MessageMineActivity.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			DataSetting setting = new DataSetting(this);
			String num = setting.getValue("notify_news_num", "0");
			// The in-memory count restarts when the stored notify_news_num is "0". For example,
			// stored "0" followed by one message gives newsNum 1, saves "1", and puts 1 into the
			// notification text.
			if ("0".equals(num)) {
				this.newsNum = 0;
			}
			this.newsNum++;

			setting.setValue("notify_news_num", newsNum + "");
			String contentString = "您有" + newsNum + "条新消息！";
			sendNotification(pendingIntent, contentString);
		}

	}

	private void sendNotification(PendingIntent pendingIntent, String tickerText) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getResources().getString(R.string.app_name)).setContentText(tickerText).setDefaults(Notification.DEFAULT_ALL).setContentIntent(pendingIntent)
				.setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(tickerText));
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id makes each call replace the same notification rather than add a new one.
		int id = 5106411;
		manager.notify(id, builder.build());
	}
}
