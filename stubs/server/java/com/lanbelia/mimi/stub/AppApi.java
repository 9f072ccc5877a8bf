package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * m=version, m=welcome and the link blocks of the discover screens (guangchang, remen,
 * meilibang): what the operator placed in seed.json ("version", "links" by cat and code).
 */
final class AppApi {
	private AppApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("version/version", AppApi::version);
		r.put("welcome/splashinfo", (req, st) -> Reply.list(links(st, "splash")));
		r.put("welcome/getonelinkbycode", AppApi::linkByCode);
		r.put("guangchang/homeinfo", (req, st) -> Reply.list(links(st, "guangchang")));
		r.put("guangchang/scrollinginfo", (req, st) -> Reply.list(links(st, "guangchang_scroll")));
		r.put("remen/homeinfo", (req, st) -> Reply.list(links(st, "remen")));
		r.put("meilibang/scrollinginfo", (req, st) -> Reply.list(links(st, "meilibang_scroll")));
	}

	/** the latest version published for the platform (type 1: android) */
	static String version(Request req, State st) {
		String type = req.get("type").isEmpty() ? "1" : req.get("type");
		for (JsonElement e : st.seedList("version")) {
			JsonObject v = e.getAsJsonObject();
			if (type.equals(v.get("type").getAsString())) {
				return Reply.one(v);
			}
		}
		return Reply.fail(301, "没有版本信息");
	}

	static String linkByCode(Request req, State st) {
		JsonArray out = new JsonArray();
		for (JsonElement e : st.seedList("links")) {
			if (req.get("code").equals(e.getAsJsonObject().get("code").getAsString())) {
				out.add(e);
			}
		}
		return Reply.list(out);
	}

	/** the links the operator placed in one block (cat), in their order */
	static JsonArray links(State st, String cat) {
		JsonArray out = new JsonArray();
		for (JsonElement e : st.seedList("links")) {
			JsonElement c = e.getAsJsonObject().get("cat");
			if (c != null && cat.equals(c.getAsString())) {
				out.add(e);
			}
		}
		return out;
	}
}
