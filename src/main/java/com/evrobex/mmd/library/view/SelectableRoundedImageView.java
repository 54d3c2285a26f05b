/*
 * Applies a fixed 4 dp corner radius through RoundedImageView's constructor; the two shorter
 * constructors chain into the full one, so all three get the same radius.
 */
package com.evrobex.mmd.library.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrobex.mmd.library.shapeimageview.RoundedImageView;

/**
 * An ImageView whose picture, whatever its drawable or scale type, is cut to a rectangle with
 * slightly rounded corners (4 dp).
 */
public class SelectableRoundedImageView extends RoundedImageView {

	private static final float DEFAULT_RADIUS_DP = 4f;

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, DEFAULT_RADIUS_DP);
	}
}
