/*
 * Builds a header and a footer PullLayout in init and changes their heights from touch input and
 * three state flags. Each finger move in onTouchEvent grows or shrinks the header by the move
 * distance divided by PULL_RATIO while position 0 is visible. Lifting the finger at or past
 * mHeaderHeight calls autoRefresh. Every load-more start goes through canLoadMore, and
 * onScrollChanged posts mFireLoadMore when canAutoLoad finds the last position on screen. The
 * flags mRefreshing, mLoadingMore and mFooterEnd choose the hint texts, so each change to a flag
 * is followed by updateHeaderText or updateFooter.
 */
package com.evrobex.mmd.library.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer, both made in code. autoRefresh() or a
 * drag down past the header height runs IXListViewListener.onRefresh(); stopRefresh() closes it. When
 * load-more is allowed, reaching the end of the list (auto-load on) or tapping the footer runs onLoadMore();
 * stopLoadMore() ends it. setPullFooterViewVisibile(true) shows the end-of-list footer and allows no more
 * load-more until it is set to false.
 */
public class PullListView extends ListView {

	/** Callbacks of the pull gestures. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger distance per pixel of header opened. */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mAutoLoadEnable = true;
	/**
	 * Set by setPullFooterViewVisibile(true). While it is set, canLoadMore is false and the footer
	 * shows the end text.
	 */
	private boolean mFooterEnd;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	/**
	 * True once a move in the current gesture has changed the header. It tells the UP or CANCEL
	 * handler to either refresh or close the header.
	 */
	private boolean mPulling;
	/**
	 * -1 means no finger position is recorded yet for this gesture.
	 */
	private float mLastY = -1;

	private PullLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private PullLayout mFooterView;
	private TextView mFooterHint;
	private int mHeaderHeight;

	/**
	 * Runs after the post delay, so it checks canAutoLoad again in case the state changed in the
	 * meantime.
	 */
	private final Runnable mFireLoadMore = new Runnable() {
		@Override
		public void run() {
			if (canAutoLoad()) {
				startLoadMore();
			}
		}
	};

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// The header is 60 dp tall. At density 2 that is 120 px, which takes 216 px of finger
		// movement (120 * 1.8) to reach.
		mHeaderHeight = (int) (60 * density);
		int pad = (int) (8 * density);

