package com.lanbelia.mimi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * a user's coins, account, gifts, sign-in, reward games and messages (m=exchange, order, gift, feed).
 */
final class MineApi {
	/** gifts: what each user holds and has received, as "userid:giftid" to a count */
	static final class GiftState {
		final Map<String, Integer> stock = new HashMap<String, Integer>();
		final Map<String, Integer> received = new HashMap<String, Integer>();
		/** gifts given, oldest first (GiftListBean fields, with the receiver's id in toid) */
		final List<JsonObject> given = new ArrayList<JsonObject>();
	}

	/** sign-in, reward games, recharge orders and feedback */
	static final class MineState {
		/** the day each user last signed in, and the days signed in a row then */
		final Map<Integer, LocalDate> signDay = new HashMap<Integer, LocalDate>();
		final Map<Integer, Integer> signRun = new HashMap<Integer, Integer>();
		/** what each user earned, by user id: {day, text, coins} */
		final Map<Integer, List<String[]>> earned = new HashMap<Integer, List<String[]>>();
		/** draws played by each user */
		final Map<Integer, Integer> plays = new HashMap<Integer, Integer>();
		/** recharge orders by number: userid, mz, money, paid */
		final Map<String, JsonObject> orders = new HashMap<String, JsonObject>();
		final List<JsonObject> feedback = new ArrayList<JsonObject>();
		/** the profile fields beyond State.User (school, career, birthday, city id...), by user id */
		final Map<Integer, JsonObject> profiles = new HashMap<Integer, JsonObject>();
		int nextOrder = 1;
	}

