/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMGroupManager): the group side of a
 * small in-memory chat replacement (the real SDK is served only as an AAR of another package).
 * Groups live as long as the process.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat groups kept in memory. Joining a group id that is not known yet creates it, with the
 * joining user as owner and member; createGroup makes one with given members (for tests and seed
 * data). getAllGroups lists the groups the logged-in chat user belongs to. The calls that change
 * membership need a logged-in chat user (EMChatManager.login) and throw EaseMobException
 * otherwise.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** Every known group by id; guarded by the EMChatManager instance, the one chat lock. */
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Test and seed hook: creates the group (or renames an existing one) and adds the owner and the
	 * members to it. The logged-in user sees it in getAllGroups only if listed.
	 */
	public EMGroup createGroup(String groupId, String groupName, String owner, String[] members) {
		synchronized (lock()) {
			EMGroup group = groups.get(groupId);
			if (group == null) {
				group = new EMGroup(groupId, groupName, owner);
				groups.put(groupId, group);
			} else {
				group.setGroupName(groupName);
				group.setOwner(owner);
			}
			group.addMember(owner);
			if (members != null) {
				for (String member : members) {
					group.addMember(member);
				}
			}
			return group;
		}
	}

	/** Adds the logged-in user to the group, creating the group (user as owner) if it is not known. */
	public void joinGroup(String groupId) throws EaseMobException {
		synchronized (lock()) {
			String user = currentUser();
			if (groupId == null || groupId.length() == 0) {
				throw new EaseMobException("no group id");
			}
			EMGroup group = groups.get(groupId);
			if (group == null) {
				group = new EMGroup(groupId, groupId, user);
				groups.put(groupId, group);
			}
			group.addMember(user);
		}
	}

	/** Removes the logged-in user from the group; its conversation stays. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (lock()) {
			String user = currentUser();
			EMGroup group = groups.get(groupId);
			if (group == null || !group.removeMember(user)) {
				throw new EaseMobException("not a member of group " + groupId);
			}
		}
	}

	/** Removes a member from the group. */
	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		synchronized (lock()) {
			currentUser();
			EMGroup group = groups.get(groupId);
			if (group == null || !group.removeMember(username)) {
				throw new EaseMobException(username + " is not a member of group " + groupId);
			}
		}
	}

	/** The group of that id, or null when it is not known. */
	public EMGroup getGroup(String groupId) {
		synchronized (lock()) {
			return groups.get(groupId);
		}
	}

	/** The groups the logged-in user belongs to (empty when nobody is logged in). */
	public List<EMGroup> getAllGroups() {
		synchronized (lock()) {
			List<EMGroup> mine = new ArrayList<EMGroup>();
			String user = EMChatManager.getInstance().getCurrentUser();
			if (user != null) {
				for (EMGroup group : groups.values()) {
					if (group.isMember(user)) {
						mine.add(group);
					}
				}
			}
			return mine;
		}
	}

	/** Same as getAllGroups: the groups are all held here. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return getAllGroups();
	}

	void clear() {
		synchronized (lock()) {
			groups.clear();
		}
	}

	private static Object lock() {
		return EMChatManager.getInstance();
	}

	private static String currentUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("no chat user logged in");
		}
		return user;
	}
}
