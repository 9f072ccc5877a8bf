/*
 * Subscribes to a Redis pub/sub channel and turns each delivered message back into a ChatMessage
 * for the listener. run checks the connection every 5000 ms, rebuilds it when it is missing,
 * disconnected or failing validation, and starts a subscription whenever none is active. The
 * subscription blocks on its own thread inside Jedis's subscribe call. There ChatJedisPubSub
 * decodes each payload from Base64 and UTF-8 JSON, the reverse of the publishing side's encoding.
 * hasSubscribe is shared between threads: the subscribe thread sets it on entry and clears it on
 * exit, which is how run learns to subscribe again.
 */
package com.ralteria.im.client.service;

import android.util.Base64;

import com.google.gson.Gson;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.im.client.Log;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

public class ChatTextReceiveService implements Runnable {
	protected String name = null;
	/**
	 * True while the subscribe thread is inside subscribe. It also makes validateConnect skip the
	 * ping, because the connection is occupied by the blocking subscribe.
	 */
	protected boolean hasSubscribe = false;
	protected boolean stopped = true;
	protected boolean finished = true;

	private String host;
	private int port;
	private String password;
	private int timeout;
	/**
	 * Passed to subscribe as a single channel name.
	 */
	private String channels;
	private Jedis redisClient;

	private Thread subscribeThread;
	private ChatJedisPubSub chatJedisPubSub;

	private static final long DEFAULT_CHECK_SLEEP_TILE = 5000;

	private ChatTextReceiveServiceListener serviceListener;

	public boolean isHasSubscribe() {
		return hasSubscribe;
	}

	public String getName() {
		return name;
	}

	public ChatTextReceiveService(String host, int port, String channels,
			ChatTextReceiveServiceListener serviceListener) {
		// Defaults to no password and a 2000 ms Jedis timeout.
		this(host, port, null, 2000, channels,
				serviceListener);
	}

	public ChatTextReceiveService(String host, int port, String password,
			String channels, ChatTextReceiveServiceListener serviceListener) {
		this(host, port, password, 2000, channels,
				serviceListener);
	}

	public ChatTextReceiveService(String host, int port, String password,
			int timeout, String channels,
			ChatTextReceiveServiceListener serviceListener) {
		this.name = this.getClass().getSimpleName();
		this.host = host;
		this.port = port;
		this.password = password;
		this.timeout = timeout;
		this.channels = channels;
		this.serviceListener = serviceListener;
		chatJedisPubSub = new ChatJedisPubSub();
	}

