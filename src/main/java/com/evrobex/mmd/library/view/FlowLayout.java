/*
 * Measures and places its children in two passes that use the same wrapping rule. onMeasure sums
 * the row heights and the widest row to size the layout, and onLayout repeats the walk to position
 * each child. The two break tests must stay identical, or the rows drawn will not match the rows
 * measured. The LayoutParams overrides make sure every child carries MarginLayoutParams, which
 * both passes cast to. GONE children take no space.
 */
package com.evrobex.mmd.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them onto a new row when the next one does not fit
 * (tag labels). Children keep the margins of their layout XML.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		// Without a width limit everything goes on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - paddingH;

		int lineWidth = 0;
		int lineHeight = 0;
		int maxWidth = 0;
		int totalHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// measureChildWithMargins takes off this layout's padding and the child's margins, so
			// a child can be at most as wide as the inner width.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Testing lineWidth > 0 keeps the first child of a row on that row even when it alone
			// is too wide, so no row is ever empty. For example, with maxLineWidth 300 and
			// children 120, 120 and 120 wide, the rows are [120, 120] and [120].
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				maxWidth = Math.max(maxWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The last row is still open after the loop, so its width and height are added here.
		maxWidth = Math.max(maxWidth, lineWidth);
		totalHeight += lineHeight;

		// An EXACTLY width is taken as given. Otherwise the widest row plus padding is clamped by
		// resolveSize to an AT_MOST limit.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: resolveSize(Math.max(maxWidth + paddingH, getSuggestedMinimumWidth()),
						widthMeasureSpec);
		int height = resolveSize(Math.max(totalHeight + paddingV, getSuggestedMinimumHeight()),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		// In this layout's own coordinates: its width minus the right padding.
		int maxRight = r - l - getPaddingRight();
		int x = left;
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This is the same break rule as onMeasure, with x starting at the left padding
			// instead of 0.
			if (x > left && x + childWidth > maxRight) {
				x = left;
				y += lineHeight;
				lineHeight = 0;
			}
			int cl = x + lp.leftMargin;
			int ct = y + lp.topMargin;
			// The margins offset the child inside the slot its row reserves for it.
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Gives XML children MarginLayoutParams, so layout_margin attributes are read.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Keeps margins from params that already have them; other params are converted with zero
		// margins.
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Returning false for plain LayoutParams makes addView convert them through
		// generateLayoutParams, so the casts in onMeasure and onLayout hold.
		return p instanceof MarginLayoutParams;
	}
}
