package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * wishes (m=wish) and their supporters: a user publishes a wish (text, picture or video, a number
 * of days and the number of helps it needs); others help fulfil it; the owner adopts helps until
 * the number is reached (status 1), then thanks the helpers with a fulfilment of their own
 * (status 3). A wish whose days ran out first is expired (status 2).
 */
final class WishApi {
	/** wishes a user may publish a day (today_count tells what is left) */
	static final int WISHES_PER_DAY = 1;

	/** a wish, or a help given to one (then wishid is set) */
	static class Wish {
		int id;
		int wishid;
		int userid;
		String type = "3";
		String intro = "";
		String tag = "";
		String url = "";
		String thumb = "";
		long time;
		int days;
		int number;
		/** 0 open, 1 reached, 3 thanked; 2 (expired) is worked out from the time */
		int status;
		boolean taken;
		Wish thanks;
		final List<Wish> helps = new ArrayList<Wish>();
	}

	/** the wishes, newest last */
	static class WishState {
		final List<Wish> wishes = new ArrayList<Wish>();
		int nextId = 1;
		int nextHelpId = 1;
	}

	private WishApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("wish/wishfabu", WishApi::publish);
		r.put("wish/today_count", WishApi::todayCount);
		r.put("wish/wishlist", WishApi::list);
		r.put("wish/wishindex", WishApi::list);
		r.put("wish/gfwishindex", (req, st) -> Reply.list(new JsonArray()));
		r.put("wish/mywish", WishApi::mine);
		r.put("wish/get_myhead", WishApi::myHead);
		r.put("wish/searchwish", WishApi::search);
		r.put("wish/wishdetail", WishApi::detail);
		r.put("wish/wishedlist", WishApi::helpList);
		r.put("wish/wishfinish", WishApi::help);
		r.put("wish/wishadopt", WishApi::adopt);
		r.put("wish/wishthink", WishApi::thank);
		r.put("wish/wishthinkdetail", WishApi::thanks);
	}

	static WishState ws(State st) {
		return st.part(WishState.class, WishState::new);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** the status as the screens read it: an open wish past its days is expired */
	static int status(Wish w) {
		if (w.status == 0 && now() > w.time + w.days * 86400L) {
			return 2;
		}
		return w.status;
	}

	static Wish find(State st, String id) {
		for (Wish w : ws(st).wishes) {
			if (String.valueOf(w.id).equals(id)) {
				return w;
			}
		}
		return null;
	}

	static int publishedToday(State st, int userId) {
		long dayStart = now() - now() % 86400;
		int n = 0;
		for (Wish w : ws(st).wishes) {
			if (w.userid == userId && w.time >= dayStart) {
				n++;
			}
		}
		return n;
	}

	/** the media of a wish or help: type 1 a video (url) with its thumb, 2 a picture (url), 3 text */
	static String media(Request req, State st, Wish w) {
		w.type = req.get("type").isEmpty() ? "3" : req.get("type");
		Request.Upload url = req.files.get("url");
		Request.Upload thumb = req.files.get("thumb");
		if ("1".equals(w.type) && (url == null || thumb == null) || "2".equals(w.type) && url == null) {
			return "上传文件不能为空";
		}
		if (url != null) {
			w.url = st.storeFile(url.fileName, url.contentType, url.bytes);
		}
		if (thumb != null) {
			w.thumb = st.storeFile(thumb.fileName, thumb.contentType, thumb.bytes);
		}
		w.intro = req.get("intro");
		w.time = now();
		return null;
	}

	/** intro, timelimit (days), number (helps needed), type with url / thumb, tag */
	static String publish(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		int days = req.getInt("timelimit", 0);
		int number = req.getInt("number", 0);
		if (days <= 0) {
			return Reply.fail(301, "心愿达成时限不能为0");
		}
		if (number <= 0) {
			return Reply.fail(302, "还愿人数上限不能为0");
		}
		synchronized (st) {
			if (publishedToday(st, me.id) >= WISHES_PER_DAY) {
				return Reply.fail(303, "今天的许愿次数已用完");
			}
			Wish w = new Wish();
			String err = media(req, st, w);
			if (err != null) {
				return Reply.fail(304, err);
			}
			w.userid = me.id;
			w.days = days;
			w.number = number;
			w.tag = "标签".equals(req.get("tag")) ? "" : req.get("tag");
			w.id = ws(st).nextId++;
			ws(st).wishes.add(w);
			return Reply.with(Reply.ok(), "message", "心愿发布成功", "id", String.valueOf(w.id));
		}
	}

	/** how many wishes the caller may still publish today, in num */
	static String todayCount(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			return Reply.with(Reply.ok(), "num", String.valueOf(Math.max(0, WISHES_PER_DAY - publishedToday(st, me.id))));
		}
	}

	/** the wish as VmovieBeanTemp / WishingDetailsBean read it, for the viewer */
	static JsonObject json(State st, Wish w, String viewer) {
		State.User u = st.user(String.valueOf(w.userid));
		JsonObject o = u == null ? new JsonObject() : st.userJson(u, viewer);
		o.addProperty("id", String.valueOf(w.id));
		o.addProperty("userid", String.valueOf(w.userid));
		o.addProperty("useredid", String.valueOf(w.userid));
		o.addProperty("follow", st.isFollowing(viewer, w.userid) ? "1" : "0");
		o.addProperty("type", w.type);
		o.addProperty("intro", w.intro);
		o.addProperty("content", w.intro);
		o.addProperty("videotag", w.tag);
		o.addProperty("url", w.url);
		o.addProperty("thumb", w.thumb);
		o.addProperty("time", String.valueOf(w.time));
		o.addProperty("category", "0");
		o.addProperty("playnum", "0");
		if (w.wishid == 0) {
			int taken = 0;
			boolean joined = false;
			for (Wish h : w.helps) {
				taken += h.taken ? 1 : 0;
				joined |= String.valueOf(h.userid).equals(viewer);
			}
			o.addProperty("status", String.valueOf(status(w)));
			o.addProperty("wishnum", String.valueOf(w.number));
			o.addProperty("wishednum", String.valueOf(taken));
			o.addProperty("joinnum", String.valueOf(w.helps.size()));
			o.addProperty("isjoin", joined ? "1" : "0");
			o.addProperty("dietime", String.valueOf(Math.max(0, w.time + w.days * 86400L - now())));
			o.addProperty("timeLimit", w.days + "天");
		} else {
			o.addProperty("objid", String.valueOf(w.wishid));
			o.addProperty("istake", w.taken ? "1" : "0");
		}
		counts(st, o, w.wishid == 0 ? 2 : 4, w.wishid == 0 ? 2 : 4, w.id, viewer);
		return o;
	}

	/**
	 * the praise, collect, comment and forward counts of an item and whether the viewer praised / collected
	 * it, from what m=feed and m=comment keep (typeid as praisenum takes it, the comment type)
	 */
	static void counts(State st, JsonObject o, int typeid, int commentType, int id, String viewer) {
		VideoApi.VideoState vs = VideoApi.vs(st);
		int praises = 0;
		int collects = 0;
		String prefix = typeid + ":" + id + ":";
		for (String k : vs.praises) {
			praises += k.startsWith(prefix) ? 1 : 0;
		}
		for (String k : vs.collects) {
			collects += k.startsWith(prefix) ? 1 : 0;
		}
		List<JsonObject> comments = vs.comments.get(commentType + ":" + id);
		o.addProperty("praisenum", praises);
		o.addProperty("collectnum", collects);
		o.addProperty("commentnum", comments == null ? 0 : comments.size());
		o.addProperty("ispraise", vs.praises.contains(prefix + viewer) ? "1" : "0");
		o.addProperty("iscollect", vs.collects.contains(prefix + viewer) ? "1" : "0");
		int forwards = 0;
		for (JsonObject f : vs.forwards) {
			forwards += f.get("typeid").getAsString().equals(String.valueOf(typeid))
					&& f.get("lid").getAsString().equals(String.valueOf(id)) ? 1 : 0;
		}
		o.addProperty("replaynum", forwards);
	}

	/** all wishes, order 1 the most helped first, 2 the newest first; one page */
	static String list(Request req, State st) {
		String viewer = req.userId();
		JsonArray out = new JsonArray();
		synchronized (st) {
			List<Wish> all = new ArrayList<Wish>(ws(st).wishes);
			java.util.Collections.reverse(all);
			if ("1".equals(req.get("order"))) {
				all.sort((a, b) -> b.helps.size() - a.helps.size());
			}
			for (Wish w : all) {
				out.add(json(st, w, viewer));
			}
		}
		return Reply.list(ContentApi.page(out, req));
	}

	/** the wishes of userid (the caller when not given) and those the user helped, newest first */
	static String mine(Request req, State st) {
		String user = req.get("userid").isEmpty() ? req.userId() : req.get("userid");
		if (user.isEmpty()) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (int i = ws(st).wishes.size() - 1; i >= 0; i--) {
				Wish w = ws(st).wishes.get(i);
				boolean helped = false;
				for (Wish h : w.helps) {
					helped |= String.valueOf(h.userid).equals(user);
				}
				if (helped || String.valueOf(w.userid).equals(user)) {
					out.add(json(st, w, req.userId()));
				}
			}
		}
		return Reply.list(ContentApi.page(out, req));
	}

	/** the caller's latest wish, for its head on the wish home */
	static String myHead(Request req, State st) {
		JsonObject all = Reply.GSON.fromJson(mine(req, st), JsonObject.class);
		JsonArray out = new JsonArray();
		if (all.has("data") && all.getAsJsonArray("data").size() > 0) {
			out.add(all.getAsJsonArray("data").get(0));
		}
		return Reply.list(out);
	}

	/**
	 * wishes whose text or tag holds keywords; type 1 those with a video, 2 with a picture, any
	 * other all; statu, when given, the status they must have
	 */
	static String search(Request req, State st) {
		String key = req.get("keywords");
		if (key.isEmpty()) {
			return Reply.fail(305, "请输入关键字");
		}
		String type = req.get("type");
		String statu = req.get("statu");
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (int i = ws(st).wishes.size() - 1; i >= 0; i--) {
				Wish w = ws(st).wishes.get(i);
				if ((w.intro.contains(key) || w.tag.contains(key))
						&& (!"1".equals(type) && !"2".equals(type) || type.equals(w.type))
						&& (statu.isEmpty() || statu.equals(String.valueOf(status(w))))) {
					out.add(json(st, w, req.userId()));
				}
			}
		}
		return Reply.list(ContentApi.page(out, req));
	}

	/** one wish (id), as the only element of data */
	static String detail(Request req, State st) {
		synchronized (st) {
			Wish w = find(st, req.get("id"));
			if (w == null) {
				return Reply.fail(400, "该心愿不存在");
			}
			JsonArray out = new JsonArray();
			out.add(json(st, w, req.userId()));
			return Reply.list(out);
		}
	}

	/** the helps given to wish id, first given first, with their count in totalcount; idtype 1: the help id alone */
	static String helpList(Request req, State st) {
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (Wish w : ws(st).wishes) {
				for (Wish h : w.helps) {
					if ("1".equals(req.get("idtype")) ? String.valueOf(h.id).equals(req.get("id"))
							: String.valueOf(w.id).equals(req.get("id"))) {
						out.add(json(st, h, req.userId()));
					}
				}
			}
		}
		return Reply.with(Reply.list(ContentApi.page(out, req)), "totalcount", String.valueOf(out.size()));
	}

	/** the caller helps fulfil wish wishid (once, not the owner's own, only while it is open) */
	static String help(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			Wish w = find(st, req.get("wishid"));
			if (w == null) {
				return Reply.fail(400, "该心愿不存在");
			}
			if (w.userid == me.id) {
				return Reply.fail(306, "不能帮自己实现心愿");
			}
			if (status(w) != 0) {
				return Reply.fail(307, status(w) == 2 ? "心愿已过期" : "心愿已达成");
			}
			for (Wish h : w.helps) {
				if (h.userid == me.id) {
					return Reply.fail(308, "你已经参与过这个心愿");
				}
			}
			Wish h = new Wish();
			String err = media(req, st, h);
			if (err != null) {
				return Reply.fail(304, err);
			}
			h.id = ws(st).nextHelpId++;
			h.wishid = w.id;
			h.userid = me.id;
			w.helps.add(h);
			st.pushMessage(w.userid, 2, String.valueOf(w.id), me, "帮你实现心愿");
		}
		return Reply.with(Reply.ok(), "message", "提交成功");
	}

	/** the owner adopts help id of wish wishid; the wish is reached once number helps are adopted */
	static String adopt(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			Wish w = find(st, req.get("wishid"));
			if (w == null || w.userid != me.id) {
				return Reply.fail(309, "只有许愿人可以采纳");
			}
			if (status(w) != 0) {
				return Reply.fail(307, status(w) == 2 ? "心愿已过期" : "心愿已达成");
			}
			int taken = 0;
			Wish help = null;
			for (Wish h : w.helps) {
				if (String.valueOf(h.id).equals(req.get("id"))) {
					help = h;
				}
				taken += h.taken ? 1 : 0;
			}
			if (help == null || help.taken) {
				return Reply.fail(310, "不能重复采纳");
			}
			help.taken = true;
			if (taken + 1 >= w.number) {
				w.status = 1;
			}
		}
		return Reply.ok();
	}

	/** the owner of a reached wish (wishid) fulfils it in return: intro with its media */
	static String thank(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			Wish w = find(st, req.get("wishid"));
			if (w == null || w.userid != me.id) {
				return Reply.fail(311, "只有许愿人可以还愿");
			}
			if (status(w) != 1) {
				return Reply.fail(312, "心愿达成后才能还愿");
			}
			Wish t = new Wish();
			String err = media(req, st, t);
			if (err != null) {
				return Reply.fail(304, err);
			}
			w.thanks = t;
			w.status = 3;
		}
		return Reply.with(Reply.ok(), "message", "还愿成功");
	}

	/** what the owner gave back for wish wishid, null data while there is none */
	static String thanks(Request req, State st) {
		synchronized (st) {
			Wish w = find(st, req.get("wishid"));
			if (w == null) {
				return Reply.fail(400, "该心愿不存在");
			}
			if (w.thanks == null) {
				return Reply.one(JsonNull.INSTANCE);
			}
			JsonObject o = new JsonObject();
			o.addProperty("type", w.thanks.type);
			o.addProperty("intro", w.thanks.intro);
			o.addProperty("url", w.thanks.url);
			o.addProperty("thumb", w.thanks.thumb);
			o.addProperty("time", String.valueOf(w.thanks.time));
			return Reply.one(o);
		}
	}
}
