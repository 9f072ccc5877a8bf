package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * friends, fans and follows, nearby people, the friend circle (m=user, feed).
 */
final class SocialApi {
	/** a post in the friend circle */
	static final class Feed {
		int id;
		int userid;
		/** 1 video, 2 pictures and text, 3 text */
		String type;
		String content;
		/** 1 friends see it, 2 only the poster */
		int pravicy;
		String videourl = "";
		String videopic = "";
		final List<String> imgs = new ArrayList<String>();
		long ctime;
	}

	/** a praise (type 1) or comment (type 2) on someone's post, for the poster's new messages */
	static final class FeedMessage {
		int from;
		String type;
		String content;
		int feedId;
		long time;
	}

	/** what this area keeps */
	static final class SocialState {
		int nextFeedId = 1;
		final List<Feed> feeds = new ArrayList<Feed>();
		/** new messages by the poster's user id, oldest first */
		final Map<Integer, List<FeedMessage>> messages = new HashMap<Integer, List<FeedMessage>>();
		/** how many of a user's messages the user has already looked at */
		final Map<Integer, Integer> seen = new HashMap<Integer, Integer>();
		/** blacklists as "blocker>blocked" */
		final Set<String> blacklist = new HashSet<String>();
		/** how many of a user's notices (State.pushMessages) the user has looked at */
		final Map<Integer, Integer> pushSeen = new HashMap<Integer, Integer>();
		/** system messages read, as "userid:message id" */
		final Set<String> systemRead = new HashSet<String>();
	}

	private SocialApi() {
	}

	static SocialState ss(State st) {
		return st.part(SocialState.class, SocialState::new);
	}

	static void register(Map<String, Handler> r) {
		r.put("user/fanslist", (req, st) -> attentionList(req, st, true));
		r.put("user/followlist", (req, st) -> attentionList(req, st, false));
		r.put("user/defriend", SocialApi::defriend);
		r.put("user/searchuser", SocialApi::searchUser);
		r.put("user/get_distance", SocialApi::distance);
		r.put("feed/search_alluser", SocialApi::searchAllUser);
		r.put("feed/feed_release", SocialApi::release);
		r.put("feed/feed_info", SocialApi::feedInfo);
		r.put("feed/feed_msg_list", SocialApi::messageList);
		r.put("feed/clear_feed_msg", SocialApi::clearMessages);
		r.put("feed/follow_info", SocialApi::followInfo);
		r.put("feed/get_message", SocialApi::allMessages);
		r.put("feed/system_message", SocialApi::systemMessages);
	}

	/**
	 * userid's fans (or the users userid follows), as AttentionBean: type "2" when userid and the
	 * user follow each other, "1" otherwise; key filters by nickname
	 */
	static String attentionList(Request req, State st, boolean fans) {
		State.User owner = st.user(req.get("userid"));
		if (owner == null) {
			return Reply.fail(205, "用户不存在");
		}
		JsonArray all = new JsonArray();
		synchronized (st) {
			for (State.User u : st.users.values()) {
				boolean in = fans ? st.isFollowing(String.valueOf(u.id), owner.id) : st.isFollowing(String.valueOf(owner.id), u.id);
				if (!in || !u.nickname.contains(req.get("key"))) {
					continue;
				}
				boolean mutual = fans ? st.isFollowing(String.valueOf(owner.id), u.id) : st.isFollowing(String.valueOf(u.id), owner.id);
				JsonObject o = new JsonObject();
				o.addProperty("userid", String.valueOf(u.id));
				o.addProperty("username", u.nickname);
				o.addProperty("sex", String.valueOf(u.sex));
				o.addProperty("headpic", u.headpic);
				o.addProperty("type", mutual ? "2" : "1");
				all.add(o);
			}
		}
		return Reply.list(ContentApi.page(all, req));
	}

	/** the caller blacklists useredid: follows both ways, friendship and requests between them end */
	static String defriend(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		State.User other = st.user(req.get("useredid"));
		if (other == null) {
			return Reply.fail(205, "用户不存在");
		}
		if (other.id == me.id) {
			return Reply.fail(209, "不能将自己加入黑名单");
		}
		synchronized (st) {
			if (!ss(st).blacklist.add(me.id + ">" + other.id)) {
				return Reply.fail(210, "已在黑名单中");
			}
			st.follows.remove(me.id + ">" + other.id);
			st.follows.remove(other.id + ">" + me.id);
			st.friends.remove(State.pair(me.id, other.id));
			st.friendRequests.remove(me.id + ">" + other.id);
			st.friendRequests.remove(other.id + ">" + me.id);
		}
		return Reply.ok();
	}

