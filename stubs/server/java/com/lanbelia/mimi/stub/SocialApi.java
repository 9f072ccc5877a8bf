package com.lanbelia.mimi.stub;

import java.util.Map;

/**
 * friends, fans and follows, nearby people, the friend circle (m=user, feed).
 */
final class SocialApi {
	private SocialApi() {
	}

	static void register(Map<String, Handler> r) {
	}
}
