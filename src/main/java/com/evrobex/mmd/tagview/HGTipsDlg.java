/*
 * Inflates a layout that holds the message and adds it full-screen to the activity's content view.
 * A click on the layout's root child removes the tip. The static helpers find the topmost tip by
 * scanning the content view's children from the end, so hasDlg and onBackPressed work without the
 * caller keeping a reference.
 */
package com.evrobex.mmd.tagview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrobex.mmd.R;

/**
 * A tip overlay laid over the activity's content; a tap anywhere or Back closes it.
 */
public class HGTipsDlg extends FrameLayout {

	private HGTipsDlg(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tag_tips_dlg, this, true);
	}

	/** True while a tip is shown on the activity. */
	public static boolean hasDlg(Activity activity) {
		return find(activity) != null;
	}

	public static HGTipsDlg showDlg(String msg, Activity activity) {
		final HGTipsDlg dlg = new HGTipsDlg(activity);
		((TextView) dlg.findViewById(R.id.tag_tips_msg)).setText(msg);
		// getChildAt(0) is the root of the inflated layout, so a tap anywhere on it closes the
		// tip.
		dlg.getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg.getParent() != null) {
					((ViewGroup) dlg.getParent()).removeView(dlg);
				}
			}
		});
		getContent(activity).addView(dlg, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		return dlg;
	}

	/** Closes the tip shown on the activity, if any. */
	public static void onBackPressed(Activity activity) {
		HGTipsDlg dlg = find(activity);
		if (dlg != null) {
			getContent(activity).removeView(dlg);
		}
	}

	private static HGTipsDlg find(Activity activity) {
		ViewGroup content = getContent(activity);
		// Searches from the last child, so with several tips the newest is found first, and
		// onBackPressed removes only that one.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			if (content.getChildAt(i) instanceof HGTipsDlg) {
				return (HGTipsDlg) content.getChildAt(i);
			}
		}
		return null;
	}

	private static ViewGroup getContent(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}
}