	/** true when either user has blacklisted the other */
	static boolean blocked(State st, int a, int b) {
		synchronized (st) {
			return ss(st).blacklist.contains(a + ">" + b) || ss(st).blacklist.contains(b + ">" + a);
		}
	}

	/**
	 * users whose nickname holds keywords or whose number or id is keywords (everyone when it is
	 * empty), of level usertype when given, as UserBean with type 1 when followed; new_search is
	 * echoed
	 */
	static String searchUser(Request req, State st) {
		String kw = req.get("keywords");
		String level = req.get("usertype");
		JsonArray all = new JsonArray();
		synchronized (st) {
			for (State.User u : st.users.values()) {
				boolean match = u.nickname.contains(kw) || u.phone.equals(kw) || String.valueOf(u.id).equals(kw);
				if (match && (level.isEmpty() || level.equals(String.valueOf(u.level)))) {
					JsonObject o = st.userJson(u, req.userId());
					o.addProperty("type", o.get("follow").getAsInt());
					all.add(o);
				}
			}
		}
		return ContentApi.userSearchPage(all, req);
	}

	/** find a mi friend: the users whose number or id is keywords, or whose nickname holds it */
	static String searchAllUser(Request req, State st) {
		String kw = req.get("keywords");
		JsonArray all = new JsonArray();
		synchronized (st) {
			for (State.User u : st.users.values()) {
				if (!kw.isEmpty() && (u.nickname.contains(kw) || u.phone.equals(kw) || String.valueOf(u.id).equals(kw))) {
					all.add(st.userJson(u, req.userId()));
				}
			}
		}
		return all.size() == 0 ? Reply.fail(211, "无此用户") : Reply.list(all);
	}

