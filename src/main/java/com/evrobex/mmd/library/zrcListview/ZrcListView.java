/*
 * Adds pull-to-refresh and load-more on top of ZrcAbsListView through a handful of boolean flags.
 * Touch moves at the top of the list grow the header's visible height at half the finger distance,
 * and a release past the full header height calls refresh(), which sets mRefreshing and calls the
 * refresh listener. finishRefresh shows the result state, then closes the header through
 * mHideResult, either after a delay or at once. Load-more is checked on every onScrollChanged and
 * fired from a posted Runnable. canLoadMoreNow guards it, so only one load runs until
 * setLoadMoreSuccess or stopLoadMore clears mLoadingMore.
 */
package com.evrobex.mmd.library.zrcListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * List with pull-to-refresh and load-more. refresh() or a drag down past the header height starts a
 * refresh (the header shows loading and the refresh OnStartListener runs); setRefreshSuccess/Fail end it.
 * After startLoadMore(), reaching the end of the list runs the load-more OnStartListener once;
 * setLoadMoreSuccess() allows the next one, stopLoadMore() turns load-more off (end of data).
 */
public class ZrcListView extends ZrcAbsListView {

	/** Called when a refresh or a load-more starts. */
	public interface OnStartListener {
		void onStart();
	}

	public interface OnScrollListener {
		void onScrollStateChanged(ZrcAbsListView view, int scrollState);

		void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/** position counts the caller's header views; the list's own pull header is not counted. */
	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	/** How long the refresh result stays in the header before it closes, in ms. */
	private static final int RESULT_SHOW_TIME = 800;
	/** Finger distance per pixel of header opened. */
	private static final float PULL_RATIO = 2f;

	private OnStartListener mOnRefreshStartListener;
	private OnStartListener mOnLoadMoreStartListener;
	/**
	 * Set from refresh() until finishRefresh runs; while it is set, canPull and canLoadMoreNow
	 * both refuse.
	 */
	private boolean mRefreshing;
	/**
	 * Set while a finished refresh's result is still shown in the header; canPull refuses a new
	 * pull until mHideResult clears it.
	 */
	private boolean mShowingResult;
	/**
	 * Set by startLoadMore and cleared by stopLoadMore; without it, reaching the end of the list
	 * fires nothing.
	 */
	private boolean mLoadMoreOn;
	/**
	 * Set while a load-more runs, so canLoadMoreNow stays false and the listener fires only once
	 * per load.
	 */
	private boolean mLoadingMore;
	/**
	 * Set once the current gesture has moved the header, so UP or CANCEL knows it must either
	 * refresh or close the header.
	 */
	private boolean mPulling;
	/**
	 * Raw Y of the previous touch event, or -1 when no gesture is being tracked.
	 */
	private float mLastY = -1;

	/**
	 * If refresh() started again in the meantime, mRefreshing is set and the loading header stays
	 * open.
	 */
	private final Runnable mHideResult = new Runnable() {
		@Override
		public void run() {
			mShowingResult = false;
			if (!mRefreshing) {
				setHeadState(Headable.STATE_REST, null);
				setHeaderVisibleHeight(0);
			}
		}
	};

	/**
	 * Checks canLoadMoreNow again when it runs, because a refresh or stopLoadMore may have
	 * happened between post and run.
	 */
	private final Runnable mFireLoadMore = new Runnable() {
		@Override
		public void run() {
			if (canLoadMoreNow()) {
				mLoadingMore = true;
				setFooterBusy(true);
				mOnLoadMoreStartListener.onStart();
			}
		}
	};

