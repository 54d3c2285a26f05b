package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collections of journals and posts (server-api.md §10): the star on a journal or post page
 * (idempotent add and remove; the app always starts with "not collected") and "my collections",
 * newest first, journals rendered in the Post shape the app's strict parser needs. Also a user's
 * own journals and posts in that shape (the "posts" tab of the me tab and of a user's page).
 */
public class CollectEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/collectPost?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				String id = req.str("post_id");
				Journal j = s.journal(id);
				Post p = s.post(id);
				if (j == null && p == null) {
					return Reply.fail(1, "帖子不存在");
				}
				boolean has = s.isCollected(u.id, id);
				if (req.intVal("action", 0) == 0) {
					if (!has) {
						Collect c = new Collect();
						c.userId = u.id;
						c.targetId = id;
						c.createTime = s.now();
						s.collects.add(c);
						MessageEndpoints.notify(s, u, j != null ? j.authorId : p.authorId, id,
								Message.COLLECTED, null);
					}
				} else {
					for (Collect c : s.collects) {
						if (c.userId.equals(u.id) && c.targetId.equals(id)) {
							s.collects.remove(c);
						}
					}
				}
				return Reply.ok();
			}
		});
		server.handle("/getUserPosts?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return userPosts(s, req);
			}
		});
		server.handle("/myCollects?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (Collect c : s.collects) {
					if (c.userId.equals(u.id)) {
						JsonObject shape = targetShape(s, c.targetId, u);
						if (shape != null) {
							all.add(0, shape);
						}
					}
				}
				int offset = req.cursor();
				JsonArray items = new JsonArray();
				for (JsonObject o : Reply.slice(all, offset, Reply.PAGE_SIZE)) {
					items.add(o);
				}
				return Reply.page(items, offset);
			}
		});
	}

	/** {user_id, cursor}: the user's journals and posts, newest first; no login needed. */
	static JsonObject userPosts(StubState s, Request req) {
		String userId = req.str("user_id");
		User viewer = req.optionalUser();
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Journal j : s.journals) {
			if (j.authorId.equals(userId)) {
				all.add(Shapes.journalAsPost(s, j, viewer));
			}
		}
		for (Post p : s.posts) {
			if (p.authorId.equals(userId)) {
				all.add(Shapes.post(s, p, viewer));
			}
		}
		Collections.sort(all, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
			}
		});
		int offset = req.cursor();
		JsonArray items = new JsonArray();
		for (JsonObject o : Reply.slice(all, offset, Reply.PAGE_SIZE)) {
			items.add(o);
		}
		return Reply.page(items, offset);
	}

	/** A journal or post in the Post shape for the viewer, or null when it is gone. */
	static JsonObject targetShape(StubState s, String id, User viewer) {
		Post p = s.post(id);
		if (p != null) {
			return Shapes.post(s, p, viewer);
		}
		Journal j = s.journal(id);
		return j == null ? null : Shapes.journalAsPost(s, j, viewer);
	}

	/** Drops the collections of and messages about a deleted journal or post. */
	static void forget(StubState s, String targetId) {
		for (Collect c : s.collects) {
			if (c.targetId.equals(targetId)) {
				s.collects.remove(c);
			}
		}
		for (Message m : s.messages) {
			if (m.targetId.equals(targetId)) {
				s.messages.remove(m);
			}
		}
	}
}
