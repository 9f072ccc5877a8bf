/*
 * Subscribes to one Redis channel through a BinaryJedis client and passes each received voice
 * message to a listener. The run loop checks the connection every 10 seconds, pinging only when no
 * subscription is active, reconnects on failure, and restarts the subscription for the stored
 * channel when none is running. startSubscribe runs the blocking subscribe on its own thread, with
 * hasSubscribe true while it runs; stopSubscribe unsubscribes and interrupts that thread.
 * ChatJedisPubSub decodes each payload from Base64, parses the JSON into a ChatVoiceMessage and
 * stamps it with the channel it came from.
 */
package com.ralteria.im.client.service;

import android.util.Base64;

import com.google.gson.Gson;
import com.ralteria.im.beans.ChatVoiceMessage;
import com.ralteria.im.client.Log;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.BinaryJedis;
import redis.clients.jedis.BinaryJedisPubSub;

/**
 * 
 * The ChatVoiceReceiveService Responsible for Subscribe group chat to get message ;
 * 
 */
public class ChatVoiceReceiveService implements Runnable {
	protected String name = null;

	private BinaryJedis redisClient;
	private String host;
	private int port;
	private String password;
	private int timeout;

	/**
	 * Channel to subscribe to; kept across reconnects so run() can resubscribe, and a blank value
	 * turns resubscription off.
	 */
	private String channels;
	private ChatVoiceReceiveServiceListener serviceListener;
	/**
	 * Fixed sleep in ms between passes of run(); stop is only seen after the current sleep ends.
	 */
	private static final long DEFAULT_CHECK_SLEEP_TILE = 10000L;

	/**
	 * True while the subscribe thread is inside subscribe; cleared when that call returns or
	 * fails, and by stopSubscribe.
	 */
	protected boolean hasSubscribe = false;
	protected boolean stopped = true;
	protected boolean finished = true;

	public boolean isHasSubscribe() {
		return hasSubscribe;
	}

	public String getName() {
		return name;
	}

	public ChatVoiceReceiveService(String host, int port,
			ChatVoiceReceiveServiceListener serviceListener) {
		this(host, port, null, 2000, serviceListener);
	}

	public ChatVoiceReceiveService(String host, int port, String password,
			ChatVoiceReceiveServiceListener serviceListener) {
		this(host, port, password, 2000, serviceListener);
	}

	public ChatVoiceReceiveService(String host, int port, String password,
			int timeout, ChatVoiceReceiveServiceListener serviceListener) {
		this.name = this.getClass().getSimpleName();
		this.host = host;
		this.port = port;
		this.password = password;
		this.timeout = timeout;
		this.serviceListener = serviceListener;
		// One handler is created here and reused for every subscription.
		this.chatJedisPubSub = new ChatJedisPubSub();
	}

	/**
	 * start service non thread
	 */
	public final void start() {
		if(Log.canLog)Log.i("ChatService", "start " + name + " ...");
		stopped = false;
		run();
	}

	/**
	 * start service in a thread
	 */
	public final void startNoBlocking() {
		if(Log.canLog)Log.i("ChatService", "start " + name + " (no blocking) ...");
		stopped = false;
		Thread thread = new Thread(this);
		thread.start();
	}

	private ChatJedisPubSub chatJedisPubSub;
	private Thread subscribeThread;

