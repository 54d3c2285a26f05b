/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Log helper of the Weibo SDK, here android.util.Log.
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		// Logs always; the SDK logs only after enableLog().
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
