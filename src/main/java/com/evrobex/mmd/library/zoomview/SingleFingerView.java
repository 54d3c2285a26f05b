/*
 * Keeps the sticker's position, scale and turn only in the image view's translation, scale and
 * rotation properties. The sticker is scaled and turned around its centre. placeHandle recomputes
 * the handle's spot from those properties after every layout, move and zoom. On ACTION_DOWN a hit
 * test chooses the mode, checking the handle before the image. A miss returns false so the touch
 * passes through. Later moves either shift the image by the finger's delta or set scale and
 * rotation from values saved at the down.
 */
package com.evrobex.mmd.library.zoomview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker the user moves, scales and turns with one finger. It holds the sticker image
 * ({@link #mView}) and a round handle ({@link #mPushView}) kept on the image's bottom-right corner.
 * Dragging the image moves it; dragging the handle scales and rotates the image around its centre.
 * Touches elsewhere pass through to the views below.
 * <p>
 * The two views are static so that the screen can reach them (load the sticker image into
 * mView, hide mPushView while taking a snapshot); they belong to the instance made last.
 */
public class SingleFingerView extends FrameLayout {

	/** The sticker image. */
	public static ImageView mView;
	/** The scale-and-rotate handle at the image's bottom-right corner. */
	public static ImageView mPushView;

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_DRAG = 1;
	/**
	 * The gesture mode is chosen once per ACTION_DOWN and reset on UP or CANCEL.
	 */
	private static final int TOUCH_ZOOM = 2;
	private static final float MIN_SCALE = 0.3f;
	/**
	 * Range of the image's scale during a handle drag.
	 */
	private static final float MAX_SCALE = 4f;

	private final ImageView mImage;
	private final ImageView mHandle;
	private final int mHandleSize;

	private int mTouchMode = TOUCH_NONE;
	/**
	 * Last finger position, used for the drag deltas.
	 */
	private float mLastX, mLastY;
	/** Scale, rotation and finger distance and angle from the centre when a handle drag starts. */
	private float mStartScale, mStartRotation, mStartDistance, mStartAngle;

	public SingleFingerView(Context context) {
		this(context, null);
	}

	public SingleFingerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SingleFingerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The image is wrapped to its content but capped at a 150 dp square, with its aspect ratio
		// kept.
		int maxImage = dp(150);
		mHandleSize = dp(28);

		mImage = new ImageView(context);
		mImage.setAdjustViewBounds(true);
		mImage.setMaxWidth(maxImage);
		mImage.setMaxHeight(maxImage);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image is centred, so zero translation puts it in the middle of this view.
		addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		GradientDrawable handle = new GradientDrawable();
		handle.setShape(GradientDrawable.OVAL);
		handle.setColor(0xffffffff);
		handle.setStroke(dp(2), 0xff33bbee);
		mHandle = new ImageView(context);
		mHandle.setImageDrawable(handle);
		addView(mHandle, new LayoutParams(mHandleSize, mHandleSize, Gravity.TOP | Gravity.LEFT));

		mView = mImage;
		mPushView = mHandle;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The image size is known only after layout, so the handle is placed again here.
		placeHandle();
	}

	private float centerX() {
		// The layout centre plus the translation. Scale and rotation use the view's default centre
		// pivot, so they do not move this point.
		return mImage.getLeft() + mImage.getWidth() / 2f + mImage.getTranslationX();
	}

	private float centerY() {
		return mImage.getTop() + mImage.getHeight() / 2f + mImage.getTranslationY();
	}

	/** Puts the handle's centre on the image's bottom-right corner as scaled and rotated. */
	private void placeHandle() {
		float halfW = mImage.getWidth() / 2f * mImage.getScaleX();
		float halfH = mImage.getHeight() / 2f * mImage.getScaleY();
		double angle = Math.toRadians(mImage.getRotation());
		// Rotates the corner vector (halfW, halfH). Example: a 100x60 image at 90 degrees gives
		// halfW 50 and halfH 30, cos 0 and sin 1, so cornerX = -30 and cornerY = 50.
		float cornerX = (float) (halfW * Math.cos(angle) - halfH * Math.sin(angle));
		float cornerY = (float) (halfW * Math.sin(angle) + halfH * Math.cos(angle));
		// The translation puts the handle's centre (left + translation + half size) on the corner
		// point.
		mHandle.setTranslationX(centerX() + cornerX - mHandle.getLeft() - mHandleSize / 2f);
		mHandle.setTranslationY(centerY() + cornerY - mHandle.getTop() - mHandleSize / 2f);
	}

	private boolean hitsHandle(float x, float y) {
		if (mHandle.getVisibility() != VISIBLE) {
			return false;
		}
		float hx = mHandle.getLeft() + mHandle.getTranslationX() + mHandleSize / 2f;
		float hy = mHandle.getTop() + mHandle.getTranslationY() + mHandleSize / 2f;
		// A little larger than the drawn handle, for fingers.
		float reach = mHandleSize * 0.75f;
		// A square test around the handle's centre, 1.5 handle sizes wide.
		return Math.abs(x - hx) <= reach && Math.abs(y - hy) <= reach;
	}

	private boolean hitsImage(float x, float y) {
		if (mImage.getWidth() == 0 || mImage.getHeight() == 0) {
			return false;
		}
		// Bring the point into the image's own unrotated, unscaled frame around its centre.
		float dx = x - centerX();
		float dy = y - centerY();
		double angle = Math.toRadians(-mImage.getRotation());
		// The inverse transform: the point is turned by minus the rotation, then divided by the
		// scale.
		float lx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle)) / mImage.getScaleX();
		float ly = (float) (dx * Math.sin(angle) + dy * Math.cos(angle)) / mImage.getScaleY();
		return Math.abs(lx) <= mImage.getWidth() / 2f && Math.abs(ly) <= mImage.getHeight() / 2f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The sticker's own views never take touches; this view handles them all.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The handle is tested first because it sits over the image's corner.
			if (hitsHandle(x, y)) {
				mTouchMode = TOUCH_ZOOM;
				float dx = x - centerX();
				float dy = y - centerY();
				mStartScale = mImage.getScaleX();
				mStartRotation = mImage.getRotation();
				mStartDistance = (float) Math.hypot(dx, dy);
				mStartAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
			} else if (hitsImage(x, y)) {
				mTouchMode = TOUCH_DRAG;
			} else {
				mTouchMode = TOUCH_NONE;
				// Not taking the DOWN means the rest of this gesture goes elsewhere.
				return false;
			}
			mLastX = x;
			mLastY = y;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the gesture once it has started.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTouchMode == TOUCH_DRAG) {
				moveBy(x - mLastX, y - mLastY);
			} else if (mTouchMode == TOUCH_ZOOM) {
				zoomTo(x, y);
			}
			mLastX = x;
			mLastY = y;
			return mTouchMode != TOUCH_NONE;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean handled = mTouchMode != TOUCH_NONE;
			mTouchMode = TOUCH_NONE;
			return handled;
		default:
			// Other actions, such as a second finger, are consumed while a gesture is running.
			return mTouchMode != TOUCH_NONE;
		}
	}

	/** Moves the image, keeping its centre inside this view. */
	private void moveBy(float dx, float dy) {
		// The new centre is clamped to the view's bounds. Example: with a width of 300, a centre
		// at 290 and dx 30, the centre stops at 300, so only 10 px is applied.
		float newCx = Math.max(0, Math.min(getWidth(), centerX() + dx));
		float newCy = Math.max(0, Math.min(getHeight(), centerY() + dy));
		// The translation is changed by the difference between the clamped centre and the current
		// one.
		mImage.setTranslationX(mImage.getTranslationX() + newCx - centerX());
		mImage.setTranslationY(mImage.getTranslationY() + newCy - centerY());
		placeHandle();
	}

	/** Scales by the finger's distance from the centre and turns by its angle around it. */
	private void zoomTo(float x, float y) {
		float dx = x - centerX();
		float dy = y - centerY();
		// When the down landed exactly on the centre, the start distance is 0. Scaling is then
		// skipped to avoid a division by zero, but rotation still applies.
		if (mStartDistance > 0f) {
			// Example: start scale 1 and start distance 80 px; a finger now 160 px from the centre
			// gives scale 2.
			float scale = mStartScale * (float) Math.hypot(dx, dy) / mStartDistance;
			scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
			mImage.setScaleX(scale);
			mImage.setScaleY(scale);
		}
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		// Example: with a start rotation of 0, moving the finger from 45 to 135 degrees around the
		// centre gives a rotation of 90. The modulo keeps the value within ±360.
		mImage.setRotation((mStartRotation + angle - mStartAngle) % 360f);
		placeHandle();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
