package com.evrobex.mmd.library.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A left sliding menu: a menu (behind) view and a content view side by side, of which the content
 * fills the screen while the menu is closed. Opening slides both to the right until the menu shows
 * with a strip of the content still visible at the right.
 * <p>
 * {@link #showMenu()}, {@link #showContent()} and {@link #toggle()} open and close at once. The user
 * can also drag: rightwards from the left edge of the content to open, leftwards anywhere to close;
 * letting go settles the menu open or closed (animated through {@link #computeScroll()}). A tap
 * on the visible strip of content closes the open menu.
 */
public class TouchSlidingMenu extends ViewGroup {

	private static final int CONTENT_MARGIN_DP = 64;
	private static final int EDGE_SIZE_DP = 32;
	private static final int MIN_FLING_DP = 400;
	private static final int SETTLE_DURATION = 250;

	private View mMenu;
	private View mContent;
	private boolean mMenuShowing;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mContentMargin;
	private final int mEdgeSize;
	private final int mMinFlingVelocity;
	private float mDownX, mDownY, mLastX;
	/** The gesture began where a drag may open or close the menu. */
	private boolean mTracking;
	private boolean mDragging;

	public TouchSlidingMenu(Context context) {
		this(context, null);
	}

	public TouchSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mContentMargin = dp(CONTENT_MARGIN_DP);
		mEdgeSize = dp(EDGE_SIZE_DP);
		mMinFlingVelocity = dp(MIN_FLING_DP);
	}

	/** Sets the menu from a layout resource. */
	public void setMenu(int layoutResID) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResID, this, false));
	}

	/** Sets the menu view, replacing any earlier one. */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Sets the content view, replacing any earlier one. */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Opens the menu. */
	public void showMenu() {
		jumpTo(true);
	}

	/** Closes the menu and shows the content. */
	public void showContent() {
		jumpTo(false);
	}

	/** Opens the menu if it is closed, closes it if it is open. */
	public void toggle() {
		jumpTo(!mMenuShowing);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private int getMenuWidth() {
		int width = getWidth();
		return Math.max(width - mContentMargin, width / 2);
	}

	private void jumpTo(boolean open) {
		mMenuShowing = open;
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(open ? 0 : getMenuWidth(), 0);
		invalidate();
	}

	private void settle(boolean open) {
		mMenuShowing = open;
		int target = open ? 0 : getMenuWidth();
		int dx = target - getScrollX();
		if (dx == 0) {
			return;
		}
		int duration = (int) (SETTLE_DURATION * Math.abs(dx) / (float) Math.max(1, getMenuWidth()));
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.max(duration, 1));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = Math.max(width - mContentMargin, width / 2);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = getMenuWidth();
		// The menu sits left of the content; scrolling by the menu's width shows the content only.
		if (mMenu != null) {
			mMenu.layout(0, 0, menuWidth, height);
		}
		if (mContent != null) {
			mContent.layout(menuWidth, 0, menuWidth + width, height);
		}
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(mMenuShowing ? 0 : menuWidth, 0);
		}
	}

	/** Whether x (in this view's coordinates) is on the part of the content shown on screen. */
	private boolean isOnContent(float x) {
		return x >= getMenuWidth() - getScrollX();
	}

	private void startGesture(MotionEvent ev) {
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		if (!mScroller.isFinished()) {
			// A finger catches a settling menu.
			mScroller.abortAnimation();
			mTracking = true;
		} else if (mMenuShowing) {
			mTracking = true;
		} else {
			mTracking = ev.getX() < mEdgeSize;
		}
	}

	/** Starts a drag once the finger has moved far enough sideways in a useful direction. */
	private boolean checkStartDrag(MotionEvent ev) {
		if (!mTracking || mDragging) {
			return mDragging;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Closed: only rightwards opens; open: only leftwards closes; caught half way: either.
		boolean useful;
		if (getScrollX() >= getMenuWidth()) {
			useful = dx > 0;
		} else if (getScrollX() <= 0) {
			useful = dx < 0;
		} else {
			useful = true;
		}
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && useful) {
			mDragging = true;
			mLastX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			// While the menu is open, the content strip belongs to this view (a tap closes it).
			return mMenuShowing && isOnContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			return checkStartDrag(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			mDragging = false;
			settle(mMenuShowing);
			return false;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			if (!mTracking) {
				releaseVelocityTracker();
			}
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (checkStartDrag(ev)) {
				float delta = mLastX - ev.getX();
				int newScroll = (int) Math.max(0, Math.min(getMenuWidth(), getScrollX() + delta));
				scrollTo(newScroll, 0);
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				boolean open;
				if (Math.abs(velocity) > mMinFlingVelocity) {
					open = velocity > 0;
				} else {
					open = getScrollX() < getMenuWidth() / 2;
				}
				settle(open);
			} else if (mMenuShowing && isOnContent(ev.getX())) {
				settle(false);
			} else {
				settle(mMenuShowing);
			}
			mDragging = false;
			mTracking = false;
			releaseVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settle(getScrollX() < getMenuWidth() / 2);
			}
			mDragging = false;
			mTracking = false;
			releaseVelocityTracker();
			return true;
		default:
			return true;
		}
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
