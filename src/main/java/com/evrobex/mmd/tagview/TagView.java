/*
 * Builds its children in the constructor: a 30dp square box centring a 12dp white dot, and a
 * rounded single-line label, ordered by dotLeft so each subclass picks the side. setData stores
 * the TagInfo and shows its name. The built-in click listener hands this view and the stored data
 * to the TagViewListener, if one is set.
 */
package com.evrobex.mmd.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tag drawn over a picture: a dot marking the tagged point and a label with the tag name.
 * It is 30dp high; the dot's centre is 15dp from the anchored edge, and the width is the text
 * (12sp) plus 46dp. A click reports the tag to its TagViewListener.
 */
public abstract class TagView extends LinearLayout {

	/** Gets the clicks on a tag. */
	public interface TagViewListener {
		void onTagViewClicked(View v, TagInfo info);
	}

	private TextView textView;
	private TagInfo data;
	private TagViewListener listener;

	protected TagView(Context context, AttributeSet attrs, boolean dotLeft) {
		super(context, attrs);
		// Converts dp sizes to pixels below; at density 2 the dot box is 60 px and the label 48 px
		// high.
		float density = getResources().getDisplayMetrics().density;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		FrameLayout dotBox = new FrameLayout(context);
		View dot = new View(context);
		GradientDrawable dotShape = new GradientDrawable();
		dotShape.setShape(GradientDrawable.OVAL);
		dotShape.setColor(Color.WHITE);
		dotShape.setStroke((int) (2 * density), 0x99000000);
		dot.setBackgroundDrawable(dotShape);
		dotBox.addView(dot, new FrameLayout.LayoutParams((int) (12 * density), (int) (12 * density),
				Gravity.CENTER));

		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		textView.setGravity(Gravity.CENTER);
		// The 16dp of side padding plus the 30dp dot box make up the 46dp added to the text width:
		// 60 px of text at density 2 gives 60 + 32 + 60 = 152 px.
		textView.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
		GradientDrawable labelShape = new GradientDrawable();
		labelShape.setColor(0x99000000);
		labelShape.setCornerRadius(12 * density);
		textView.setBackgroundDrawable(labelShape);

		LayoutParams dotParams = new LayoutParams((int) (30 * density), (int) (30 * density));
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (24 * density));
		if (dotLeft) {
			addView(dotBox, dotParams);
			addView(textView, textParams);
		} else {
			addView(textView, textParams);
			addView(dotBox, dotParams);
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTagViewClicked(TagView.this, data);
				}
			}
		});
	}

	public void setData(TagInfo info) {
		data = info;
		// A null info clears the label instead of throwing; getData then returns null, and clicks
		// report null.
		textView.setText(info == null ? "" : info.bname);
	}

	public TagInfo getData() {
		return data;
	}

	public void setTagViewListener(TagViewListener listener) {
		this.listener = listener;
	}
}
