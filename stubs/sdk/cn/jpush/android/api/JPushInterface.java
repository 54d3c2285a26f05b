/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api): push is an outside service and no
 * registry serves the client as a jar, so these calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Push lifecycle hooks; no-ops (no push service, no network).
 */
public class JPushInterface {

	private JPushInterface() {
	}

	/**
	 * Real JPush counts app sessions here; this does nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
