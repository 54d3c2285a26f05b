package com.evrobex.mmd.library.shapeimageview;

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
 * An ImageView that shows its picture cut to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private static final float DEFAULT_RADIUS_DP = 6f;

	private final float mRadius;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, DEFAULT_RADIUS_DP);
	}

	/** With another corner radius, in dp. */
	protected RoundedImageView(Context context, AttributeSet attrs, int defStyle, float radiusDp) {
		super(context, attrs, defStyle);
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
				getResources().getDisplayMetrics());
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
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mPath, mMaskPaint);
		canvas.restoreToCount(saved);
	}
}
