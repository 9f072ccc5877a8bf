package com.lanbelia.mimi.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The answer forms the app's beans parse: BaseBean (data is a list), BaseBean1 (data is one
 * object), and the failure form with error_no / error_msg.
 */
public final class Reply {
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private Reply() {
	}

	/** BaseBean: {"result":1,"data":[...]} */
	public static String list(JsonArray data) {
		JsonObject o = base(1, 0, "");
		o.add("data", data);
		return GSON.toJson(o);
	}

	/** BaseBean1: {"result":1,"data":{...}} */
	public static String one(JsonElement data) {
		JsonObject o = base(1, 0, "");
		o.add("data", data);
		return GSON.toJson(o);
	}

	/** success without data */
	public static String ok() {
		return GSON.toJson(base(1, 0, ""));
	}

	/** an answer with fields of its own beside result and data: names and string values in turn */
	public static String with(String answer, String... namesAndValues) {
		JsonObject o = GSON.fromJson(answer, JsonObject.class);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			o.addProperty(namesAndValues[i], namesAndValues[i + 1]);
		}
		return GSON.toJson(o);
	}

	/** failure: result 0, the error number and the message the app shows */
	public static String fail(int errorNo, String msg) {
		return GSON.toJson(base(0, errorNo, msg));
	}

	private static JsonObject base(int result, int errorNo, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("error_no", errorNo);
		o.addProperty("error_msg", msg);
		o.addProperty("message", msg);
		return o;
	}
}
