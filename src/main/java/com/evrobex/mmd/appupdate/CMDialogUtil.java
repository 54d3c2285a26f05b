/*
 * Static helpers that build and show dialogs on a given Activity: OK/cancel confirmations, a
 * spinning progress dialog and a one-button prompt, plus a helper to close a dialog. Button
 * presses are forwarded to View.OnClickListener callbacks with a null view argument, so those
 * callbacks must not use the view. Nothing is kept between calls; each call builds a new dialog.
 */
package com.evrobex.mmd.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

public class CMDialogUtil {
 
	private static final String TAG = "CMDialogUtil";
	
	/**
	 * 
	 * @描述：销毁对话框，释放系统资源.
	 */
	public static void destoryDialog(Dialog diaolog) {
		// A null or hidden dialog is left untouched, so a second call on the same dialog does
		// nothing.
		if (diaolog != null && diaolog.isShowing()) {
			diaolog.dismiss();
			diaolog.cancel();
		}
	}

	/**
	 * 
	 * @描述：显示带确认和取消按钮的对话框.
	 * @param activity 调用方Activity界面
	 * @param title 标题
	 * @param message 消息内容
	 */
	public static void showConfirmDialog(final Activity activity, String title,
			String message, final View.OnClickListener OKListener) {
		String activityName = activity.getClass().getSimpleName();
	
		// The cancel button has no listener, so pressing it only closes the dialog, which
		// AlertDialog does after any button press.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
			 					if (OKListener != null) {
			 						OKListener.onClick(null);
			 					}
							}
						}).setNegativeButton("取消", null).create();
		dialog.show();
	}
	
	/**
	 * Returns the shown dialog so the caller can close it later; cancelable decides whether Back
	 * dismisses it, and that dismissal calls neither listener.
	 */
	public static AlertDialog showConfirmDialog(final Activity activity, String title,
			String message, final View.OnClickListener OKListener, final View.OnClickListener cancelListener, String okTextStr, boolean cancelable) {
		String activityName = activity.getClass().getSimpleName();

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(title).setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(okTextStr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
			 					if (OKListener != null) {
			 						OKListener.onClick(null);
			 					}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						if (cancelListener != null) {
							cancelListener.onClick(null);
						}
	 				}
				}).create();
		dialog.show();
		
		return dialog;
	}

	/**
	 * 
	 * @描述：显示进度条等待对话框
	 * @param activity 调用方Activity界面
	 * @param loadContent 提示加载内容
	 * @return	对话框对象
	 */
	public static ProgressDialog showProgressDialog(Activity activity,
			String loadContent, boolean cancelable) {
		/**
		 * 显示进度对话框
		 */
		ProgressDialog pd = null;
		// Returns null when activity is null; destoryDialog accepts that null.
		if (activity != null) {
			pd = ProgressDialog.show(activity, null, loadContent, true,
					cancelable);
			pd.setCanceledOnTouchOutside(false);
			// Back is re-enabled here whatever cancelable says, while touches outside the dialog
			// still leave it open.
			pd.setCancelable(true);
		}
		return pd;
	}
	

	/**
	 * With isOKfinish false, OK only closes the prompt.
	 */
	public static void showPromptDialog(final Activity activity, String message) {
		showPromptDialog(activity, message, false);
	}
	
	/**
	 * 
	 * @描述：显示提示对话框.isOKfinish为true时，点击确定关闭当前Activity
	 */
	public static void showPromptDialog(final Activity activity, String message, final boolean isOKfinish) {
		String activityName = activity.getClass().getSimpleName();

		// Not cancelable, so the OK button is the only way to close the prompt.
		AlertDialog dialogAAA = new AlertDialog.Builder(activity)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle("提示")	
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
			 					// AlertDialog closes itself after a button press either way; this
			 					// branch also ends the Activity.
			 					if (isOKfinish) {
									dialog.dismiss();
									dialog.cancel();
									activity.finish();
			 					}
							}
						}).create();
		dialogAAA.show();
	}

}
