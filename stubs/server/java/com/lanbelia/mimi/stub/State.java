package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the back end knows, in memory. It starts from seed.json (what an operator creates:
 * version info, the IM server, links and ads, catalogues); users and what they do are added by
 * the calls.
 */
public class State {
	/** a registered account */
	public static class User {
		public int id;
		public String phone;
		public String nickname;
		public String salt;
		public String passHash;
		public int sex;
		public String headpic = "";
		public String backpic = "";
		public String intro = "";
		public String email = "";
		public String city = "";
		public String lon = "";
		public String lat = "";
		public int micoins;
		public int midiamonds;
		public int score;
		public int charm;
		public int level = 1;
		public String inviter = "";
		public long regtime;
	}

	/** a verification code sent (as the SMS would) for a phone */
	public static class PhoneCode {
		public final int type;
		public final String code;
		public final long time;

		PhoneCode(int type, String code) {
			this.type = type;
			this.code = code;
			this.time = System.currentTimeMillis();
		}
	}

	/** a chat group */
	public static class Group {
		public int id;
		public String name;
		public String desc = "";
		public String headface = "";
		public int createuid;
		/** member user ids, the creator first */
		public final List<Integer> members = new ArrayList<Integer>();
	}

	/** a file that was uploaded, kept to be served back */
	public static class StoredFile {
		public final String contentType;
		public final byte[] bytes;

		StoredFile(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public static final String BASE_URL = "http://server.example:8080/";
	private static final SecureRandom RANDOM = new SecureRandom();

	public final JsonObject seed;
	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** follows as "follower>followed" */
	public final Set<String> follows = new HashSet<String>();
	/** friend requests not answered yet, "from>to" to the message sent with them */
	public final Map<String, String> friendRequests = new LinkedHashMap<String, String>();
	/** friends (mi friends), as "smaller id|bigger id" */
	public final Set<String> friends = new HashSet<String>();
	/** chat groups by id, in the order they were made */
	public final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	public final Map<String, PhoneCode> phoneCodes = new HashMap<String, PhoneCode>();
	/** user ids allowed to set a new password without the old one (a recovery code was sent) */
	public final Set<Integer> recovering = new HashSet<Integer>();
	/** captcha code by session cookie */
	public final Map<String, String> captchas = new HashMap<String, String>();
	/** chat messages kept for a receiver who was not online, by user id */
	public final Map<String, List<JsonObject>> offline = new HashMap<String, List<JsonObject>>();
	public final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	/** published videos, newest last (VmovieBean fields) */
	public final List<JsonObject> videos = new ArrayList<JsonObject>();
	/** spike items from the seed, with spiketime / endtime set from their start offsets */
	public final List<JsonObject> spikes = new ArrayList<JsonObject>();
	/** spike tickets bought, as "userid:spikeid" */
	public final Set<String> spikeTickets = new HashSet<String>();
	/** spike items won, spike id to the winner's user id */
	public final Map<String, String> spikeWinners = new HashMap<String, String>();
	/** spike items paid for by their winners */
	public final Set<String> spikePaid = new HashSet<String>();
	/** things (style 1 prizes) users won in the reward games, as "userid:prizeid"; m=auction takes their address */
	public final Set<String> prizesWon = new HashSet<String>();
	/** charm users received, as {user id, amount, time in seconds}: the charm ranking sums it per period */
	public final List<long[]> charmGains = new ArrayList<long[]>();
	/** the notices about users' own items (PersonMessageBean fields), by user id, oldest first */
	public final Map<Integer, List<JsonObject>> pushMessages = new HashMap<Integer, List<JsonObject>>();
	/** the state of one area of the app (wishes, gifts...), kept by that area's handlers */
	private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
	private int nextUserId = 10001;
	private int nextFile = 1;
	private int nextGroupId = 50001;

	public State(JsonObject seed) {
		this.seed = seed;
		long now = System.currentTimeMillis() / 1000;
		for (JsonElement e : seedList("spikes")) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			long start = now + 60L * item.remove("starts_in_minutes").getAsLong();
			item.addProperty("spiketime", String.valueOf(start));
			item.addProperty("endtime", String.valueOf(start + 60L * item.remove("lasts_minutes").getAsLong()));
			spikes.add(item);
		}
	}

	/** the part of the state that one area's handlers keep, made on first use */
	public synchronized <T> T part(Class<T> type, java.util.function.Supplier<T> make) {
		Object p = parts.get(type);
		if (p == null) {
			p = make.get();
			parts.put(type, p);
		}
		return type.cast(p);
	}

