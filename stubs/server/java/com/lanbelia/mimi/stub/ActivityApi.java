package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * activities and campaigns (m=activity): the operator's activities from the seed (each starts and
 * ends at offsets from the server's start), the entries users upload to them while they run (one
 * each), and the ranking of those entries by their praise.
 */
final class ActivityApi {
	/** an entry a user uploaded to an activity */
	static class Entry {
		int id;
		int activityid;
		int userid;
		String type;
		String url = "";
		String thumb = "";
		String intro = "";
		String tag = "";
		long time;
		int playnum;
	}

	/** the activities (ParticipantBean fields, with starttime / endtime) and their entries */
	static class ActivityState {
		final List<JsonObject> activities = new ArrayList<JsonObject>();
		final List<Entry> entries = new ArrayList<Entry>();
		int nextEntryId = 1;

		ActivityState(State st) {
			long now = System.currentTimeMillis() / 1000;
			for (JsonElement e : st.seedList("activities")) {
				JsonObject a = e.getAsJsonObject().deepCopy();
				long start = now + 60L * a.remove("starts_in_minutes").getAsLong();
				a.addProperty("starttime", start);
				a.addProperty("time", start);
				a.addProperty("endtime", start + 60L * a.remove("lasts_minutes").getAsLong());
				activities.add(a);
			}
		}
	}

