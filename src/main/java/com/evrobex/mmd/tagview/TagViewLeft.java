/*
 * Builds a TagView whose dot box comes before the label, so the dot is at the left edge.
 */
package com.evrobex.mmd.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tag with its dot on the left, placed by the leftMargin and topMargin of its TagInfo.
 */
public class TagViewLeft extends TagView {

	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}
}
