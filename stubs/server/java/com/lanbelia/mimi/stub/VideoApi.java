package com.lanbelia.mimi.stub;

import java.util.Map;

/**
 * videos, their comments, praise, collect, forward, share and report (m=video, comment, feed).
 */
final class VideoApi {
	private VideoApi() {
	}

	static void register(Map<String, Handler> r) {
	}
}
