package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * spikes (m=spike, auction): tickets, winners, addresses, prizes. A user buys a ticket for an item
 * (its price in midiamonds, while tickets are left and the item has not ended), spikes it while it
 * runs (the first ticket holder wins it: one item each), pays its midiamonds and gives the
 * shipping address. Won prizes get their address through m=auction.
 */
final class SpikeApi {
	/** the users' address books and the addresses given for won items */
	static final class SpikeState {
		/** user id to the addresses the user gave (MiaoshaAdressBean fields), oldest first */
		final Map<String, List<JsonObject>> addresses = new HashMap<String, List<JsonObject>>();
		/** spike id to the address its winner gave */
		final Map<String, JsonObject> shipping = new HashMap<String, JsonObject>();
		/** "userid:prizeid" to the address given for a prize */
		final Map<String, JsonObject> prizeShipping = new HashMap<String, JsonObject>();
		/** the user who gave each address, by address id */
		final Map<String, String> owners = new HashMap<String, String>();
		int nextAddress = 1;
	}

	private SpikeApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("spike/spike_info", SpikeApi::info);
		r.put("spike/buy_tick", SpikeApi::buyTicket);
		r.put("spike/submit_code", SpikeApi::submit);
		r.put("spike/spike_pay", SpikeApi::pay);
		r.put("spike/new_address", SpikeApi::newAddress);
		r.put("spike/address", SpikeApi::addressList);
		r.put("spike/del_address", SpikeApi::deleteAddress);
		r.put("auction/get_last_address", SpikeApi::lastAddress);
		r.put("auction/auction_address", SpikeApi::prizeAddress);
	}

	static SpikeState spikes(State st) {
		return st.part(SpikeState.class, SpikeState::new);
	}

	/** a spike item by id, or null */
	static JsonObject item(State st, String id) {
		for (JsonObject item : st.spikes) {
			if (item.get("id").getAsString().equals(id)) {
				return item;
			}
		}
		return null;
	}

	static int ticketsSold(State st, String id) {
		int n = 0;
		for (String t : st.spikeTickets) {
			if (t.endsWith(":" + id)) {
				n++;
			}
		}
		return n;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** id: the item as SecKillBean reads it, with the caller's button state, the tickets left and its counts */
	static String info(Request req, State st) {
		synchronized (st) {
			JsonObject item = item(st, req.get("id"));
			if (item == null) {
				return Reply.fail(601, "该秒杀不存在");
			}
			JsonObject o = item.deepCopy();
			o.addProperty("button", ContentApi.button(st, item, req.userId(), now()));
			o.addProperty("ticknum", Math.max(0, item.get("tickets").getAsInt() - ticketsSold(st, req.get("id"))));
			o.addProperty("stoptime", item.get("endtime").getAsString());
			o.addProperty("userid", 0);
			o.addProperty("gender", "0");
			o.add("description", new JsonArray());
			WishApi.counts(st, o, 7, 7, Integer.parseInt(req.get("id")), req.userId());
			o.addProperty("is_praise", o.get("ispraise").getAsInt());
			o.addProperty("is_collect", o.get("iscollect").getAsInt());
			return Reply.one(o);
		}
	}

	/** pid: a ticket for the caller, paid with midiamonds (error 401 when they are not enough) */
	static String buyTicket(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		String id = req.get("pid");
		synchronized (st) {
			JsonObject item = item(st, id);
			if (item == null) {
				return Reply.fail(601, "该秒杀不存在");
			}
			if (now() >= item.get("endtime").getAsLong()) {
				return Reply.fail(602, "对不起，秒杀已结束");
			}
			if (st.spikeTickets.contains(me.id + ":" + id)) {
				return Reply.fail(603, "您已购买过门票");
			}
			if (ticketsSold(st, id) >= item.get("tickets").getAsInt()) {
				return Reply.fail(604, "门票已售完");
			}
			int price = item.get("tickprice").getAsInt();
			if (me.midiamonds < price) {
				return Reply.fail(401, "密钻不足");
			}
			me.midiamonds -= price;
			st.spikeTickets.add(me.id + ":" + id);
			return Reply.ok();
		}
	}

	/**
	 * pid: the caller spikes the item; a ticket holder wins it while it runs and nobody has won it
	 * yet. The answer tells the price and the caller's midiamonds.
	 */
	static String submit(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		String id = req.get("pid");
		synchronized (st) {
			JsonObject item = item(st, id);
			if (item == null) {
				return Reply.fail(601, "该秒杀不存在");
			}
			String winner = st.spikeWinners.get(id);
			if (winner == null) {
				long now = now();
				if (!st.spikeTickets.contains(me.id + ":" + id)) {
					return Reply.fail(605, "没有抢购资格");
				}
				if (now < item.get("spiketime").getAsLong()) {
					return Reply.fail(606, "秒杀尚未开始");
				}
				if (now >= item.get("endtime").getAsLong()) {
					return Reply.fail(602, "对不起，秒杀已结束");
				}
				st.spikeWinners.put(id, String.valueOf(me.id));
			} else if (!winner.equals(String.valueOf(me.id))) {
				return Reply.fail(607, "商品已被抢光");
			}
			JsonObject o = new JsonObject();
			o.addProperty("pice", item.get("newprice").getAsInt());
			o.addProperty("midiamonds", me.midiamonds);
			o.addProperty("picemidiamonds", item.get("picemidiamonds").getAsInt());
			JsonArray list = new JsonArray();
			list.add(o);
			return Reply.list(list);
		}
	}

	/** pid: the winner pays the item's midiamonds (error 401 when they are not enough) */
	static String pay(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		String id = req.get("pid");
		synchronized (st) {
			JsonObject item = item(st, id);
			if (item == null || !String.valueOf(me.id).equals(st.spikeWinners.get(id))) {
				return Reply.fail(608, "您没有抢到该商品");
			}
			if (st.spikePaid.contains(id)) {
				return Reply.fail(609, "已支付");
			}
			int price = item.get("picemidiamonds").getAsInt();
			if (me.midiamonds < price) {
				return Reply.fail(401, "密钻不足");
			}
			me.midiamonds -= price;
			st.spikePaid.add(id);
			return Reply.ok();
		}
	}

	/**
	 * pid and either addressid (one of the caller's addresses) or name, phone, address (a new one,
	 * kept in the caller's address book): where the paid item goes
	 */
	static String newAddress(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		String id = req.get("pid");
		synchronized (st) {
			if (!String.valueOf(me.id).equals(st.spikeWinners.get(id))) {
				return Reply.fail(608, "您没有抢到该商品");
			}
			if (!st.spikePaid.contains(id)) {
				return Reply.fail(610, "请先支付");
			}
			JsonObject a = address(st, me, req);
			if (a == null) {
				return Reply.fail(611, "请填写收货地址");
			}
			spikes(st).shipping.put(id, a);
			return Reply.ok();
		}
	}

	/** the address book entry that addressid names, or a new one from name, phone, address; null when incomplete */
	static JsonObject address(State st, State.User me, Request req) {
		SpikeState s = spikes(st);
		String key = String.valueOf(me.id);
		int chosen = req.getInt("addressid", -1);
		if (chosen != -1) {
			for (JsonObject a : s.addresses.getOrDefault(key, new ArrayList<JsonObject>())) {
				if (a.get("id").getAsString().equals(String.valueOf(chosen))) {
					return a;
				}
			}
			return null;
		}
		if (req.get("name").isEmpty() || req.get("phone").isEmpty() || req.get("address").isEmpty()) {
			return null;
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", String.valueOf(s.nextAddress++));
		a.addProperty("name", req.get("name"));
		a.addProperty("phone", req.get("phone"));
		a.addProperty("address", req.get("address"));
		a.addProperty("message", req.get("message"));
		s.addresses.computeIfAbsent(key, k -> new ArrayList<JsonObject>()).add(a);
		s.owners.put(a.get("id").getAsString(), key);
		return a;
	}

	/** the caller's address book */
	static String addressList(Request req, State st) {
		synchronized (st) {
			JsonArray out = new JsonArray();
			for (JsonObject a : spikes(st).addresses.getOrDefault(req.userId(), new ArrayList<JsonObject>())) {
				out.add(a);
			}
			return Reply.list(out);
		}
	}

	/** id: drops one of the caller's addresses */
	static String deleteAddress(Request req, State st) {
		synchronized (st) {
			SpikeState s = spikes(st);
			String id = req.get("id");
			if (req.userId().isEmpty() || !req.userId().equals(s.owners.get(id))) {
				return Reply.fail(612, "地址不存在");
			}
			s.owners.remove(id);
			s.addresses.get(req.userId()).removeIf(a -> a.get("id").getAsString().equals(id));
			return Reply.with(Reply.ok(), "message", "删除成功");
		}
	}

	/** the address the caller gave last, as a one-item list (empty when none) */
	static String lastAddress(Request req, State st) {
		synchronized (st) {
			List<JsonObject> book = spikes(st).addresses.get(req.userId());
			JsonArray out = new JsonArray();
			if (book != null && !book.isEmpty()) {
				out.add(book.get(book.size() - 1));
			}
			return Reply.list(out);
		}
	}

	/** id (a prize the caller won), name, address, phone, message: where the prize goes */
	static String prizeAddress(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			if (!st.prizesWon.contains(me.id + ":" + req.get("id"))) {
				return Reply.fail(613, "您没有获得该奖品");
			}
			JsonObject a = address(st, me, req);
			if (a == null) {
				return Reply.fail(611, "请填写收货地址");
			}
			spikes(st).prizeShipping.put(me.id + ":" + req.get("id"), a);
			return Reply.ok();
		}
	}
}
