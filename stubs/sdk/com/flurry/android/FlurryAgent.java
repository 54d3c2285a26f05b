/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android): analytics is an outside service and
 * no registry serves this API as a jar, so events are only logged locally.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Session and event tracking; writes a debug log line and sends nothing.
 */
public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "event " + eventId + " " + parameters);
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, "event " + eventId);
	}
}
