/*
 * Pushes chat messages and user status updates onto Redis lists over one Jedis connection, and
 * keeps that connection alive with a background check loop. run wakes every check_sleep_ttl ms
 * (5000 by default). When the client is missing, disconnected or its heartbeat push fails, it
 * closes and reconnects while holding the object's lock. sendMessage turns a message into JSON,
 * Base64-encodes the UTF-8 bytes and pushes it from a fresh thread, with up to three attempts,
 * then reports the outcome through the listener. Connecting pushes an online status, closing
 * pushes an offline status, and each successful check pushes a ping or background status, all to
 * the same status list.
 */
package com.ralteria.im.client.service;

import android.util.Base64;

import com.google.gson.Gson;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.im.beans.ChatMessageHelper;
import com.ralteria.im.client.Log;

import redis.clients.jedis.Jedis;

public class ChatTextPublishService implements Runnable {
	protected String name = null;
	/**
	 * stopped is the loop's run flag and finished is set true when run ends. sendMessage starts a
	 * new loop only when both are true.
	 */
	protected boolean stopped = true;
	protected boolean finished = true;

	private String host;
	private int port;
	private String password;
	private int timeout;
	/**
	 * Null whenever no connection is held: close always resets it, and connect only builds a
	 * client when it is null.
	 */
	private Jedis redisClient;

	/**
	 * Delay between connection checks in run; it can be changed through setCheck_sleep_ttl.
	 */
	private long check_sleep_ttl = DEFAULT_CHECK_SLEEP_TTL;
	private final static long DEFAULT_CHECK_SLEEP_TTL = 5000;

	/**
	 * sendMessage sleeps this long between push attempts and makes at most DEFAULT_RETRY_TIMES
	 * passes.
	 */
	private final static long DEFAULT_SENDDATA_RETRY_SLEEP_TTL = 1000;
	private final static long DEFAULT_RETRY_TIMES = 3;

	private ChatTextPublishServiceListener serviceListener;

	public String getName() {
		return name;
	}

	public ChatTextPublishService(String host, int port,
			ChatTextPublishServiceListener serviceListener) {
		// Defaults to no password and a 2000 ms Jedis timeout.
		this(host, port, null, 2000, serviceListener);
	}

	public ChatTextPublishService(String host, int port, String password,
			ChatTextPublishServiceListener serviceListener) {
		this(host, port, password, 2000, serviceListener);
	}

	public ChatTextPublishService(String host, int port, String password,
			int timeout, ChatTextPublishServiceListener serviceListener) {
		this.name = this.getClass().getSimpleName();
		this.host = host;
		this.port = port;
		this.password = password;
		this.timeout = timeout;
		this.serviceListener = serviceListener;
	}