	private MineApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("gift/giftlist", MineApi::giftList);
		r.put("gift/buygift", MineApi::buyGift);
		r.put("gift/give", MineApi::giveGift);
		r.put("gift/mygift", MineApi::receivedGifts);
		r.put("gift/giftshop", MineApi::giftList);
		r.put("gift/mygiftlist", MineApi::giftsGiven);
		r.put("feed/daily_user", MineApi::signIn);
		r.put("feed/daily_task_info", MineApi::todayEarned);
		r.put("feed/get_turnpan", MineApi::turnpan);
		r.put("feed/user_turn", MineApi::turn);
		r.put("feed/collect_list", MineApi::collectList);
		r.put("feed/collect_del", MineApi::collectDel);
		r.put("feed/feedback", MineApi::feedback);
		r.put("exchange/account", MineApi::account);
		r.put("exchange/exchange_micoins", MineApi::exchange);
		r.put("exchange/exchange_micoins2", MineApi::exchange);
		r.put("order/pay_mimi_order", MineApi::order);
		r.put("order/pay_mimi_order2", MineApi::order);
		r.put("order/alipay_wap_pay", MineApi::payPage);
		r.put("order/check_recharge", MineApi::checkRecharge);
		r.put("member/city", MineApi::city);
		r.put("userzone/del_video", MineApi::deleteVideo);
	}

	static GiftState gifts(State st) {
		return st.part(GiftState.class, GiftState::new);
	}

	/** a gift of the seed catalogue, or null */
	static JsonObject gift(State st, String id) {
		for (JsonElement e : st.seedList("gifts")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** the catalogue with how many of each the caller holds (num), and the caller's coins */
	static String giftList(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonElement e : st.seedList("gifts")) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				g.addProperty("giftid", g.get("id").getAsString());
				g.addProperty("num", String.valueOf(gifts(st).stock.getOrDefault(me.id + ":" + g.get("id").getAsString(), 0)));
				list.add(g);
			}
			JsonObject info = new JsonObject();
			info.addProperty("micoins", String.valueOf(me.micoins));
			info.addProperty("midiamonds", String.valueOf(me.midiamonds));
			JsonObject data = new JsonObject();
			data.add("userinfo", info);
			data.add("giftinfo", list);
			return Reply.one(data);
		}
	}

	/** giftid, num: bought with micoins or midiamonds (the gift's unit); refused when they are not enough */
	static String buyGift(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonObject g = gift(st, req.get("giftid"));
		if (g == null) {
			return Reply.fail(701, "礼物不存在");
		}
		int num = Math.max(1, req.getInt("num", 1));
		int cost = num * g.get("price").getAsInt();
		boolean diamonds = "密钻".equals(g.get("unit").getAsString());
		synchronized (st) {
			if ((diamonds ? me.midiamonds : me.micoins) < cost) {
				return Reply.fail(702, diamonds ? "密钻不足" : "密币不足");
			}
			if (diamonds) {
				me.midiamonds -= cost;
			} else {
				me.micoins -= cost;
			}
			gifts(st).stock.merge(me.id + ":" + g.get("id").getAsString(), num, Integer::sum);
			return Reply.with(Reply.ok(), "message", "购买成功");
		}
	}

	/**
	 * useredid, giftid, number, objid/obj (obj 1: a video): one the caller holds goes to useredid, whose
	 * charm grows; result 0 when the caller holds none (the app then offers to buy)
	 */
	static String giveGift(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		State.User to = st.user(req.get("useredid"));
		JsonObject g = gift(st, req.get("giftid"));
		if (to == null || g == null || to.id == me.id) {
			return Reply.fail(703, "赠送失败");
		}
		int number = Math.max(1, req.getInt("number", 1));
		String key = me.id + ":" + g.get("id").getAsString();
		synchronized (st) {
			GiftState gs = gifts(st);
			if (gs.stock.getOrDefault(key, 0) < number) {
				return Reply.fail(704, "库存不足");
			}
			gs.stock.merge(key, -number, Integer::sum);
			gs.received.merge(to.id + ":" + g.get("id").getAsString(), number, Integer::sum);
			JsonObject log = st.userJson(me, "");
			log.addProperty("toid", String.valueOf(to.id));
			log.addProperty("giftname", g.get("name").getAsString());
			log.addProperty("number", String.valueOf(number));
			log.addProperty("modetype", String.valueOf(req.getInt("obj", 0)));
			log.addProperty("sourceid", String.valueOf(req.getInt("objid", 0)));
			gs.given.add(log);
			st.addCharm(to, number * g.get("charm").getAsInt());
			if ("1".equals(req.get("obj"))) {
				JsonObject v = VideoApi.find(st, req.get("objid"));
				if (v != null) {
					v.addProperty("giftgivenum", v.get("giftgivenum").getAsInt() + number);
				}
			}
			return Reply.ok();
		}
	}

	/** userid: the gifts that user has received, with how many of each (num) */
	static String receivedGifts(Request req, State st) {
		State.User u = st.user(req.get("userid"));
		if (u == null) {
			return Reply.fail(205, "用户不存在");
		}
		JsonArray out = new JsonArray();
		synchronized (st) {
			for (JsonElement e : st.seedList("gifts")) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				int n = gifts(st).received.getOrDefault(u.id + ":" + g.get("id").getAsString(), 0);
				if (n > 0) {
					g.addProperty("giftid", g.get("id").getAsString());
					g.addProperty("num", String.valueOf(n));
					out.add(g);
				}
			}
		}
		return Reply.list(out);
	}

	static MineState mine(State st) {
		return st.part(MineState.class, MineState::new);
	}

	/** notes what a user earned today (daily_task_info lists it) */
	static void earn(State st, State.User u, String text, int coins) {
		mine(st).earned.computeIfAbsent(u.id, k -> new ArrayList<String[]>())
				.add(new String[] { LocalDate.now().toString(), text, String.valueOf(coins) });
	}

	/** the gifts others gave the caller, newest first, with who gave them */
	static String giftsGiven(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray out = new JsonArray();
		synchronized (st) {
			List<JsonObject> given = gifts(st).given;
			for (int i = given.size() - 1; i >= 0; i--) {
				if (given.get(i).get("toid").getAsString().equals(String.valueOf(me.id))) {
					out.add(given.get(i));
				}
			}
		}
		return Reply.list(out);
	}

	/**
	 * check=1: the days signed in a row and the coins of each of the seven days; else signs in,
	 * once a day, for the coins of the day reached
	 */
	static String signIn(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray coins = st.seedList("signin");
		LocalDate today = LocalDate.now();
		synchronized (st) {
			MineState ms = mine(st);
			LocalDate last = ms.signDay.get(me.id);
			boolean running = last != null && !last.isBefore(today.minusDays(1));
			int run = running ? ms.signRun.get(me.id) : 0;
			if ("1".equals(req.get("check"))) {
				JsonObject o = Reply.GSON.fromJson(Reply.list(coins), JsonObject.class);
				o.addProperty("days", run);
				return Reply.GSON.toJson(o);
			}
			if (today.equals(last)) {
				return Reply.fail(0, "今天已经签到过了");
			}
			run = run % coins.size() + 1;
			int coin = coins.get(run - 1).getAsJsonObject().get("coin").getAsInt();
			ms.signDay.put(me.id, today);
			ms.signRun.put(me.id, run);
			me.micoins += coin;
			earn(st, me, "每日签到：" + coin + "密币", coin);
			return Reply.ok();
		}
	}

	/** what the caller earned today and the coins in all (mbtotal); result 0 when nothing */
	static String todayEarned(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray texts = new JsonArray();
		int total = 0;
		synchronized (st) {
			for (String[] e : mine(st).earned.getOrDefault(me.id, new ArrayList<String[]>())) {
				if (e[0].equals(LocalDate.now().toString())) {
					texts.add(e[1]);
					total += Integer.parseInt(e[2]);
				}
			}
		}
		if (texts.size() == 0) {
			return Reply.fail(0, "您今日还未完成任何任务");
		}
		return Reply.with(Reply.one(texts), "mbtotal", String.valueOf(total));
	}

	/** the seed's game of a type (1 the wheel, 2 the eggs) */
	static JsonObject table(State st, String type) {
		for (JsonElement e : st.seedList("turnpan")) {
			if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** a plate as the app reads it (ZhuanPanBean), without its weight */
	static JsonObject plate(JsonObject p, int times) {
		JsonObject o = p.deepCopy();
		o.remove("weight");
		o.addProperty("times", String.valueOf(times));
		return o;
	}

	/** type: the game, what a draw costs (midiamonds) and its plates */
	static String turnpan(Request req, State st) {
		JsonObject t = table(st, req.get("type"));
		if (t == null) {
			return Reply.fail(501, "活动不存在");
		}
		State.User me = st.user(req.userId());
		synchronized (st) {
			int times = me == null ? 0 : mine(st).plays.getOrDefault(me.id, 0);
			JsonObject o = t.deepCopy();
			JsonArray plates = new JsonArray();
			for (JsonElement p : t.getAsJsonArray("platelist")) {
				plates.add(plate(p.getAsJsonObject(), times));
			}
			o.add("platelist", plates);
			return Reply.one(o);
		}
	}

	/** type, turntable_id: one draw; takes its midiamonds (error 400 when short) and gives the prize drawn */
	static String turn(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonObject t = table(st, req.get("type"));
		if (t == null || !t.get("turntable_id").getAsString().equals(req.get("turntable_id"))) {
			return Reply.fail(501, "活动不存在");
		}
		int cost = t.get("midiamonds").getAsInt();
		synchronized (st) {
			if (me.midiamonds < cost) {
				return Reply.fail(400, "密钻不足，请先充值");
			}
			me.midiamonds -= cost;
			JsonArray plates = t.getAsJsonArray("platelist");
			int sum = 0;
			for (JsonElement p : plates) {
				sum += p.getAsJsonObject().get("weight").getAsInt();
			}
			int r = new java.util.Random().nextInt(sum);
			JsonObject won = null;
			for (JsonElement p : plates) {
				won = p.getAsJsonObject();
				r -= won.get("weight").getAsInt();
				if (r < 0) {
					break;
				}
			}
			int mz = won.get("mz").getAsInt();
			String style = won.get("style").getAsString();
			if ("2".equals(style)) {
				me.micoins += mz;
				earn(st, me, ("1".equals(req.get("type")) ? "幸运转盘：" : "砸蛋好礼：") + mz + "密币", mz);
			} else if ("3".equals(style)) {
				me.midiamonds += mz;
			} else if ("1".equals(style)) {
				st.prizesWon.add(me.id + ":" + won.get("id").getAsString());
			}
			int times = mine(st).plays.merge(me.id, 1, Integer::sum);
			return Reply.one(plate(won, times));
		}
	}

	/** start, limit: what the caller collected (VideoApi keeps the collects), with total */
	static String collectList(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonArray all = new JsonArray();
		synchronized (st) {
			List<String> keys = new ArrayList<String>(VideoApi.vs(st).collects);
			java.util.Collections.sort(keys);
			for (String key : keys) {
				String[] k = key.split(":");
				if (!k[2].equals(String.valueOf(me.id))) {
					continue;
				}
				JsonObject c = new JsonObject();
				c.addProperty("typeid", k[0]);
				c.addProperty("lid", k[1]);
				c.addProperty("collectid", k[0] + ":" + k[1]);
				JsonObject v = "1".equals(k[0]) ? VideoApi.find(st, k[1]) : null;
				c.addProperty("thumb", v == null || !v.has("thumb") ? "" : v.get("thumb").getAsString());
				c.addProperty("intro", v == null || !v.has("intro") ? "" : v.get("intro").getAsString());
				all.add(c);
			}
		}
		return Reply.with(Reply.list(ContentApi.page(all, req)), "total", String.valueOf(all.size()));
	}

	/** collectid ("typeid:lid"): the caller no longer collects it */
	static String collectDel(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			if (!VideoApi.vs(st).collects.remove(req.get("collectid") + ":" + me.id)) {
				return Reply.fail(606, "还没有收藏");
			}
			String[] k = req.get("collectid").split(":");
			JsonObject v = "1".equals(k[0]) && k.length > 1 ? VideoApi.find(st, k[1]) : null;
			if (v != null && v.has("collectnum")) {
				v.addProperty("collectnum", Math.max(0, v.get("collectnum").getAsInt() - 1));
			}
			return Reply.ok();
		}
	}

	/** content, contact: kept for the operator */
	static String feedback(Request req, State st) {
		if (req.get("content").isEmpty()) {
			return Reply.fail(104, "意见不能为空！");
		}
		JsonObject f = new JsonObject();
		f.addProperty("userid", req.userId());
		f.addProperty("content", req.get("content"));
		f.addProperty("contact", req.get("contact"));
		synchronized (st) {
			mine(st).feedback.add(f);
		}
		return Reply.ok();
	}

	/** the caller's micoins and midiamonds (GiftUserInfoBean) */
	static String account(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		JsonObject o = new JsonObject();
		synchronized (st) {
			o.addProperty("micoins", String.valueOf(me.micoins));
			o.addProperty("midiamonds", String.valueOf(me.midiamonds));
		}
		return Reply.one(o);
	}

	/** ex_midiamonds: turned into micoins at the seed's rate (100 a piece otherwise); data.micoins is what was got */
	static String exchange(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		int mz = req.getInt("ex_midiamonds", 0);
		JsonElement rate = st.seed.has("exchange") ? st.seed.getAsJsonObject("exchange").get(String.valueOf(mz)) : null;
		int coins = rate != null ? rate.getAsInt() : mz * 100;
		synchronized (st) {
			if (mz <= 0 || me.midiamonds < mz) {
				return Reply.fail(601, "密钻不足！");
			}
			me.midiamonds -= mz;
			me.micoins += coins;
			JsonObject o = new JsonObject();
			o.addProperty("micoins", String.valueOf(coins));
			o.addProperty("midiamonds", String.valueOf(me.midiamonds));
			return Reply.one(o);
		}
	}

	/** mz, money: a recharge order, unpaid, and its number */
	static String order(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		if (req.getInt("mz", 0) <= 0) {
			return Reply.fail(602, "请选择充值金额");
		}
		synchronized (st) {
			MineState ms = mine(st);
			String number = System.currentTimeMillis() / 1000 + String.format("%04d", ms.nextOrder++);
			JsonObject o = new JsonObject();
			o.addProperty("userid", String.valueOf(me.id));
			o.addProperty("mz", req.getInt("mz", 0));
			o.addProperty("money", req.get("money"));
			o.addProperty("paid", false);
			ms.orders.put(number, o);
			JsonObject data = new JsonObject();
			data.addProperty("number", number);
			return Reply.one(data);
		}
	}

	/** the payment page for an order: no payment service here, so the order stays unpaid */
	static String payPage(Request req, State st) {
		synchronized (st) {
			if (!mine(st).orders.containsKey(req.get("number"))) {
				return Reply.fail(603, "订单不存在");
			}
		}
		return Reply.fail(604, "未付款");
	}

	/** number: result 1 once the order is paid (its midiamonds are then credited, once) */
	static String checkRecharge(Request req, State st) {
		synchronized (st) {
			JsonObject o = mine(st).orders.get(req.get("number"));
			if (o == null) {
				return Reply.fail(603, "订单不存在");
			}
			if (!o.get("paid").getAsBoolean()) {
				return Reply.fail(604, "未付款");
			}
			if (!o.has("credited")) {
				o.addProperty("credited", true);
				st.user(o.get("userid").getAsString()).midiamonds += o.get("mz").getAsInt();
			}
			return Reply.ok();
		}
	}

	/** id: the provinces, and the cities of province id (of the first province when id names none) */
	static String city(Request req, State st) {
		JsonObject all = st.seed.getAsJsonObject("cities");
		JsonArray provinces = all.getAsJsonArray("province");
		JsonArray cities = new JsonArray();
		for (String pid : new String[] { req.get("id"), provinces.get(0).getAsJsonObject().get("id").getAsString() }) {
			for (JsonElement c : all.getAsJsonArray("city")) {
				if (c.getAsJsonObject().get("pid").getAsString().equals(pid)) {
					cities.add(c);
				}
			}
			if (cities.size() > 0) {
				break;
			}
		}
		JsonObject o = new JsonObject();
		o.add("province", provinces);
		o.add("city", cities);
		return Reply.one(o);
	}

	/** a city of the seed by id, or null */
	static JsonObject cityById(State st, String id) {
		for (JsonElement c : st.seed.getAsJsonObject("cities").getAsJsonArray("city")) {
			if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** edit_info: keeps the profile fields State.User has no place for; city is a city id */
	static void keepProfile(Request req, State st, State.User u) {
		JsonObject p = mine(st).profiles.computeIfAbsent(u.id, k -> new JsonObject());
		for (String f : new String[] { "school", "career", "hobbies", "signature", "blood", "birthday", "constellation" }) {
			if (req.params.containsKey(f)) {
				p.addProperty(f, req.get(f));
			}
		}
		JsonObject c = cityById(st, req.get("city"));
		if (c != null) {
			p.add("city", c);
			u.city = c.get("name").getAsString();
		}
	}

	/** look_info for the caller's own profile (ProUserBean): city is an object */
	static JsonObject profile(State st, State.User u) {
		JsonObject o = st.userJson(u, String.valueOf(u.id));
		o.addProperty("sex", String.valueOf(u.sex));
		JsonObject city = new JsonObject();
		city.addProperty("id", "0");
		city.addProperty("name", u.city);
		city.addProperty("pid", "0");
		o.add("city", city);
		for (String f : new String[] { "school", "career", "hobbies", "signature", "blood", "birthday", "constellation" }) {
			o.addProperty(f, "");
		}
		for (Map.Entry<String, JsonElement> e : mine(st).profiles.getOrDefault(u.id, new JsonObject()).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	/** id: one of the caller's videos, taken off the zone and the lists */
	static String deleteVideo(Request req, State st) {
		State.User me = st.user(req.userId());
		if (me == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			JsonObject v = VideoApi.find(st, req.get("id"));
			if (v == null || !v.get("userid").getAsString().equals(String.valueOf(me.id))) {
				return Reply.fail(401, "该视频不存在或已被删除");
			}
			st.videos.remove(v);
			return Reply.ok();
		}
	}
}