		mHeaderView = new PullLayout(context);
		// Content is aligned to the bottom, so while the header is shorter than its content the
		// lower part shows first.
		mHeaderView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHeaderView.setPadding(0, pad, 0, pad);
		mHeaderHint = newText(context, 14);
		mHeaderTime = newText(context, 12);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// The header starts closed. The footer keeps WRAP until updateFooter sets its height.
		mHeaderView.mVisibleHeight = 0;
		// isSelectable is false, so taps on the header are not handled as item clicks.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new PullLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 2 * pad, 0, 2 * pad);
		mFooterHint = newText(context, 14);
		mFooterView.addView(mFooterHint);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore()) {
					startLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
		// Sets the first header text and the first footer height. With mPullLoadEnable true, the
		// footer wraps its content.
		updateHeaderText(false);
		updateFooter();
	}

	private static TextView newText(Context context, int sp) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setTextColor(0xff888888);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Allows the drag-down refresh; false also closes the header. */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// While a refresh runs, the header stays open until stopRefresh closes it.
		if (!enable && !mRefreshing) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	/** Shows the footer and allows load-more; false hides it. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		updateFooter();
	}

	/** Load-more starts by itself when the end of the list is reached. */
	public void setAutoLoadEnable(boolean enable) {
		mAutoLoadEnable = enable;
	}

	/** true: the footer says there is no more data and load-more stops; false: more pages follow. */
	public void setPullFooterViewVisibile(boolean visible) {
		mFooterEnd = visible;
		if (visible) {
			// Clears any running load-more so that the end text replaces the loading text.
			mLoadingMore = false;
		}
		updateFooter();
	}

	/** Text of the "last refreshed" line of the header. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
	}

	/** Opens the header in the loading state and calls onRefresh() at once. */
	public void autoRefresh() {
		// Without a listener nothing opens, because there would be no one to run the refresh.
		if (mListener == null) {
			return;
		}
		// The flag is set before updateHeaderText so that the loading text is the one chosen.
		mRefreshing = true;
		updateHeaderText(false);
		mHeaderView.setVisibleHeight(mHeaderHeight);
		mListener.onRefresh();
	}

	/** Ends the refresh and a running load-more (callers end both with this one call). */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			updateHeaderText(false);
			mHeaderView.setVisibleHeight(0);
		}
		stopLoadMore();
	}

	/** Ends a running load-more; load-more stays allowed. */
	public void stopLoadMore() {
		if (mLoadingMore) {
			mLoadingMore = false;
			updateFooter();
		}
	}

	/**
	 * Callers check canLoadMore first, which guarantees that mListener is not null.
	 */
	private void startLoadMore() {
		mLoadingMore = true;
		updateFooter();
		// The flag is set before the callback, so a stopLoadMore() made inside onLoadMore() does
		// clear it.
		mListener.onLoadMore();
	}

	private boolean canLoadMore() {
		// A running refresh also blocks load-more.
		return mListener != null && mPullLoadEnable && !mFooterEnd && !mLoadingMore && !mRefreshing;
	}

	private boolean canAutoLoad() {
		if (!mAutoLoadEnable || !canLoadMore() || getAdapter() == null) {
			return false;
		}
		int total = getAdapter().getCount();
		// The adapter count includes the header and footer views. With no data rows, total is 2,
		// which is not more than 2, so an empty list never auto-loads.
		boolean hasRows = total > getHeaderViewsCount() + getFooterViewsCount();
		// The last position is the footer, so this is true only when the footer is on screen.
		return hasRows && getChildCount() > 0 && getLastVisiblePosition() >= total - 1;
	}

	private void updateHeaderText(boolean release) {
		if (mRefreshing) {
			mHeaderHint.setText("正在加载...");
		} else if (release) {
			mHeaderHint.setText("松开刷新");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void updateFooter() {
		if (mFooterEnd) {
			mFooterHint.setText("没有更多了");
		} else if (mLoadingMore) {
			mFooterHint.setText("正在加载...");
		} else {
			mFooterHint.setText("查看更多");
		}
		// WRAP lets PullLayout take its content's height, and 0 hides the footer.
		mFooterView.setVisibleHeight(mPullLoadEnable ? PullLayout.WRAP : 0);
	}

	/** Called by AbsListView after every layout and scroll step: checks whether the end is reached. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Also runs from the super constructor, before this class's fields are set.
		if (mFireLoadMore != null && mFooterView != null && canAutoLoad()) {
			// Run after the current layout pass, not inside it.
			removeCallbacks(mFireLoadMore);
			post(mFireLoadMore);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The DOWN is recorded here because a child that takes the DOWN keeps it from
			// onTouchEvent, while later moves can still arrive there.
			mLastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Fallback for a gesture whose DOWN was not seen, so the first move gives a delta of 0.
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
			// The header grows only at the top of the list. Once it is open, upward moves also
			// count, which lets it shrink.
			if (mPullRefreshEnable && mListener != null && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.mVisibleHeight > 0 || deltaY > 0)) {
				mPulling = true;
				// Example: a 36 px move down adds 20 px to the header. Moves up subtract, with the
				// height clamped at 0.
				int height = Math.max(0, mHeaderView.mVisibleHeight + (int) (deltaY / PULL_RATIO));
				mHeaderView.setVisibleHeight(height);
				// The text switches to the release hint once the header reaches full height.
				updateHeaderText(height >= mHeaderHeight);
				// Keeps the list scrolled to the top while the header changes size.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				// Only an UP at full height refreshes, and CANCEL always closes the header.
				// autoRefresh sets the height back to mHeaderHeight after an over-pull.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeaderView.mVisibleHeight >= mHeaderHeight) {
					autoRefresh();
				} else {
					updateHeaderText(false);
					mHeaderView.setVisibleHeight(0);
				}
			}
			break;
		default:
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Header / footer container: a vertical LinearLayout whose height is set from code (WRAP: its content).
	 */
	private static class PullLayout extends LinearLayout {
		/**
		 * -1 is never a real height, so it can mean "use the content's height".
		 */
		static final int WRAP = -1;
		int mVisibleHeight = WRAP;

		PullLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void setVisibleHeight(int height) {
			if (height != mVisibleHeight) {
				mVisibleHeight = height;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Children are measured with no height limit so their full size is known. The measured
			// height is then replaced by mVisibleHeight unless it is WRAP.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (mVisibleHeight != WRAP) {
				setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
			}
		}
	}
}
