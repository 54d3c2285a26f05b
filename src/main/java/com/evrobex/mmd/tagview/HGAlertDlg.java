/*
 * Builds the overlay from a layout, fills in the title and message, wires the two buttons and adds
 * the overlay full-screen to the activity's content view. A button click removes the overlay first
 * and then calls the listener with true for confirm or false for cancel. The static onBackPressed
 * removes the topmost overlay of this type from the content view without a callback. The listener
 * is kept per instance.
 */
package com.evrobex.mmd.tagview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrobex.mmd.R;

/**
 * A confirm overlay laid over the activity's content: an optional title, a message, and
 * cancel/confirm buttons whose choice goes to the HGAlertDlgClickListener.
 */
public class HGAlertDlg extends FrameLayout {

	/** Gets the button the user chose; the overlay is already closed. */
	public interface HGAlertDlgClickListener {
		void onAlertDlgClicked(boolean isConfirm);
	}

	private HGAlertDlgClickListener listener;

	private HGAlertDlg(Context context) {
		super(context);
		// With attachToRoot set to true, the layout's views become children of this FrameLayout,
		// so findViewById on the instance finds them.
		LayoutInflater.from(context).inflate(R.layout.tag_alert_dlg, this, true);
	}

	/** Shows the overlay on the activity; title may be null. */
	public static HGAlertDlg showDlg(String msg, String title, Activity activity,
			HGAlertDlgClickListener listener) {
		final HGAlertDlg dlg = new HGAlertDlg(activity);
		dlg.listener = listener;
		TextView titleTv = (TextView) dlg.findViewById(R.id.tag_alert_title);
		// The title view is made visible only for a non-empty title; otherwise it keeps the
		// visibility the layout gives it.
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}
		((TextView) dlg.findViewById(R.id.tag_alert_msg)).setText(msg);
		dlg.findViewById(R.id.tag_alert_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.close(false);
			}
		});
		dlg.findViewById(R.id.tag_alert_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.close(true);
			}
		});
		// Added as the last child, so it is drawn above the content that is already there.
		getContent(activity).addView(dlg, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		return dlg;
	}

	/** Closes the overlay shown on the activity, if any, without telling the listener. */
	public static void onBackPressed(Activity activity) {
		ViewGroup content = getContent(activity);
		// Searches from the last child, so with several overlays stacked the newest one is
		// removed, and only one per call.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			if (content.getChildAt(i) instanceof HGAlertDlg) {
				content.removeViewAt(i);
				return;
			}
		}
	}

	private void close(boolean isConfirm) {
		// A close on an overlay that was already removed skips the removal but still calls the
		// listener.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (listener != null) {
			listener.onAlertDlgClicked(isConfirm);
		}
	}

	private static ViewGroup getContent(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}
}
