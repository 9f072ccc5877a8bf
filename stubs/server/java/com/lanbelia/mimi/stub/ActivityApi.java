package com.lanbelia.mimi.stub;

import java.util.Map;

/**
 * activities and campaigns (m=activity).
 */
final class ActivityApi {
	private ActivityApi() {
	}

	static void register(Map<String, Handler> r) {
	}
}