	private ActivityApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("activity/activityindex", ActivityApi::index);
		r.put("activity/activity_recommend", ActivityApi::index);
		r.put("activity/activity_catlist", ActivityApi::catList);
		r.put("activity/activity_detail", ActivityApi::detail);
		r.put("activity/activity_reg", ActivityApi::register);
		r.put("activity/activity_users", ActivityApi::users);
		r.put("activity/activity_regworks", ActivityApi::entry);
		r.put("activity/videoplay", ActivityApi::play);
		r.put("activity/activity_person", ActivityApi::celebrities);
	}

	static ActivityState as(State st) {
		return st.part(ActivityState.class, () -> new ActivityState(st));
	}

	static JsonObject find(State st, String id) {
		for (JsonObject a : as(st).activities) {
			if (a.get("id").getAsString().equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** 0 running, 1 ended, 2 not started yet (as ParticipantListAdapter shows it) */
	static int status(JsonObject a) {
		long now = System.currentTimeMillis() / 1000;
		return now < a.get("starttime").getAsLong() ? 2 : now >= a.get("endtime").getAsLong() ? 1 : 0;
	}

	static List<Entry> entries(State st, int activityid) {
		List<Entry> out = new ArrayList<Entry>();
		for (Entry e : as(st).entries) {
			if (e.activityid == activityid) {
				out.add(e);
			}
		}
		return out;
	}

	static Entry entryOf(State st, int activityid, String userId) {
		for (Entry e : entries(st, activityid)) {
			if (String.valueOf(e.userid).equals(userId)) {
				return e;
			}
		}
		return null;
	}

	/** an entry's score: the praise it has received */
	static int score(State st, Entry e) {
		int n = 0;
		for (String k : VideoApi.vs(st).praises) {
			n += k.startsWith("5:" + e.id + ":") ? 1 : 0;
		}
		return n;
	}

	/** the activity's entries as UserBean reads them (id is the entry's), best score first */
	static JsonArray ranked(State st, int activityid, String name, String viewer) {
		List<Entry> list = entries(st, activityid);
		list.sort((a, b) -> score(st, b) - score(st, a));
		JsonArray out = new JsonArray();
		for (Entry e : list) {
			State.User u = st.user(String.valueOf(e.userid));
			if (u != null && (name.isEmpty() || u.nickname.contains(name))) {
				JsonObject o = st.userJson(u, viewer);
				o.addProperty("id", e.id);
				o.addProperty("username", u.nickname);
				o.addProperty("score", score(st, e));
				o.addProperty("videopic", e.thumb.isEmpty() ? e.url : e.thumb);
				o.addProperty("videourl", e.url);
				o.addProperty("videoid", e.id);
				out.add(o);
			}
		}
		return out;
	}

	/**
	 * the activity as ParticipantBean reads it; isjoin is the viewer's: 0 not started yet, 1 has an
	 * entry, 2 may upload one, 4 ended
	 */
	static JsonObject json(State st, JsonObject a, String viewer) {
		JsonObject o = a.deepCopy();
		int id = a.get("id").getAsInt();
		int status = status(a);
		o.addProperty("status", status);
		o.addProperty("userid", 0);
		o.addProperty("isfollow", 0);
		o.addProperty("isjoin", status == 1 ? 4 : entryOf(st, id, viewer) != null ? 1 : status == 0 ? 2 : 0);
		o.addProperty("joinnum", entries(st, id).size());
		JsonArray top = new JsonArray();
		for (JsonElement e : ranked(st, id, "", viewer)) {
			if (top.size() < 8) {
				top.add(e);
			}
		}
		o.add("stage8", top);
		WishApi.counts(st, o, 3, 3, id, viewer);
		return o;
	}

	/** the activities for the picks list: HotCategoryBean (activityid, name, tagpic, type 0) */
	static String index(Request req, State st) {
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (JsonObject a : as(st).activities) {
				JsonObject o = json(st, a, req.userId());
				o.addProperty("activityid", a.get("id").getAsInt());
				o.addProperty("type", 0);
				out.add(o);
			}
		}
		return Reply.list(ContentApi.page(out, req));
	}

	/**
	 * the activities, order 1 the most entries first, 2 the latest started first; keywords filters
	 * on name, tag and content; isme 1: those the caller has an entry in
	 */
	static String catList(Request req, State st) {
		String viewer = req.userId();
		if ("1".equals(req.get("isme")) && viewer.isEmpty()) {
			return Reply.fail(203, "请先登录");
		}
		String key = req.get("keywords");
		JsonArray out = new JsonArray();
		synchronized (st) {
			List<JsonObject> list = new ArrayList<JsonObject>(as(st).activities);
			if ("1".equals(req.get("order"))) {
				list.sort((a, b) -> entries(st, b.get("id").getAsInt()).size() - entries(st, a.get("id").getAsInt()).size());
			} else {
				list.sort((a, b) -> Long.compare(b.get("starttime").getAsLong(), a.get("starttime").getAsLong()));
			}
			for (JsonObject a : list) {
				if ("1".equals(req.get("isme")) && entryOf(st, a.get("id").getAsInt(), viewer) == null) {
					continue;
				}
				if (!key.isEmpty() && !(a.get("name").getAsString() + a.get("tag").getAsString()
						+ a.get("content").getAsString()).contains(key)) {
					continue;
				}
				out.add(json(st, a, viewer));
			}
		}
		return Reply.list(ContentApi.page(out, req));
	}

	/** id: the activity, as the only element of data */
	static String detail(Request req, State st) {
		synchronized (st) {
			JsonObject a = find(st, req.get("id"));
			if (a == null) {
				return Reply.fail(501, "该活动不存在");
			}
			JsonArray out = new JsonArray();
			out.add(json(st, a, req.userId()));
			return Reply.list(out);
		}
	}

	/**
	 * id (the activity), type 1 a video (content and its thumb) or 2 a picture (content), intro:
	 * the caller's entry, while the activity runs, one per user
	 */
	static String register(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			JsonObject a = find(st, req.get("id"));
			if (a == null) {
				return Reply.fail(501, "该活动不存在");
			}
			int status = status(a);
			if (status != 0) {
				return Reply.fail(502, status == 2 ? "活动还没有开始" : "活动已结束");
			}
			if (entryOf(st, a.get("id").getAsInt(), String.valueOf(me.id)) != null) {
				return Reply.fail(503, "你已经参加过这个活动了");
			}
			Request.Upload content = req.files.get("content");
			Request.Upload thumb = req.files.get("thumb");
			String type = req.get("type");
			if (content == null || content.bytes.length == 0 || "1".equals(type) && thumb == null) {
				return Reply.fail(504, "上传文件不能为空");
			}
			Entry e = new Entry();
			e.id = as(st).nextEntryId++;
			e.activityid = a.get("id").getAsInt();
			e.userid = me.id;
			e.type = "1".equals(type) ? "1" : "2";
			e.url = st.storeFile(content.fileName, content.contentType, content.bytes);
			if (thumb != null) {
				e.thumb = st.storeFile(thumb.fileName, thumb.contentType, thumb.bytes);
			}
			e.intro = req.get("intro");
			// an entry goes under its activity's tag (the form's "tag" is its screen's log name)
			e.tag = a.get("tag").getAsString();
			e.time = System.currentTimeMillis() / 1000;
			as(st).entries.add(e);
		}
		return Reply.with(Reply.ok(), "message", "上传成功");
	}

	/** activityid, name: the members (their entries), best score first, one page */
	static String users(Request req, State st) {
		synchronized (st) {
			if (find(st, req.get("activityid")) == null) {
				return Reply.fail(501, "该活动不存在");
			}
			return Reply.list(ContentApi.page(ranked(st, req.getInt("activityid", 0), req.get("name"), req.userId()), req));
		}
	}

	static Entry findEntry(State st, String id) {
		for (Entry e : as(st).entries) {
			if (String.valueOf(e.id).equals(id)) {
				return e;
			}
		}
		return null;
	}

	/** id: one entry, as CompetitionEntryBean reads it */
	static String entry(Request req, State st) {
		synchronized (st) {
			Entry e = findEntry(st, req.get("id"));
			if (e == null) {
				return Reply.fail(505, "该作品不存在");
			}
			State.User u = st.user(String.valueOf(e.userid));
			JsonObject o = st.userJson(u, req.userId());
			o.addProperty("id", e.id);
			o.addProperty("userid", e.userid);
			o.addProperty("username", u.nickname);
			o.addProperty("type", Integer.parseInt(e.type));
			o.addProperty("url", e.url);
			o.addProperty("thumb", e.thumb);
			o.addProperty("intro", e.intro);
			o.addProperty("tag", e.tag);
			o.addProperty("time", e.time);
			o.addProperty("playnum", e.playnum);
			o.addProperty("catid", e.activityid);
			o.addProperty("isfollow", st.isFollowing(req.userId(), e.userid) ? 1 : 0);
			WishApi.counts(st, o, 5, 4, e.id, req.userId());
			return Reply.one(o);
		}
	}

	/** videoid: an entry was played once more */
	static String play(Request req, State st) {
		synchronized (st) {
			Entry e = findEntry(st, req.get("videoid"));
			if (e == null) {
				return Reply.fail(505, "该作品不存在");
			}
			e.playnum++;
		}
		return Reply.ok();
	}

	/** the ended activities with their three best members (CelebrityBean), the latest ended first */
	static String celebrities(Request req, State st) {
		JsonArray out = new JsonArray();
		synchronized (st) {
			List<JsonObject> list = new ArrayList<JsonObject>(as(st).activities);
			list.sort((a, b) -> Long.compare(b.get("endtime").getAsLong(), a.get("endtime").getAsLong()));
			for (JsonObject a : list) {
				if (status(a) != 1) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("id", a.get("id").getAsInt());
				o.addProperty("name", a.get("name").getAsString());
				o.addProperty("endtime", a.get("endtime").getAsLong());
				JsonArray top = new JsonArray();
				for (JsonElement e : ranked(st, a.get("id").getAsInt(), "", req.userId())) {
					if (top.size() < 3) {
						top.add(e);
					}
				}
				o.add("person", top);
				out.add(o);
			}
		}
		return Reply.list(ContentApi.page(out, req));
	}
}