	/**
	 * the people near the caller: every other user whose position the server holds, nearest first,
	 * as FjdrBean (distance in metres); the caller's position comes from _secdata and is kept
	 */
	static String distance(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		List<Object[]> near = new ArrayList<Object[]>();
		synchronized (st) {
			String lon = req.sec.getOrDefault("_lon", "");
			String lat = req.sec.getOrDefault("_lat", "");
			if (position(lon, lat) != null) {
				me.lon = lon;
				me.lat = lat;
			}
			double[] here = position(me.lon, me.lat);
			if (here == null) {
				return Reply.fail(212, "无法获取你的位置");
			}
			for (State.User u : st.users.values()) {
				double[] there = position(u.lon, u.lat);
				if (u.id != me.id && there != null) {
					near.add(new Object[] {u, metres(here, there)});
				}
			}
			near.sort((a, b) -> Long.compare((Long) a[1], (Long) b[1]));
			JsonArray all = new JsonArray();
			for (Object[] n : near) {
				State.User u = (State.User) n[0];
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(u.id));
				o.addProperty("follow", st.isFollowing(String.valueOf(me.id), u.id) ? "1" : "0");
				o.addProperty("nickname", u.nickname);
				o.addProperty("distance", String.valueOf(n[1]));
				o.addProperty("address", u.city);
				o.addProperty("sex", String.valueOf(u.sex));
				o.addProperty("headpic", u.headpic);
				all.add(o);
			}
			return Reply.list(ContentApi.page(all, req));
		}
	}

	/** lon and lat, or null when they are missing or are the location SDK's "no fix" value */
	private static double[] position(String lon, String lat) {
		try {
			double x = Double.parseDouble(lon);
			double y = Double.parseDouble(lat);
			return Math.abs(x) < 1e-6 && Math.abs(y) < 1e-6 ? null : new double[] {x, y};
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	private static long metres(double[] a, double[] b) {
		double la1 = Math.toRadians(a[1]);
		double la2 = Math.toRadians(b[1]);
		double dLa = la2 - la1;
		double dLo = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h))));
	}

	/** multipart: contenttype, content, pravicy, picnum with pic1..picN, or video and videopic */
	static String release(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		if (req.get("content").isEmpty()) {
			return Reply.fail(701, "内容不能为空");
		}
		synchronized (st) {
			Feed f = new Feed();
			f.id = ss(st).nextFeedId++;
			f.userid = me.id;
			f.type = req.get("contenttype");
			f.content = req.get("content");
			f.pravicy = req.getInt("pravicy", 1);
			f.ctime = System.currentTimeMillis() / 1000;
			for (int i = 1; i <= req.getInt("picnum", 0); i++) {
				Request.Upload pic = req.files.get("pic" + i);
				if (pic != null && pic.bytes.length > 0) {
					f.imgs.add(st.storeFile(pic.fileName, pic.contentType, pic.bytes));
				}
			}
			Request.Upload video = req.files.get("video");
			if (video != null && video.bytes.length > 0) {
				f.videourl = st.storeFile(video.fileName, video.contentType, video.bytes);
				Request.Upload pic = req.files.get("videopic");
				f.videopic = pic == null ? "" : st.storeFile(pic.fileName, pic.contentType, pic.bytes);
			}
			ss(st).feeds.add(f);
		}
		return Reply.with(Reply.ok(), "message", "发布成功");
	}

	/**
	 * the caller's friend circle, newest first: the caller's posts and friends' posts shown to
	 * friends (with f=1 only the caller's own); with the caller and the new-message count
	 */
	static String feedInfo(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			SocialState s = ss(st);
			boolean own = "1".equals(req.get("f"));
			JsonArray all = new JsonArray();
			for (int i = s.feeds.size() - 1; i >= 0; i--) {
				Feed f = s.feeds.get(i);
				if (f.userid == me.id || !own && f.pravicy == 1 && st.areFriends(me.id, f.userid)) {
					all.add(feedJson(st, f, me.id));
				}
			}
			JsonObject data = new JsonObject();
			data.add("data_info", ContentApi.page(all, req));
			data.addProperty("nickname", me.nickname);
			data.addProperty("headpic", me.headpic);
			data.addProperty("sex", String.valueOf(me.sex));
			List<FeedMessage> msgs = s.messages.getOrDefault(me.id, new ArrayList<FeedMessage>());
			int fresh = msgs.size() - s.seen.getOrDefault(me.id, 0);
			data.addProperty("msg_num", String.valueOf(fresh));
			data.addProperty("msg_headpic", fresh > 0 ? st.users.get(msgs.get(msgs.size() - 1).from).headpic : "");
			return Reply.one(data);
		}
	}

	private static JsonObject feedJson(State st, Feed f, int viewer) {
		State.User u = st.users.get(f.userid);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(f.id));
		o.addProperty("userid", String.valueOf(f.userid));
		o.addProperty("nickname", u.nickname);
		o.addProperty("headpic", u.headpic);
		o.addProperty("sex", String.valueOf(u.sex));
		o.addProperty("ctime", String.valueOf(f.ctime));
		JsonObject info = new JsonObject();
		info.addProperty("type", f.type);
		info.addProperty("content", f.content);
		info.addProperty("videourl", f.videourl);
		info.addProperty("videopic", f.videopic);
		JsonArray img = new JsonArray();
		for (String url : f.imgs) {
			JsonObject i = new JsonObject();
			i.addProperty("url", url);
			img.add(i);
		}
		info.add("img", img);
		o.add("info", info);
		// praise and comments are kept by the video area under type 8
		VideoApi.VideoState vs = VideoApi.vs(st);
		JsonArray praise = new JsonArray();
		for (State.User p : st.users.values()) {
			if (vs.praises.contains("8:" + f.id + ":" + p.id)) {
				JsonObject n = new JsonObject();
				n.addProperty("nickname", p.nickname);
				praise.add(n);
			}
		}
		o.add("praise", praise);
		o.addProperty("is_praise", vs.praises.contains("8:" + f.id + ":" + viewer) ? "1" : "0");
		JsonArray comment = new JsonArray();
		for (JsonObject c : vs.comments.getOrDefault("8:" + f.id, new ArrayList<JsonObject>())) {
			JsonObject n = new JsonObject();
			n.addProperty("nickname", c.get("nickname").getAsString());
			n.addProperty("content", c.get("content").getAsString());
			comment.add(n);
		}
		o.add("comment", comment);
		return o;
	}

	/** the video area calls this when a praise (type "1") or comment (type "2") is made on typeid 8 */
	static void feedEvent(State st, String typeid, String lid, State.User from, String type, String content) {
		if (!"8".equals(typeid)) {
			return;
		}
		synchronized (st) {
			for (Feed f : ss(st).feeds) {
				if (String.valueOf(f.id).equals(lid) && f.userid != from.id) {
					FeedMessage m = new FeedMessage();
					m.from = from.id;
					m.type = type;
					m.content = content;
					m.feedId = f.id;
					m.time = System.currentTimeMillis() / 1000;
					ss(st).messages.computeIfAbsent(f.userid, k -> new ArrayList<FeedMessage>()).add(m);
				}
			}
		}
	}

	/** the praises and comments on the caller's posts, newest first; they count as seen */
	static String messageList(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			SocialState s = ss(st);
			List<FeedMessage> msgs = s.messages.getOrDefault(me.id, new ArrayList<FeedMessage>());
			s.seen.put(me.id, msgs.size());
			JsonArray all = new JsonArray();
			for (int i = msgs.size() - 1; i >= 0; i--) {
				FeedMessage m = msgs.get(i);
				State.User u = st.users.get(m.from);
				Feed f = null;
				for (Feed x : s.feeds) {
					if (x.id == m.feedId) {
						f = x;
					}
				}
				boolean pic = f != null && !f.imgs.isEmpty();
				JsonObject o = new JsonObject();
				o.addProperty("userid", String.valueOf(u.id));
				o.addProperty("nickname", u.nickname);
				o.addProperty("headpic", u.headpic);
				o.addProperty("sex", String.valueOf(u.sex));
				o.addProperty("type", m.type);
				o.addProperty("content", m.content);
				o.addProperty("time", String.valueOf(m.time));
				o.addProperty("info_type", pic ? "1" : "0");
				o.addProperty("feed_info", f == null ? "" : pic ? f.imgs.get(0) : f.content);
				all.add(o);
			}
			return Reply.list(ContentApi.page(all, req));
		}
	}

	static String clearMessages(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			ss(st).messages.remove(me.id);
			ss(st).seen.remove(me.id);
		}
		return Reply.ok();
	}

	/** what the users the caller follows did: the videos they published, newest first, as FriendBean */
	static String followInfo(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray all = new JsonArray();
		synchronized (st) {
			for (int i = st.videos.size() - 1; i >= 0; i--) {
				JsonObject v = st.videos.get(i);
				State.User u = st.user(v.get("userid").getAsString());
				if (u != null && st.isFollowing(String.valueOf(me.id), u.id)) {
					JsonObject o = new JsonObject();
					o.addProperty("userid", String.valueOf(u.id));
					o.addProperty("nickname", u.nickname);
					o.addProperty("headpic", u.headpic);
					o.addProperty("sex", String.valueOf(u.sex));
					o.addProperty("content", v.get("intro").getAsString());
					o.addProperty("ctime", v.get("time").getAsString());
					o.addProperty("thumb", v.get("videopic").getAsString());
					o.addProperty("typeid", "1");
					o.addProperty("lid", v.get("id").getAsString());
					all.add(o);
				}
			}
		}
		return Reply.list(ContentApi.page(all, req));
	}

	/**
	 * the message centre (AllMessageBean): type 1 the newest system message, type 2 the newest
	 * notice about the caller's items; status 1 when there is one the caller has not looked at
	 */
	static String allMessages(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray out = new JsonArray();
		synchronized (st) {
			JsonArray sys = st.seedList("system_messages");
			boolean unread = false;
			for (com.google.gson.JsonElement e : sys) {
				unread |= !ss(st).systemRead.contains(me.id + ":" + e.getAsJsonObject().get("id").getAsString());
			}
			out.add(centreLine(1, unread, sys.size() == 0 ? "" : sys.get(sys.size() - 1).getAsJsonObject().get("title").getAsString()));
			List<JsonObject> notices = st.pushMessages.get(me.id);
			int n = notices == null ? 0 : notices.size();
			String last = n == 0 ? "" : notices.get(n - 1).get("nickname").getAsString() + notices.get(n - 1).get("content").getAsString();
			out.add(centreLine(2, n > ss(st).pushSeen.getOrDefault(me.id, 0), last));
		}
		return Reply.list(out);
	}

	private static JsonObject centreLine(int type, boolean unread, String content) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("status", unread ? 1 : 0);
		o.addProperty("content", content);
		return o;
	}

	/**
	 * the operator's system messages (seed), the newest first, one page (start, limit), status "1"
	 * when the caller has read it; with id, marks that message read for the caller
	 */
	static String systemMessages(Request req, State st) {
		String me = req.userId();
		JsonArray sys = st.seedList("system_messages");
		synchronized (st) {
			if (!req.get("id").isEmpty()) {
				if (me.isEmpty()) {
					return Reply.fail(203, "请先登录");
				}
				for (com.google.gson.JsonElement e : sys) {
					if (e.getAsJsonObject().get("id").getAsString().equals(req.get("id"))) {
						ss(st).systemRead.add(me + ":" + req.get("id"));
						return Reply.ok();
					}
				}
				return Reply.fail(205, "消息不存在");
			}
			JsonArray all = new JsonArray();
			for (int i = sys.size() - 1; i >= 0; i--) {
				JsonObject o = sys.get(i).getAsJsonObject().deepCopy();
				o.addProperty("status", ss(st).systemRead.contains(me + ":" + o.get("id").getAsString()) ? "1" : "0");
				all.add(o);
			}
			return Reply.list(ContentApi.page(all, req));
		}
	}
}
