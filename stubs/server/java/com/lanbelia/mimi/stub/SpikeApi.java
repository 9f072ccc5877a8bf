package com.lanbelia.mimi.stub;

import java.util.Map;

/**
 * spikes (m=spike, auction): tickets, winners, addresses, prizes.
 */
final class SpikeApi {
	private SpikeApi() {
	}

	static void register(Map<String, Handler> r) {
	}
}
