package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the discover screens list: ads (m=ad), the video banners and lists (m=video), spike items
 * (m=spike).
 */
final class ContentApi {
	private ContentApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("ad/back_pic", ContentApi::backPic);
		r.put("video/gfviedo_index", (req, st) -> Reply.list(byCat(st.seedList("banners"), "vmovie")));
		r.put("video/video_list", ContentApi::videoList);
		r.put("tag/tags", ContentApi::tags);
		r.put("tag/ownerinfo", ContentApi::tagOwner);
		r.put("spike/spike_list", ContentApi::spikeList);
	}

	/** the background picture of the log-in screen (type 1: android) */
	static String backPic(Request req, State st) {
		String type = req.get("type").isEmpty() ? "1" : req.get("type");
		for (JsonElement e : st.seedList("ads")) {
			JsonObject ad = e.getAsJsonObject();
			if ("back_pic".equals(ad.get("cat").getAsString()) && type.equals(ad.get("type").getAsString())) {
				return Reply.one(new JsonPrimitive(ad.get("pic").getAsString()));
			}
		}
		return Reply.fail(401, "暂无背景图");
	}

	/**
	 * published videos the caller may see, newest first, one page (start, limit); keywords / spikeid
	 * narrow it; order 2 (最热) and the ranked blocks (2 美值榜, 3 话题榜, 4 发现) put the most
	 * praised, commented and played first
	 */
	static String videoList(Request req, State st) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		String keywords = req.get("keywords");
		synchronized (st) {
			for (int i = st.videos.size() - 1; i >= 0; i--) {
				JsonObject v = st.videos.get(i);
				if (VideoApi.visible(st, v, req.userId())
						&& (keywords.isEmpty() || v.get("videotag").getAsString().contains(keywords) || v.get("intro").getAsString().contains(keywords))
						&& (req.get("spikeid").isEmpty() || req.get("spikeid").equals(v.get("spikeid").getAsString()))) {
					all.add(VideoApi.view(st, v, req.userId()));
				}
			}
		}
		if ("2".equals(req.get("order")) || req.get("block").matches("[234]")) {
			all.sort((a, b) -> Integer.compare(hotness(b), hotness(a)));
		}
		JsonArray out = new JsonArray();
		for (JsonObject v : all) {
			out.add(v);
		}
		return Reply.list(page(out, req));
	}

	static int hotness(JsonObject v) {
		return v.get("praisenum").getAsInt() + v.get("commentnum").getAsInt() + v.get("playnum").getAsInt();
	}

	/**
	 * the operator's tags (seed "tags") of one type (20: topics, 10: channels) whose name holds
	 * keyword, as AwTagBean reads them: clicknum counts the videos under the tag, ownerid is who
	 * published the first of them
	 */
	static String tags(Request req, State st) {
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (JsonElement e : st.seedList("tags")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				if (!req.get("type").isEmpty() && !req.get("type").equals(t.get("type").getAsString())
						|| !t.get("name").getAsString().contains(req.get("keyword"))) {
					continue;
				}
				List<JsonObject> videos = tagged(st, t.get("name").getAsString());
				t.addProperty("clicknum", videos.size());
				t.addProperty("ownerid", videos.isEmpty() ? 0 : videos.get(0).get("userid").getAsInt());
				out.add(t);
			}
		}
		return Reply.list(page(out, req));
	}

	/**
	 * tagname: the tag's owner (who published its first video) as UserBean reads it, with the
	 * operator's header picture (tag1), description (tag2) and the code of the link the picture
	 * opens (tag3); no one while the tag has no video
	 */
	static String tagOwner(Request req, State st) {
		JsonArray out = new JsonArray();
		synchronized (st) {
			List<JsonObject> videos = tagged(st, req.get("tagname"));
			State.User owner = videos.isEmpty() ? null : st.users.get(videos.get(0).get("userid").getAsInt());
			if (owner != null) {
				JsonObject o = st.userJson(owner, req.userId());
				o.addProperty("tag1", "");
				o.addProperty("tag2", "");
				o.addProperty("tag3", "");
				for (JsonElement e : st.seedList("tags")) {
					JsonObject t = e.getAsJsonObject();
					if (t.get("name").getAsString().equals(req.get("tagname"))) {
						o.addProperty("tag1", t.get("listheaderpic").getAsString());
						o.addProperty("tag2", t.get("description").getAsString());
						o.addProperty("tag3", t.get("linkcode").getAsString());
					}
				}
				out.add(o);
			}
		}
		return Reply.list(out);
	}

	/**
	 * one page of found users (UserBean) for the search screen: new_search_count n sets aside the
	 * first n users of each category level (1 明星, 2 达人, 3 机构, 4 官方) for its panels, which
	 * a new search (new_search 1, echoed) gets after the page of the others (the screen takes its
	 * panel users from the end); the pages count only the others, as the screen asks for the next
	 * page from the rows it holds
	 */
	static String userSearchPage(JsonArray found, Request req) {
		int n = req.getInt("new_search_count", 0);
		JsonArray panels = new JsonArray();
		JsonArray rest = new JsonArray();
		Map<String, Integer> perLevel = new HashMap<String, Integer>();
		for (JsonElement e : found) {
			String level = e.getAsJsonObject().get("level").getAsString();
			int k = perLevel.getOrDefault(level, 0);
			if (level.matches("[1234]") && k < n) {
				perLevel.put(level, k + 1);
				panels.add(e);
			} else {
				rest.add(e);
			}
		}
		boolean newSearch = "1".equals(req.get("new_search"));
		JsonArray data = page(rest, req);
		if (newSearch) {
			data.addAll(panels);
		}
		return Reply.with(Reply.list(data), "new_search", newSearch ? "1" : "0");
	}

	/** the public videos published under a tag, oldest first */
	static List<JsonObject> tagged(State st, String tag) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject v : st.videos) {
			if (!tag.isEmpty() && v.get("videotag").getAsString().contains(tag) && VideoApi.visible(st, v, "")) {
				out.add(v);
			}
		}
		return out;
	}

	/**
	 * type 1: not ended yet, 2: ended, 3: the caller's (ticket bought or won), 4: all. The button
	 * state is the caller's: 0 buy a ticket, 1 spike now, 2 starting soon, 3 won (unpaid), 4 paid,
	 * 6 ended.
	 */
	static String spikeList(Request req, State st) {
		int type = req.getInt("type", 4);
		String me = req.userId();
		long now = System.currentTimeMillis() / 1000;
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (JsonObject item : st.spikes) {
				String id = item.get("id").getAsString();
				boolean ended = now >= item.get("endtime").getAsLong();
				boolean started = now >= item.get("spiketime").getAsLong();
				boolean ticket = st.spikeTickets.contains(me + ":" + id);
				boolean won = me.equals(st.spikeWinners.get(id));
				if (type == 1 && ended || type == 2 && !ended || type == 3 && !(ticket || won)) {
					continue;
				}
				JsonObject o = item.deepCopy();
				o.addProperty("status", ended ? "2" : started ? "1" : "0");
				o.addProperty("button", button(st, item, me, now));
				out.add(o);
			}
		}
		return Reply.list(page(out, req));
	}

	/** the caller's button state for a spike item (see spikeList) */
	static int button(State st, JsonObject item, String me, long now) {
		String id = item.get("id").getAsString();
		if (me.equals(st.spikeWinners.get(id))) {
			return st.spikePaid.contains(id) ? 4 : 3;
		} else if (now >= item.get("endtime").getAsLong() || st.spikeWinners.containsKey(id)) {
			return 6;
		} else if (!st.spikeTickets.contains(me + ":" + id)) {
			return 0;
		}
		return now >= item.get("spiketime").getAsLong() ? 1 : 2;
	}

	static JsonArray byCat(JsonArray list, String cat) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			JsonElement c = e.getAsJsonObject().get("cat");
			if (c != null && cat.equals(c.getAsString())) {
				out.add(e);
			}
		}
		return out;
	}

	/** the slice the list screens ask for with start and limit */
	static JsonArray page(JsonArray all, Request req) {
		int start = Math.max(0, req.getInt("start", 0));
		int limit = req.getInt("limit", 10);
		JsonArray out = new JsonArray();
		for (int i = start; i < all.size() && out.size() < limit; i++) {
			out.add(all.get(i));
		}
		return out;
	}
}