	/** the state started from the seed file on the class path */
	public static State fromSeed() {
		InputStream in = State.class.getClassLoader().getResourceAsStream("seed.json");
		if (in == null) {
			throw new IllegalStateException("seed.json not on the class path");
		}
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new State(JsonParser.parseReader(r).getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** a seed list by name, empty when the seed has none */
	public JsonArray seedList(String name) {
		JsonElement e = seed.get(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	public synchronized User findByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User user(String id) {
		try {
			return users.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public synchronized User addUser(String phone, String nickname, String password) {
		User u = new User();
		u.id = nextUserId++;
		u.phone = phone;
		u.nickname = nickname;
		u.regtime = System.currentTimeMillis() / 1000;
		setPassword(u, password);
		users.put(u.id, u);
		return u;
	}

	public void setPassword(User u, String password) {
		byte[] salt = new byte[8];
		RANDOM.nextBytes(salt);
		u.salt = hex(salt);
		u.passHash = hash(u.salt, password);
	}

	public boolean checkPassword(User u, String password) {
		return u.passHash.equals(hash(u.salt, password));
	}

	/** a fresh numeric code of n digits */
	public static String newCode(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	public synchronized PhoneCode sendPhoneCode(String phone, int type) {
		PhoneCode c = new PhoneCode(type, newCode(6));
		phoneCodes.put(phone, c);
		return c;
	}

	/** keeps an uploaded file and gives the URL it is served at */
	public synchronized String storeFile(String fileName, String contentType, byte[] bytes) {
		String ext = "";
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot >= 0) {
			ext = fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
		}
		String name = (nextFile++) + "_" + System.currentTimeMillis() + ext;
		files.put(name, new StoredFile(contentType, bytes));
		return BASE_URL + "upload/" + name;
	}

	public synchronized Group addGroup(int creator, String name) {
		Group g = new Group();
		g.id = nextGroupId++;
		g.name = name;
		g.createuid = creator;
		g.members.add(creator);
		groups.put(g.id, g);
		return g;
	}

	public synchronized Group group(String id) {
		try {
			return groups.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** the group as QunInfo / FlockBean read it */
	public synchronized JsonObject groupJson(Group g) {
		JsonObject o = new JsonObject();
		o.addProperty("groupid", String.valueOf(g.id));
		o.addProperty("name", g.name);
		o.addProperty("desc", g.desc);
		o.addProperty("headface", g.headface);
		o.addProperty("createuid", String.valueOf(g.createuid));
		User creator = users.get(g.createuid);
		o.addProperty("groupername", creator == null ? "" : creator.nickname);
		o.addProperty("sex", creator == null ? "0" : String.valueOf(creator.sex));
		o.addProperty("groupnum", String.valueOf(g.members.size()));
		return o;
	}

	public synchronized void addOffline(String receiverId, JsonObject chatMessage) {
		List<JsonObject> list = offline.get(receiverId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			offline.put(receiverId, list);
		}
		list.add(chatMessage);
	}

	/** adds charm to a user (a gift received) and keeps when it came, for the charm ranking */
	public synchronized void addCharm(User u, int amount) {
		u.charm += amount;
		charmGains.add(new long[] {u.id, amount, System.currentTimeMillis() / 1000});
	}

	/**
	 * tells a user what another did to one of the user's items: type 1 a video, 2 a wish, 3 an
	 * activity, 5 an activity entry (objid is its id); nothing when users act on their own items
	 */
	public synchronized void pushMessage(int toUserId, int type, String objid, User from, String content) {
		if (from.id == toUserId) {
			return;
		}
		JsonObject m = new JsonObject();
		m.addProperty("type", String.valueOf(type));
		m.addProperty("objid", objid);
		m.addProperty("nickname", from.nickname);
		m.addProperty("headpic", from.headpic);
		m.addProperty("sex", String.valueOf(from.sex));
		m.addProperty("content", content);
		m.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
		List<JsonObject> list = pushMessages.get(toUserId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			pushMessages.put(toUserId, list);
		}
		list.add(m);
	}

	/** hands out and forgets the messages kept for a user */
	public synchronized List<JsonObject> takeOffline(String userId) {
		List<JsonObject> list = offline.remove(userId);
		return list == null ? new ArrayList<JsonObject>() : list;
	}

	public synchronized int countFollowers(int userId) {
		int n = 0;
		for (String f : follows) {
			if (f.endsWith(">" + userId)) {
				n++;
			}
		}
		return n;
	}

	public synchronized int countFollowing(int userId) {
		int n = 0;
		for (String f : follows) {
			if (f.startsWith(userId + ">")) {
				n++;
			}
		}
		return n;
	}

	public synchronized boolean isFollowing(String follower, int followed) {
		return follows.contains(follower + ">" + followed);
	}

	public static String pair(int a, int b) {
		return Math.min(a, b) + "|" + Math.max(a, b);
	}

	public synchronized boolean areFriends(int a, int b) {
		return friends.contains(pair(a, b));
	}

	/** the user as UserBean reads it; viewerId is the calling user ("" for nobody) */
	public synchronized JsonObject userJson(User u, String viewerId) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("userid", String.valueOf(u.id));
		o.addProperty("username", u.phone);
		o.addProperty("phone", u.phone);
		o.addProperty("nickname", u.nickname);
		o.addProperty("sex", u.sex);
		o.addProperty("headpic", u.headpic);
		o.addProperty("backpic", u.backpic);
		o.addProperty("intro", u.intro);
		o.addProperty("email", u.email);
		o.addProperty("city", u.city);
		o.addProperty("level", String.valueOf(u.level));
		o.addProperty("score", u.score);
		o.addProperty("charm", u.charm);
		o.addProperty("micoins", String.valueOf(u.micoins));
		o.addProperty("midiamonds", String.valueOf(u.midiamonds));
		o.addProperty("miminum", String.valueOf(u.id));
		o.addProperty("fansnum", String.valueOf(countFollowers(u.id)));
		o.addProperty("follownum", String.valueOf(countFollowing(u.id)));
		o.addProperty("follow", isFollowing(viewerId, u.id) ? 1 : 0);
		int viewer = viewerId.matches("\\d+") ? Integer.parseInt(viewerId) : 0;
		o.addProperty("is_friend", areFriends(viewer, u.id) ? 1 : 0);
		int n = 0;
		for (String f : friends) {
			if (f.startsWith(u.id + "|") || f.endsWith("|" + u.id)) {
				n++;
			}
		}
		o.addProperty("mifriendsnum", String.valueOf(n));
		return o;
	}

	private static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return hex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
