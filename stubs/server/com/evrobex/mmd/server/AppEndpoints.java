package com.evrobex.mmd.server;

import com.google.gson.JsonObject;

/**
 * Feedback and app update (server-api.md §14). The update file is served by StubServer at
 * /download/app.apk.
 */
public class AppEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/sendOpinion?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				String content = req.str("content");
				if (content.length() == 0) {
					return Reply.fail(1, "反馈内容不能为空");
				}
				StubState.Feedback f = new StubState.Feedback();
				f.userId = u.id;
				f.content = content;
				f.createTime = s.now();
				s.feedback.add(f);
				return Reply.ok();
			}
		});
		server.handle("/versionInfo?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				JsonObject o = Reply.ok();
				o.addProperty("id", 1);
				o.addProperty("platform", req.intVal("platform", 1));
				o.addProperty("marketId", req.intVal("market_id", 1));
				o.addProperty("currentVersion", s.currentVersion);
				o.addProperty("appUrl", s.baseUrl + "/download/app.apk");
				o.addProperty("isNeedUpdate", 0);
				o.addProperty("status", 0);
				o.addProperty("createTime", String.valueOf(s.now()));
				return o;
			}
		});
	}
}
