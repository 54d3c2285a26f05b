/*
 * Lets tags added to this layer be dragged within its bounds, each placed by its left and top
 * margins. One touch listener serves every tag and shares isMove, lastX and lastY with the layer.
 * A touch becomes a drag only once it passes the system touch slop, and each drag step also writes
 * the new margins into the tag's TagInfo.
 */
package com.evrobex.mmd.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The layer over a picture that holds its tags: places each tag at a point and lets the user
 * drag it inside the layer. isMove() tells a click listener whether the touch that just ended
 * was a drag.
 */
public class TagImageView extends RelativeLayout {

	private boolean isMove = false;
	private float lastX;
	private float lastY;
	private int touchSlop;

	public TagImageView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Adds the tag with its top-left corner at (x, y); clicks go to the listener. */
	public void addTextTag(TagView tagView, int x, int y, View.OnClickListener listener) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		addView(tagView, params);
		tagView.setOnClickListener(listener);
		tagView.setOnTouchListener(dragListener);
	}

	/** True when the last touch on a tag moved it. */
	public boolean isMove() {
		return isMove;
	}

	private final OnTouchListener dragListener = new OnTouchListener() {
		private float downX;
		private float downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				// Raw screen coordinates are used because the tag moves under the finger;
				// returning false keeps the view's own press and click handling running.
				downX = lastX = event.getRawX();
				downY = lastY = event.getRawY();
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!isMove && Math.abs(event.getRawX() - downX) < touchSlop
						&& Math.abs(event.getRawY() - downY) < touchSlop) {
					return false;
				}
				isMove = true;
				LayoutParams params = (LayoutParams) v.getLayoutParams();
				// The first counted move still measures from the down point: down at x=100 and a
				// first move past the slop at x=110 shifts the tag 10 px.
				int left = params.leftMargin + (int) (event.getRawX() - lastX);
				int top = params.topMargin + (int) (event.getRawY() - lastY);
				// With a 300 px layer and a 100 px tag, a left of 250 becomes 200; a tag wider
				// than the layer stays at 0.
				params.leftMargin = Math.max(0, Math.min(left, getWidth() - v.getWidth()));
				params.topMargin = Math.max(0, Math.min(top, getHeight() - v.getHeight()));
				v.setLayoutParams(params);
				lastX = event.getRawX();
				lastY = event.getRawY();
				if (v instanceof TagView && ((TagView) v).getData() != null) {
					((TagView) v).getData().leftMargin = params.leftMargin;
					((TagView) v).getData().topMargin = params.topMargin;
				}
				return true;
			default:
				// After a drag the up event is consumed, so no click fires; a plain tap passes
				// through and clicks.
				return isMove;
			}
		}
	};
}
