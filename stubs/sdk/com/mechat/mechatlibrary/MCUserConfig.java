/*
 * Stand-in for the MeChat support-chat SDK (com.mechat.mechatlibrary): no registry serves it.
 * Online consultation is not available here: no chat screen is opened.
 */
package com.mechat.mechatlibrary;

import android.content.Context;

import java.util.Map;

/**
 * The user shown to the support agent. setUserInfo registers the user with MCClient; here only
 * its Context is kept, to tell the user that consultation is unavailable.
 */
public class MCUserConfig {

	/** callback: the caller always passes null. */
	public void setUserInfo(Context context, Map<String, String> info, Map<String, String> extraInfo,
			Object callback) {
		MCClient.getInstance().setContext(context);
	}
}