	@Override
	public void run() {
		while (!stopped) {
			// The check and reconnect hold this object's lock, the same one taken by sendMessage's
			// push and by connect and close, so a push never runs while the client is being
			// rebuilt.
			synchronized (this) {
				// Order matters here: validateConnect dereferences redisClient, so it runs only
				// once the client exists and reports connected.
				if (redisClient == null || !redisClient.isConnected()
						|| !validateConnect()) {
					if (Log.canLog) {
						Log.d("ChatService", "retry connect:" + name + " ...");
					}
					close();
					connect();

				}
			}

			try {
				// The sleep is outside the lock, so pushes can proceed between checks.
				Thread.sleep(check_sleep_ttl);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// After stopping, the connection is closed, which pushes an offline status, and only then
		// is finished set.
		close();
		finish();
	}

	public final void start() {
		if (Log.canLog) {
			Log.i("ChatService", "start " + name + " ...");
		}
		stopped = false;
		// Runs the loop on the caller's thread, so this returns only after stop is called from
		// another thread.
		run();
	}

	public final void startNoBlocking() {
		if (Log.canLog) {
			Log.i("ChatService", "start " + name + " (no blocking) ...");
		}
		Thread thread = new Thread(this);
		this.stopped = false;
		thread.start();
	}

	public final synchronized void stop() {
		if (Log.canLog) {
			Log.i("ChatService", "stoped:" + name + " ...");
		}
		// Only the first stop changes the flag. The loop sees it after its current sleep ends.
		if (!this.stopped) {
			this.stopped = true;
			notify();
		}
	}

	public void sendMessage(final ChatMessage chatMessage) {
		// Starts the connection loop in the background when no loop is running.
		if (stopped && finished) {
			startNoBlocking();
		}
		// A null message is reported as failed at once, without touching Redis.
		if (chatMessage == null) {
			serviceListener.onPublishedChatMessage(chatMessage, false);
		} else {
			try {
				String str = new Gson().toJson(chatMessage);
				final String message = Base64.encodeToString(
												str.getBytes("UTF-8"),Base64.DEFAULT);
				// The push runs on its own thread so the caller never waits on the network.
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean res = false;
						long retryTimes = 0;
						// Every pass counts as an attempt, including a pass that only waits for a
						// client. With 3 as the limit, a null client, then a failed push, then a
						// successful push ends the loop with res true; three failures end it with
						// res false.
						do {
							retryTimes++;
							if (redisClient == null) {
								try {
									Thread.sleep(DEFAULT_SENDDATA_RETRY_SLEEP_TTL);
								} catch (InterruptedException e1) {
								}
							} else {
								synchronized (ChatTextPublishService.this) {
									try {
										redisClient.resetState();
										long id = redisClient.lpush(chatMessage
												.getChannel(), message);
										// LPUSH returns the list length after the push, so any
										// value above zero counts as success.
										res = id > 0;
										if (Log.canLog) {
											Log.i("ChatService", "send message id:"
													+ id);
										}
									} catch (Exception e) {
										// A failed push rebuilds the connection before the next
										// attempt. close and connect lock the same monitor already
										// held here, and Java monitors are reentrant.
										res = false;
										close();
										connect();
										if (Log.canLog) {
											Log.e("ChatService",
													"send message error:"
															+ e.getMessage());
										}
									}
								}
								if (res) {
									break;
								} else {
									try {
										Thread.sleep(DEFAULT_SENDDATA_RETRY_SLEEP_TTL);
									} catch (InterruptedException e) {
									}
								}
							}
						} while (retryTimes < DEFAULT_RETRY_TIMES);

						// The listener hears once per message, after the last attempt, on this
						// worker thread.
						serviceListener.onPublishedChatMessage(chatMessage,
								res);
					}
				}).start();
			} catch (Exception e) {
				serviceListener.onPublishedChatMessage(chatMessage, false);
			}
		}
	}

	// userStatusType: 0 ping, 1 online, 2 offline, 3 background
	private boolean sendUserStatusChange(byte userStatusType,boolean sendPos) {
		// Returns false only when building or pushing the status throws. The status goes to the
		// fixed list c_c_u_s, encoded the same way as chat messages.
		boolean res = true;
		try {
			ChatMessage statusMsg = new ChatMessage();
			statusMsg.setId(System.currentTimeMillis());
			statusMsg.setMsgType(ChatMessageHelper.MESSAGE_TYPE_USERINFO);
			// Sender and receiver are read from ChatService's static fields at push time.
			statusMsg.setSenderId(ChatService.loginUserId);
			statusMsg.setSenderName(ChatService.loginUserName);
			statusMsg.setReceiverId(ChatService.currentGroupId);
			statusMsg.setBodyType(userStatusType);
			
			// Position is attached when the caller asks for it or when a group is set
			// (currentGroupId above zero). Online and offline pushes pass true; heartbeats pass
			// false.
			if(sendPos||ChatService.currentGroupId>0){
				statusMsg.setLongitude(ChatService.currentLongitude);
				statusMsg.setLatitude(ChatService.currentLatitude);
			}
			
			statusMsg.setCreatetime(System.currentTimeMillis());
			
			// No lock is taken here because every caller (connect, close, and validateConnect
			// inside run's synchronized block) already holds this object's monitor.
			redisClient.resetState();
			redisClient.lpush("c_c_u_s", Base64.encodeToString(
									new Gson().toJson(statusMsg).getBytes(
											"UTF-8"),Base64.DEFAULT));
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	private final synchronized void finish() {
		if (Log.canLog) {
			Log.i("ChatService", "finished:" + name + " ...");
		}
		this.finished = true;
	}

	private synchronized void connect() {
		// Does nothing while a client exists, so callers close first to force a new connection.
		if (redisClient == null) {
			if (Log.canLog) {
				Log.i("ChatService", "connecting:" + name + " ...");
			}
			try {
				serviceListener.onServiceConnectStatusChanged(name,
						1, name
								+ ",connecting redis");
				redisClient = new Jedis(host, port, timeout);
				redisClient.connect();
				// AUTH is sent only for a non-empty password.
				if (!(password == null || "".equals(password))) {
					redisClient.auth(password);
				}
				
				// The online push's result is ignored, so success is reported even if this push
				// fails.
				sendUserStatusChange(ChatMessageHelper.MESSAGE_USERINFO_BODY_TYPE_ONLINE,true);
				
				serviceListener.onServiceConnectStatusChanged(name,
						2, name
								+ ",connect redis success");
				notifyAll();
			} catch (Exception e) {
				// On failure redisClient may already hold the new client. run's next check then
				// finds it disconnected or failing validation, and closes it before reconnecting.
				serviceListener.onServiceConnectStatusChanged(name,
						3, name
								+ ",connect redis error," + e.getMessage());
			}
		}
	}

	private boolean validateConnect() {
		boolean result = false;
		try {
			long start = System.currentTimeMillis();
			
			// The status type comes from the current ChatService when one exists; otherwise a
			// plain ping is sent.
			boolean isBackground = false;
			if(ChatService.getCurrentService()!=null){
				isBackground = ChatService.getCurrentService().isBackground();
			}
			// The heartbeat is itself a status push. cost is its duration in ms, passed to
			// onServiceValidateTime.
			boolean res = sendUserStatusChange(isBackground?ChatMessageHelper.MESSAGE_USERINFO_BODY_TYPE_BACKGROUND:ChatMessageHelper.MESSAGE_USERINFO_BODY_TYPE_PING,false);
			redisClient.resetState();
			if (Log.canLog) {
				Log.d("ChatService",
						"validate connect,groupId:"+ChatService.currentGroupId+
						",currentLongitude:"+ChatService.currentLongitude+
						",currentLatitude:"+ChatService.currentLatitude+
						name+" ...,res:"+res);
			}
			if(res){
				long cost = System.currentTimeMillis() - start;
				serviceListener.onServiceConnectStatusChanged(name,
						2, "");
				serviceListener.onServiceValidateTime(name, cost);
				result = true;
			}
		} catch (Exception e) {
			if (Log.canLog) {
				Log.e("ChatService", "validate connect error:" + e.getMessage());
			}
		}
		// A thrown error or a false push both report status 4 and return false, which makes run
		// rebuild the connection.
		if(!result){
			serviceListener.onServiceConnectStatusChanged(name,
					4, name + ",validate connect redis fail");
		}
		return result;
	}

	private synchronized void close() {
		if (Log.canLog) {
			Log.i("ChatService", "closeing :" + name + " ...");
		}
		if (redisClient != null) {
			try {
				// An offline status is pushed on the old connection before it closes. Errors from
				// either step are swallowed, so the client is always cleared.
				sendUserStatusChange(ChatMessageHelper.MESSAGE_USERINFO_BODY_TYPE_OFFLINE,true);
				redisClient.close();
			} catch (Exception e) {
			}
		}
		// Status 0 is reported even when there was no client, as on run's first pass.
		serviceListener.onServiceConnectStatusChanged(name,
				0, name + ",closed connect");
		redisClient = null;
	}

	public void setCheck_sleep_ttl(long check_sleep_ttl) {
		this.check_sleep_ttl = check_sleep_ttl;
	}

	/**
	 * Callbacks may arrive from the loop thread and from separate per-message push threads.
	 */
	public interface ChatTextPublishServiceListener {
		// status: 0 closed, 1 connecting, 2 connected, 3 connect error, 4 validate failed
		public void onServiceConnectStatusChanged(String name, int status,
				String message);

		public void onServiceValidateTime(String name, long time);

		public void onPublishedChatMessage(ChatMessage chatMessage,
				boolean success);

	}

}