	public ZrcListView(Context context) {
		super(context);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		mOnRefreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		mOnLoadMoreStartListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener((AdapterView.OnItemClickListener) null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position - OWN_HEADERS, id);
			}
		});
	}

	/** Starts a refresh: the header opens in the loading state and the refresh listener runs at once. */
	public void refresh() {
		if (mOnRefreshStartListener == null) {
			return;
		}
		// Drops a pending hide, so the timer of an earlier result cannot close the header of this
		// new refresh.
		removeCallbacks(mHideResult);
		mShowingResult = false;
		mRefreshing = true;
		setHeadState(Headable.STATE_LOADING, null);
		setHeaderVisibleHeight(getHeadHeight());
		// The listener is called last, after the header is in loading state, so a listener that
		// answers at once through setRefreshSuccess finds mRefreshing set.
		mOnRefreshStartListener.onStart();
	}

	/** Ends a running refresh, showing msg as success; does nothing when no refresh runs. */
	public void setRefreshSuccess(String msg) {
		finishRefresh(Headable.STATE_SUCCESS, msg);
	}

	/** Ends a running refresh, showing msg as failure; does nothing when no refresh runs. */
	public void setRefreshFail(String msg) {
		finishRefresh(Headable.STATE_FAIL, msg);
	}

	/** Turns load-more on: the footer shows and reaching the end runs the load-more listener. */
	public void startLoadMore() {
		mLoadMoreOn = true;
		// The footer's busy look follows mLoadingMore, so calling startLoadMore again during a
		// load keeps the footer busy.
		setFooterBusy(mLoadingMore);
		setFooterVisibleHeight(getFootHeight());
	}

	/** Ends a running load-more; load-more stays on. Does nothing when none runs. */
	public void setLoadMoreSuccess() {
		mLoadingMore = false;
		// With mLoadingMore cleared, canLoadMoreNow passes again on the next scroll step that
		// shows the footer.
		setFooterBusy(false);
	}

	/** Turns load-more off (no more data) and ends a running one; the footer closes. */
	public void stopLoadMore() {
		mLoadMoreOn = false;
		mLoadingMore = false;
		// Drops an already posted load-more, so it cannot fire after load-more is turned off.
		removeCallbacks(mFireLoadMore);
		setFooterBusy(false);
		setFooterVisibleHeight(0);
	}

	private void finishRefresh(int state, String msg) {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		setHeadState(state, msg);
		if (isHeaderOnScreen()) {
			// mShowingResult blocks a new pull until mHideResult runs RESULT_SHOW_TIME (800 ms)
			// later.
			mShowingResult = true;
			postDelayed(mHideResult, RESULT_SHOW_TIME);
		} else {
			// The header is scrolled away, so the result is told another way.
			if (getHeadable() != null) {
				getHeadable().toastResultInOtherWay(getContext(), state);
			}
			// Runs the hide at once, so the header returns to rest with height 0.
			mHideResult.run();
		}
	}

	/**
	 * All five must hold: load-more on, none running, no refresh running, a listener set, and the
	 * footer on screen.
	 */
	private boolean canLoadMoreNow() {
		return mLoadMoreOn && !mLoadingMore && !mRefreshing && mOnLoadMoreStartListener != null
				&& isFooterShown();
	}

	/** Called by AbsListView after every layout and scroll step: checks whether the end is reached. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Also runs from the super constructor, before this class's fields are set.
		if (mFireLoadMore != null && canLoadMoreNow()) {
			// Run after the current layout pass, not inside it.
			removeCallbacks(mFireLoadMore);
			post(mFireLoadMore);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Records the start point even when a child view takes the DOWN, so the first MOVE that
		// reaches this view gets a correct delta.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN never reached either method starts from its first event here, so
		// that event's delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A pull needs the list at its top; once the header is open, upward moves (negative
			// delta) also count and shrink it.
			if (canPull() && isAtTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				mPulling = true;
				// Example: a 30 px finger move down adds 15 px to the header; Math.max stops the
				// height at 0 on the way back up.
				int height = Math.max(0, getHeaderVisibleHeight() + (int) (deltaY / PULL_RATIO));
				setHeaderVisibleHeight(height);
				setHeadState(height >= getHeadHeight() ? Headable.STATE_RELEASE : Headable.STATE_PULL, null);
				// Keeps the list pinned at its first item while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				// Only a real UP past the full height refreshes; CANCEL, or an UP short of the
				// height, closes the header.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && getHeaderVisibleHeight() >= getHeadHeight()) {
					// refresh() sets the header to exactly its full height, which snaps back any
					// extra pulled beyond it.
					refresh();
				} else {
					setHeadState(Headable.STATE_REST, null);
					setHeaderVisibleHeight(0);
				}
			}
			break;
		default:
			break;
		}
		// Always handed on, so the list's own scrolling and clicks keep working alongside the
		// pull.
		return super.onTouchEvent(ev);
	}

	/** The header slot is the first child and the list is not scrolled (also with a first top offset). */
	private boolean isAtTop() {
		// A list with no children counts as being at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	/**
	 * No pull without a refresh listener, while a refresh runs, or while its result is still
	 * shown.
	 */
	private boolean canPull() {
		return mOnRefreshStartListener != null && !mRefreshing && !mShowingResult;
	}
}
