package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * m=user and m=userzone: follows, the users recommended to follow, a user's zone.
 */
final class UserApi {
	private UserApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("user/follow", UserApi::follow);
		r.put("user/recommend_user", UserApi::recommendUser);
		r.put("userzone/user_info", UserApi::zone);
	}

	/** a user's zone: the user in userinfo, a page of the user's videos in data */
	static String zone(Request req, State st) {
		synchronized (st) {
			State.User u = st.user(req.get("secdata_userid"));
			if (u == null) {
				return Reply.fail(205, "用户不存在");
			}
			JsonArray videos = new JsonArray();
			for (int i = st.videos.size() - 1; i >= 0; i--) {
				JsonObject v = st.videos.get(i);
				if (v.has("userid") && v.get("userid").getAsString().equals(String.valueOf(u.id))) {
					videos.add(v);
				}
			}
			JsonObject o = Reply.GSON.fromJson(Reply.list(ContentApi.page(videos, req)), JsonObject.class);
			JsonArray info = new JsonArray();
			JsonObject user = st.userJson(u, req.userId());
			user.addProperty("userstatus", 0);
			user.addProperty("videonum", String.valueOf(videos.size()));
			info.add(user);
			o.add("userinfo", info);
			return Reply.GSON.toJson(o);
		}
	}

	/** useredid: one id or several joined by commas; type 1 follows, 0 stops following */
	static String follow(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		int type = req.getInt("type", 1);
		synchronized (st) {
			List<State.User> targets = new ArrayList<State.User>();
			for (String id : req.get("useredid").split(",")) {
				State.User u = st.user(id);
				if (u == null) {
					return Reply.fail(205, "用户不存在");
				}
				if (u.id == me.id) {
					return Reply.fail(206, "不能关注自己");
				}
				if (type == 1 && SocialApi.blocked(st, me.id, u.id)) {
					return Reply.fail(209, "对方在黑名单中，无法关注");
				}
				targets.add(u);
			}
			for (State.User u : targets) {
				if (type == 1) {
					st.follows.add(me.id + ">" + u.id);
				} else {
					st.follows.remove(me.id + ">" + u.id);
				}
			}
		}
		return Reply.ok();
	}

	/** users the caller does not follow yet, the most followed first */
	static String recommendUser(Request req, State st) {
		String me = req.userId();
		JsonArray out = new JsonArray();
		synchronized (st) {
			List<State.User> list = new ArrayList<State.User>();
			for (State.User u : st.users.values()) {
				if (!String.valueOf(u.id).equals(me) && !st.isFollowing(me, u.id)) {
					list.add(u);
				}
			}
			list.sort((a, b) -> st.countFollowers(b.id) - st.countFollowers(a.id));
			for (int i = 0; i < list.size() && i < 20; i++) {
				out.add(st.userJson(list.get(i), me));
			}
		}
		return Reply.list(out);
	}
}
