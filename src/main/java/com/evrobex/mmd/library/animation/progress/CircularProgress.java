/*
 * Draws an animated loading ring without an Animator: each onDraw computes the arc from the time
 * since the first draw, then schedules the next frame. The rotation and the arc length follow two
 * separate clocks of 2000 ms and 1300 ms. The loop runs only while the view is visible and drawn,
 * and onVisibilityChanged restarts it.
 */
package com.evrobex.mmd.library.animation.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * An indeterminate progress spinner: an arc that turns round while it grows and shrinks. It
 * animates for as long as it is drawn; hiding it stops the animation.
 */
public class CircularProgress extends View {

	private static final int COLOR = 0xff33bbee;
	private static final long ROTATE_DURATION = 2000L;
	private static final long SWEEP_DURATION = 1300L;
	/**
	 * Arc length in degrees: each cycle it grows from 30 to 270 and shrinks back.
	 */
	private static final float MIN_SWEEP = 30f;
	private static final float MAX_SWEEP = 270f;
	/**
	 * About 60 frames a second.
	 */
	private static final long FRAME_DELAY = 16L;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private final int mDefaultSize;
	private final float mStrokeWidth;
	/**
	 * -1 until the first draw, which sets the time every angle is measured from.
	 */
	private long mStartTime = -1L;

	public CircularProgress(Context context) {
		this(context, null);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 40 dp, e.g. 80 px at density 2, used when the parent leaves the size open.
		mDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setColor(COLOR);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize takes an exact size from the parent, caps 40 dp by an at-most limit, and
		// otherwise uses 40 dp.
		setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec),
				resolveSize(mDefaultSize, heightMeasureSpec));
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// onDraw stops scheduling frames while the view is hidden, so showing it again needs this
		// invalidate to restart the loop.
		if (visibility == VISIBLE) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring fits the smaller side of the area inside the padding.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// Returning here also stops the frame loop until something invalidates the view again.
		if (size <= mStrokeWidth) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Inset by half the stroke on each side so the stroke stays inside; a size of 80 px with a
		// 6 px stroke gives radius 37.
		float radius = (size - mStrokeWidth) / 2f;
		mBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

		long now = AnimationUtils.currentAnimationTimeMillis();
		if (mStartTime < 0) {
			mStartTime = now;
		}
		long elapsed = now - mStartTime;
		// Elapsed 1950 ms gives rotation 351 degrees, cycle 1 and phase 0.5.
		float rotation = (elapsed % ROTATE_DURATION) * 360f / ROTATE_DURATION;
		long cycle = elapsed / SWEEP_DURATION;
		float phase = (elapsed % SWEEP_DURATION) / (float) SWEEP_DURATION;
		float range = MAX_SWEEP - MIN_SWEEP;
		// Each cycle the head runs ahead (arc grows), then the tail catches up (arc shrinks);
		// the tail's gain carries over to the next cycle.
		float start = (cycle * range) % 360f;
		float sweep;
		if (phase < 0.5f) {
			// Phase 0.25 gives ease(0.5) = 0.5, so the sweep is 30 + 240 * 0.5 = 150.
			sweep = MIN_SWEEP + range * ease(phase * 2f);
		} else {
			float shrink = ease((phase - 0.5f) * 2f);
			sweep = MAX_SWEEP - range * shrink;
			// start gains what the sweep loses, so the head stands still while the tail closes in.
			// At phase 1 start has gained 240, equal to the next cycle's cycle * range, so nothing
			// jumps; at elapsed 1950 ms the shrink is 0, the sweep 270 and start 240.
			start += range * shrink;
		}
		// -90 moves angle zero from 3 o'clock to 12 o'clock; useCenter false draws only the
		// stroke.
		canvas.drawArc(mBounds, rotation + start - 90f, sweep, false, mPaint);

		// Checks only this view's own visibility flag.
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(FRAME_DELAY);
		}
	}

	/** Accelerate-decelerate curve on 0..1. */
	private static float ease(float input) {
		// Maps 0 to 0, 0.5 to 0.5 and 1 to 1, changing slowly near both ends.
		return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
	}
}
