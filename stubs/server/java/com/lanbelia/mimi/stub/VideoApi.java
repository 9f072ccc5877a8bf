package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * videos, their comments, praise, collect, forward, share and report (m=video, comment, feed).
 */
final class VideoApi {
	/** what this area keeps besides State.videos */
	static final class VideoState {
		int nextVideoId = 1;
		int nextCommentId = 1;
		/** praises and collects as "typeid:lid:userid" */
		final Set<String> praises = new HashSet<String>();
		final Set<String> collects = new HashSet<String>();
		/** top-level comments by "type:id", oldest first; replies sit in their replylist */
		final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
		/** forwards and reports as sent (userid, typeid/type, lid/objid, content, reason...) */
		final List<JsonObject> forwards = new ArrayList<JsonObject>();
		final List<JsonObject> reports = new ArrayList<JsonObject>();
		/** the day (yyyyMMdd) each user was last given the share reward */
		final Map<String, String> shareRewards = new LinkedHashMap<String, String>();
	}

	/** micoins a share brings, once a day */
	static final int SHARE_COINS = 5;

	private VideoApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("video/publish_video", VideoApi::publish);
		r.put("video/videodetail", VideoApi::detail);
		r.put("video/videoplay", VideoApi::play);
		r.put("video/hottag", VideoApi::hotTags);
		r.put("video/videoindex", (req, st) -> Reply.list(ContentApi.page(ContentApi.byCat(st.seedList("banners"), "vmovie"), req)));
		r.put("ad/cover_pic", (req, st) -> Reply.list(ContentApi.page(ContentApi.byCat(st.seedList("ads"), "cover"), req)));
		r.put("ad/shar", VideoApi::shareUrl);
		r.put("comment/comment", VideoApi::comment);
		r.put("comment/commentlist", VideoApi::commentList);
		r.put("feed/praisenum", (req, st) -> mark(req, st, true));
		r.put("feed/collectnum", (req, st) -> mark(req, st, false));
		r.put("feed/forward_feed", VideoApi::forward);
		r.put("feed/share_to_coin", VideoApi::shareToCoin);
		r.put("feed/report", VideoApi::report);
		r.put("feed/search_allfollw", VideoApi::following);
	}

	static VideoState vs(State st) {
		return st.part(VideoState.class, VideoState::new);
	}

	/**
	 * multipart: video and videopic (files), intro, tag, type (privacy: 0 everyone, 1 friends, 2 only
	 * me), push_userid (mentioned users), spikeid, lengthtime; the answer names the video in "id"
	 */
	static String publish(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		Request.Upload video = req.files.get("video");
		if (video == null || video.bytes.length == 0) {
			return Reply.fail(601, "视频上传失败，请重试");
		}
		if (req.get("intro").isEmpty()) {
			return Reply.fail(602, "视频描述不能为空");
		}
		if (req.get("tag").isEmpty()) {
			return Reply.fail(603, "标签不能为空");
		}
		synchronized (st) {
			int id = vs(st).nextVideoId++;
			JsonObject v = new JsonObject();
			v.addProperty("videoid", id);
			v.addProperty("id", id);
			v.addProperty("style", 1);
			v.addProperty("userid", me.id);
			v.addProperty("intro", req.get("intro"));
			v.addProperty("content", req.get("intro"));
			v.addProperty("videotag", req.get("tag"));
			v.addProperty("tag", req.get("tag"));
			v.addProperty("type", req.get("type").isEmpty() ? "0" : req.get("type"));
			v.addProperty("spikeid", req.getInt("spikeid", 0));
			v.addProperty("catid", 0);
			v.addProperty("lengthtime", req.get("lengthtime"));
			String url = st.storeFile(video.fileName, video.contentType, video.bytes);
			v.addProperty("videourl", url);
			v.addProperty("url", url);
			Request.Upload pic = req.files.get("videopic");
			String picUrl = pic == null ? "" : st.storeFile(pic.fileName, pic.contentType, pic.bytes);
			v.addProperty("videopic", picUrl);
			v.addProperty("smallpic", picUrl);
			v.addProperty("thumb", picUrl);
			v.addProperty("time", System.currentTimeMillis() / 1000);
			for (String n : new String[] {"praisenum", "collectnum", "commentnum", "playnum", "replaynum", "giftgivenum"}) {
				v.addProperty(n, 0);
			}
			JsonArray nicks = new JsonArray();
			for (String uid : req.get("push_userid").split(",")) {
				State.User u = st.user(uid);
				if (u != null) {
					JsonObject f = new JsonObject();
					f.addProperty("id", String.valueOf(u.id));
					f.addProperty("userid", String.valueOf(u.id));
					f.addProperty("nickname", u.nickname);
					f.addProperty("headpic", u.headpic);
					nicks.add(f);
				}
			}
			v.add("nicks", nicks);
			st.videos.add(v);
			return Reply.with(Reply.ok(), "id", String.valueOf(id));
		}
	}

	static JsonObject find(State st, String id) {
		for (JsonObject v : st.videos) {
			if (v.get("videoid").getAsString().equals(id.trim())) {
				return v;
			}
		}
		return null;
	}

	/** whether the viewer may see the video: 0 everyone, 1 the author's friends, 2 the author only */
	static boolean visible(State st, JsonObject v, String viewer) {
		int owner = v.get("userid").getAsInt();
		String type = v.get("type").getAsString();
		if (String.valueOf(owner).equals(viewer) || "0".equals(type)) {
			return true;
		}
		return "1".equals(type) && viewer.matches("\\d+") && st.areFriends(owner, Integer.parseInt(viewer));
	}

	/** the video as VmovieBean reads it for this viewer: the author, and whether the viewer praised, collected, follows */
	static JsonObject view(State st, JsonObject v, String viewer) {
		JsonObject o = v.deepCopy();
		State.User u = st.users.get(v.get("userid").getAsInt());
		if (u != null) {
			o.addProperty("nickname", u.nickname);
			o.addProperty("username", u.nickname);
			o.addProperty("headpic", u.headpic);
			o.addProperty("sex", String.valueOf(u.sex));
			o.addProperty("level", u.level);
			o.addProperty("miminum", String.valueOf(u.id));
			o.addProperty("follow", st.isFollowing(viewer, u.id) ? 1 : 0);
		}
		VideoState vs = vs(st);
		String key = "1:" + v.get("videoid").getAsString() + ":" + viewer;
		o.addProperty("ispraise", vs.praises.contains(key) ? 1 : 0);
		o.addProperty("iscollect", vs.collects.contains(key) ? 1 : 0);
		return o;
	}

	/** id: one video; 401 when there is none, 400 when the caller may not see it */
	static String detail(Request req, State st) {
		synchronized (st) {
			JsonObject v = find(st, req.get("id"));
			if (v == null) {
				return Reply.fail(401, "该视频不存在或已被删除");
			}
			if (!visible(st, v, req.userId())) {
				return Reply.fail(400, "该视频仅对部分人可见");
			}
			JsonArray data = new JsonArray();
			data.add(view(st, v, req.userId()));
			return Reply.list(data);
		}
	}

	/** videoid: one more play */
	static String play(Request req, State st) {
		synchronized (st) {
			JsonObject v = find(st, req.get("videoid"));
			if (v == null) {
				return Reply.fail(401, "该视频不存在或已被删除");
			}
			add(v, "playnum", 1);
			return Reply.ok();
		}
	}

	/** the operator's categories first, then the tags of published videos, most used first */
	static String hotTags(Request req, State st) {
		Map<String, Integer> count = new LinkedHashMap<String, Integer>();
		for (JsonElement e : ContentApi.byCat(st.seedList("banners"), "vmovie")) {
			count.put(e.getAsJsonObject().get("name").getAsString(), Integer.MAX_VALUE);
		}
		synchronized (st) {
			for (JsonObject v : st.videos) {
				String t = v.get("videotag").getAsString();
				Integer n = count.get(t);
				count.put(t, n == null ? 1 : n == Integer.MAX_VALUE ? n : n + 1);
			}
		}
		List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(count.entrySet());
		sorted.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Integer> e : sorted) {
			JsonObject o = new JsonObject();
			o.addProperty("name", e.getKey());
			out.add(o);
		}
		return Reply.list(out);
	}

	/** the web address a share points at (the video's page) */
	static String shareUrl(Request req, State st) {
		synchronized (st) {
			JsonObject v = find(st, req.get("videoid"));
			if (v == null) {
				return Reply.fail(401, "该视频不存在或已被删除");
			}
			JsonObject o = new JsonObject();
			o.addProperty("shareurl", State.BASE_URL + "index.php?m=video&c=api&a=videodetail&id=" + v.get("videoid").getAsString());
			JsonArray data = new JsonArray();
			data.add(o);
			return Reply.list(data);
		}
	}

	/** id, type (1: video), content; pid answers a comment */
	static String comment(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		if (req.get("content").isEmpty()) {
			return Reply.fail(604, "评论内容不能为空");
		}
		synchronized (st) {
			JsonObject v = "1".equals(req.get("type")) ? find(st, req.get("id")) : null;
			if ("1".equals(req.get("type")) && v == null) {
				return Reply.fail(401, "该视频不存在或已被删除");
			}
			VideoState vs = vs(st);
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(vs.nextCommentId++));
			c.addProperty("userid", me.id);
			c.addProperty("nickname", me.nickname);
			c.addProperty("headpic", me.headpic);
			c.addProperty("sex", String.valueOf(me.sex));
			c.addProperty("content", req.get("content"));
			c.addProperty("time", System.currentTimeMillis());
			c.add("replylist", new JsonArray());
			List<JsonObject> list = vs.comments.computeIfAbsent(req.get("type") + ":" + req.get("id"), k -> new ArrayList<JsonObject>());
			if (!req.get("pid").isEmpty() && !"0".equals(req.get("pid"))) {
				for (JsonObject p : list) {
					if (p.get("id").getAsString().equals(req.get("pid"))) {
						p.getAsJsonArray("replylist").add(c);
						return Reply.ok();
					}
				}
				return Reply.fail(605, "评论不存在");
			}
			list.add(c);
			if (v != null) {
				add(v, "commentnum", 1);
				st.pushMessage(v.get("userid").getAsInt(), 1, req.get("id"), me, "评论了你的视频：" + req.get("content"));
			}
			SocialApi.feedEvent(st, req.get("type"), req.get("id"), me, "2", req.get("content"));
			return Reply.ok();
		}
	}

	/** id, type: the comments, newest first, one page */
	static String commentList(Request req, State st) {
		JsonArray all = new JsonArray();
		synchronized (st) {
			List<JsonObject> list = vs(st).comments.get(req.get("type") + ":" + req.get("id"));
			if (list != null) {
				for (int i = list.size() - 1; i >= 0; i--) {
					all.add(list.get(i).deepCopy());
				}
			}
		}
		return Reply.list(ContentApi.page(all, req));
	}

	/** lid, typeid, status (1 on, 0 off): praise or collect, counted on the video */
	static String mark(Request req, State st, boolean praise) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			JsonObject v = "1".equals(req.get("typeid")) ? find(st, req.get("lid")) : null;
			if ("1".equals(req.get("typeid")) && v == null) {
				return Reply.fail(401, "该视频不存在或已被删除");
			}
			Set<String> set = praise ? vs(st).praises : vs(st).collects;
			String key = req.get("typeid") + ":" + req.get("lid") + ":" + me.id;
			boolean on = !"0".equals(req.get("status"));
			if (on ? !set.add(key) : !set.remove(key)) {
				return Reply.fail(606, praise ? (on ? "已经赞过了" : "还没有赞过") : (on ? "已经收藏过了" : "还没有收藏"));
			}
			if (v != null) {
				add(v, praise ? "praisenum" : "collectnum", on ? 1 : -1);
			}
			if (praise && on) {
				SocialApi.feedEvent(st, req.get("typeid"), req.get("lid"), me, "1", "");
			}
			ActivityApi.Entry entry = praise && on && "5".equals(req.get("typeid")) ? ActivityApi.findEntry(st, req.get("lid")) : null;
			if (entry != null) {
				st.pushMessage(entry.userid, 5, String.valueOf(entry.id), me, "赞了你的参赛作品");
			}
			return Reply.ok();
		}
	}

	/** typeid, lid, content: the caller forwards it to the friends circle */
	static String forward(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			JsonObject v = "1".equals(req.get("typeid")) ? find(st, req.get("lid")) : null;
			if ("1".equals(req.get("typeid")) && v == null) {
				return Reply.fail(401, "该视频不存在或已被删除");
			}
			JsonObject f = new JsonObject();
			f.addProperty("userid", String.valueOf(me.id));
			f.addProperty("typeid", req.get("typeid"));
			f.addProperty("lid", req.get("lid"));
			f.addProperty("content", req.get("content"));
			f.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			vs(st).forwards.add(f);
			if (v != null) {
				add(v, "replaynum", 1);
			}
			return Reply.ok();
		}
	}

	/** a share done: SHARE_COINS micoins for the first share of the day */
	static String shareToCoin(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		synchronized (st) {
			if (today.equals(vs(st).shareRewards.put(String.valueOf(me.id), today))) {
				return Reply.fail(607, "今天的分享奖励已经领过了");
			}
			me.micoins += SHARE_COINS;
			return Reply.with(Reply.ok(), "num", String.valueOf(SHARE_COINS));
		}
	}

	/** objid, type, cat, reason, content */
	static String report(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		if (req.get("reason").isEmpty() || req.get("objid").isEmpty()) {
			return Reply.fail(608, "请选择举报原因！");
		}
		JsonObject o = new JsonObject();
		o.addProperty("userid", String.valueOf(me.id));
		for (String k : new String[] {"objid", "type", "cat", "reason", "content"}) {
			o.addProperty(k, req.get(k));
		}
		synchronized (st) {
			vs(st).reports.add(o);
		}
		return Reply.ok();
	}

	/** the users the caller follows, as TiXingPersonBean reads them (to mention in a video) */
	static String following(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (State.User u : st.users.values()) {
				if (st.isFollowing(String.valueOf(me.id), u.id)) {
					JsonObject o = new JsonObject();
					o.addProperty("userid", String.valueOf(u.id));
					o.addProperty("username", u.nickname);
					o.addProperty("headpic", u.headpic);
					o.addProperty("sex", String.valueOf(u.sex));
					out.add(o);
				}
			}
		}
		return Reply.list(out);
	}

	private static void add(JsonObject v, String field, int n) {
		v.addProperty(field, Math.max(0, v.get(field).getAsInt() + n));
	}
}
