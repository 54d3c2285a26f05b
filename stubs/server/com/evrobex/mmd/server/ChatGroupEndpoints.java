package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat group endpoints (server-api.md §6): all groups, the user's groups, the notice the app sends
 * after joining a group on the chat SDK (adds the user to the members), members and one group.
 * The messages themselves go through the chat SDK, not this server.
 */
public class ChatGroupEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/getChatGroups?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.optionalUser();
				JsonArray list = new JsonArray();
				for (ChatGroup g : s.chatGroups) {
					list.add(Shapes.chatGroup(s, g, u != null && g.members.contains(u.id)));
				}
				return Reply.page(list, list.size(), list.size());
			}
		});
		server.handle("/getUserChatGroups?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				JsonArray list = new JsonArray();
				for (ChatGroup g : s.chatGroups) {
					if (g.members.contains(u.id)) {
						list.add(Shapes.chatGroup(s, g, true));
					}
				}
				return Reply.page(list, list.size(), list.size());
			}
		});
		server.handle("/chatGroupNotice?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return joined(s, req);
			}
		});
		server.handle("/getGroupMembersV2?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				ChatGroup g = s.chatGroup(req.longVal("group_id", 0));
				if (g == null) {
					return Reply.fail(1, "群组不存在");
				}
				int offset = req.cursor();
				JsonArray list = new JsonArray();
				for (String id : Reply.slice(g.members, offset, Reply.PAGE_SIZE)) {
					list.add(Shapes.author(s, id));
				}
				return Reply.page(list, offset);
			}
		});
		// No caller in the repo: the member list QZChatSettingActivity reads from its intent.
		server.handle("/getGroupMembers?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				ChatGroup g = s.chatGroup(req.longVal("group_id", 0));
				if (g == null) {
					return Reply.fail(1, "群组不存在");
				}
				JsonArray list = new JsonArray();
				for (String id : g.members) {
					list.add(Shapes.author(s, id));
				}
				return Reply.page(list, list.size(), list.size());
			}
		});
		// No caller in the repo (HomePageFragment.getGroupChatInfo is never called).
		server.handle("/getChatGroup?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				ChatGroup g = s.chatGroup(req.longVal("group_id", 0));
				if (g == null) {
					return Reply.fail(1, "群组不存在");
				}
				User u = req.optionalUser();
				JsonObject o = Reply.ok();
				for (Map.Entry<String, JsonElement> e : Shapes.chatGroup(s, g, u != null && g.members.contains(u.id))
						.entrySet()) {
					o.add(e.getKey(), e.getValue());
				}
				o.add("payload2", Reply.payload2(0, 0));
				return o;
			}
		});
	}

	/**
	 * {user_name, chatgroup_name, chatgroup_id}: the user (by token when one is sent, else the
	 * newest account with that shown name, as the app sends no token) joins the group's members.
	 */
	static JsonObject joined(StubState s, Request req) {
		ChatGroup g = s.chatGroup(req.longVal("chatgroup_id", 0));
		if (g == null) {
			return Reply.fail(1, "群组不存在");
		}
		User u = req.optionalUser();
		if (u == null) {
			u = userByName(s, req.str("user_name"));
		}
		if (u == null) {
			return Reply.fail(1, "用户不存在");
		}
		if (!g.members.contains(u.id)) {
			g.members.add(u.id);
		}
		return Reply.ok();
	}

	/** The newest account with that shown name, or null. */
	static User userByName(StubState s, String name) {
		List<User> users = new ArrayList<User>(s.users);
		for (int i = users.size() - 1; i >= 0; i--) {
			if (name.length() > 0 && name.equals(users.get(i).name)) {
				return users.get(i);
			}
		}
		return null;
	}
}
