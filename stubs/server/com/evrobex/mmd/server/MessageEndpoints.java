package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages (server-api.md §11): what other users did to the user's journals and posts (collect,
 * like, comment, reply), newest first, and the unread count. A listed message counts as read
 * from then on (the app marks rows read on its own side).
 */
public class MessageEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/getMessages?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				List<Message> list = new ArrayList<Message>();
				for (Message m : s.messagesOf(u)) {
					if (CollectEndpoints.targetShape(s, m.targetId, u) != null) {
						list.add(m);
					}
				}
				int offset = req.cursor();
				JsonArray items = new JsonArray();
				for (Message m : Reply.slice(list, offset, Reply.PAGE_SIZE)) {
					items.add(message(s, m, u));
					m.unread = false;
				}
				return Reply.page(items, offset);
			}
		});
		server.handle("/getUnreadCount?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				int unread = 0;
				for (Message m : s.messagesOf(u)) {
					if (m.unread) {
						unread++;
					}
				}
				JsonObject o = Reply.ok();
				o.addProperty("unread", unread);
				return o;
			}
		});
	}

	/**
	 * Records what actor did to a journal or post of ownerId. A comment that replies to another
	 * comment tells that comment's owner (type 3) and the content owner (type 2, unless the same
	 * user); nobody is told of their own action.
	 */
	static void notify(StubState s, User actor, String ownerId, String targetId, int type, Comment comment) {
		String repliedId = null;
		if (comment != null && comment.replyTo != null && !actor.id.equals(comment.replyTo.ownerId)) {
			repliedId = comment.replyTo.ownerId;
			add(s, repliedId, actor, targetId, Message.REPLIED, comment);
		}
		if (ownerId != null && !actor.id.equals(ownerId) && !ownerId.equals(repliedId)) {
			add(s, ownerId, actor, targetId, type, comment);
		}
	}

	private static void add(StubState s, String toUserId, User actor, String targetId, int type, Comment comment) {
		Message m = new Message();
		m.id = s.nextId();
		m.toUserId = toUserId;
		m.fromUserId = actor.id;
		m.type = type;
		m.targetId = targetId;
		m.comment = comment;
		m.createTime = s.now();
		s.messages.add(m);
	}

	/**
	 * MessagesEntity: {type, unread, fromUser, actionTime, post, comment:{…, owner, post}}. A
	 * collect or like has no comment of its own: the actor's empty one stands in (the strict
	 * parser needs comment with owner and post).
	 */
	static JsonObject message(StubState s, Message m, User viewer) {
		JsonObject post = CollectEndpoints.targetShape(s, m.targetId, viewer);
		JsonObject comment;
		if (m.comment != null) {
			comment = Shapes.comment(s, m.comment);
		} else {
			comment = new JsonObject();
			comment.addProperty("id", m.id);
			comment.addProperty("content", "");
			comment.addProperty("createTime", m.createTime);
			comment.addProperty("floor", 0);
			comment.add("imageUrls", new JsonArray());
			comment.add("owner", Shapes.author(s, m.fromUserId));
		}
		comment.add("post", post);
		JsonObject o = new JsonObject();
		o.addProperty("type", m.type);
		o.addProperty("unread", m.unread);
		o.add("fromUser", Shapes.author(s, m.fromUserId));
		o.addProperty("actionTime", m.createTime);
		o.add("post", post);
		o.add("comment", comment);
		return o;
	}
}
