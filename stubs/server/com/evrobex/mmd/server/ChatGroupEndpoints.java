package com.evrobex.mmd.server;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat group endpoints (server-api.md §6): all groups, the user's groups, the notice the app sends
 * after joining a group on the chat SDK (adds the user to the members), members and one group.
 * The messages themselves go through the chat SDK, not this server. Members leave a group and
 * owners remove members on the chat cloud alone (the app tells the server only of a join), so, as
 * a backend that asks its chat cloud, the server creates its groups in the chat SDK stand-in (which
 * is process-wide) and drops from its lists the members the cloud no longer holds.
 */
public class ChatGroupEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/getChatGroups?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				sync(s);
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
				sync(s);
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
				sync(s);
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
		// ChatActivity, for its settings button: the member list (owner first) that
		// QZChatSettingActivity reads from its intent.
		server.handle("/getGroupMembers?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				sync(s);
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
				sync(s);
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

	/** Seed: makes the group on the chat cloud, its first member (the owner) as owner. */
	static void openInChatCloud(StubState s, ChatGroup g) {
		String[] members = new String[g.members.size()];
		for (int i = 0; i < members.length; i++) {
			members[i] = s.user(g.members.get(i)).emname;
		}
		EMGroupManager.getInstance().createGroup(String.valueOf(g.groupId), g.title, members[0], members);
	}

	/** Drops the members who left a group, or were removed from it, on the chat cloud. */
	static void sync(StubState s) {
		for (ChatGroup g : s.chatGroups) {
			EMGroup cloud = EMGroupManager.getInstance().getGroup(String.valueOf(g.groupId));
			if (cloud == null) {
				continue;
			}
			List<String> emnames = cloud.getMembers();
			for (String id : g.members) {
				User u = s.user(id);
				if (u != null && !emnames.contains(u.emname)) {
					g.members.remove(id);
				}
			}
		}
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
