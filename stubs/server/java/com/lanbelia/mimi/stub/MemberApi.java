package com.lanbelia.mimi.stub;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * m=member: accounts (register with a phone code, log in, recover and change the password) and
 * the user's own data.
 */
final class MemberApi {
	/** a phone code is good for this long */
	static final long CODE_TTL = 30 * 60 * 1000L;

	private MemberApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("member/forget_password", MemberApi::forgetPassword);
		r.put("member/register", MemberApi::registerUser);
		r.put("member/login", MemberApi::login);
		r.put("member/modify_password", MemberApi::modifyPassword);
		r.put("member/look_info", MemberApi::lookInfo);
		r.put("member/edit_info", MemberApi::editInfo);
		r.put("member/update_distance", MemberApi::updateDistance);
	}

	static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	/** sends a phone code: type 0 for a new account, type 1 to recover a password */
	static String forgetPassword(Request req, State st) {
		String phone = req.get("username");
		int type = req.getInt("type", 1);
		if (!isPhone(phone)) {
			return Reply.fail(101, "手机号码格式不正确");
		}
		State.User u = st.findByPhone(phone);
		JsonObject data = new JsonObject();
		if (type == 0) {
			if (u != null) {
				return Reply.fail(102, "该手机号已注册");
			}
			data.addProperty("username", phone);
		} else {
			if (u == null) {
				return Reply.fail(103, "该手机号未注册");
			}
			synchronized (st) {
				st.recovering.add(u.id);
			}
			data = st.userJson(u, req.userId());
		}
		// no SMS gateway here: the code goes back in msg, where the app reads it
		data.addProperty("msg", st.sendPhoneCode(phone, type).code);
		return Reply.one(data);
	}

	static String registerUser(Request req, State st) {
		String phone = req.get("username");
		String nickname = req.get("nickname");
		String password = req.get("password");
		if (!isPhone(phone)) {
			return Reply.fail(101, "手机号码格式不正确");
		}
		if (nickname.isEmpty() || password.isEmpty()) {
			return Reply.fail(104, "昵称和密码不能为空");
		}
		synchronized (st) {
			if (st.findByPhone(phone) != null) {
				return Reply.fail(102, "该手机号已注册");
			}
			State.PhoneCode code = st.phoneCodes.get(phone);
			if (code == null || code.type != 0 || System.currentTimeMillis() - code.time > CODE_TTL) {
				return Reply.fail(105, "请先获取验证码");
			}
			st.phoneCodes.remove(phone);
			State.User u = st.addUser(phone, nickname, password);
			String inviter = req.get("usercode");
			if (!inviter.isEmpty() && st.user(inviter) != null) {
				u.inviter = inviter;
			}
			return Reply.one(st.userJson(u, ""));
		}
	}

	static String login(Request req, State st) {
		State.User u = st.findByPhone(req.get("username"));
		if (u == null || !st.checkPassword(u, req.params.containsKey("password") ? req.params.get("password") : "")) {
			return Reply.fail(201, "用户名或密码错误");
		}
		return Reply.one(st.userJson(u, ""));
	}

	/** type 0: new password after a recovery code; type 1: change with the old password */
	static String modifyPassword(Request req, State st) {
		String password = req.params.containsKey("password") ? req.params.get("password") : "";
		if (password.isEmpty()) {
			return Reply.fail(104, "密码不能为空");
		}
		int type = req.getInt("type", 1);
		synchronized (st) {
			if (type == 0) {
				State.User u = st.user(req.get("userid"));
				if (u == null || !st.recovering.remove(u.id)) {
					return Reply.fail(202, "请先获取验证码");
				}
				st.setPassword(u, password);
				return Reply.one(st.userJson(u, ""));
			}
			State.User u = st.user(req.userId());
			if (u == null) {
				return Reply.fail(203, "请先登录");
			}
			String old = req.params.containsKey("oripassword") ? req.params.get("oripassword") : "";
			if (!st.checkPassword(u, old)) {
				return Reply.fail(204, "原密码错误");
			}
			st.setPassword(u, password);
			return Reply.one(st.userJson(u, u.id + ""));
		}
	}

	static String lookInfo(Request req, State st) {
		String id = req.get("userid").isEmpty() ? req.userId() : req.get("userid");
		State.User u = st.user(id);
		if (u == null) {
			return Reply.fail(205, "用户不存在");
		}
		if (!req.params.containsKey("userid")) {
			synchronized (st) {
				return Reply.one(MineApi.profile(st, u));
			}
		}
		return Reply.one(st.userJson(u, req.userId()));
	}

	static String editInfo(Request req, State st) {
		State.User u = st.user(req.userId());
		if (u == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			if (req.params.containsKey("nickname") && !req.get("nickname").isEmpty()) {
				u.nickname = req.get("nickname");
			}
			if (req.params.containsKey("sex")) {
				u.sex = req.getInt("sex", u.sex);
			}
			if (req.params.containsKey("email")) {
				u.email = req.get("email");
			}
			if (req.params.containsKey("intro")) {
				u.intro = req.get("intro");
			}
			MineApi.keepProfile(req, st, u);
			Request.Upload head = req.files.get("headface");
			if (head != null && head.bytes.length > 0) {
				u.headpic = st.storeFile(head.fileName, head.contentType, head.bytes);
			}
			return Reply.one(st.userJson(u, u.id + ""));
		}
	}

	/** the caller's position, from _secdata or the form */
	static String updateDistance(Request req, State st) {
		State.User u = st.user(req.userId());
		if (u == null) {
			return Reply.fail(203, "请先登录");
		}
		synchronized (st) {
			u.lon = req.params.containsKey("_lon") ? req.get("_lon") : req.sec.getOrDefault("_lon", "");
			u.lat = req.params.containsKey("_lat") ? req.get("_lat") : req.sec.getOrDefault("_lat", "");
			String city = req.params.containsKey("_city") ? req.get("_city") : req.sec.getOrDefault("_city", "");
			if (!city.isEmpty()) {
				u.city = city;
			}
		}
		return Reply.ok();
	}
}
