/*
 * Publishes voice chat messages to Redis pub/sub channels over one Jedis connection and manages a
 * per-group mic-holder key named c_s_g_<groupId>. Callers queue messages with sendMessage; run(),
 * on the caller's thread via start or on a new thread via startNoBlocking, reconnects when the
 * client is null or disconnected, publishes queued messages one by one as Base64-encoded JSON,
 * then waits on the queue for up to check_sleep_ttl ms. grabSpeakMic, cleanGrabSpeakMic and
 * sendMessageBlocking lock the client object around their Redis commands, and the mic key they
 * write expires after 30 seconds. Publish results and connection status codes are reported to the
 * listener.
 */
package com.ralteria.im.client.service;

import android.util.Base64;

import com.google.gson.Gson;
import com.ralteria.im.beans.ChatVoiceMessage;
import com.ralteria.im.client.Log;
import com.ralteria.im.utils.SXStringUtils;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Transaction;

/**
 * 
 * The ChatVoicePublishService Responsible for Publish group chat message
 * 
 */
public class ChatVoicePublishService implements Runnable {
	/**
	 * Set to the simple class name and used as the prefix of log lines and listener status
	 * messages.
	 */
	protected String name = null;

	/**
	 * Null until connect succeeds and again after close; the Redis command paths lock this object,
	 * so they lock whichever client instance is current.
	 */
	private Jedis redisClient;
	private String host;
	private int port;
	private String password;
	private int timeout;

	private ChatVoicePublishServiceListener serviceListener;

	/**
	 * Also serves as the monitor for wait/notify between sendMessage or stop and the run loop.
	 */
	private final Queue<ChatVoiceMessage> sendQueue;

	/**
	 * Default maximum wait in ms for an idle run loop before it rechecks the connection.
	 */
	private static final long DEFAULT_CHECK_SLEEP_TTL = 10000L;

	/**
	 * Starts true so run() exits at once unless start or startNoBlocking clears it first.
	 */
	protected boolean stopped = true;
	protected boolean finished = true;
	/**
	 * Time of the last write of the mic key's 30-second expiry; sendMessageBlocking rewrites the
	 * key once this is more than 20000 ms old, which keeps the key alive while group messages keep
	 * flowing.
	 */
	private long lastSetExpireTime = 0;
	/**
	 * While false, sendMessage drops messages and run stops draining the queue.
	 */
	private boolean normalSendVoicePack = true;

	public String getName() {
		return name;
	}

	private long check_sleep_ttl = DEFAULT_CHECK_SLEEP_TTL;

	public ChatVoicePublishService(String host, int port,
			ChatVoicePublishServiceListener serviceListener) {
		// A null password skips AUTH in connect, and 2000 is the Jedis timeout.
		this(host, port, null, 2000, serviceListener);
	}

	public ChatVoicePublishService(String host, int port, String password,
			ChatVoicePublishServiceListener serviceListener) {
		this(host, port, password, 2000, serviceListener);
	}

	public ChatVoicePublishService(String host, int port, String password,
			int timeout, ChatVoicePublishServiceListener serviceListener) {
		this.name = this.getClass().getSimpleName();
		this.host = host;
		this.port = port;
		this.password = password;
		this.timeout = timeout;
		this.serviceListener = serviceListener;
		// The Redis client is not created here; the first pass of run() calls connect.
		this.sendQueue = new ConcurrentLinkedQueue<ChatVoiceMessage>();
	}

	/**
	 * start service non thread
	 */
	public final void start() {
		if(Log.canLog)Log.i("ChatService", "start " + name + " ...");
		stopped = false;
		// Blocks the caller inside the publish loop until stop sets stopped.
		run();
	}

	/**
	 * start service in a thread
	 */
	public final void startNoBlocking() {
		if(Log.canLog)Log.i("ChatService", "start " + name + " (no blocking) ...");
		Thread thread = new Thread(this);
		stopped = false;
		thread.start();
	}

