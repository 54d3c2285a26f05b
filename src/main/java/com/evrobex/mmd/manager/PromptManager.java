/*
 * Static helpers that build the app's dialogs and toasts; every dialog with a title uses the app
 * name. Progress dialogs are the only shared state: showProgress remembers the newest one in a
 * static field, and closeProgressDialog dismisses it and forgets it. Because of this, only one
 * progress dialog at a time can be closed through this class. The two bottom sheets inflate a
 * layout and pass it to showBottomDialog, which shows it at the bottom of the screen in the
 * data-sheet theme.
 */
package com.evrobex.mmd.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.evrobex.mmd.R;

/**
 * The app's standard prompts: progress dialogs, toasts, warning and note dialogs, and the
 * camera-or-album sheets.
 */
public class PromptManager {

	/**
	 * Holds the newest dialog from showProgress; a newer call replaces it, and the older dialog
	 * can then no longer be reached from closeProgressDialog.
	 */
	private static Dialog progressDialog;

	/** Makes a progress dialog with the message; the caller shows it when it needs it. */
	public static Dialog showProgress(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// A tap outside does not close it; only back or closeProgressDialog does.
		dialog.setCanceledOnTouchOutside(false);
		progressDialog = dialog;
		return dialog;
	}

	/** Closes the last progress dialog made by showProgress. */
	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared in every case, so later calls do nothing until showProgress runs again.
		progressDialog = null;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showErrorDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Uses a cancel button with no listener, which only closes the dialog.
	 */
	public static void showWarnDialog(Context context, String msg, DialogInterface.OnClickListener ok) {
		showWarnDialog(context, msg, ok, null);
	}

	public static void showWarnDialog(Context context, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(msg)
				.setPositiveButton(android.R.string.ok, ok)
				.setNegativeButton(android.R.string.cancel, cancel).show();
	}

	public static void showNoteDialog(Context context, String msg, String button,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(msg)
				.setPositiveButton(button, listener).show();
	}

	/**
	 * The bottom sheet with "camera" and "album"; the listeners dismiss it themselves.
	 */
	public static Dialog selectCameraLocalPicDialog(Activity activity, View.OnClickListener camera,
			View.OnClickListener gallery) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_select_camera_local_pic_view, null);
		layout.setMinimumWidth(10000);
		layout.findViewById(R.id.select_camera_btn).setOnClickListener(camera);
		layout.findViewById(R.id.select_photo_btn).setOnClickListener(gallery);
		// The dialog is already shown when it is returned; callers keep it so their button
		// listeners can dismiss it.
		return showBottomDialog(activity, layout);
	}

	/** The bottom sheet whose select_camera and select_gallery the caller wires. */
	public static Dialog showCamerSelect(Activity activity) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_camera_select_view, null);
		layout.setMinimumWidth(10000);
		return showBottomDialog(activity, layout);
	}

	private static Dialog showBottomDialog(Activity activity, View layout) {
		Dialog dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
		Window w = dialog.getWindow();
		// Placed at the bottom of the screen; a tap outside cancels it.
		w.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}
}
