/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.util.EMLog): the SDK's log helper, here
 * android.util.Log.
 */
package com.easemob.util;

import android.util.Log;

/**
 * Debug logging of chat code.
 */
public class EMLog {

	private EMLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
