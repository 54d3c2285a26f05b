/*
 * Builds a TagView with the label first and the dot box last, so the dot sits at the right edge.
 */
package com.evrobex.mmd.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A tag with its dot on the right, placed by the rightMargin and topMargin of its TagInfo.
 * Callers give it plain RelativeLayout params with margins, so it anchors itself to the
 * parent's right edge, where the right margin counts from.
 */
public class TagViewRight extends TagView {

	public TagViewRight(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Runs on every call, including each drag step's setLayoutParams, so the right-alignment
		// rule is applied again to the same params object.
		if (params instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		super.setLayoutParams(params);
	}
}
