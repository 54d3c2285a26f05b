/*
 * A Footable that paints into whatever rectangle its caller passes to draw. It paints a 270 degree
 * arc whose start angle follows the uptime clock, then the text, with both centred as one block.
 * mText never joins a view tree, so each call measures, lays out and draws it by hand. draw
 * returns true whenever it paints, which asks for another frame so the arc keeps turning.
 */
package com.evrobex.mmd.library.zrcListview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Default ZrcListView footer: a spinning circle and a TextView "正在加载...", painted into the footer
 * space the list opens while load-more is on.
 */
public class SimpleFooter implements Footable {

	private final TextView mText;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mHeight;
	private final int mRadius;
	private final int mGap;
	private int mCircleColor = 0xff33bbee;

	public SimpleFooter(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeight = (int) (50 * density);
		mRadius = (int) (8 * density);
		mGap = (int) (8 * density);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * density);
		mText = new TextView(context);
		// Drawn by hand with no parent: TextView needs LayoutParams to re-layout on setText.
		mText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mText.setTextColor(0xff888888);
		mText.setSingleLine(true);
		mText.setText("正在加载...");
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	@Override
	public boolean draw(Canvas c, int x, int y, int width, int height) {
		// An empty area paints nothing, and the false result asks for no further frames.
		if (width <= 0 || height <= 0) {
			return false;
		}
		// AT_MOST caps the text's width at the area's width.
		mText.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int textW = mText.getMeasuredWidth();
		int textH = mText.getMeasuredHeight();
		// The block is circle, gap and text. Example: width 400, radius 16, gap 16 and text 100
		// give a block of 148 and left = x + 126.
		int left = x + (width - (2 * mRadius + mGap + textW)) / 2;
		int centerY = y + height / 2;

		c.save();
		// Clipping keeps the drawing inside the given area, which may be shorter than the content.
		c.clipRect(x, y, x + width, y + height);
		mPaint.setColor(mCircleColor);
		mOval.set(left, centerY - mRadius, left + 2 * mRadius, centerY + mRadius);
		// One full turn per second: at an uptime ending in 250 ms, the arc starts at 90 degrees.
		float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
		c.drawArc(mOval, start, 270, false, mPaint);
		// The text is laid out at the origin, and the canvas translate below places it.
		mText.layout(0, 0, textW, textH);
		c.translate(left + 2 * mRadius + mGap, centerY - textH / 2);
		mText.draw(c);
		c.restore();
		// The circle spins: ask for the next frame.
		return true;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}
}
