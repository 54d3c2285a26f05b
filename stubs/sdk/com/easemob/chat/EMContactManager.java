/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMContactManager): the contact list of
 * the in-memory chat replacement, which has no contacts and no blacklist.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts and blacklist; the replacement keeps none, so the lists are empty.
 */
public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>();
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return new ArrayList<String>();
	}

	public void saveBlackList(List<String> blackList) {
	}
}
