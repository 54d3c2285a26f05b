/*
 * Replaces the height GridView is given with an unbounded AT_MOST spec, so the grid reports the
 * full height of every row. Width handling is left to GridView. Because the grid is always as tall
 * as its content, any scrolling comes from the enclosing container.
 */
package com.evrobex.mmd.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll by itself: it measures all of its rows, so it shows every item
 * in full when it sits inside a list header, footer or row, or inside a ScrollView.
 */
public class AdaptiveGridView extends GridView {

	public AdaptiveGridView(Context context) {
		super(context);
	}

	public AdaptiveGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inside a list's header or row it must not take focus: the list would restore that focus
		// and lay itself out again on every frame.
		setFocusable(false);
	}

	/**
	 * The other two constructors leave focus as GridView sets it; only the XML constructor turns
	 * it off.
	 */
	public AdaptiveGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView measure the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The parent's height spec is ignored entirely, so even an EXACTLY height from the layout
		// is replaced by the content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
