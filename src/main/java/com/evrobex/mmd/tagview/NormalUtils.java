/*
 * Measures the rendered width of a string at a pixel text size using a fresh default Paint, giving
 * 0 for null text.
 */
package com.evrobex.mmd.tagview;

import android.graphics.Paint;

/**
 * Measuring helper for the tag views.
 */
public class NormalUtils {

	/** Width in pixels of the text drawn at the given text size (pixels). */
	public static float GetTextWidth(String text, float textSizePx) {
		if (text == null) {
			return 0;
		}
		Paint paint = new Paint();
		paint.setTextSize(textSizePx);
		return paint.measureText(text);
	}
}
