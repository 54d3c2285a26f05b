/*
 * Inflates the picker layout, fills a grid with the presets and adds the picker full-screen to the
 * activity's content view. Tapping a preset confirms it at once. The confirm button confirms the
 * trimmed text of the input field and does nothing when that text is empty. Cancel reports "" with
 * false. Every close first hides the soft keyboard and removes the view, then calls the listener.
 * onBackPressed belongs to the instance, so the caller must keep the returned view.
 */
package com.evrobex.mmd.tagview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evrobex.mmd.R;

import java.util.List;

/**
 * A tag picker overlay laid over the activity's content: the user taps a preset or types a tag
 * and confirms; the choice goes to the HGTagPickerViewListener.
 */
public class HGTagPickerView extends FrameLayout {

	/** Gets the chosen tag (isConfirm true) or a cancel (isConfirm false, content ""). */
	public interface HGTagPickerViewListener {
		void onTagPickerViewClicked(String content, boolean isConfirm);
	}

	private HGTagPickerViewListener listener;
	private EditText input;

	private HGTagPickerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tag_picker_view, this, true);
	}

	public static HGTagPickerView showDlg(final List<String> presets, Activity activity,
			HGTagPickerViewListener listener) {
		final HGTagPickerView view = new HGTagPickerView(activity);
		view.listener = listener;
		view.input = (EditText) view.findViewById(R.id.tag_picker_input);
		GridView grid = (GridView) view.findViewById(R.id.tag_picker_grid);
		// The adapter and the click handler both use the presets list, so it must not change while
		// the picker is shown.
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, presets));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes presets directly, because the grid has no header rows.
				view.close(presets.get(position), true);
			}
		});
		view.findViewById(R.id.tag_picker_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.close("", false);
			}
		});
		view.findViewById(R.id.tag_picker_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and keeps the picker open.
				String content = view.input.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					view.close(content, true);
				}
			}
		});
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	/** Closes this picker without telling the listener. */
	public void onBackPressed(Activity activity) {
		remove();
	}

	/**
	 * The view is removed before the callback, so a listener that shows another overlay does not
	 * find this one still on top.
	 */
	private void close(String content, boolean isConfirm) {
		remove();
		if (listener != null) {
			listener.onTagPickerViewClicked(content, isConfirm);
		}
	}

	private void remove() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Done before removeView, since the input's window token exists only while the view is
		// attached.
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
