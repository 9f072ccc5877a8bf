package com.lanbelia.mimi.stub.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbelia.mimi.stub.StubServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Jedis;

/**
 * The routing part of the chat server, as the app's IM client (com.ralteria.im.client.service)
 * expects it:
 * - ChatService.sendTextMessage pushes a chat message (Base64 of its UTF-8 JSON) on the list named by
 *   the message's channel; ChatService sets that channel from its (empty) format string, so the list
 *   is "". The router pops it and publishes the same payload to each receiver's channel: the
 *   receiver for a one-to-one message, every member of the group for a group message (isGroup 1).
 *   Receiver channels are named with the format the client subscribes with in
 *   ChatService.startChatTextServer (also empty as given), so one publish per distinct name.
 * - ChatTextPublishService pushes status messages (msgType 1; bodyType 0 ping, 1 online, 2 offline,
 *   3 background) on the list "c_c_u_s"; the router keeps each user's last status, position and time.
 * - A chat message for a receiver who is not online is kept by the back-end stand-in for
 *   get_offline_msg.
 * Voice goes straight through Redis publish/subscribe and the mic key, so it needs no routing.
 */
public final class ChatRouter {
	/** the list ChatService pushes chat messages on: String.format(Locale, "", ...) in sendTextMessage */
	public static final String TEXT_SEND_LIST = "";
	/** the channel format ChatService.startChatTextServer subscribes each user with (empty as given) */
	public static final String USER_CHANNEL_FORMAT = "";
	/** the list ChatTextPublishService pushes user status on */
	public static final String USER_STATUS_LIST = "c_c_u_s";

	public static final int STATUS_PING = 0;
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_OFFLINE = 2;
	public static final int STATUS_BACKGROUND = 3;
	/** a user whose last status is older than this is no longer online (the client pings every 5 s) */
	private static final long ONLINE_IDLE_MS = 60 * 1000;

	private static ChatRouter current;

	private final String host;
	private final int port;
	private final Map<Long, List<Long>> groupMembers = new ConcurrentHashMap<Long, List<Long>>();
	private final Map<Long, UserStatus> userStatus = new ConcurrentHashMap<Long, UserStatus>();
	private volatile boolean running = true;
	private Thread thread;

	/** the last status a user's client reported */
	public static final class UserStatus {
		public final int status;
		public final long groupId;
		public final double longitude;
		public final double latitude;
		public final long time;

		UserStatus(int status, long groupId, double longitude, double latitude, long time) {
			this.status = status;
			this.groupId = groupId;
			this.longitude = longitude;
			this.latitude = latitude;
			this.time = time;
		}
	}

	private ChatRouter(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * starts routing on the Redis at host:port; a router already running is returned with what it
	 * knew of users and groups forgotten (a back end started afresh has new ones)
	 */
	public static synchronized ChatRouter start(String redisHost, int redisPort) {
		if (current != null && current.running) {
			current.groupMembers.clear();
			current.userStatus.clear();
			return current;
		}
		ChatRouter router = new ChatRouter(redisHost, redisPort);
		router.thread = new Thread(router::loop, "chat-router");
		router.thread.setDaemon(true);
		router.thread.start();
		current = router;
		return router;
	}

	/** the running router, or null */
	public static synchronized ChatRouter current() {
		return current;
	}

	public void stop() {
		running = false;
		if (thread != null) {
			try {
				thread.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		synchronized (ChatRouter.class) {
			if (current == this) {
				current = null;
			}
		}
	}

	/** the members of a group (from the back end); a group message goes to each of them */
	public void setGroupMembers(long groupId, List<Long> members) {
		groupMembers.put(groupId, Collections.unmodifiableList(new ArrayList<Long>(members)));
	}

	/** the last status the user's client reported, or null */
	public UserStatus getUserStatus(long userId) {
		return userStatus.get(userId);
	}

	public boolean isOnline(long userId) {
		UserStatus s = userStatus.get(userId);
		return s != null && s.status != STATUS_OFFLINE && System.currentTimeMillis() - s.time < ONLINE_IDLE_MS;
	}

	private void loop() {
		Jedis in = null;
		Jedis out = null;
		while (running) {
			try {
				if (in == null) {
					in = new Jedis(host, port, 5000);
					out = new Jedis(host, port, 5000);
				}
				// timeout 1 s so that stop() is seen
				List<String> popped = in.brpop(1, TEXT_SEND_LIST, USER_STATUS_LIST);
				if (popped == null || popped.size() < 2) {
					continue;
				}
				if (USER_STATUS_LIST.equals(popped.get(0))) {
					keepStatus(decode(popped.get(1)));
				} else {
					route(out, popped.get(1));
				}
			} catch (Exception e) {
				if (!running) {
					break;
				}
				System.err.println("chat router: " + e);
				close(in);
				close(out);
				in = null;
				out = null;
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					break;
				}
			}
		}
		close(in);
		close(out);
	}

	private void route(Jedis out, String payload) {
		JsonObject msg = decode(payload);
		if (msg == null) {
			return;
		}
		long sender = getLong(msg, "senderId");
		long receiver = getLong(msg, "receiverId");
		List<Long> receivers = new ArrayList<Long>();
		if (getLong(msg, "isGroup") == 1) {
			List<Long> members = groupMembers.get(receiver);
			if (members != null) {
				receivers.addAll(members);
			}
		} else {
			receivers.add(receiver);
		}
		Set<String> channels = new LinkedHashSet<String>();
		for (Long r : receivers) {
			channels.add(String.format(Locale.getDefault(), USER_CHANNEL_FORMAT, r));
		}
		for (String channel : channels) {
			out.publish(channel, payload);
		}
		// a chat message (msgType 0) for someone not online waits for get_offline_msg, with the
		// server's message id (the app keeps messages by it; the sender leaves it 0)
		if (getLong(msg, "msgType") == 0) {
			msg.addProperty("msgId", getLong(msg, "id"));
			for (Long r : receivers) {
				if (r != sender && !isOnline(r)) {
					StubServer.storeOfflineMessage(String.valueOf(r), msg.toString());
				}
			}
		}
	}

	private void keepStatus(JsonObject msg) {
		if (msg == null) {
			return;
		}
		long user = getLong(msg, "senderId");
		int status = (int) getLong(msg, "bodyType");
		UserStatus old = userStatus.get(user);
		double lon = msg.has("longitude") ? msg.get("longitude").getAsDouble() : old == null ? 0 : old.longitude;
		double lat = msg.has("latitude") ? msg.get("latitude").getAsDouble() : old == null ? 0 : old.latitude;
		userStatus.put(user, new UserStatus(status, getLong(msg, "receiverId"), lon, lat, System.currentTimeMillis()));
	}

	/** Base64 (with the line breaks Android's Base64.DEFAULT puts in) of UTF-8 JSON */
	private static JsonObject decode(String payload) {
		try {
			String json = new String(Base64.getMimeDecoder().decode(payload), StandardCharsets.UTF_8);
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			System.err.println("chat router: dropped a message that is not Base64 JSON: " + e);
			return null;
		}
	}

	private static long getLong(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
	}

	private static void close(Jedis j) {
		if (j != null) {
			try {
				j.close();
			} catch (Exception e) {
				// already gone
			}
		}
	}
}
