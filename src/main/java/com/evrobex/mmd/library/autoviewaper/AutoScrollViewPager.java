package com.evrobex.mmd.library.autoviewaper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for banners that moves on to the next page every interval while auto scroll is
 * started, wrapping from the last page back to the first. Scrolling pauses while the user's
 * finger is on the pager and while the pager is detached from its window.
 */
public class AutoScrollViewPager extends ViewPager {

	/** Default time between two pages, in milliseconds. */
	public static final long DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	/** True between startAutoScroll and stopAutoScroll. */
	private boolean isAutoScroll = false;
	/** True while a touch has paused a running auto scroll. */
	private boolean isStopByTouch = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Rescheduled even when there is nothing to scroll yet, so pages added later move too.
			sendScrollMessage(interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts moving to the next page every interval; the first move comes one interval from now.
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		isStopByTouch = false;
		sendScrollMessage(interval);
	}

	/**
	 * Stops the auto scroll; the current page stays.
	 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		isStopByTouch = false;
		handler.removeCallbacks(scrollRunnable);
	}

	/**
	 * Sets the time between two pages in milliseconds; takes effect from the next move.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	private void sendScrollMessage(long delayTimeInMills) {
		handler.removeCallbacks(scrollRunnable);
		if (isAutoScroll) {
			handler.postDelayed(scrollRunnable, delayTimeInMills);
		}
	}

	/** Moves one page on, or back to the first page after the last. */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int totalCount = adapter == null ? 0 : adapter.getCount();
		if (totalCount <= 1) {
			return;
		}
		int nextItem = getCurrentItem() + 1;
		if (nextItem >= totalCount) {
			setCurrentItem(0, true);
		} else {
			setCurrentItem(nextItem, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			if (isAutoScroll) {
				// Paused while the finger is down, so a move does not cut into the user's drag.
				isStopByTouch = true;
				handler.removeCallbacks(scrollRunnable);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isStopByTouch && isAutoScroll) {
				isStopByTouch = false;
				sendScrollMessage(interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage(interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// No moves while detached; a still started scroll resumes when attached again.
		handler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}
}
