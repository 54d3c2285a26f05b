/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): analytics is an outside service and
 * no registry serves it as a jar, so events are only logged locally.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Event and page tracking; writes a debug log line and sends nothing.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " " + label);
	}

	/**
	 * Both page calls do nothing; Umeng's SDK times the named page between them.
	 */
	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
