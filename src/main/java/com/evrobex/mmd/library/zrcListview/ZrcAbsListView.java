/*
 * Adds its own header slot before any caller header and its own footer slot after everything, and
 * puts in the inner scroll listener through super. The slots are SlotViews whose heights are set
 * by the package methods, and their painting is passed to a Headable or Footable. The inner
 * listener tracks the first and last visible positions to animate items as they enter. It also
 * shifts positions before passing them to the ZrcListView listener. getCount and addFooterView are
 * overridden so that callers never count or pass the slots.
 */
package com.evrobex.mmd.library.zrcListview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Base of ZrcListView: a ListView with a pull header slot above the first item and a load-more footer
 * slot below the last one, both painted by a Headable / Footable. It also reports scrolling to a
 * ZrcListView.OnScrollListener and plays an animation on items that scroll in from the top or bottom.
 * Positions reported to callers count the caller's header views but not these two slots.
 */
public class ZrcAbsListView extends ListView {

	/** Number of list positions taken by the pull header slot (before everything else). */
	static final int OWN_HEADERS = 1;
	/** Number of list positions taken by the load-more footer slot (after everything else). */
	static final int OWN_FOOTERS = 1;

	private SlotView mHeaderSlot;
	private SlotView mFooterSlot;
	private Headable mHeadable;
	private Footable mFootable;
	/**
	 * A 50 dp fallback height, used when no Headable or Footable gives a positive height.
	 */
	private int mDefaultSlotHeight;

	private ZrcListView.OnScrollListener mZrcScrollListener;
	/**
	 * Last scroll state from the list. Item animations run only while this is not idle.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private int mPrevFirst = -1;
	/**
	 * -1 until the first onScroll, so that first call never animates.
	 */
	private int mPrevLast = -1;
	private int mTopInAnim;
	private int mBottomInAnim;

