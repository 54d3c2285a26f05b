package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The shared entity shapes of server-api.md §1, as the app's Gson models name them. Every field
 * is sent non-null with the JSON type the models declare (a mismatch makes the app drop the
 * whole reply).
 */
public class Shapes {

	/** Author: the public fields of a user (also inside journals, comments, member lists). */
	public static JsonObject author(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("name", u.name);
		o.addProperty("avatarUrl", u.avatarUrl);
		o.addProperty("emname", u.emname);
		o.addProperty("vip", u.vip);
		o.addProperty("level", u.level());
		o.addProperty("score", u.score);
		o.addProperty("leavings", u.leavings);
		o.addProperty("invitationCode", u.invitationCode);
		o.addProperty("isOwner", u.isOwner);
		o.addProperty("follower", false);
		o.addProperty("following", false);
		o.addProperty("followerCount", 0);
		o.addProperty("followingCount", 0);
		return o;
	}

	/** Author of a user id; a placeholder when the account is gone. */
	public static JsonObject author(StubState s, String userId) {
		User u = s.user(userId);
		if (u == null) {
			u = new User();
			u.id = userId == null ? "0" : userId;
			u.name = "";
			u.avatarUrl = s.imageUrl("avatar0");
		}
		return author(u);
	}

	/**
	 * Login-shaped reply: code 0 and the profile at top level, payload2.token (the app stores
	 * nothing without it). token null gives payload2 {} (look-ups of other users).
	 */
	public static JsonObject profile(User u, String token, String msg) {
		JsonObject o = Reply.ok();
		o.addProperty("msg", msg == null ? "" : msg);
		o.addProperty("id", u.id);
		o.addProperty("name", u.name);
		o.addProperty("avatarUrl", u.avatarUrl);
		o.addProperty("gender", u.gender);
		o.addProperty("score", u.score);
		o.addProperty("leavings", u.leavings);
		o.addProperty("level", u.level());
		o.addProperty("vip", u.vip);
		o.addProperty("invitationCode", u.invitationCode);
		o.addProperty("emname", u.emname);
		o.addProperty("isOwner", u.isOwner);
		JsonObject p2 = new JsonObject();
		if (token != null) {
			p2.addProperty("token", token);
		}
		o.add("payload2", p2);
		return o;
	}

	public static JsonObject circle(Circle c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("title", c.title);
		o.addProperty("iconUrl", c.iconUrl);
		o.addProperty("content", c.content);
		o.addProperty("rank", c.rank);
		o.addProperty("todayPostNumber", 0);
		o.addProperty("imageNumber", 0);
		return o;
	}

	/** Journal (PersonalDiaryListEntity). */
	public static JsonObject journal(StubState s, Journal j) {
		JsonObject o = new JsonObject();
		o.addProperty("id", j.id);
		o.addProperty("content", j.content);
		o.add("imageUrls", strings(j.imageUrls));
		o.addProperty("createTime", j.createTime);
		o.addProperty("top", j.top);
		o.addProperty("rank", j.rank);
		o.addProperty("comment", j.comments.size());
		o.addProperty("praise", j.praisers.size());
		o.add("author", author(s, j.authorId));
		o.add("tags", strings(j.tags));
		Circle c = s.circle(j.circleId);
		if (c != null) {
			o.add("circle", circle(c));
		}
		return o;
	}

	/** Comment (MsgCommentEntity / ReCommentEntity fields); replyComment only for a reply. */
	public static JsonObject comment(StubState s, Comment c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("content", c.content);
		o.addProperty("createTime", c.createTime);
		o.addProperty("floor", c.floor);
		o.add("imageUrls", strings(c.imageUrls));
		o.add("owner", author(s, c.ownerId));
		if (c.replyTo != null) {
			JsonObject r = new JsonObject();
			User ru = s.user(c.replyTo.ownerId);
			r.addProperty("replyCommentOwnerId", c.replyTo.ownerId);
			r.addProperty("replyCommentOwnerName", ru == null ? "" : ru.name);
			r.addProperty("replyCommentContent", c.replyTo.content);
			r.add("replyCommentImageUrls", strings(c.replyTo.imageUrls));
			r.addProperty("replyCommentFloor", c.replyTo.floor);
			o.add("replyComment", r);
		}
		return o;
	}

	/** Project (THProjectEntity); orderMap is left to the caller. */
	public static JsonObject project(Project p) {
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("name", p.name);
		o.addProperty("info", p.info);
		o.add("contentImageUrls", strings(p.contentImageUrls));
		o.addProperty("imageUrl", p.imageUrl);
		o.addProperty("recommendReason", p.recommendReason);
		o.addProperty("content", p.content);
		o.addProperty("salePrice", p.salePrice);
		o.addProperty("originalPrice", p.originalPrice);
		o.addProperty("deposit", p.deposit);
		o.addProperty("quota", p.quota);
		o.addProperty("contract", p.contract);
		o.addProperty("rank", p.markers.size());
		o.addProperty("badge", p.badge);
		o.addProperty("createTime", p.createTime);
		o.addProperty("startTime", p.startTime);
		o.addProperty("offTime", p.offTime);
		return o;
	}

	/** Baike (BaikeZzsItemEntity). */
	public static JsonObject baike(StubState s, Baike b) {
		JsonObject o = new JsonObject();
		o.addProperty("id", b.id);
		o.addProperty("title", b.title);
		o.addProperty("content", b.content);
		o.addProperty("imageUrl", b.imageUrl);
		o.addProperty("browseCount", b.browseCount);
		o.addProperty("createTime", b.createTime);
		o.add("author", author(s, b.authorId));
		JsonArray rel = new JsonArray();
		for (Baike.Related r : b.interrelated) {
			JsonObject ro = new JsonObject();
			ro.addProperty("id", r.id);
			ro.addProperty("title", r.title);
			ro.addProperty("type", r.type);
			rel.add(ro);
		}
		o.add("interrelated", rel);
		return o;
	}

	public static JsonObject banner(Banner b) {
		JsonObject o = new JsonObject();
		o.addProperty("id", b.id);
		o.addProperty("imageUrl", b.imageUrl);
		o.addProperty("targetUrl", b.targetUrl);
		o.addProperty("type", b.type);
		return o;
	}

	public static JsonObject notice(Notice n) {
		JsonObject o = new JsonObject();
		o.addProperty("content", n.content);
		o.addProperty("type", n.type);
		o.addProperty("targetUrl", n.targetUrl);
		o.addProperty("user_name", n.userName);
		o.addProperty("create_time", n.createTime);
		return o;
	}

	public static JsonArray strings(List<String> list) {
		JsonArray a = new JsonArray();
		for (String s : list) {
			a.add(s);
		}
		return a;
	}
}
