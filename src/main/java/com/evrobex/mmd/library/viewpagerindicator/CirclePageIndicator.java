/*
 * Draws one circle per page of the attached pager's adapter and fills the circle at mCurrentPage.
 * setViewPager registers this view as the pager's page listener. onPageSelected then updates
 * mCurrentPage and redraws, and all three page callbacks are passed on to mListener. The page
 * count is read again from the adapter on every measure and draw, so after the adapter changes the
 * caller must call notifyDataSetChanged to get a new size. setCurrentItem moves the pager and
 * marks the circle in one call.
 */
package com.evrobex.mmd.library.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small circles under a ViewPager, one per page, the current page's circle filled.
 * setViewPager takes over the pager's page change listener (support-v4 r7 allows one), and
 * forwards every page event to the listener given by setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/** Fill of the current page's circle. */
	private static final int FILL_COLOR = 0xFFFFFFFF;
	/** Fill of the other pages' circles. */
	private static final int PAGE_COLOR = 0x66FFFFFF;
	/** Outline of every circle. */
	private static final int STROKE_COLOR = 0xFFDDDDDD;

	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * mPaintFill paints only the current page's circle, mPaintPageFill paints every other circle,
	 * and mPaintStroke outlines all of them after the fill.
	 */
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Circle radius in pixels, fixed in the constructor. It sets both the circle size and the
	 * spacing of the row.
	 */
	private float mRadius;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// The radius is 3 dp and the stroke is 1 dp. On a density-2 screen that is a 6 px radius
		// with a 2 px outline.
		mRadius = 3 * density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(PAGE_COLOR);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(STROKE_COLOR);
		mPaintStroke.setStrokeWidth(density);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(FILL_COLOR);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Passing the pager that is already attached does nothing, so its listener is not set
		// again.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Clears the old pager's listener so that it stops sending page events here.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(this);
			// Starts from the pager's own page so the right circle is filled before any page event
			// arrives.
			mCurrentPage = mViewPager.getCurrentItem();
		}
		// The new pager may have a different page count, so the width must be measured again.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// The pager is attached first, so that setCurrentItem moves the new pager and not the old
		// one.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Marks the item as current and moves the pager there if it is not already on it (it is
	 * when this is called from onPageSelected).
	 */
	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null && mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item);
		}
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The pager has already moved to this page, so only the marker and the drawing change.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Returns 0 when there is no pager or no adapter. onMeasure then gives no content width and
	 * onDraw draws nothing.
	 */
	private int getPageCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example with count 3, radius 6 and stroke 2: width = 3*12 + 2*6 + 2*2 + 1 = 53 px, and
		// height = 12 + 4 + 1 = 17 px, before padding.
		int count = getPageCount();
		// Circles are three radii apart, centre to centre.
		int contentWidth = count <= 0 ? 0
				: (int) (count * 2 * mRadius + (count - 1) * mRadius + 2 * mPaintStroke.getStrokeWidth() + 1);
		int contentHeight = (int) (2 * mRadius + 2 * mPaintStroke.getStrokeWidth() + 1);
		setMeasuredDimension(
				measureSize(widthMeasureSpec, getPaddingLeft() + contentWidth + getPaddingRight()),
				measureSize(heightMeasureSpec, getPaddingTop() + contentHeight + getPaddingBottom()));
	}

	/**
	 * EXACTLY returns the parent's size, AT_MOST caps the desired size at the parent's limit, and
	 * any other mode returns the desired size unchanged.
	 */
	private static int measureSize(int measureSpec, int desired) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}
		if (specMode == MeasureSpec.AT_MOST) {
			return Math.min(desired, specSize);
		}
		return desired;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// A page number left over from a larger adapter marks the last circle.
		int current = Math.min(mCurrentPage, count - 1);
		float threeRadius = mRadius * 3;
		// Distance between the centres of the first and last circles. With count 3 and radius 6 it
		// is 36, so the first centre lies 18 px left of the middle.
		float rowWidth = (count - 1) * threeRadius;
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// The row is centred in the view.
		float firstX = getPaddingLeft() + innerWidth / 2f - rowWidth / 2f;
		float centerY = getPaddingTop() + innerHeight / 2f;

		for (int i = 0; i < count; i++) {
			float cx = firstX + i * threeRadius;
			// The fill is drawn before the outline, so the stroke stays visible on top of it.
			canvas.drawCircle(cx, centerY, mRadius, i == current ? mPaintFill : mPaintPageFill);
			canvas.drawCircle(cx, centerY, mRadius, mPaintStroke);
		}
	}
}
