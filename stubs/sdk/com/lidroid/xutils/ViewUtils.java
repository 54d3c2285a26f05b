/*
 * Stand-in for the xUtils 2 view injection (com.lidroid.xutils.ViewUtils). The project uses no
 * xUtils annotation, so there is nothing to inject.
 */
package com.lidroid.xutils;

import android.view.View;

/**
 * Annotation-based view injection; a no-op because no field or method of the app is annotated.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Empty here; xUtils injects annotated views.
	 */
	public static void inject(Object handler, View view) {
	}
}
