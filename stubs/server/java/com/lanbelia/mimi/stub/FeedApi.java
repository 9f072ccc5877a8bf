package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * m=feed: mi friends (a request, then the other side accepts; ignore; delete).
 */
final class FeedApi {
	private FeedApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("feed/add_mifriend", FeedApi::addMifriend);
		r.put("feed/my_mifriends", FeedApi::myMifriends);
	}

	/**
	 * no status: ask adduserid to be friends (with msg), or accept when adduserid asked first;
	 * status 1: stop being friends; status 2: ignore adduserid's request
	 */
	static String addMifriend(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		State.User other = st.user(req.get("adduserid"));
		if (other == null) {
			return Reply.fail(205, "用户不存在");
		}
		if (other.id == me.id) {
			return Reply.fail(207, "不能添加自己为密友");
		}
		String status = req.get("status");
		synchronized (st) {
			if ("1".equals(status)) {
				st.friends.remove(State.pair(me.id, other.id));
				return Reply.ok();
			}
			if ("2".equals(status)) {
				st.friendRequests.remove(other.id + ">" + me.id);
				return Reply.ok();
			}
			if (st.areFriends(me.id, other.id)) {
				return Reply.fail(208, "你们已经是密友了");
			}
			if (st.friendRequests.remove(other.id + ">" + me.id) != null) {
				st.friends.add(State.pair(me.id, other.id));
			} else {
				st.friendRequests.put(me.id + ">" + other.id, req.get("msg"));
			}
		}
		return Reply.ok();
	}

	/** the caller's friends (whose nickname holds keywords, when given), or with new=1 the requests waiting for the caller's answer */
	static String myMifriends(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray all = new JsonArray();
		synchronized (st) {
			if ("1".equals(req.get("new"))) {
				for (Map.Entry<String, String> e : st.friendRequests.entrySet()) {
					String[] ft = e.getKey().split(">");
					if (ft[1].equals(String.valueOf(me.id))) {
						JsonObject o = st.userJson(st.user(ft[0]), String.valueOf(me.id));
						o.addProperty("msg", e.getValue());
						all.add(o);
					}
				}
			} else {
				String keywords = req.get("keywords");
				for (State.User u : st.users.values()) {
					if (st.areFriends(me.id, u.id) && (keywords.isEmpty() || u.nickname.contains(keywords))) {
						all.add(st.userJson(u, String.valueOf(me.id)));
					}
				}
			}
		}
		return Reply.list(ContentApi.page(all, req));
	}
}
