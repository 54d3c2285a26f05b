/*
 * Replaces the height ListView is given with an unbounded AT_MOST spec, so the list reports the
 * combined height of all its items and never needs to scroll. Every item is measured on each
 * measure pass.
 */
package com.evrobex.mmd.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that does not scroll by itself: it measures all of its items, so it shows in full
 * when it sits inside another list's header or row, or inside a ScrollView.
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes ListView measure the height of all its items.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The parent's height spec is dropped, so a fixed height in the layout has no effect.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
