package com.evrobex.mmd.library.util;

import android.content.Context;

/**
 * Converts dp to pixels for the screen's density.
 */
public class PixelFormat {

	/**
	 * The dp value in pixels, rounded.
	 */
	public static int formatDipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
