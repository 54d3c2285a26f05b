package com.evrobex.mmd.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast helper: a new message replaces the one still showing instead of queueing behind it.
 */
public class MyToast {

	private static Toast mToast;

	/**
	 * Shows the text for the duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
	 */
	public static void showToast(Context context, String text, int duration) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}
}
