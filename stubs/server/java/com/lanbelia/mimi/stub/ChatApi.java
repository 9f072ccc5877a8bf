package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanbelia.mimi.stub.chat.ChatRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * m=chat: where the IM (Redis) server is, the messages kept for a user while offline, chat groups
 * (whose members the chat router delivers group messages to) and chat media uploads.
 */
final class ChatApi {
	private ChatApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("chat/get_im_info", ChatApi::imInfo);
		r.put("chat/get_offline_msg", ChatApi::offlineMessages);
		r.put("chat/addgroup", ChatApi::addGroup);
		r.put("chat/get_group_info", ChatApi::groupInfo);
		r.put("chat/group_members", ChatApi::groupMembers);
		r.put("chat/mygroup", ChatApi::myGroups);
		r.put("chat/add_user2group", ChatApi::addUsers);
		r.put("chat/remove_user_from_group", ChatApi::removeUsers);
		r.put("chat/logout_group", ChatApi::leaveGroup);
		r.put("chat/upload_file", ChatApi::uploadFile);
	}

	/** the chat server's address: the Redis this stand-in routes on */
	static String imInfo(Request req, State st) {
		JsonArray out = new JsonArray();
		JsonObject im = new JsonObject();
		im.addProperty("im_ip", StubServer.HOST);
		im.addProperty("im_port", String.valueOf(StubServer.REDIS_PORT));
		out.add(im);
		return Reply.list(out);
	}

	static String offlineMessages(Request req, State st) {
		String me = req.userId();
		if (me.isEmpty()) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray out = new JsonArray();
		for (JsonObject m : st.takeOffline(me)) {
			out.add(m);
		}
		return Reply.list(out);
	}

	/** groupname, intro, headpic (file); the answer names the new group in "groupid" */
	static String addGroup(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		if (req.get("groupname").isEmpty()) {
			return Reply.fail(501, "群名称不能为空");
		}
		synchronized (st) {
			State.Group g = st.addGroup(me.id, req.get("groupname"));
			g.desc = req.get("intro");
			Request.Upload head = req.files.get("headpic");
			if (head != null && head.bytes.length > 0) {
				g.headface = st.storeFile(head.fileName, head.contentType, head.bytes);
			}
			addMembers(st, g, req.get("uids"));
			return Reply.with(Reply.ok(), "groupid", String.valueOf(g.id));
		}
	}

	/** the group in data, its members in member_list */
	static String groupInfo(Request req, State st) {
		synchronized (st) {
			State.Group g = st.group(req.get("groupid"));
			if (g == null) {
				return Reply.fail(502, "群不存在");
			}
			JsonArray data = new JsonArray();
			data.add(st.groupJson(g));
			JsonObject o = Reply.GSON.fromJson(Reply.list(data), JsonObject.class);
			o.add("member_list", members(st, g, req));
			return Reply.GSON.toJson(o);
		}
	}

	static String groupMembers(Request req, State st) {
		synchronized (st) {
			State.Group g = st.group(req.get("groupid"));
			if (g == null) {
				return Reply.fail(502, "群不存在");
			}
			return Reply.list(ContentApi.page(members(st, g, req), req));
		}
	}

	/** the groups the caller is in */
	static String myGroups(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (State.Group g : st.groups.values()) {
				if (g.members.contains(me.id)) {
					out.add(st.groupJson(g));
				}
			}
		}
		return Reply.list(ContentApi.page(out, req));
	}

	/** a member adds users (uids joined by commas); the answer is the members now */
	static String addUsers(Request req, State st) {
		State.User me = st.user(req.userId());
		synchronized (st) {
			State.Group g = st.group(req.get("groupid"));
			if (g == null) {
				return Reply.fail(502, "群不存在");
			}
			if (me == null || !g.members.contains(me.id)) {
				return Reply.fail(503, "你不是该群成员");
			}
			addMembers(st, g, req.get("uids"));
			return Reply.list(members(st, g, req));
		}
	}

	/** only the creator removes members */
	static String removeUsers(Request req, State st) {
		State.User me = st.user(req.userId());
		synchronized (st) {
			State.Group g = st.group(req.get("groupid"));
			if (g == null) {
				return Reply.fail(502, "群不存在");
			}
			if (me == null || g.createuid != me.id) {
				return Reply.fail(504, "只有群主可以删除成员");
			}
			for (String id : req.get("uids").split(",")) {
				State.User u = st.user(id);
				if (u != null && u.id != g.createuid) {
					g.members.remove(Integer.valueOf(u.id));
				}
			}
			publishMembers(g);
			return Reply.list(members(st, g, req));
		}
	}

	/** the caller leaves; a group its creator leaves is dissolved */
	static String leaveGroup(Request req, State st) {
		State.User me = st.user(req.userId());
		synchronized (st) {
			State.Group g = st.group(req.get("groupid"));
			if (g == null) {
				return Reply.fail(502, "群不存在");
			}
			if (me == null || !g.members.contains(me.id)) {
				return Reply.fail(503, "你不是该群成员");
			}
			if (g.createuid == me.id) {
				g.members.clear();
				st.groups.remove(g.id);
			} else {
				g.members.remove(Integer.valueOf(me.id));
			}
			publishMembers(g);
			return Reply.list(new JsonArray());
		}
	}

	/** a picture, voice or video (with its thumb) sent in a chat; data gives the URLs */
	static String uploadFile(Request req, State st) {
		if (st.user(req.userId()) == null) {
			return Reply.fail(203, "请先登录");
		}
		Request.Upload file = req.files.get("video");
		if (file == null || file.bytes.length == 0) {
			return Reply.fail(505, "文件为空");
		}
		JsonObject data = new JsonObject();
		data.addProperty("type", req.getInt("type", 2));
		data.addProperty("url", st.storeFile(file.fileName, file.contentType, file.bytes));
		Request.Upload thumb = req.files.get("thumb");
		data.addProperty("thumb", thumb == null ? "" : st.storeFile(thumb.fileName, thumb.contentType, thumb.bytes));
		return Reply.one(data);
	}

	private static void addMembers(State st, State.Group g, String uids) {
		for (String id : uids.split(",")) {
			State.User u = st.user(id);
			if (u != null && !g.members.contains(u.id)) {
				g.members.add(u.id);
			}
		}
		publishMembers(g);
	}

	private static JsonArray members(State st, State.Group g, Request req) {
		JsonArray out = new JsonArray();
		for (Integer id : g.members) {
			out.add(st.userJson(st.users.get(id), req.userId()));
		}
		return out;
	}

	/** the chat router delivers a group's messages to its members */
	private static void publishMembers(State.Group g) {
		ChatRouter router = ChatRouter.current();
		if (router != null) {
			List<Long> ids = new ArrayList<Long>();
			for (Integer id : g.members) {
				ids.add(id.longValue());
			}
			router.setGroupMembers(g.id, ids);
		}
	}
}
