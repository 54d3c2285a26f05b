package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Points and daily sign-in (server-api.md §13): sign state of today, earning points (type 0
 * sign-in once a day, 2 share, 4 marking a deal) and the points log.
 */
public class PointsEndpoints {
	public static final int TYPE_SIGN = 0;
	public static final int TYPE_SHARE = 2;
	public static final int TYPE_MARK = 4;

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/dayUserIntegral?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				JsonObject payload = new JsonObject();
				payload.addProperty("count", s.today().equals(u.lastSignDate) ? 1 : 0);
				return Reply.ok(payload);
			}
		});
		server.handle("/userIntegral?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				int type = req.intVal("type", TYPE_SIGN);
				if (type == TYPE_SIGN) {
					if (s.today().equals(u.lastSignDate)) {
						return Reply.fail(1, "今天已经签到过了");
					}
					u.lastSignDate = s.today();
				}
				award(s, u, type);
				return Shapes.profile(u, req.str("token"), "");
			}
		});
		server.handle("/userIntegralList?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				List<User.PointLog> logs = new ArrayList<User.PointLog>(u.points);
				Collections.reverse(logs);
				int offset = req.cursor();
				JsonArray list = new JsonArray();
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				for (User.PointLog l : Reply.slice(logs, offset, Reply.PAGE_SIZE)) {
					JsonObject o = new JsonObject();
					o.addProperty("type", l.type);
					o.addProperty("title", l.title);
					o.addProperty("score", l.score);
					o.addProperty("time", f.format(new Date(l.createTime)));
					o.addProperty("createTime", l.createTime);
					list.add(o);
				}
				JsonObject payload = new JsonObject();
				payload.add("user", Shapes.author(u));
				payload.add("userIntegrals", list);
				return Reply.page(payload, offset + list.size(), list.size());
			}
		});
	}

	/** Points for an action type. */
	public static int pointsFor(int type) {
		if (type == TYPE_SIGN) {
			return 5;
		}
		if (type == TYPE_SHARE) {
			return 2;
		}
		return 1;
	}

	/** Adds the points of an action to the user's score and log. */
	public static void award(StubState s, User u, int type) {
		User.PointLog l = new User.PointLog();
		l.type = type;
		l.title = type == TYPE_SIGN ? "每日签到" : type == TYPE_SHARE ? "分享" : type == TYPE_MARK ? "想要项目" : "其他";
		l.score = pointsFor(type);
		l.createTime = s.now();
		u.points.add(l);
		u.score += l.score;
	}
}
