package com.lanbelia.mimi.stub;

import java.util.Map;

/**
 * wishes (m=wish) and their supporters.
 */
final class WishApi {
	private WishApi() {
	}

	static void register(Map<String, Handler> r) {
	}
}
