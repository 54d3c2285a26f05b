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

	/**
	 * Post (KeywordEntity / JXPostEntity): every key the strict list parsers read; faved and
	 * collect for the viewer (null = logged out); circle left out when the post has none.
	 */
	public static JsonObject post(StubState s, Post p, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("title", p.title);
		o.addProperty("content", p.content);
		o.addProperty("top", p.top);
		o.addProperty("faved", viewer != null && p.likers.contains(viewer.id));
		o.addProperty("collect", viewer != null && s.isCollected(viewer.id, p.id));
		o.addProperty("favCount", p.likers.size());
		o.addProperty("views", p.views);
		o.addProperty("commentCount", p.comments.size());
		o.add("imageUrls", strings(p.imageUrls));
		o.addProperty("recommendImageUrl", p.imageUrls.isEmpty() ? "" : p.imageUrls.get(0));
		o.addProperty("createTime", p.createTime);
		o.add("author", author(s, p.authorId));
		Circle c = s.circle(p.circleId);
		if (c != null) {
			o.add("circle", postCircle(c));
		}
		JsonArray tags = new JsonArray();
		for (Post.Tag t : p.tags) {
			JsonObject to = new JsonObject();
			to.addProperty("id", t.id);
			to.addProperty("post_id", Long.parseLong(p.id));
			to.addProperty("content", t.content);
			to.addProperty("offset_x", t.offsetX);
			to.addProperty("offset_y", t.offsetY);
			tags.add(to);
		}
		o.add("tags", tags);
		return o;
	}

	/**
	 * A journal in the Post shape (collections, messages): title from the content, favCount =
	 * praises, faved = the viewer praised it; its string tags become tags at offset 0.
	 */
	public static JsonObject journalAsPost(StubState s, Journal j, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", j.id);
		o.addProperty("title", j.content.length() > 20 ? j.content.substring(0, 20) : j.content);
		o.addProperty("content", j.content);
		o.addProperty("top", j.top);
		o.addProperty("faved", viewer != null && j.praisers.contains(viewer.id));
		o.addProperty("collect", viewer != null && s.isCollected(viewer.id, j.id));
		o.addProperty("favCount", j.praisers.size());
		o.addProperty("views", 0);
		o.addProperty("commentCount", j.comments.size());
		o.add("imageUrls", strings(j.imageUrls));
		o.addProperty("recommendImageUrl", j.imageUrls.isEmpty() ? "" : j.imageUrls.get(0));
		o.addProperty("createTime", j.createTime);
		o.add("author", author(s, j.authorId));
		Circle c = s.circle(j.circleId);
		if (c != null) {
			o.add("circle", postCircle(c));
		}
		JsonArray tags = new JsonArray();
		for (int i = 0; i < j.tags.size(); i++) {
			JsonObject to = new JsonObject();
			to.addProperty("id", i);
			to.addProperty("post_id", Long.parseLong(j.id));
			to.addProperty("content", j.tags.get(i));
			to.addProperty("offset_x", 0f);
			to.addProperty("offset_y", 0f);
			tags.add(to);
		}
		o.add("tags", tags);
		return o;
	}

	/** The circle inside a post (CircleEntity): every value a string. */
	public static JsonObject postCircle(Circle c) {
		JsonObject o = new JsonObject();
		o.addProperty("circle_id", c.id);
		o.addProperty("circle_title", c.title);
		o.addProperty("circle_image", c.iconUrl);
		o.addProperty("circle_content", c.content);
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

	/** Order (OrderStatusEntity): every value a string; order_create_time as epoch ms text. */
	public static JsonObject order(Order r) {
		JsonObject o = new JsonObject();
		o.addProperty("order_id", r.id);
		o.addProperty("project_id", String.valueOf(r.projectId));
		o.addProperty("phone", r.phone);
		o.addProperty("user_name", r.userName);
		o.addProperty("deposit", r.deposit);
		o.addProperty("pay_channel", r.payChannel);
		o.addProperty("transaction_status", r.transactionStatus);
		o.addProperty("order_create_time", String.valueOf(r.createTime));
		o.addProperty("pay_time", r.payTime == 0 ? "" : String.valueOf(r.payTime));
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

	/** Hospital (HospitalItemEntity); chatGroupId is the group object, left out when none. */
	public static JsonObject hospital(StubState s, Hospital h) {
		JsonObject o = new JsonObject();
		o.addProperty("id", h.id);
		o.addProperty("name", h.name);
		o.addProperty("imageUrl", h.imageUrl);
		o.addProperty("praiseRate", h.praiseRate);
		o.addProperty("adderss", h.address);
		o.addProperty("telephone", h.telephone);
		o.addProperty("effects", h.effects);
		o.addProperty("service", h.service);
		o.addProperty("content", h.content);
		o.addProperty("goodAt", h.goodAt);
		o.addProperty("authentification", h.authentification);
		o.add("categorys", categories(s, h.categoryIds));
		ChatGroup g = s.chatGroup(h.chatGroupId);
		if (g != null) {
			o.add("chatGroupId", chatGroup(s, g, false));
		}
		return o;
	}

	/** Category (CategoryEntity; recovery for HospitalTypeEntiy). */
	public static JsonObject category(Category c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("title", c.title);
		o.addProperty("summary", c.summary);
		o.addProperty("method", c.method);
		o.addProperty("effects", c.effects);
		o.addProperty("leffect", c.leffect);
		o.addProperty("crowd", c.crowd);
		o.addProperty("duration", c.duration);
		o.addProperty("anesthesia", c.anesthesia);
		o.addProperty("recovery", c.recovery);
		o.addProperty("info", c.info);
		return o;
	}

	/** The categories of the ids that exist, in the given order. */
	public static JsonArray categories(StubState s, List<String> ids) {
		JsonArray a = new JsonArray();
		for (String id : ids) {
			Category c = s.category(id);
			if (c != null) {
				a.add(category(c));
			}
		}
		return a;
	}

	/** Doctor (DoctorEntity). */
	public static JsonObject doctor(StubState s, Doctor d) {
		JsonObject o = new JsonObject();
		o.addProperty("id", d.id);
		o.addProperty("name", d.name);
		o.addProperty("imageUrl", d.imageUrl);
		o.addProperty("goodAt", d.goodAt);
		o.addProperty("content", d.content);
		o.add("categorys", categories(s, d.categoryIds));
		return o;
	}

	/** Chat group (QZChatItemEntiy); isAdd as the caller knows it. */
	public static JsonObject chatGroup(StubState s, ChatGroup g, boolean isAdd) {
		JsonObject o = new JsonObject();
		o.addProperty("groupId", g.groupId);
		o.addProperty("title", g.title);
		o.addProperty("content", g.content);
		o.addProperty("iconId", g.iconUrl);
		o.addProperty("shareimageId", g.shareImageUrl);
		o.addProperty("affiliations", g.members.size());
		o.addProperty("welcome", g.welcome);
		o.add("author", author(s, g.members.isEmpty() ? null : g.members.get(0)));
		o.addProperty("isNewMsgNum", "0");
		o.addProperty("isAdd", isAdd);
		return o;
	}

	/** Hospital review (HospitalReviewItemEntity). */
	public static JsonObject review(StubState s, Hospital.Review r) {
		JsonObject o = new JsonObject();
		o.addProperty("id", r.id);
		o.add("owner", author(s, r.ownerId));
		o.addProperty("content", r.content);
		o.add("imageUrls", strings(r.imageUrls));
		o.addProperty("effects", r.effects);
		o.addProperty("service", r.service);
		o.addProperty("pname", r.pname);
		o.addProperty("time", r.time);
		o.addProperty("createTime", r.createTime);
		return o;
	}

	/** Vote (VoteEntity): status on the state's clock, isApply for the user id (may be null). */
	public static JsonObject vote(StubState s, Vote v, String userId) {
		JsonObject o = new JsonObject();
		o.addProperty("id", v.id);
		o.addProperty("title", v.title);
		o.addProperty("content", v.content);
		o.addProperty("type", v.type);
		o.addProperty("status", v.status(s.now()));
		o.addProperty("isApply", userId != null && v.voters.contains(userId) ? 1 : 0);
		o.addProperty("option", v.option);
		o.addProperty("voteCount", v.voteCount());
		o.addProperty("isPhone", v.isPhone);
		o.addProperty("start", v.start);
		o.addProperty("end", v.end);
		JsonArray options = new JsonArray();
		for (Vote.Option op : v.options) {
			JsonObject oo = new JsonObject();
			oo.addProperty("id", op.id);
			oo.addProperty("title", op.title);
			oo.addProperty("imageUrl", op.imageUrl);
			oo.addProperty("optionCount", op.baseCount + op.voters.size());
			options.add(oo);
		}
		o.add("options", options);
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
