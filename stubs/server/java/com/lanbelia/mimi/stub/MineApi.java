package com.lanbelia.mimi.stub;

import java.util.Map;

/**
 * a user's coins, account, gifts, sign-in, reward games and messages (m=exchange, order, gift, feed).
 */
final class MineApi {
	private MineApi() {
	}

	static void register(Map<String, Handler> r) {
	}
}
