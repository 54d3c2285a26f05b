package com.evrobex.mmd.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded, each corner with its own radius (top-left, top-right,
 * bottom-right, bottom-left). The picture, whatever its drawable or scale type, is cut to that
 * shape.
 */
public class SelectableRoundedImageView extends ImageView {

	private static final float DEFAULT_RADIUS_DP = 4f;

	/** Radius pairs (x, y) of the four corners, clockwise from top-left. */
	private final float[] mRadii = new float[8];
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				DEFAULT_RADIUS_DP, getResources().getDisplayMetrics());
		for (int i = 0; i < mRadii.length; i++) {
			mRadii[i] = radius;
		}
		mMaskPaint.setColor(0xff000000);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		int saved = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// Erase everything outside the rounded rectangle.
		mRect.set(0, 0, w, h);
		mPath.reset();
		mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mPath, mMaskPaint);
		canvas.restoreToCount(saved);
	}
}
