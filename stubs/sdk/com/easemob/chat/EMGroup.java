/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): a chat group of the in-memory chat
 * replacement.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group: id, name, owner and member user names. Kept by EMGroupManager.
 */
public class EMGroup {

	private final String groupId;
	private String groupName;
	private String owner;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public synchronized String getGroupName() {
		return groupName;
	}

	public synchronized String getOwner() {
		return owner;
	}

	/** The members' chat user names (a copy). */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	synchronized void setOwner(String owner) {
		this.owner = owner;
	}

	synchronized boolean isMember(String username) {
		return members.contains(username);
	}

	synchronized void addMember(String username) {
		if (username != null && !members.contains(username)) {
			members.add(username);
		}
	}

	synchronized boolean removeMember(String username) {
		return members.remove(username);
	}
}
