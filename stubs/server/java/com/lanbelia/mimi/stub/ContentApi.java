package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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

	/** published videos, newest first, one page (start, limit) */
	static String videoList(Request req, State st) {
		JsonArray all = new JsonArray();
		synchronized (st) {
			for (int i = st.videos.size() - 1; i >= 0; i--) {
				all.add(st.videos.get(i));
			}
		}
		return Reply.list(page(all, req));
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
				int button;
				if (won) {
					button = st.spikePaid.contains(id) ? 4 : 3;
				} else if (ended || st.spikeWinners.containsKey(id)) {
					button = 6;
				} else if (!ticket) {
					button = 0;
				} else {
					button = started ? 1 : 2;
				}
				JsonObject o = item.deepCopy();
				o.addProperty("status", ended ? "2" : started ? "1" : "0");
				o.addProperty("button", button);
				out.add(o);
			}
		}
		return Reply.list(page(out, req));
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
