package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Account endpoints (server-api.md §2): verify codes, register, log in, find password, name and
 * avatar changes, third-party log in, chat-user look-ups. Sign-out is local to the app.
 */
public class AccountEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/sendVerifyCode?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return sendVerifyCode(s, req);
			}
		});
		server.handle("/registerV2", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return registerUser(s, req);
			}
		});
		server.handle("/login?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return login(s, req);
			}
		});
		server.handle("/findPwd?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return findPassword(s, req);
			}
		});
		server.handle("/updateUserInfo?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return updateUserInfo(s, req);
			}
		});
		server.handle("/thirdLogin?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return thirdLogin(s, req);
			}
		});
		server.handle("/getUserInfoByEmName?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = s.userByEmName(req.str("user_name"));
				if (u == null) {
					return Reply.fail(1, "用户不存在");
				}
				return Shapes.profile(u, null, "");
			}
		});
		server.handle("/getUserInfo?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				JsonArray list = new JsonArray();
				for (String em : req.strings("em_ids")) {
					User u = s.userByEmName(em);
					if (u != null) {
						list.add(Shapes.author(u));
					}
				}
				return Reply.ok(list);
			}
		});
		// Inferred for the missing MainActivity (declared, no caller in the repo).
		server.handle("/autoLogin?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return Shapes.profile(req.user(), req.str("token"), "");
			}
		});
		server.handle("/verifyTicket?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				JsonObject o = Reply.ok();
				o.addProperty("emname", u.emname);
				o.addProperty("empwd", StubState.md5("chat:" + u.id));
				return o;
			}
		});
	}

	static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	/** {phone, type} -> {code:0, code_id}; 11 resent within the window, 13 taken, 10 bad phone. */
	static JsonObject sendVerifyCode(StubState s, Request req) {
		String phone = req.str("phone");
		int type = req.intVal("type", 0);
		if (!validPhone(phone)) {
			return Reply.fail(10, "验证码发送失败");
		}
		if (type == 0 && s.userByPhone(phone) != null) {
			return Reply.fail(13, "该手机号码已注册");
		}
		if (type == 1 && s.userByPhone(phone) == null) {
			return Reply.fail(1, "该手机号码未注册");
		}
		VerifyCode last = s.lastCode(phone, type);
		if (last != null && !last.used && s.now() - last.sentAt < s.resendWindowMs) {
			return Reply.fail(11, "五分钟之内请不要重复发送验证码");
		}
		VerifyCode v = new VerifyCode();
		v.id = s.nextId();
		v.phone = phone;
		v.type = type;
		v.code = StubState.VERIFY_CODE;
		v.sentAt = s.now();
		s.verifyCodes.add(v);
		JsonObject o = Reply.ok();
		o.addProperty("msg", "验证码已发送");
		o.addProperty("code_id", v.id);
		return o;
	}

	/** {phone, password, code_id, code, inviter} -> profile + token; 13 taken, 10 wrong code. */
	static JsonObject registerUser(StubState s, Request req) {
		String phone = req.str("phone");
		String password = req.str("password");
		if (!validPhone(phone)) {
			return Reply.fail(10, "手机号码不正确");
		}
		if (s.userByPhone(phone) != null) {
			return Reply.fail(13, "该手机号码已注册");
		}
		if (password.length() == 0) {
			return Reply.fail(1, "密码不能为空");
		}
		if (!s.checkVerifyCode(req.str("code_id"), phone, req.str("code"))) {
			return Reply.fail(10, "验证码错误");
		}
		User u = s.createUser(phone, password);
		User inviter = s.userByInvitationCode(req.str("inviter"));
		if (inviter != null) {
			u.inviterId = inviter.id;
		}
		return Shapes.profile(u, s.issueToken(u), "注册成功");
	}

	/** {phone, password} -> profile + new token; 16 wrong phone or password. */
	static JsonObject login(StubState s, Request req) {
		User u = s.userByPhone(req.str("phone"));
		String password = req.str("password");
		if (u == null || password.length() == 0 || !password.equalsIgnoreCase(u.password)) {
			return Reply.fail(16, "用户名或密码错误");
		}
		if (u.disabled) {
			return Reply.fail(1, "账号状态异常");
		}
		return Shapes.profile(u, s.issueToken(u), "登录成功");
	}

	/** {phone, password, re_password, code_id, code} -> profile + token; 14, 10, 1 unknown phone. */
	static JsonObject findPassword(StubState s, Request req) {
		String phone = req.str("phone");
		User u = s.userByPhone(phone);
		String password = req.str("password");
		if (u == null) {
			return Reply.fail(1, "该手机号码未注册");
		}
		if (password.length() == 0 || !password.equals(req.str("re_password"))) {
			return Reply.fail(14, "两次输入的密码不同");
		}
		if (!s.checkVerifyCode(req.str("code_id"), phone, req.str("code"))) {
			return Reply.fail(10, "验证码错误");
		}
		u.password = password;
		return Shapes.profile(u, s.issueToken(u), "密码已重置");
	}

	/**
	 * {token, name, avatar:base64 or ""} -> full profile with the same token; an empty name or
	 * avatar keeps the old one; 17 when the avatar is not Base64.
	 */
	static JsonObject updateUserInfo(StubState s, Request req) {
		User u = req.user();
		String avatar = req.str("avatar");
		if (avatar.length() > 0) {
			String url = s.saveImage(avatar);
			if (url == null) {
				return Reply.fail(17, "头像保存失败");
			}
			u.avatarUrl = url;
		}
		String name = req.str("name");
		if (name.length() > 0) {
			u.name = name;
		}
		return Shapes.profile(u, req.str("token"), "保存成功");
	}

	/** {name, type, avatar, access_token, uuid} -> profile + token; finds or makes the account. */
	static JsonObject thirdLogin(StubState s, Request req) {
		int type = req.intVal("type", -1);
		String uuid = req.str("uuid");
		if ((type != 0 && type != 1) || uuid.length() == 0) {
			return Reply.fail(1, "第三方登录信息不完整");
		}
		User u = s.userByThird(type, uuid);
		if (u == null) {
			u = s.createUser("", "");
			u.thirdType = type;
			u.thirdUuid = uuid;
			String name = req.str("name");
			if (name.length() > 0) {
				u.name = name;
			}
			String avatar = req.str("avatar");
			if (avatar.length() > 0) {
				String url = s.saveImage(avatar);
				if (url != null) {
					u.avatarUrl = url;
				}
			}
		}
		if (u.disabled) {
			return Reply.fail(1, "账号状态异常");
		}
		return Shapes.profile(u, s.issueToken(u), "登录成功");
	}
}