	@Override
	public void run() {
		while (!stopped) {
			// Unlike the publishing loop, this check takes no lock of its own; connect and
			// stopSubscribe synchronize individually.
			if (redisClient == null || !redisClient.isConnected()
					|| !validateConnect()) {
				if (Log.canLog) {
					Log.d("ChatService", "retry connect:" + name + " ...");
				}
				close();
				connect();
			}
			// Subscribes again after any subscribe exit, including one caused by a reconnect.
			if (!hasSubscribe) {
				startSubscribe();
			}
			try {
				Thread.sleep(DEFAULT_CHECK_SLEEP_TILE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Once stopped, close also stops the subscription before finished is set.
		close();
		finish();
	}

	public final void start() {
		if (Log.canLog) {
			Log.i("ChatService", "start " + name + " ...");
		}
		stopped = false;
		run();
	}
	
	public final void startNoBlocking() {
		if (Log.canLog) {
			Log.i("ChatService", "start " + name + " (no blocking) ...");
		}
		// stopped becomes false before the new thread starts, so an early stop is kept.
		stopped = false;
		Thread thread = new Thread(this);
		
		thread.start();
	}
	
	private void startSubscribe() {

		// stopSubscribe first clears any old subscribe thread before a new one is created.
		if (!hasSubscribe) {
			stopSubscribe();
			subscribeThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (Log.canLog) {
							Log.i("ChatService", "start subscribeing ....");
						}
						// Set before subscribe blocks, so run's next check sees an active
						// subscription and starts no other.
						hasSubscribe = true;
						redisClient.resetState();
						// Blocks until unsubscribed or the connection fails. Messages arrive on
						// this thread through chatJedisPubSub.
						redisClient.subscribe(chatJedisPubSub, channels);
					} catch (Exception e) {
						// A failed subscription rebuilds the connection unless the service is
						// stopping. The finally block lets the next check pass subscribe again.
						if (!stopped) {
							close();
							connect();
						}
						if (Log.canLog) {
							Log.e("ChatService",
									"subscribe error:" + e.getMessage());
						}
					} finally {
						hasSubscribe = false;
					}
				}
			});
			subscribeThread.start();
		}
	}
	
	private synchronized void stopSubscribe() {
		if (Log.canLog) {
			Log.i("ChatService", "stop subscribeing:" + name + " ...");
		}
		// Unsubscribing is skipped once stopped is set or when there is no client. In every case
		// the thread reference and the flag are cleared.
		if (!stopped && redisClient != null) {
			if (hasSubscribe) {
				try {
					chatJedisPubSub.unsubscribe();
					subscribeThread.interrupt();
				} catch (Exception e) {
					if (Log.canLog) {
						Log.i("ChatService",
								"stop subscribe error:" + e.getMessage());
					}
				}
			}
		}
		subscribeThread = null;
		hasSubscribe = false;
	}

	public final synchronized void stop() {
		if (Log.canLog) {
			Log.i("ChatService", "stoped:" + name + " ...");
		}
		if (!this.stopped) {
			this.stopped = true;
			notify();
		}
	}
	
	private final synchronized void finish() {
		if (Log.canLog) {
			Log.i("ChatService", "finished:" + name + " ...");
		}
		this.finished = true;
	}

	private synchronized void connect() {
		if (redisClient == null) {
			if (Log.canLog) {
				Log.i("ChatService", "connecting:" + name + " ...");
			}
			// Any subscription is torn down before a new client replaces the old one.
			stopSubscribe();
			try {
				serviceListener.onServiceConnectStatusChanged(name,
										1,name+",connecting redis");
				redisClient = new Jedis(host, port, timeout);
				redisClient.connect();
				if (!(password == null || "".equals(password))) {
					redisClient.auth(password);
				}
				serviceListener.onServiceConnectStatusChanged(name,
										2,name+",connect redis success");
				notifyAll();
			} catch (Exception e) {
				serviceListener.onServiceConnectStatusChanged(name,
						3,name+",connect redis error,"+e.getMessage());
			}
		}
	}

	private boolean validateConnect() {
		boolean result = false;
		try {
			if (Log.canLog) {
				Log.d("ChatService","validate connect:" + name +",channel:"+channels);
			}
			// A ping is sent only when not subscribed. While subscribed, the live subscription
			// stands in for the check and status 2 is reported.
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
			if (Log.canLog) {
				Log.e("ChatService", "validate connect,error:" + e.getMessage());
			}
			serviceListener.onServiceConnectStatusChanged(name,
					4,name+",validate connect redis fail");
		}
		return result;
	}

	private void close() {
		if (Log.canLog) {
			Log.i("ChatService", "closeing :" + name + " ...");
		}
		if (redisClient != null) {
			try {
				// stopSubscribe runs while redisClient is still non-null, because it skips
				// unsubscribing when the client is null.
				stopSubscribe();
				redisClient.close();
			} catch (Exception e) {
			}
		}
		// Status 0 is reported even when there was no client, as on run's first pass.
		serviceListener.onServiceConnectStatusChanged(name,
									0,name+",closed connect");
		redisClient = null;
	}

	class ChatJedisPubSub extends JedisPubSub {
		@Override
		public void onMessage(String channel, String message) {
			byte[] msgByte = Base64.decode(message,Base64.DEFAULT);
			if (msgByte != null) {
				try {
					// Charset and JSON parse failures inside the try are logged, and the message
					// is dropped without reaching the listener.
					message = new String(msgByte, "UTF-8");
					if (message != null) {
						if (Log.canLog) {
							Log.i("ChatService", "on receive message:"
									+ message + ",channel:" + channel);
						}
						ChatMessage chatMessage = new Gson().fromJson(message,
																ChatMessage.class);
						// The channel comes from the delivery and overwrites any value parsed from
						// the JSON.
						chatMessage.setChannel(channel);
						serviceListener.onReceivedChatMessage(chatMessage);
					}
				} catch (Exception e) {
					if (Log.canLog) {
						Log.e("ChatService",
								"on receive message error:" + e.getMessage());
					}
				}
			}
		}

		@Override
		public void onPMessage(String pattern, String channel, String message) {
			// Pattern deliveries are handled like plain ones, and the pattern is dropped.
			onMessage(channel, message);
		}

		@Override
		public void onPSubscribe(String pattern, int subscribedChannels) {
		}

		@Override
		public void onPUnsubscribe(String pattern, int subscribedChannels) {
		}

		@Override
		public void onSubscribe(String channel, int subscribedChannels) {
		}

		@Override
		public void onUnsubscribe(String channel, int subscribedChannels) {
		}
	}

	/**
	 * onReceivedChatMessage is called on the subscribe thread, while status callbacks come from
	 * the loop and subscribe threads.
	 */
	public interface ChatTextReceiveServiceListener {

		// status: 0 closed, 1 connecting, 2 connected, 3 connect error, 4 validate failed
		public void onServiceConnectStatusChanged(String name, int status,
				String message);

		public void onServiceValidateTime(String name, long time);

		public void onReceivedChatMessage(ChatMessage chatMessage);

	}
}
