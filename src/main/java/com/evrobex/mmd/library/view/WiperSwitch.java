/*
 * Keeps the on/off state in mChecked. onTouchEvent also fills mDragging and mDragX, which onDraw
 * reads to place the knob while a drag is under way. The listener hears only flips by the user:
 * through changeView, or through a touch that ends on the other state. setStatus changes the
 * picture silently. Size defaults to 52×30 dp when the layout leaves it open.
 */
package com.evrobex.mmd.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * An on/off switch drawn as a rounded track with a sliding knob. A tap or a drag on it, or
 * {@link #changeView()}, flips it and tells the listener; {@link #setStatus(boolean)} only shows a
 * state and tells no one.
 */
public class WiperSwitch extends View {

	/** Told when the user flips the switch; checkState is 1 for on and 0 for off. */
	public interface OnSwitchChangedListener {
		void onSwitchChanged(WiperSwitch wiperSwitch, int checkState);
	}

	private static final int STATE_OFF = 0;
	private static final int STATE_ON = 1;
	private static final int COLOR_ON = 0xff4cd964;
	private static final int COLOR_OFF = 0xffdddddd;
	private static final int COLOR_KNOB = 0xffffffff;
	private static final int COLOR_KNOB_BORDER = 0xffcccccc;

	private boolean mChecked;
	private OnSwitchChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mDefaultWidth;
	private final int mDefaultHeight;
	private final int mTouchSlop;
	private float mDownX;
	/** Knob centre while the finger drags it; negative when not dragging. */
	private float mDragX = -1f;
	private boolean mDragging;

	public WiperSwitch(Context context) {
		this(context, null);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These are only used as the wanted size in onMeasure; resolveSize lets an exact or
		// smaller parent spec override them.
		mDefaultWidth = dp(52);
		mDefaultHeight = dp(30);
		// The system touch slop tells a tap from a drag: a finger that moves less than this in x
		// still counts as a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Made clickable so the view receives the full touch sequence as a pressable control.
		setClickable(true);
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	/** Shows the given state without telling the listener. */
	public void setStatus(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	/** Flips the switch and tells the listener the new state. */
	public void changeView() {
		mChecked = !mChecked;
		invalidate();
		notifyListener();
	}

	private void notifyListener() {
		if (mListener != null) {
			mListener.onSwitchChanged(this, mChecked ? STATE_ON : STATE_OFF);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mDefaultWidth, widthMeasureSpec),
				resolveSize(mDefaultHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		// With no room left inside the padding, nothing is drawn.
		if (right - left <= 0 || height <= 0) {
			return;
		}
		// The knob centre slides between minX and maxX. With 52×30 px and no padding, radius is
		// 15, minX 15 and maxX 37.
		float radius = height / 2f;
		float minX = left + radius;
		float maxX = right - radius;
		float knobX;
		if (mDragging) {
			// The finger's x is clamped, so the knob never leaves the track.
			knobX = Math.max(minX, Math.min(maxX, mDragX));
		} else {
			knobX = mChecked ? maxX : minX;
		}
		// During a drag, the track colour follows the knob past the midpoint, which is 26 in the
		// example above.
		boolean lookOn = mDragging ? knobX > (minX + maxX) / 2f : mChecked;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(lookOn ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		// The knob is 2 dp smaller than the track's half-height, leaving a rim of track colour
		// around it.
		float knobRadius = radius - dp(2);
		mPaint.setColor(COLOR_KNOB);
		canvas.drawCircle(knobX, top + radius, knobRadius, mPaint);
		// The border is drawn over the same circle as a 1 px stroke.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);
		mPaint.setColor(COLOR_KNOB_BORDER);
		canvas.drawCircle(knobX, top + radius, knobRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDragging = false;
			if (getParent() != null) {
				// Stops a parent such as a ScrollView from taking over the sideways drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop, a gesture stays a drag until UP or CANCEL.
			if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mDragX = event.getX();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean newState;
			// The side is judged from the finger's x against half the full width. With a width of
			// 52, releasing at 30 turns the switch on.
			if (mDragging) {
				// A drag ends on the side where the knob was let go.
				newState = event.getX() > getWidth() / 2f;
			} else {
				newState = !mChecked;
			}
			mDragging = false;
			mDragX = -1f;
			// The listener is called only on an actual change, so a drag released on the side it
			// started from tells no one.
			if (newState != mChecked) {
				mChecked = newState;
				notifyListener();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps the previous state and redraws the knob at rest.
			mDragging = false;
			mDragX = -1f;
			invalidate();
			return true;
		default:
			// All other actions are consumed too, so the gesture stays with this view.
			return true;
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
