/*
 * Tracks how far the finger has travelled on each axis since ACTION_DOWN and decides from those
 * totals whether to intercept. While horizontal travel leads, it never takes the gesture.
 * Otherwise ScrollView's own interception decides. The four float fields are shared between the
 * DOWN and MOVE cases of one gesture.
 */
package com.evrobex.mmd.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that only takes over mostly vertical drags, so horizontally scrolling children
 * (pagers, horizontal lists) inside it keep their sideways swipes.
 */
public class AbScrollView extends ScrollView {

	/**
	 * The distances add up over the whole gesture, not per move event, so one sideways jitter does
	 * not decide a mostly vertical drag.
	 */
	private float xDistance, yDistance, xLast, yLast;

	public AbScrollView(Context context) {
		super(context);
	}

	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Reset on every new gesture, so totals never carry over from the last one.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// A mostly horizontal drag stays with the child under the finger.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		default:
			break;
		}
		// Once vertical travel leads, interception falls back to ScrollView's normal touch-slop
		// check.
		return super.onInterceptTouchEvent(ev);
	}
}
