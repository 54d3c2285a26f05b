/*
 * Registers journal handlers on the shared StubState. Each journal list filters
 * HomeEndpoints.homeJournals, so it keeps the top-then-newest order, and is paged from the request
 * cursor. Writing a journal trims and de-duplicates its tags and adds new ones to the global tag
 * list. The whole post fails if any non-blank image cannot be saved. A new comment gets floor =
 * comment count + 1 and is linked to its reply target by id. A first like, or any comment,
 * notifies the journal's author through MessageEndpoints. Deleting needs no token and also calls
 * CollectEndpoints.forget.
 */
package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Journal endpoints (server-api.md §4): circles to post in, journal tags, writing a journal,
 * the journal lists (by circle, by user, by tag), the journal page with its comments, likes and
 * deleting. Lists run top first, then newest first; comments oldest first (floor 1..n).
 */
public class JournalEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/getCircles?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				JsonArray circles = new JsonArray();
				for (Circle c : s.circles) {
					circles.add(Shapes.circle(c));
				}
				JsonObject payload = new JsonObject();
				payload.add("circles", circles);
				return Reply.page(payload, 0, circles.size());
			}
		});
		server.handle("/hospital/journalTags?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return Reply.page(Shapes.strings(s.journalTags), 0, s.journalTags.size());
			}
		});
		server.handle("/createCircleJournal?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return createJournal(s, req);
			}
		});
		server.handle("/getCircleJournals?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				String circleId = req.str("circle_id");
				List<Journal> list = new ArrayList<Journal>();
				for (Journal j : HomeEndpoints.homeJournals(s)) {
					if (circleId.equals(j.circleId)) {
						list.add(j);
					}
				}
				return HomeEndpoints.journalPage(s, list, req.cursor());
			}
		});
		server.handle("/hospital/journals?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = s.user(req.str("user_id"));
				if (u == null) {
					return Reply.fail(1, "用户不存在");
				}
				List<Journal> list = new ArrayList<Journal>();
				for (Journal j : HomeEndpoints.homeJournals(s)) {
					if (u.id.equals(j.authorId)) {
						list.add(j);
					}
				}
				int offset = req.cursor();
				JsonArray journals = new JsonArray();
				for (Journal j : Reply.slice(list, offset, Reply.PAGE_SIZE)) {
					journals.add(Shapes.journal(s, j));
				}
				JsonObject payload = new JsonObject();
				payload.add("user", Shapes.author(u));
				payload.add("journals", journals);
				return Reply.page(payload, offset + journals.size(), journals.size());
			}
		});
		server.handle("/hospital/journalsByTag?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				String tag = req.str("tag");
				List<Journal> list = new ArrayList<Journal>();
				for (Journal j : HomeEndpoints.homeJournals(s)) {
					if (j.tags.contains(tag)) {
						list.add(j);
					}
				}
				return HomeEndpoints.journalPage(s, list, req.cursor());
			}
		});
		server.handle("/hospital/journalDetail?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				Journal j = s.journal(req.str("journal_id"));
				if (j == null) {
					return Reply.fail(1, "日记不存在");
				}
				int offset = req.cursor();
				JsonArray comments = new JsonArray();
				for (Comment c : Reply.slice(j.comments, offset, Reply.PAGE_SIZE)) {
					comments.add(Shapes.comment(s, c));
				}
				JsonObject payload = new JsonObject();
				payload.add("journal", Shapes.journal(s, j));
				payload.add("comment", comments);
				payload.addProperty("isPraise", j.praisers.contains(req.str("user_id")) ? 1 : -1);
				return Reply.page(payload, offset + comments.size(), comments.size());
			}
		});
		server.handle("/hospital/journalComment?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				Journal j = s.journal(req.str("journal_id"));
				if (j == null) {
					return Reply.fail(1, "日记不存在");
				}
				return comment(s, req, u, j.comments, j.authorId, j.id);
			}
		});
		server.handle("/hospital/journalsToPraise?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return praise(s, req, true);
			}
		});
		server.handle("/hospital/journalsNotToPraise?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return praise(s, req, false);
			}
		});
		// The app sends no token: the delete button shows only on the user's own journal.
		server.handle("/hospital/journalDelete?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				Journal j = s.journal(req.str("journal_id"));
				if (j == null) {
					return Reply.fail(1, "日记不存在");
				}
				s.journals.remove(j);
				CollectEndpoints.forget(s, j.id);
				return Reply.ok();
			}
		});
	}

	/** {token, content, images, circle_id, tags} -> {code:0, payload:{journal}}. */
	static JsonObject createJournal(StubState s, Request req) {
		User u = req.user();
		String content = req.str("content");
		if (content.length() == 0) {
			return Reply.fail(1, "内容不能为空");
		}
		String circleId = req.str("circle_id");
		if (circleId.length() > 0 && s.circle(circleId) == null) {
			return Reply.fail(1, "讨论区不存在");
		}
		List<String> images = saveImages(s, req.strings("images"));
		if (images == null) {
			return Reply.fail(1, "图片保存失败");
		}
		List<String> tags = new ArrayList<String>();
		for (String t : req.strings("tags")) {
			String tag = t.trim();
			if (tag.length() > 0 && !tags.contains(tag)) {
				tags.add(tag);
				if (!s.journalTags.contains(tag)) {
					s.journalTags.add(tag);
				}
			}
		}
		Journal j = s.addJournal(u, circleId, content, images, tags);
		JsonObject payload = new JsonObject();
		payload.add("journal", Shapes.journal(s, j));
		return Reply.ok(payload);
	}

	/** {token, journal_id} -> {code:0, payload2:{count}}; a second like or unlike changes nothing. */
	static JsonObject praise(StubState s, Request req, boolean on) {
		User u = req.user();
		Journal j = s.journal(req.str("journal_id"));
		if (j == null) {
			return Reply.fail(1, "日记不存在");
		}
		if (on && !j.praisers.contains(u.id)) {
			j.praisers.add(u.id);
			MessageEndpoints.notify(s, u, j.authorId, j.id, Message.LIKED, null);
		} else if (!on) {
			j.praisers.remove(u.id);
		}
		JsonObject o = Reply.ok();
		o.add("payload2", Reply.payload2(0, j.praisers.size()));
		return o;
	}

	/**
	 * Adds a comment by u to a journal's or post's comments ({content, images,
	 * reply_comment_id:"0"/id}) and answers {code:0} with the new comment at top level.
	 */
	static JsonObject comment(StubState s, Request req, User u, List<Comment> comments, String ownerId,
			String targetId) {
		String content = req.str("content");
		List<String> images = saveImages(s, req.strings("images"));
		if (images == null) {
			return Reply.fail(1, "图片保存失败");
		}
		if (content.length() == 0 && images.isEmpty()) {
			return Reply.fail(1, "评论内容不能为空");
		}
		Comment c = addComment(s, comments, u, content, images, req.str("reply_comment_id"));
		MessageEndpoints.notify(s, u, ownerId, targetId, Message.COMMENTED, c);
		JsonObject o = Shapes.comment(s, c);
		o.addProperty("code", 0);
		o.addProperty("msg", "");
		return o;
	}

	/** Appends a comment with the next floor; replyId "0", "" or unknown makes it no reply. */
	static Comment addComment(StubState s, List<Comment> comments, User u, String content,
			List<String> imageUrls, String replyId) {
		Comment c = new Comment();
		c.id = s.nextId();
		c.ownerId = u.id;
		c.content = content;
		c.imageUrls.addAll(imageUrls);
		c.createTime = s.now();
		c.floor = comments.size() + 1;
		for (Comment r : comments) {
			if (r.id.equals(replyId)) {
				c.replyTo = r;
			}
		}
		comments.add(c);
		return c;
	}

	/** Stores uploaded Base64 images; their URLs, or null when one is not Base64. */
	static List<String> saveImages(StubState s, List<String> base64s) {
		List<String> urls = new ArrayList<String>();
		for (String b : base64s) {
			if (b.trim().length() == 0) {
				continue;
			}
			String url = s.saveImage(b);
			if (url == null) {
				return null;
			}
			urls.add(url);
		}
		return urls;
	}
}
