package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the new-style screens (com/aw): the charm ranking (m=user) and who gave a user charm (m=userzone),
 * the user's notices (m=feed).
 */
final class NewStyleApi {
	private NewStyleApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("user/get_meilibang", NewStyleApi::meilibang);
		r.put("feed/get_push_message", NewStyleApi::pushMessages);
		r.put("userzone/contribution_top", NewStyleApi::contributionTop);
	}

	/**
	 * users ranked by charm: type 1 the charm received in the last 7 days, 3 in the last 30 days,
	 * 2 (popularity) all the charm they have; charm holds the ranked value
	 */
	static String meilibang(Request req, State st) {
		int type = req.getInt("type", 1);
		long since = System.currentTimeMillis() / 1000 - (type == 1 ? 7L : 30L) * 24 * 3600;
		JsonArray out = new JsonArray();
		synchronized (st) {
			Map<Integer, Integer> charm = new HashMap<Integer, Integer>();
			for (State.User u : st.users.values()) {
				if (type == 2 && u.charm > 0) {
					charm.put(u.id, u.charm);
				}
			}
			if (type != 2) {
				for (long[] g : st.charmGains) {
					if (g[2] >= since) {
						charm.merge((int) g[0], (int) g[1], Integer::sum);
					}
				}
			}
			List<Integer> ids = new ArrayList<Integer>(charm.keySet());
			ids.sort((a, b) -> charm.get(b) - charm.get(a));
			for (int id : ids) {
				JsonObject o = st.userJson(st.users.get(id), req.userId());
				o.addProperty("charm", charm.get(id));
				out.add(o);
			}
		}
		return Reply.list(ContentApi.page(out, req));
	}

	/** the notices about the caller's items, the newest first */
	static String pushMessages(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray out = new JsonArray();
		synchronized (st) {
			List<JsonObject> list = st.pushMessages.get(me.id);
			for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
				out.add(list.get(i));
			}
			SocialApi.ss(st).pushSeen.put(me.id, out.size());
		}
		return Reply.list(ContentApi.page(out, req));
	}

	/**
	 * userid: who gave that user charm with gifts, the most first (score: the charm each gave), one
	 * page; conut is all the charm the user received from gifts
	 */
	static String contributionTop(Request req, State st) {
		State.User u = st.user(req.get("userid"));
		if (u == null) {
			return Reply.fail(205, "用户不存在");
		}
		Map<String, Integer> charmOf = new HashMap<String, Integer>();
		for (com.google.gson.JsonElement g : st.seedList("gifts")) {
			charmOf.put(g.getAsJsonObject().get("name").getAsString(), g.getAsJsonObject().get("charm").getAsInt());
		}
		Map<Integer, Integer> given = new HashMap<Integer, Integer>();
		int total = 0;
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (JsonObject log : MineApi.gifts(st).given) {
				if (log.get("toid").getAsString().equals(String.valueOf(u.id))) {
					int charm = log.get("number").getAsInt() * charmOf.getOrDefault(log.get("giftname").getAsString(), 0);
					given.merge(log.get("id").getAsInt(), charm, Integer::sum);
					total += charm;
				}
			}
			List<Integer> ids = new ArrayList<Integer>(given.keySet());
			ids.sort((a, b) -> given.get(b) - given.get(a));
			for (int id : ids) {
				JsonObject o = st.userJson(st.users.get(id), req.userId());
				o.addProperty("score", given.get(id));
				out.add(o);
			}
		}
		return Reply.with(Reply.list(ContentApi.page(out, req)), "conut", String.valueOf(total));
	}
}