	/**
	 * start subscribe group chat message
	 */
	public synchronized void startSubscribe(String channel) {
		// Does nothing while a subscription is active, so changing channel needs stopSubscribe
		// first; for example, while subscribed to "a", startSubscribe("b") changes nothing.
		if (!hasSubscribe) {
			// Clears the old thread, flag and channel before storing the new channel.
			stopSubscribe(true);
			this.channels = channel;
			// subscribe channel
			subscribeThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if(Log.canLog)Log.i("ChatService", "start " + channels
								+ " subscribeing ...." + name);
						// Set on the new thread, so hasSubscribe can still read false for a moment
						// after startSubscribe returns.
						hasSubscribe = true;
						redisClient.resetState();
						// Blocks this thread until the handler unsubscribes or the connection
						// fails.
						redisClient.subscribe(chatJedisPubSub,
								channels.getBytes());
						Log.d("ChatService", "finished subvoicescribe,this.hasSubscribe:"+hasSubscribe);
					} catch (Exception e) {
						// Reconnects only while the service is running; after stop, the failure is
						// just logged.
						if (!stopped) {
							close();
							connect();
						}
						if(Log.canLog)Log.e("ChatService", "subscribe error:" + e.getMessage());
					}
					// Reached after both a normal return and a failure.
					hasSubscribe = false;
				}
			});
			subscribeThread.start();
		}
	}

	/**
	 * stop subscribe
	 */
	public synchronized void stopSubscribe(boolean cleanChannel) {
		if(Log.canLog)Log.i("ChatService", "stop subscribeing:" + name + " channel:"
				+ channels + " ...");
		// Unsubscribes only an active subscription on a running service with a client; the fields
		// are reset in every case.
		if (!stopped && redisClient != null && hasSubscribe) {
			try {
				chatJedisPubSub.unsubscribe();
				subscribeThread.interrupt();
			} catch (Exception e) {
				if(Log.canLog)Log.i("ChatService", "stop subscribe error:" + e.getMessage());
			}
		}
		subscribeThread = null;
		if (cleanChannel) {
			this.channels = "";
		}
		hasSubscribe = false;
	}

	/**
	 * stop service
	 */
	public synchronized final void stop() {
		if(Log.canLog)Log.i("ChatService", "stoped:" + name + " ...");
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
	 * Passing false to stopSubscribe keeps the channel, so run() resubscribes after the new
	 * connection is up; status 1 means connecting, 2 success, 3 error.
	 */
	private synchronized void connect() {
		if (redisClient == null) {
			if(Log.canLog)Log.i("ChatService", "connecting:" + name + " ...");
			stopSubscribe(false);
			try {
				serviceListener.onServiceConnectStatusChanged(name,
						1, name
								+ ",connecting redis");
				redisClient = new BinaryJedis(host, port, timeout);
				redisClient.connect();
				if (password != null && !"".equals(password)) {
					redisClient.auth(password);
				}
				serviceListener.onServiceConnectStatusChanged(name,
						2, name
								+ ",connect redis success");
				this.notifyAll();
			} catch (Exception e) {
				serviceListener.onServiceConnectStatusChanged(name,
						3,
						name + ",connect redis error," + e.getMessage());
			}
		}
	}

	/**
	 * run() calls this only with a non-null client. While subscribed the connection takes no other
	 * commands, so no PING is sent and status 2 is reported; otherwise a failed PING reports
	 * status 4 and returns false, which makes run() reconnect.
	 */
	private boolean validateConnect() {
		boolean result = false;
		try {
			if(Log.canLog)Log.d("ChatService", "validate connect:" + name
					+ " ...,this.channels:" + channels);
			if (!hasSubscribe) {
				redisClient.resetState();
				redisClient.ping();
			}
			if (hasSubscribe) {
				serviceListener.onServiceConnectStatusChanged(name,
						2, "");
			}
			result = true;
		} catch (Exception e) {
			if(Log.canLog)Log.e("ChatService", "validate " + name + " connect error:"
					+ e.getMessage());
			result = false;
			serviceListener.onServiceConnectStatusChanged(name,
					4, name
							+ ",validate connect redis fail");
		}
		return result;
	}

	private void close() {
		if(Log.canLog)Log.i("ChatService", "closeing :" + name + " ...");
		if (redisClient != null) {
			try {
				// Ends the subscription before the socket is closed.
				stopSubscribe(false);
				redisClient.close();
			} catch (Exception e) {
			}
		}
		// Reports status 0 and clears the field even when no client existed.
		serviceListener.onServiceConnectStatusChanged(name,
				0, name
						+ ",closed connect");
		redisClient = null;
	}

	@Override
	public void run() {
		while (!stopped) {
			if (redisClient == null || !redisClient.isConnected()
					|| !validateConnect()) {
				if(Log.canLog)Log.d("ChatService", "retry connect:" + name + " ...");
				close();
				connect();
			}
			// Resumes the subscription after a reconnect or a dropped subscribe thread, as long as
			// a channel is stored.
			if (!hasSubscribe && StringUtils.isNotBlank(this.channels)) {
				Log.d("ChatService", "this.hasSubscribe:"+hasSubscribe);
				startSubscribe(this.channels);
			}
			try {
				Thread.sleep(DEFAULT_CHECK_SLEEP_TILE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		close();
		finish();
	}

	class ChatJedisPubSub extends BinaryJedisPubSub {
		@Override
		public void onMessage(byte[] channel, byte[] receiveMessage) {
			// Reverses the publisher's encoding: Base64 first, then UTF-8 JSON.
			receiveMessage= Base64.decode(receiveMessage, Base64.DEFAULT);
			if (receiveMessage != null) {
				try {
					String message = new String(receiveMessage, "UTF-8");
					if (message != null) {
						if(Log.canLog)Log.i("ChatService", "on receive message:" + message
								+ ",channel" + channel);
						Gson gson = new Gson();
						ChatVoiceMessage chatVoiceMessage = gson.fromJson(
								message, ChatVoiceMessage.class);
						// The channel comes from the subscription and replaces any channel value
						// in the JSON.
						chatVoiceMessage.setChannel(new String(channel));
						serviceListener.onReceivedChatVoiceMessage(chatVoiceMessage);
					}
				} catch (Exception e) {
					if(Log.canLog)Log.e("ChatService",
							"on receive message error:" + e.getMessage());
				}
			}
		}

		/**
		 * Pattern subscriptions are never made here, so the remaining callbacks have empty bodies.
		 */
		@Override
		public void onPMessage(byte[] pattern, byte[] channel, byte[] message) {
		}

		@Override
		public void onPSubscribe(byte[] pattern, int subscribedChannels) {
		}

		@Override
		public void onPUnsubscribe(byte[] pattern, int subscribedChannels) {
		}

		@Override
		public void onSubscribe(byte[] channel, int subscribedChannels) {
		}

		@Override
		public void onUnsubscribe(byte[] channel, int subscribedChannels) {
		}
	}

	/**
	 * onServiceValidateTime is not called by this class.
	 */
	public interface ChatVoiceReceiveServiceListener {
		public void onReceivedChatVoiceMessage(ChatVoiceMessage chatVoiceMessage);

		public void onServiceValidateTime(String name, long costTime);

		public void onServiceConnectStatusChanged(String name, int statusCode,
				String message);
	}
}
