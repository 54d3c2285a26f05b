package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Encyclopedia (baike) endpoints (server-api.md §8): the entry list, an entry with its votes
 * (browse count +1), its comments and commenting, sign-ups (type 2 votes, with the SMS code of
 * /sendVerifyCode? type 2 when isPhone is 1) and voting (types 0 and 1), once per user.
 */
public class BaikeEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/getBaikes?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				int offset = req.cursor();
				JsonArray list = new JsonArray();
				for (Baike b : Reply.slice(s.baikes, offset, Reply.PAGE_SIZE)) {
					list.add(Shapes.baike(s, b));
				}
				return Reply.page(list, offset);
			}
		});
		server.handle("/getBaikeDetailV2", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				Baike b = s.baike(req.str("baike_id"));
				if (b == null) {
					return Reply.fail(1, "词条不存在");
				}
				b.browseCount++;
				String userId = req.str("user_id");
				JsonArray votes = new JsonArray();
				for (Vote v : s.votesOf(b.id)) {
					votes.add(Shapes.vote(s, v, userId));
				}
				JsonObject payload = new JsonObject();
				payload.add("baike", Shapes.baike(s, b));
				payload.add("votes", votes);
				return Reply.page(payload, 0, 0);
			}
		});
		server.handle("/getBaikeCommentList?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				Baike b = s.baike(req.str("baike_id"));
				if (b == null) {
					return Reply.fail(1, "词条不存在");
				}
				int offset = req.cursor();
				JsonArray list = new JsonArray();
				for (Comment c : Reply.slice(b.comments, offset, Reply.PAGE_SIZE)) {
					list.add(Shapes.comment(s, c));
				}
				return Reply.page(list, offset);
			}
		});
		server.handle("/baikeComment?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return comment(s, req);
			}
		});
		server.handle("/userApply?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return apply(s, req);
			}
		});
		server.handle("/userVote?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return vote(s, req);
			}
		});
	}

	/**
	 * {token, content, baike_id, reply_comment_id:"0"/id} -> {code:0} plus the new comment's fields
	 * at top level (oldest first in the list, floors 1..n).
	 */
	static JsonObject comment(StubState s, Request req) {
		User u = req.user();
		Baike b = s.baike(req.str("baike_id"));
		if (b == null) {
			return Reply.fail(1, "词条不存在");
		}
		String content = req.str("content");
		if (content.length() == 0) {
			return Reply.fail(1, "评论内容不能为空");
		}
		Comment c = new Comment();
		c.id = s.nextId();
		c.ownerId = u.id;
		c.content = content;
		c.createTime = s.now();
		c.floor = b.comments.size() + 1;
		String replyId = req.str("reply_comment_id");
		for (Comment old : b.comments) {
			if (old.id.equals(replyId)) {
				c.replyTo = old;
			}
		}
		b.comments.add(c);
		JsonObject o = Reply.ok();
		for (Map.Entry<String, JsonElement> e : Shapes.comment(s, c).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	/**
	 * {token, vote_id, phone, code_id, code}: 0 applied, 3 quota full, 6 wrong SMS code (only
	 * when isPhone is 1), 1 not a sign-up, not open or already applied.
	 */
	static JsonObject apply(StubState s, Request req) {
		User u = req.user();
		Vote v = s.vote(req.str("vote_id"));
		if (v == null || v.type != Vote.TYPE_SIGN_UP) {
			return Reply.fail(1, "报名不存在");
		}
		if (v.status(s.now()) != 0) {
			return Reply.fail(1, "不在报名时间内");
		}
		if (v.voters.contains(u.id)) {
			return Reply.fail(1, "您已经报过名了");
		}
		if (v.voteCount() >= v.option) {
			return Reply.fail(3, "报名人数已满");
		}
		String phone = req.str("phone");
		if (v.isPhone == 1 && !s.checkVerifyCode(req.str("code_id"), phone, req.str("code"))) {
			return Reply.fail(6, "验证码不正确");
		}
		v.voters.add(u.id);
		v.applyPhones.put(u.id, phone);
		return Reply.ok();
	}

	/**
	 * {token, vote_id, option_ids:[id]} -> {code:0, payload:{vote}} with the new counts and
	 * isApply 1; 1 when the vote is not open, the user voted already or the choice is wrong.
	 */
	static JsonObject vote(StubState s, Request req) {
		User u = req.user();
		Vote v = s.vote(req.str("vote_id"));
		if (v == null || v.type == Vote.TYPE_SIGN_UP) {
			return Reply.fail(1, "投票不存在");
		}
		if (v.status(s.now()) != 0) {
			return Reply.fail(1, "不在投票时间内");
		}
		if (v.voters.contains(u.id)) {
			return Reply.fail(1, "您已经投过票了");
		}
		List<Vote.Option> chosen = new ArrayList<Vote.Option>();
		for (String id : req.strings("option_ids")) {
			Vote.Option o = v.option(id);
			if (o == null || chosen.contains(o)) {
				return Reply.fail(1, "选项不正确");
			}
			chosen.add(o);
		}
		if (chosen.isEmpty() || chosen.size() > v.option) {
			return Reply.fail(1, "选项不正确");
		}
		for (Vote.Option o : chosen) {
			o.voters.add(u.id);
		}
		v.voters.add(u.id);
		JsonObject payload = new JsonObject();
		payload.add("vote", Shapes.vote(s, v, u.id));
		return Reply.page(payload, 0, 0);
	}
}
