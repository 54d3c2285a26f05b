/*
 * A Headable whose state is set through stateChange. The state, plus an optional message for
 * success or failure, chooses the text. draw paints a circle only for the pull, release and
 * loading states. In the pull state the arc grows with the opened height, in the release state it
 * is a full ring, and in the loading state it spins. draw returns true only while loading, so its
 * caller asks for more frames only then.
 */
package com.evrobex.mmd.library.zrcListview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Default ZrcListView header: a progress circle and a TextView with the state text ("下拉刷新",
 * "松开刷新", "正在加载...", or the result message), painted into the space the list has pulled open.
 */
public class SimpleHeader implements Headable {

	private final TextView mText;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mHeight;
	private final int mRadius;
	private final int mGap;
	private int mCircleColor = 0xff33bbee;
	private int mState = STATE_REST;
	/**
	 * Message from the last stateChange. It replaces the default success or failure text when it
	 * is not empty.
	 */
	private String mMessage;

	public SimpleHeader(Context context) {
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
		mText.setSingleLine(true);
		// mState is still REST here, so the text starts as the pull hint.
		mText.setText(stateText());
	}

	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	@Override
	public boolean draw(Canvas c, int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			return false;
		}
		// Success, failure and rest show only the text.
		boolean circle = mState == STATE_PULL || mState == STATE_RELEASE || mState == STATE_LOADING;
		mText.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int textW = mText.getMeasuredWidth();
		int textH = mText.getMeasuredHeight();
		// Without the circle, the block is just the text, centred on its own.
		int blockW = textW + (circle ? 2 * mRadius + mGap : 0);
		int left = x + (width - blockW) / 2;
		// The content sits at the bottom of the opened space, so it slides in with the pull.
		int centerY = y + height - mHeight / 2;

		c.save();
		c.clipRect(x, y, x + width, y + height);
		if (circle) {
			mPaint.setColor(mCircleColor);
			mOval.set(left, centerY - mRadius, left + 2 * mRadius, centerY + mRadius);
			if (mState == STATE_LOADING) {
				float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
				c.drawArc(mOval, start, 270, false, mPaint);
			} else {
				// An angle of -90 is the top of the circle. Example: 25 px opened of 100 gives a
				// 90 degree arc. In the release state the ring is always whole.
				float sweep = mState == STATE_RELEASE ? 360 : 360f * Math.min(1f, (float) height / mHeight);
				c.drawArc(mOval, -90, sweep, false, mPaint);
			}
			// The text then starts after the circle and the gap.
			left += 2 * mRadius + mGap;
		}
		mText.layout(0, 0, textW, textH);
		c.translate(left, centerY - textH / 2);
		mText.draw(c);
		c.restore();
		return mState == STATE_LOADING;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public void stateChange(int state, String message) {
		mState = state;
		// The message is stored before stateText reads it.
		mMessage = message;
		mText.setText(stateText());
	}

	/** Shows the refresh result as a toast, for when the header is not on screen. */
	@Override
	public void toastResultInOtherWay(Context ctx, int state) {
		// Shows a toast only for success or failure with a non-empty message.
		if ((state == STATE_SUCCESS || state == STATE_FAIL) && !TextUtils.isEmpty(mMessage)) {
			Toast.makeText(ctx, mMessage, Toast.LENGTH_SHORT).show();
		}
	}

	private String stateText() {
		switch (mState) {
		case STATE_RELEASE:
			return "松开刷新";
		case STATE_LOADING:
			return "正在加载...";
		case STATE_SUCCESS:
			return TextUtils.isEmpty(mMessage) ? "加载成功" : mMessage;
		case STATE_FAIL:
			return TextUtils.isEmpty(mMessage) ? "加载失败" : mMessage;
		default:
			return "下拉刷新";
		}
	}
}
