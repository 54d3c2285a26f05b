/*
 * Static helpers with no state of their own, called from activities, fragments and adapters.
 * Banner display is posted to the UI thread. The grid sizing helper measures the grid with the
 * width it has, or with the screen width plus a second pass after layout when it has none yet.
 * Both passes go through applyGridHeight.
 */
package com.evrobex.mmd.library.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Screen helpers shared by activities, fragments and adapters: the Crouton message banner,
 * starting an activity with the app's transition, and sizing a grid to show all its rows.
 */
public class UiUtils {

	/**
	 * Shows the text as a Crouton banner at the top of the activity (Style.ALERT for errors,
	 * Style.CONFIRM for success). Safe to call from any thread; nothing is shown when the
	 * activity is gone or the text is empty.
	 */
	public static void showCrouton(final Activity activity, final String text, final Style style) {
		// These checks happen before posting, so nothing is queued for a finished activity or
		// empty text.
		if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again because the activity can finish between the post and the run.
				if (!activity.isFinishing()) {
					// A null style falls back to Style.INFO.
					Crouton.makeText(activity, text, style == null ? Style.INFO : style).show();
				}
			}
		});
	}

	/**
	 * Starts the activity of the intent from the given one with a fade between the two.
	 */
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// overridePendingTransition has to come right after startActivity to apply to that
		// transition.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Sets the grid's height to that of all its rows, so a grid inside a list (header, footer or
	 * row) shows every item without scrolling. Call after the adapter holds its items.
	 */
	public static void setGridViewHeightChildren(final GridView gridView) {
		// Without an adapter, the height is left as it is.
		if (gridView.getAdapter() == null) {
			return;
		}
		int width = gridView.getWidth();
		// An unmeasured grid borrows its parent's inner width, meaning the width minus the left
		// and right padding.
		if (width <= 0 && gridView.getParent() instanceof View) {
			View parent = (View) gridView.getParent();
			width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
		}
		if (width > 0) {
			applyGridHeight(gridView, width);
			return;
		}
		// Not laid out yet (e.g. a freshly inflated list row): size it for the screen width now,
		// and again with its real width once it has been laid out.
		applyGridHeight(gridView, gridView.getResources().getDisplayMetrics().widthPixels);
		// The runnable checks the width and adapter again, and does nothing if the grid still has
		// no width.
		gridView.post(new Runnable() {
			@Override
			public void run() {
				if (gridView.getWidth() > 0 && gridView.getAdapter() != null) {
					applyGridHeight(gridView, gridView.getWidth());
				}
			}
		});
	}

	private static void applyGridHeight(GridView gridView, int width) {
		ListAdapter adapter = gridView.getAdapter();
		// The grid itself works out the columns and, measured AT_MOST, the height of all rows.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// Shifting right by 2 keeps the size within MeasureSpec's 30-bit size field;
		// Integer.MAX_VALUE itself would spill into the mode bits.
		int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		gridView.measure(widthSpec, heightSpec);
		// An empty adapter leaves only the vertical padding as the height.
		int totalHeight = adapter.getCount() == 0
				? gridView.getPaddingTop() + gridView.getPaddingBottom()
				: gridView.getMeasuredHeight();

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		} else if (params.height == totalHeight) {
			return;
		} else {
			params.height = totalHeight;
		}
		gridView.setLayoutParams(params);
	}
}