	/**
	 * 
	 * @param userId
	 *            当前抢麦用户
	 * @param groupId
	 *            当前群组id
	 * @return 当前占麦用户id，出错时为0
	 */
	public synchronized long grabSpeakMic(long userId, long groupId) {
		// Stays 0 if the first read throws; otherwise holds the id of whoever holds the mic, which
		// equals userId only when this caller won it. For example, if the key already holds 42, a
		// call with userId 7 returns 42 and writes nothing.
		long result=0;//当前占麦用户id
		if(Log.canLog)Log.i("ChatService", "进入执行抢麦5");
		try {
			String key = String.format(Locale.getDefault(), "c_s_g_%d", groupId);
			// With no client, locking null throws a NullPointerException, which the catch below
			// turns into a reconnect and a 0 result.
			synchronized (redisClient) {
				if(Log.canLog)Log.i("ChatService", "进入执行抢麦6,清除历史状态");
				// resetState clears leftover state on the shared connection before a new command.
				redisClient.resetState();
				if(Log.canLog)Log.i("ChatService", "进入执行抢麦7,获取当前占麦用户");
				result=SXStringUtils.toLong(SXStringUtils.toString(redisClient.get(key)));
				if(Log.canLog)Log.i("ChatService", "-----用户"+userId+",申请群组:"+groupId+"的通话权限，申请结果:"+result);
				if(result<=0){
					redisClient.resetState();
					// SETNX writes only if the key is still absent, so if another user took the
					// mic after the read above, their id stays; EXPIRE sets 30 seconds on
					// whichever value is there, and the re-read returns the actual holder.
					Transaction tx = redisClient.multi();
					tx.setnx(key, SXStringUtils.toString(userId));
					tx.expire(key, 30);
					tx.exec();
					lastSetExpireTime = System.currentTimeMillis();
				
					redisClient.resetState();
					//再次获取
					result=SXStringUtils.toLong(SXStringUtils.toString(redisClient.get(key)));
				}
			}
			if(Log.canLog)Log.i("ChatService", "用户"+userId+",申请群组:"+groupId+"的通话权限，申请结果:"+result);
		} catch (Exception e) {
			// Any failure drops and rebuilds the connection; the result may still be a value read
			// before the exception.
			close();
			connect();
			if(Log.canLog)Log.e("ChatService", "抢麦失败,error:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 清除抢麦标记
	 * 
	 * @param groupId
	 */

	public void cleanGrabSpeakMic(final long groupId) {
		// Runs on its own thread so the caller does not wait; a failure is only logged, with no
		// reconnect.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (redisClient) {
						redisClient.resetState();
						redisClient.del(String.format("c_s_g_%d", groupId));
					}
					if(Log.canLog)Log.i("ChatService", "通话结束，清除群组:" + groupId + ",抢麦标记");				
				} catch (Exception e) {
					e.printStackTrace();
					if(Log.canLog)Log.e("ChatService", "清除麦标 error:" + e.getMessage());
				}
			}
		});
		thread.start();
	}

	/**
	 * send group chat message
	 * 
	 * @param chatVoiceMessage
	 */
	private void sendMessageBlocking(final ChatVoiceMessage chatVoiceMessage) {
		// A null message is ignored without a listener callback.
		if (chatVoiceMessage != null) {
			try {
				Gson gson = new Gson();
				byte[] sendMessage = gson.toJson(chatVoiceMessage).getBytes(
						"UTF-8");
				// Wire format is Base64 of UTF-8 JSON; ChatVoiceReceiveService decodes it in the
				// reverse order.
				sendMessage= Base64.encode(sendMessage, Base64.DEFAULT);
				boolean result = false;
				long costTime = 0;
				// With no client the listener still gets result false and costTime 0.
				if (redisClient != null) {
					long startTime = System.currentTimeMillis();
					try {
						synchronized (redisClient) {
							redisClient.resetState();
							// PUBLISH returns the number of receiving subscribers, so any reply,
							// including 0 with no subscribers, counts as success.
							result = redisClient.publish(chatVoiceMessage
									.getChannel().getBytes(), sendMessage) >= 0 ? true
									: false;
							// For group messages the mic key of receiverId is overwritten with the
							// sender id at most once every 20 s; for example, with the last write
							// at t=0, a send at t=5 s skips it and one at t=21 s renews it for 30
							// s.
							if (chatVoiceMessage.getIsGroup() == 1
									&& System.currentTimeMillis()
											- lastSetExpireTime > 20000) {
								redisClient.resetState();
								redisClient.setex(String.format("c_s_g_%d",
										chatVoiceMessage.getReceiverId()), 30,
										SXStringUtils
												.toString(chatVoiceMessage
														.getSenderId()));
								lastSetExpireTime = System.currentTimeMillis();
							}
						}
						if(Log.canLog)Log.i("ChatService", "send message length:"
								+ sendMessage.length + ",result:" + result);
					} catch (Exception e) {
						// Resets the connection so the next message uses a fresh client.
						result = false;
						close();
						connect();
						if(Log.canLog)Log.e("ChatService", "send message error:" + e.getMessage());
					}
					costTime = System.currentTimeMillis() - startTime;
				}
				// Reports once per non-null message, with elapsed ms covering the publish and any
				// key renewal.
				serviceListener.onPublishedChatVoiceMessage(chatVoiceMessage,
						result, costTime);
			} catch (Exception e) {
				// Reached when JSON or byte encoding throws, or when the listener call above
				// throws; reports failure with zero cost.
				serviceListener.onPublishedChatVoiceMessage(chatVoiceMessage,
						false, 0);
			}
		}
	}

	public void sendMessage(final ChatVoiceMessage chatVoiceMessage) {
		// Messages sent while cleanMessageQueue runs are discarded, not queued.
		if (normalSendVoicePack) {
			// The message is enqueued in caller order. run() does not hold the sendQueue
			// monitor while it publishes, so the caller does not block on a publish.
			synchronized (sendQueue) {
				sendQueue.add(chatVoiceMessage);
				sendQueue.notify();
			}
		}
	}

	public void cleanMessageQueue() {
		// Lowering the flag makes sendMessage drop messages and run stop polling while the queue
		// is cleared.
		normalSendVoicePack = false;
		sendQueue.clear();
		Log.i("ChatService", "clean queue");
		normalSendVoicePack = true;

	}

	/**
	 * stop service
	 */
	public synchronized final void stop() {
		if(Log.canLog)Log.i("ChatService", "stoped:" + name + " ...");
		// Wakes run() if it is waiting on the queue.
		synchronized (sendQueue) {
			sendQueue.notify();
		}
		if (!stopped) {
			stopped = true;
			notify();
		}
	}

	private synchronized final void finish() {
		if(Log.canLog)Log.i("ChatService", "finished:" + name + " ...");
		finished = true;
	}

	/**
	 * Builds a client only when none exists, so close must run first to replace a broken one;
	 * status 1 means connecting, 2 success, 3 error. If connect or auth throws, the new client
	 * stays assigned and the next run pass sees it as disconnected.
	 */
	private synchronized void connect() {
		if (redisClient == null) {
			if(Log.canLog)Log.i("ChatService", "connecting:" + name + " ...");
			try {
				serviceListener.onServiceConnectStatusChanged(name,
						1, name
								+ ",connecting redis");
				redisClient = new Jedis(host, port, timeout);
				synchronized (redisClient) {
					redisClient.connect();
					if (password != null && !"".equals(password)) {
						redisClient.auth(password);
					}
					serviceListener.onServiceConnectStatusChanged(name,
							2,
							name + ",connect redis success");
					redisClient.notify();
				}

			} catch (Exception e) {
				e.printStackTrace();
				if(Log.canLog)Log.d("ChatService", "connect error:" + e.getMessage());
				serviceListener.onServiceConnectStatusChanged(name,
						3, name
								+ ",connect redis error," + e.getMessage());
			}
		}
	}

	/**
	 * Always true, so reconnection in run() depends only on the null and isConnected checks.
	 */
	private boolean validateConnect() {
		return true;
	}

	/**
	 * Reports status 0 and clears the field even when no client existed, letting connect build a
	 * new one.
	 */
	private void close() {
		if(Log.canLog)Log.i("ChatService", "closeing :" + name + " ...");
		if (redisClient != null) {
			try {
				redisClient.close();
			} catch (Exception e) {
				e.printStackTrace();
				if(Log.canLog)Log.d("ChatService", "close connect error:" + e.getMessage());
			}
		}
		serviceListener.onServiceConnectStatusChanged(name,
				0, name
						+ ",closed connect");
		redisClient = null;
	}

	@Override
	public void run() {
		while (!stopped) {
			// Checked once per pass, so a lost connection is retried about every check_sleep_ttl
			// ms while idle.
			if (redisClient == null || !redisClient.isConnected()
					|| !validateConnect()) {
				if(Log.canLog)Log.d("ChatService", "retry connect:" + name + " ...");
				close();
				connect();
			}
			// The queue is drained by this thread only, so messages are published one at a
			// time in queue order. normalSendVoicePack false pauses draining.
			while (!sendQueue.isEmpty() && normalSendVoicePack) {
				ChatVoiceMessage chatVoiceMessage = sendQueue.poll();
				sendMessageBlocking(chatVoiceMessage);
			}
			synchronized (sendQueue) {
				try {
					// Emptiness is rechecked under the monitor that sendMessage uses to add and
					// notify, so a message added after draining makes the loop skip the wait.
					if (sendQueue.isEmpty() && !stopped)
						sendQueue.wait(check_sleep_ttl);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs once the loop ends, after stop sets stopped.
		close();
		finish();
	}

	/**
	 * Takes effect at the next wait in run().
	 */
	public void setCheck_sleep_ttl(long check_sleep_ttl) {
		this.check_sleep_ttl = check_sleep_ttl;
	}

	/**
	 * onServiceValidateTime is not called by this class.
	 */
	public interface ChatVoicePublishServiceListener {
		public void onPublishedChatVoiceMessage(
				ChatVoiceMessage chatVoiceMessage, boolean result, long costTime);

		public void onServiceValidateTime(String name, long costTime);

		public void onServiceConnectStatusChanged(String name, int statusCode,
				String message);
	}
}
