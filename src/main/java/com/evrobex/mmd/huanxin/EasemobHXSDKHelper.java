/*
 * Puts the chat SDK's EMChatManager behind a singleton held for the whole process. Each call asks
 * the SDK afresh; nothing is cached here.
 */
package com.evrobex.mmd.huanxin;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The app's single entry to the chat SDK session: whether a chat user is logged in, who it is,
 * and logging out.
 */
public class EasemobHXSDKHelper {

	/**
	 * Built when the class loads; the private constructor keeps it the only instance.
	 */
	private static final EasemobHXSDKHelper instance = new EasemobHXSDKHelper();

	private EasemobHXSDKHelper() {
	}

	public static EasemobHXSDKHelper getInstance() {
		return instance;
	}

	/** True while a chat user is logged in. */
	public boolean isLogined() {
		// Only whether the SDK reports a current user is checked; the connection state is not.
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** The logged-in chat user name (emname), or null. */
	public String getHXId() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	/** Logs the chat user out; the callback may be null. */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