	private final AbsListView.OnScrollListener mInnerScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			if (mZrcScrollListener != null) {
				mZrcScrollListener.onScrollStateChanged(ZrcAbsListView.this, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int last = firstVisibleItem + visibleItemCount - 1;
			// Layout or data changes made while idle do not animate.
			if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleItemCount > 0 && mPrevLast >= 0) {
				// A smaller first position means a new item entered at the top, and it is child 0.
				if (firstVisibleItem < mPrevFirst) {
					startItemAnim(getChildAt(0), mTopInAnim);
				}
				if (last > mPrevLast) {
					startItemAnim(getChildAt(visibleItemCount - 1), mBottomInAnim);
				}
			}
			mPrevFirst = firstVisibleItem;
			mPrevLast = last;
			if (mZrcScrollListener != null) {
				// Leave out the two slots: positions as the caller's adapter and header views see them.
				int start = Math.max(firstVisibleItem, OWN_HEADERS);
				// Example: total 12 (a slot, 10 rows, a slot), first 0 and 5 visible give start 1
				// and end 5, so 4 items are reported from position 0.
				int end = Math.min(firstVisibleItem + visibleItemCount, totalItemCount - OWN_FOOTERS);
				mZrcScrollListener.onScroll(ZrcAbsListView.this, Math.max(0, firstVisibleItem - OWN_HEADERS),
						Math.max(0, end - start), getCount());
			}
		}
	};

	public ZrcAbsListView(Context context) {
		super(context);
		init(context);
	}

	public ZrcAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZrcAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mDefaultSlotHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeaderSlot = new SlotView(context);
		mFooterSlot = new SlotView(context);
		// Added through super before any caller header, so the header slot is always position 0.
		super.addHeaderView(mHeaderSlot, null, false);
		super.addFooterView(mFooterSlot, null, false);
		// The list's own listener is always the inner one. Callers get events through the
		// ZrcListView.OnScrollListener overload.
		super.setOnScrollListener(mInnerScrollListener);
	}

	public void setHeadable(Headable headable) {
		mHeadable = headable;
		mHeaderSlot.mHeadable = headable;
		mHeaderSlot.invalidate();
	}

	public void setFootable(Footable footable) {
		mFootable = footable;
		mFooterSlot.mFootable = footable;
		mFooterSlot.invalidate();
	}

	/** Animation played on an item that scrolls into view at the top. */
	public void setItemAnimForTopIn(int animRes) {
		mTopInAnim = animRes;
	}

	/** Animation played on an item that scrolls into view at the bottom. */
	public void setItemAnimForBottomIn(int animRes) {
		mBottomInAnim = animRes;
	}

	/** Initial distance of the first item from the top; content scrolls up through it. */
	public void setFirstTopOffset(int offset) {
		setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
		// Turning off clipping lets content scroll up into the top padding.
		setClipToPadding(false);
	}

	public void setOnScrollListener(ZrcListView.OnScrollListener listener) {
		mZrcScrollListener = listener;
	}

	/** Rows of the adapter plus the caller's header and footer views (the two slots not counted). */
	@Override
	public int getCount() {
		if (getAdapter() == null) {
			return 0;
		}
		// Example: a super count of 12 gives 10. The result is clamped at 0.
		return Math.max(0, super.getCount() - OWN_HEADERS - OWN_FOOTERS);
	}

	/** Adds a caller footer view, keeping the load-more slot the last position. */
	@Override
	public void addFooterView(View v) {
		// The slot is removed and added back so it stays after the new footer view.
		super.removeFooterView(mFooterSlot);
		super.addFooterView(v);
		super.addFooterView(mFooterSlot, null, false);
	}

	Headable getHeadable() {
		return mHeadable;
	}

	/** Height of the header when loading; a drag must open it this far to refresh. */
	int getHeadHeight() {
		return mHeadable != null && mHeadable.getHeight() > 0 ? mHeadable.getHeight() : mDefaultSlotHeight;
	}

	int getFootHeight() {
		return mFootable != null && mFootable.getHeight() > 0 ? mFootable.getHeight() : mDefaultSlotHeight;
	}

	int getHeaderVisibleHeight() {
		return mHeaderSlot.mVisibleHeight;
	}

	void setHeaderVisibleHeight(int height) {
		mHeaderSlot.setVisibleHeight(height);
	}

	void setFooterVisibleHeight(int height) {
		mFooterSlot.setVisibleHeight(height);
	}

	/** The footer slot keeps asking for frames (spinner) only while this is true. */
	void setFooterBusy(boolean busy) {
		mFooterSlot.mBusy = busy;
		mFooterSlot.invalidate();
	}

	void setHeadState(int state, String msg) {
		if (mHeadable != null) {
			mHeadable.stateChange(state, msg);
		}
		mHeaderSlot.invalidate();
	}

	/** True when the load-more slot is open and on screen, i.e. the end of the list is reached. */
	boolean isFooterShown() {
		if (mFooterSlot == null || mFooterSlot.mVisibleHeight <= 0 || getAdapter() == null) {
			return false;
		}
		// The last position of the super count is the footer slot itself.
		return getChildCount() > 0 && getLastVisiblePosition() >= super.getCount() - 1;
	}

	/** True when the header slot is at least partly on screen. */
	boolean isHeaderOnScreen() {
		// Position 0 is the header slot, so a first visible position of 0 means it is showing.
		return getFirstVisiblePosition() < OWN_HEADERS;
	}

	private void startItemAnim(View child, int animRes) {
		// Slots and a missing animation resource are skipped.
		if (child == null || animRes == 0 || child == mHeaderSlot || child == mFooterSlot) {
			return;
		}
		child.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}

	/**
	 * The header or footer slot: as tall as the part pulled open, painted by its Headable or Footable.
	 */
	private static class SlotView extends View {
		Headable mHeadable;
		Footable mFootable;
		int mVisibleHeight;
		/**
		 * True by default, so a footer spins until setFooterBusy(false).
		 */
		boolean mBusy = true;

		SlotView(Context context) {
			super(context);
		}

		void setVisibleHeight(int height) {
			if (height < 0) {
				height = 0;
			}
			if (height != mVisibleHeight) {
				mVisibleHeight = height;
				requestLayout();
				invalidate();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height is exactly the opened part, and width is whatever the list offers.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mVisibleHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mVisibleHeight <= 0) {
				return;
			}
			boolean more = false;
			if (mHeadable != null) {
				// Each slot gets only one of the two: setHeadable fills the header slot and
				// setFootable fills the footer slot.
				more = mHeadable.draw(canvas, 0, 0, getWidth(), getHeight());
			} else if (mFootable != null) {
				more = mFootable.draw(canvas, 0, 0, getWidth(), getHeight()) && mBusy;
			}
			if (more) {
				// Redraws on the next animation frame while the painter asks for more.
				postInvalidateOnAnimation();
			}
		}
	}
}
