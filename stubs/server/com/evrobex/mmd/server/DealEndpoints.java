package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Deals, orders and payment (server-api.md §9) and the deal collections of §10: the deals list,
 * a deal's detail, marking ("want") and collecting a deal, the order key, booking, the payment
 * notice and "my orders". No payment service is reached: the app reports the payment result.
 */
public class DealEndpoints {
	/** What /getKey? decrypts to for WeChat Pay: a placeholder, never a real key. */
	static final String PLACEHOLDER_WECHAT_KEY = "stub-wechat-pay-key-not-real";

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();
	/** Base64 PKCS#8 of a throwaway RSA key made on first use (SignUtils.sign can use it). */
	private static String throwawayRsaKey;

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/hospital/projects?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return projectPage(s.projects, req.cursor());
			}
		});
		server.handle("/hospital/getProjectInfo?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return projectInfo(s, req);
			}
		});
		server.handle("/hospital/projectIsRank?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				Project p = s.project(req.intVal("project_id", 0));
				return Reply.fail(p != null && p.markers.contains(u.id) ? 1 : 0, "");
			}
		});
		server.handle("/hospital/projectRank?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return mark(s, req);
			}
		});
		server.handle("/hospital/collectProject?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				Project p = s.project(req.intVal("project_id", 0));
				if (p == null) {
					return Reply.fail(1, "项目不存在");
				}
				p.collectors.remove(u.id);
				if (req.intVal("action", 0) == 0) {
					p.collectors.add(u.id);
				}
				return Reply.ok();
			}
		});
		server.handle("/hospital/myCollectProjects?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return projectPage(s.collectedProjects(req.user()), req.cursor());
			}
		});
		server.handle("/getKey?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				req.user();
				String secretKey = randomText(24);
				JsonObject payload = new JsonObject();
				payload.addProperty("enCak", encrypt(PLACEHOLDER_WECHAT_KEY, secretKey));
				payload.addProperty("enRpk", encrypt(rsaKey(), secretKey));
				payload.addProperty("secretKey", secretKey);
				return Reply.ok(payload);
			}
		});
		server.handle("/pay/bespeak?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return book(s, req);
			}
		});
		server.handle("/pay/bespeakPayment?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return paymentNotice(s, req);
			}
		});
		server.handle("/commercial/userPredetermineV2?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return myOrders(s, req);
			}
		});
	}

	/** {code:0, msg:"", payload:[Project], payload2:{cursor}}; msg stays "" (the list shows it). */
	static JsonObject projectPage(List<Project> all, int offset) {
		JsonArray list = new JsonArray();
		for (Project p : Reply.slice(all, offset, Reply.PAGE_SIZE)) {
			list.add(Shapes.project(p));
		}
		return Reply.page(list, offset);
	}

	/**
	 * {project_id} -> {project, hospital (when seeded) with its doctors, users: who marked it,
	 * newest first}.
	 */
	static JsonObject projectInfo(StubState s, Request req) {
		Project p = s.project(req.intVal("project_id", 0));
		if (p == null) {
			return Reply.fail(1, "项目不存在");
		}
		JsonObject payload = new JsonObject();
		payload.add("project", Shapes.project(p));
		Hospital h = s.hospital(p.hospitalId);
		JsonArray doctors = new JsonArray();
		if (h != null) {
			payload.add("hospital", Shapes.hospital(s, h));
			for (Doctor d : s.doctorsOf(h.id)) {
				doctors.add(Shapes.doctor(s, d));
			}
		}
		payload.add("doctors", doctors);
		JsonArray users = new JsonArray();
		for (int i = p.markers.size() - 1; i >= 0; i--) {
			users.add(Shapes.author(s, p.markers.get(i)));
		}
		payload.add("users", users);
		return Reply.page(payload, 0, 0);
	}

	/**
	 * {token, project_id} toggles the user in the deal's markers; the reply is the user as top-level
	 * Author fields. The app earns the mark's point itself (/userIntegral? type 4 on each tap).
	 */
	static JsonObject mark(StubState s, Request req) {
		User u = req.user();
		Project p = s.project(req.intVal("project_id", 0));
		if (p == null) {
			return Reply.fail(1, "项目不存在");
		}
		if (!p.markers.remove(u.id)) {
			p.markers.add(u.id);
		}
		JsonObject o = Shapes.author(u);
		o.addProperty("code", 0);
		o.addProperty("msg", "");
		return o;
	}

	/**
	 * {token, user_name, project_id, contact_way, code_id, order_id, deposit[, code]}: 19 ended or
	 * unknown deal, 12 contact neither a mobile number nor a WeChat id, 10 wrong SMS code (checked
	 * when a code is sent: code_id from /sendVerifyCode? type 3, or the app's default "98"), 20 the contact
	 * already paid for this deal, 18/21 the user has an unpaid order for it (top-level order_id;
	 * 21 when the app resends that same order of a deal with a deposit), 1 empty name or order id,
	 * order id taken, or sold out.
	 */
	static JsonObject book(StubState s, Request req) {
		User u = req.user();
		Project p = s.project(req.intVal("project_id", 0));
		String contact = req.str("contact_way");
		String orderId = req.str("order_id");
		if (p == null || ended(s, p)) {
			return Reply.fail(19, "此项目活动已结束");
		}
		if (!contact.matches("1\\d{10}") && !contact.matches("[A-Za-z][-_A-Za-z0-9]{5,19}")) {
			return Reply.fail(12, "手机号码不正确");
		}
		if (req.has("code") && !s.checkVerifyCode(req.str("code_id"), contact, req.str("code"))) {
			return Reply.fail(10, "验证码错误");
		}
		Order unpaid = null;
		for (Order o : s.orders) {
			if (o.projectId == p.id && o.phone.equals(contact) && "2".equals(o.transactionStatus)) {
				return Reply.fail(20, "该手机号已经支付此项目");
			}
			if (o.projectId == p.id && o.userId.equals(u.id) && !"2".equals(o.transactionStatus)) {
				unpaid = o;
			}
		}
		if (unpaid != null) {
			JsonObject o = Reply.fail(unpaid.id.equals(orderId) && !free(p.deposit) ? 21 : 18, "订单已存在");
			o.addProperty("order_id", unpaid.id);
			o.addProperty("phone", unpaid.phone);
			return o;
		}
		if (req.str("user_name").length() == 0 || orderId.length() == 0 || s.order(orderId) != null) {
			return Reply.fail(1, "预约失败");
		}
		if (soldOut(p)) {
			return Reply.fail(1, "名额已满");
		}
		Order o = new Order();
		o.id = orderId;
		o.userId = u.id;
		o.projectId = p.id;
		o.userName = req.str("user_name");
		o.phone = contact;
		o.deposit = req.has("deposit") ? req.str("deposit") : p.deposit;
		o.createTime = s.now();
		s.orders.add(o);
		JsonObject reply = Reply.ok();
		reply.addProperty("order_id", o.id);
		return reply;
	}

	/**
	 * {token, project_id, contact_way, order_id, transaction_status 2 paid / 1 failed, pay_channel
	 * 1 Alipay / 2 WeChat / 0 free}: records the result on the user's order; paying adds one to the
	 * deal's contract. A paid order stays paid. 1 for an unknown order.
	 */
	static JsonObject paymentNotice(StubState s, Request req) {
		User u = req.user();
		Order o = s.order(req.str("order_id"));
		if (o == null || !o.userId.equals(u.id)) {
			return Reply.fail(1, "订单不存在");
		}
		if ("2".equals(o.transactionStatus)) {
			return Reply.ok();
		}
		o.payChannel = String.valueOf(req.intVal("pay_channel", 0));
		if (req.intVal("transaction_status", 1) == 2) {
			o.transactionStatus = "2";
			o.payTime = s.now();
			Project p = s.project(o.projectId);
			if (p != null) {
				p.contract++;
			}
		} else {
			o.transactionStatus = "1";
		}
		return Reply.ok();
	}

	/**
	 * {token, cursor} -> payload {projectList, orderList}: one page of the user's orders, newest
	 * first, index-paired (projectList[j] is the deal of orderList[j], with the order as orderMap).
	 */
	static JsonObject myOrders(StubState s, Request req) {
		User u = req.user();
		int offset = req.cursor();
		JsonArray projects = new JsonArray();
		JsonArray orders = new JsonArray();
		for (Order o : Reply.slice(s.ordersOf(u), offset, Reply.PAGE_SIZE)) {
			Project p = s.project(o.projectId);
			if (p == null) {
				continue;
			}
			JsonObject project = Shapes.project(p);
			project.add("orderMap", Shapes.order(o));
			projects.add(project);
			orders.add(Shapes.order(o));
		}
		JsonObject payload = new JsonObject();
		payload.add("projectList", projects);
		payload.add("orderList", orders);
		return Reply.page(payload, offset + orders.size(), orders.size());
	}

	/** True when the deal's offTime day is over on the server's clock (or offTime is unreadable). */
	static boolean ended(StubState s, Project p) {
		try {
			long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.offTime + " 23:59:59").getTime();
			return end < s.now();
		} catch (ParseException e) {
			return true;
		}
	}

	/** No places left: a quota of 0 or more reached by the booked count. */
	static boolean soldOut(Project p) {
		try {
			int quota = Integer.parseInt(p.quota.trim());
			return quota >= 0 && p.contract >= quota;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The app's rule for a deal without deposit: "0", "0元" or containing "-". */
	static boolean free(String deposit) {
		return deposit == null || deposit.equals("0") || deposit.equals("0元") || deposit.indexOf('-') >= 0;
	}

	/**
	 * 3DES as common/PlayTripleDES.decrypt reverses it: DESede/ECB/PKCS5Padding keyed by the UTF-8
	 * bytes of key cut or zero-padded to 24, Base64 of the result.
	 */
	static String encrypt(String text, String key) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized String rsaKey() {
		if (throwawayRsaKey == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				throwawayRsaKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return throwawayRsaKey;
	}

	private static String randomText(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
