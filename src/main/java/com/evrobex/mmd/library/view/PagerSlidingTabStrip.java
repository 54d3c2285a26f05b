/*
 * Builds one TextView tab per adapter page inside a single horizontal LinearLayout and draws an
 * indicator line under them. PageListener writes the pager's scroll progress into currentPosition
 * and currentPositionOffset. onDraw reads those values to place the line, and scrollToChild reads
 * them to move the row. selectedPosition only drives the tab text colours. setViewPager must
 * receive a pager that already has an adapter. Tabs are built only there, so calling it again is
 * the way to rebuild them.
 */
package com.evrobex.mmd.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. Tapping a tab
 * opens its page; a line under the tabs follows the pager while it scrolls, and the row scrolls
 * sideways to keep the current tab in view. The strip becomes the pager's page change listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int TEXT_COLOR = 0xff666666;
	private static final int SELECTED_TEXT_COLOR = 0xffff6a88;
	private static final int INDICATOR_COLOR = 0xffff6a88;
	private static final int UNDERLINE_COLOR = 0x1a000000;

	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * The number of tabs built at the last binding; every position is checked against it before
	 * getChildAt.
	 */
	private int tabCount;
	/** Page at the left of the pager's current scroll, and how far past it (0..1). */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;
	/**
	 * Lets onPageSelected tell a settled jump from a selection made during a swipe.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	/**
	 * The last scroll sent, so scrollToChild skips repeated scrollTo calls for the same value.
	 */
	private int lastScrollX = 0;

	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;
	private final int scrollOffset;
	private final float textSize;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the container to the strip's width when the tabs are narrower,
		// so the weights can spread them out.
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this is cleared, and the lines would never be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(20);
		scrollOffset = dp(52);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Binds the strip to the pager: one tab per page, and the strip takes over the pager's page
	 * change listener.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// setOnPageChangeListener replaces any listener the pager already had.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		// Starts the strip on the pager's current page with no scroll progress, so the line begins
		// under that tab.
		selectedPosition = pager.getCurrentItem();
		currentPosition = selectedPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		requestLayout();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Weighted tabs share the width when they all fit; otherwise the row scrolls.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR
						: TEXT_COLOR);
				v.setSelected(i == selectedPosition);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position < 0 || position >= tabCount) {
			return;
		}
		// The offset is a pixel distance into the tab. For a tab whose left edge is at 300, with
		// offset 0, the row scrolls to 300 minus 52 dp, leaving part of the previous tab in view.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab at rest scrolls to its own left edge, with no margin taken off.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (tabCount > 0 && currentPosition < tabCount) {
			// Setting -1 forces the scrollTo, because a layout pass can move the tabs even when
			// the position is unchanged.
			lastScrollX = -1;
			scrollToChild(currentPosition, (int) (currentPositionOffset
					* tabsContainer.getChildAt(currentPosition).getWidth()));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
			return;
		}
		final int height = getHeight();

		// Line under the current tab, slid towards the next one while the pager scrolls.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// This is a linear blend between the two tabs. With offset 0.25, a current tab
			// spanning 0–100 and a next tab spanning 100–220, the line runs from 25 to 130.
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(INDICATOR_COLOR);
		// Drawn in content coordinates, so the line scrolls together with the tabs.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// Thin line across the whole row.
		rectPaint.setColor(UNDERLINE_COLOR);
		// The underline spans the container's full width, which can be wider than the visible
		// strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Follows the pager's scrolling and selection. */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Guards against scroll events for pages the strip has no tab for, such as after the
			// adapter grows without a rebind.
			if (position < 0 || position >= tabCount) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The tab width times the fraction gives the pixel offset into the current tab.
			scrollToChild(position, (int) (positionOffset
					* tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// At rest, the position snaps back to the pager's current item and clears any
				// leftover fraction from the swipe.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			// A jump without scrolling (e.g. setCurrentItem before the first layout) sends no
			// scroll events, so the line moves here.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = position;
				currentPositionOffset = 0f;
				scrollToChild(position, 0);
			}
			// Text colours change on selection, not during the scroll.
			updateTabStyles();
			invalidate();
		}
	}
}
