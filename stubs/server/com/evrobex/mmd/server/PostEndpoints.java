package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Circle post endpoints (server-api.md §5): the circle list (two reply forms), post lists,
 * sending text and sticker posts, the post page with comments and likes, deleting, and the
 * legacy topic API (page paging, integer ids) over the same posts with its hot lists. Lists run
 * top first, then newest first (hot lists: most likes and comments first); comments oldest first.
 */
public class PostEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/getCircleList?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return circleList(s, req);
			}
		});
		server.handle("/getCirclePostList?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User viewer = req.optionalUser();
				List<Post> list = circlePosts(s, req.str("circle_id"));
				int offset = req.cursor();
				JsonArray items = new JsonArray();
				for (Post p : Reply.slice(list, offset, Reply.PAGE_SIZE)) {
					items.add(Shapes.post(s, p, viewer));
				}
				return Reply.page(items, offset);
			}
		});
		server.handle("/addPost?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return addPost(s, req);
			}
		});
		server.handle("/getPostDetail?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				String id = req.str("post_id");
				User viewer = req.optionalUser();
				JsonObject shape;
				Post p = s.post(id);
				Journal j = s.journal(id);
				if (p != null) {
					p.views++;
					shape = Shapes.post(s, p, viewer);
				} else if (j != null) {
					shape = Shapes.journalAsPost(s, j, viewer);
				} else {
					// The app reads payload.post unguarded once the reply parses.
					throw new HttpError(404, "Not Found");
				}
				JsonObject payload = new JsonObject();
				payload.add("post", shape);
				return Reply.ok(payload);
			}
		});
		server.handle("/getCommentList?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				Post p = s.post(req.str("post_id"));
				// A journal listed as a post (collections, messages) opens on the post page too.
				Journal j = s.journal(req.str("post_id"));
				if (p == null && j == null) {
					// KeywordsDetailsActivity reads payload2 whatever the code (its post deleted
					// while the page is open): an empty page there.
					return req.has("page") ? Reply.fail(1, "帖子不存在") : Reply.page(new JsonArray(), req.cursor());
				}
				if (p != null && req.has("page")) {
					return topicComments(s, p, req.intVal("page", 1));
				}
				int offset = req.cursor();
				JsonArray items = new JsonArray();
				for (Comment c : Reply.slice(p != null ? p.comments : j.comments, offset, Reply.PAGE_SIZE)) {
					items.add(Shapes.comment(s, c));
				}
				return Reply.page(items, offset);
			}
		});
		// Both forms: {token, content, images:[base64], post_id, reply_comment_id:"0"/id} and the
		// legacy {token, type, content, images:"", post_id:int, reply_comment_id:int, is_onself,
		// is_topost}; the legacy callers read only the code.
		server.handle("/comment?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				Post p = s.post(req.str("post_id"));
				if (p == null) {
					return Reply.fail(1, "帖子不存在");
				}
				return JournalEndpoints.comment(s, req, u, p.comments, p.authorId, p.id);
			}
		});
		// {token, post_id, action:0 like/1 unlike}, or the legacy {token, post_id, owner_uid, type:1}
		// (a like).
		server.handle("/favoritePost?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				Post p = s.post(req.str("post_id"));
				if (p == null) {
					return Reply.fail(1, "帖子不存在");
				}
				if (req.intVal("action", 0) == 0) {
					if (!p.likers.contains(u.id)) {
						p.likers.add(u.id);
						MessageEndpoints.notify(s, u, p.authorId, p.id, Message.LIKED, null);
					}
				} else {
					p.likers.remove(u.id);
				}
				return Reply.ok();
			}
		});
		server.handle("/deletePost?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				Post p = s.post(req.str("post_id"));
				if (p == null) {
					return Reply.fail(1, "帖子不存在");
				}
				if (!u.id.equals(p.authorId)) {
					return Reply.fail(1, "只能删除自己的帖子");
				}
				s.posts.remove(p);
				CollectEndpoints.forget(s, p.id);
				return Reply.ok();
			}
		});
		server.handle("/getCircleTopicList?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				String circleId = req.str("circle_id");
				List<Post> list = circlePosts(s, circleId);
				int page = Math.max(1, req.intVal("page", 1));
				JsonArray topics = new JsonArray();
				for (Post p : Reply.slice(list, (page - 1) * Reply.PAGE_SIZE, Reply.PAGE_SIZE)) {
					topics.add(topic(s, p));
				}
				JsonObject o = Reply.ok();
				o.addProperty("page", page);
				o.addProperty("total_page", totalPages(list.size()));
				o.addProperty("circle_id", num(circleId));
				o.add("topics", topics);
				return o;
			}
		});
		// HotPicFragment (type 0, picture posts) and HotTalkFragment (type 1, topics).
		server.handle("/getHotTopicList?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				int type = req.intVal("type", Post.TYPE_TEXT);
				List<Post> list = hotPosts(s, type);
				int page = Math.max(1, req.intVal("page", 1));
				JsonArray topics = new JsonArray();
				for (Post p : Reply.slice(list, (page - 1) * Reply.PAGE_SIZE, Reply.PAGE_SIZE)) {
					topics.add(topic(s, p));
				}
				JsonObject o = Reply.ok();
				o.addProperty("page", page);
				o.addProperty("total_page", totalPages(list.size()));
				o.addProperty("type", type);
				o.add("hot_topics", topics);
				return o;
			}
		});
		server.handle("/topicDetail?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				Post p = s.post(req.str("post_id"));
				if (p == null) {
					throw new HttpError(404, "Not Found");
				}
				p.views++;
				JsonObject o = Reply.ok();
				o.add("topicDetail", topic(s, p));
				return o;
			}
		});
	}

	/**
	 * The circles. HomeDiscussionAreaFragment sends JSON (deviceinfo header) and reads
	 * {payload:{circles, recommendCircles}}; QZKeywordsActivity sends an empty POST without
	 * headers and reads {payload:[circle with post counts]}.
	 */
	static JsonObject circleList(StubState s, Request req) {
		String type = req.header("Content-Type");
		boolean json = req.header("deviceinfo") != null || (type != null && type.contains("json"));
		JsonArray circles = new JsonArray();
		JsonArray recommended = new JsonArray();
		String today = s.today();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (Circle c : s.circles) {
			JsonObject o = Shapes.circle(c);
			if (!json) {
				int todayPosts = 0;
				int pictures = 0;
				for (Post p : s.posts) {
					if (p.circleId.equals(c.id)) {
						if (today.equals(day.format(new Date(p.createTime)))) {
							todayPosts++;
						}
						pictures += p.imageUrls.size();
					}
				}
				o.addProperty("todayPostNumber", todayPosts);
				o.addProperty("imageNumber", pictures);
			}
			circles.add(o);
			if (c.recommended) {
				recommended.add(Shapes.circle(c));
			}
		}
		if (!json) {
			return Reply.page(circles, 0, circles.size());
		}
		JsonObject payload = new JsonObject();
		payload.add("circles", circles);
		payload.add("recommendCircles", recommended);
		return Reply.page(payload, 0, circles.size());
	}

	/** Posts of a circle ("all" or "" for every circle): top first, then newest first. */
	static List<Post> circlePosts(StubState s, String circleId) {
		boolean all = circleId.length() == 0 || "all".equals(circleId);
		List<Post> list = new ArrayList<Post>();
		for (Post p : s.posts) {
			if (all || p.circleId.equals(circleId)) {
				list.add(0, p);
			}
		}
		Collections.sort(list, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				if (a.top != b.top) {
					return a.top ? -1 : 1;
				}
				return Long.compare(b.createTime, a.createTime);
			}
		});
		return list;
	}

	/** Posts of a type, hottest first: most likes and comments, then most views, then newest. */
	static List<Post> hotPosts(StubState s, int type) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : circlePosts(s, "all")) {
			if (p.type == type) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				int heat = (b.likers.size() + b.comments.size()) - (a.likers.size() + a.comments.size());
				if (heat != 0) {
					return heat;
				}
				if (a.views != b.views) {
					return b.views - a.views;
				}
				return Long.compare(b.createTime, a.createTime);
			}
		});
		return list;
	}

	/**
	 * Body of TagPost: {type 1 text/0 sticker, circle_id:int, token, title, content, des,
	 * images:[base64], tags:[{id, content, offset_x, offset_y}], sticker?:{id}} -> {code:0}.
	 */
	static JsonObject addPost(StubState s, Request req) {
		User u = req.user();
		int type = req.intVal("type", -1);
		if (type != Post.TYPE_TEXT && type != Post.TYPE_STICKER) {
			return Reply.fail(1, "帖子类型不正确");
		}
		String title = req.str("title");
		String content = req.str("content");
		if (type == Post.TYPE_TEXT && (title.length() == 0 || content.length() == 0)) {
			return Reply.fail(1, "标题或内容不能为空");
		}
		List<String> images = JournalEndpoints.saveImages(s, req.strings("images"));
		if (images == null) {
			return Reply.fail(1, "图片保存失败");
		}
		if (type == Post.TYPE_STICKER && images.isEmpty()) {
			return Reply.fail(1, "图片不能为空");
		}
		String circleId = req.str("circle_id");
		Post p = s.addPost(u, s.circle(circleId) == null ? "" : circleId, title, content);
		p.type = type;
		p.des = req.str("des");
		p.imageUrls.addAll(images);
		for (JsonElement e : req.array("tags")) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject t = e.getAsJsonObject();
			Post.Tag tag = new Post.Tag();
			tag.id = t.has("id") && !t.get("id").isJsonNull() ? t.get("id").getAsInt() : p.tags.size();
			tag.content = t.has("content") && !t.get("content").isJsonNull() ? t.get("content").getAsString() : "";
			tag.offsetX = t.has("offset_x") && !t.get("offset_x").isJsonNull() ? t.get("offset_x").getAsFloat() : 0;
			tag.offsetY = t.has("offset_y") && !t.get("offset_y").isJsonNull() ? t.get("offset_y").getAsFloat() : 0;
			p.tags.add(tag);
		}
		if (req.has("sticker") && req.body.get("sticker").isJsonObject()) {
			JsonObject k = req.body.getAsJsonObject("sticker");
			if (k.has("id") && !k.get("id").isJsonNull()) {
				p.stickerId = k.get("id").getAsInt();
			}
		}
		return Reply.ok();
	}

	/** Legacy comment page {code, page, total_page, comments:[TopicComment]}, oldest first. */
	static JsonObject topicComments(StubState s, Post p, int page) {
		int current = Math.max(1, page);
		JsonArray items = new JsonArray();
		for (Comment c : Reply.slice(p.comments, (current - 1) * Reply.PAGE_SIZE, Reply.PAGE_SIZE)) {
			JsonObject o = topicComment(s, p, c);
			if (c.replyTo != null) {
				o.add("reply", topicComment(s, p, c.replyTo));
			}
			items.add(o);
		}
		JsonObject o = Reply.ok();
		o.addProperty("page", current);
		o.addProperty("total_page", totalPages(p.comments.size()));
		o.add("comments", items);
		return o;
	}

	/** Legacy topic (QZTopicsEntity / HotTalkPicsItemEntity): integer ids, imgs comma-joined. */
	static JsonObject topic(StubState s, Post p) {
		User a = s.user(p.authorId);
		String name = a == null ? "" : a.name;
		String avatar = a == null ? s.imageUrl("avatar0") : a.avatarUrl;
		JsonObject o = new JsonObject();
		o.addProperty("id", num(p.id));
		o.addProperty("type", p.type);
		o.addProperty("circle_id", num(p.circleId));
		o.addProperty("user_id", num(p.authorId));
		o.addProperty("uid", num(p.authorId));
		o.addProperty("name", name);
		o.addProperty("avatar_url", avatar);
		o.addProperty("title", p.title);
		o.addProperty("content", p.content);
		o.addProperty("des", p.des);
		StringBuilder imgs = new StringBuilder();
		JsonArray images = new JsonArray();
		for (String url : p.imageUrls) {
			if (imgs.length() > 0) {
				imgs.append(',');
			}
			imgs.append(url);
			JsonObject i = new JsonObject();
			i.addProperty("image_url", url);
			images.add(i);
		}
		o.addProperty("imgs", imgs.toString());
		o.add("image_urls", images);
		o.addProperty("date", p.createTime);
		o.addProperty("comment_count", p.comments.size());
		o.addProperty("visit_count", p.views);
		o.addProperty("like_count", p.likers.size());
		o.addProperty("is_top", p.top ? 1 : 0);
		o.addProperty("is_hot", 0);
		o.addProperty("is_selection", 0);
		o.addProperty("sticker_id", p.stickerId);
		o.add("owner", owner(s, p.authorId));
		JsonArray tags = new JsonArray();
		for (Post.Tag t : p.tags) {
			JsonObject to = new JsonObject();
			to.addProperty("id", t.id);
			to.addProperty("post_id", num(p.id));
			to.addProperty("content", t.content);
			to.addProperty("offset_x", String.valueOf(t.offsetX));
			to.addProperty("offset_y", String.valueOf(t.offsetY));
			tags.add(to);
		}
		o.add("tags", tags);
		JsonArray likers = new JsonArray();
		for (int i = p.likers.size() - 1; i >= 0; i--) {
			User l = s.user(p.likers.get(i));
			JsonObject lo = new JsonObject();
			lo.addProperty("id", num(p.likers.get(i)));
			lo.addProperty("post_id", num(p.id));
			lo.addProperty("avatar_url", l == null ? s.imageUrl("avatar0") : l.avatarUrl);
			likers.add(lo);
		}
		o.add("top_likers", likers);
		return o;
	}

	/** Legacy comment (CommentEntity / ReplyEntity) without its reply. */
	static JsonObject topicComment(StubState s, Post p, Comment c) {
		JsonObject owner = owner(s, c.ownerId);
		JsonObject o = new JsonObject();
		o.addProperty("id", num(c.id));
		o.addProperty("post_id", num(p.id));
		o.addProperty("uid", num(c.ownerId));
		o.addProperty("name", owner.get("name").getAsString());
		o.addProperty("avatar_url", owner.get("avatar_url").getAsString());
		o.addProperty("content", c.content);
		o.addProperty("floor", c.floor);
		o.addProperty("like_count", 0);
		o.addProperty("reply_comment_id", c.replyTo == null ? 0 : num(c.replyTo.id));
		o.addProperty("create_time", c.createTime);
		o.add("owner", owner);
		JsonArray images = new JsonArray();
		for (String url : c.imageUrls) {
			JsonObject i = new JsonObject();
			i.addProperty("image_url", url);
			images.add(i);
		}
		o.add("image_urls", images);
		return o;
	}

	/** {id (numeric string), name, avatar_url} (OwnerEntity). */
	static JsonObject owner(StubState s, String userId) {
		User u = s.user(userId);
		JsonObject o = new JsonObject();
		o.addProperty("id", userId == null ? "0" : userId);
		o.addProperty("name", u == null ? "" : u.name);
		o.addProperty("avatar_url", u == null ? s.imageUrl("avatar0") : u.avatarUrl);
		return o;
	}

	static int totalPages(int count) {
		return Math.max(1, (count + Reply.PAGE_SIZE - 1) / Reply.PAGE_SIZE);
	}

	/** A numeric id as a number; 0 for "" or text. */
	static long num(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
