/*
 * Shows a bottom share sheet and routes each tap to a social share, to an in-app circle or
 * private-message screen, or to login. showAlert must run first. It stores the activity, the three
 * ShareContentInfo objects and the new Dialog in static fields, and the single shared CMShareClick
 * reads those fields when a tap arrives. Each share branch stamps the platform and label onto its
 * info object, then either sends it or reports that the app is missing. It then notifies the
 * listener set by initItemClickListener. Every tap, cancel included, ends by dismissing the
 * dialog.
 */
package com.evrobex.mmd.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.activity.HospitalIntroducedActivity;
import com.evrobex.mmd.activity.QZUserListActivity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.info.ShareContentInfo.SharePlatform;
import com.evrobex.mmd.share.CMShareTool;

public class CMShareDialog {
	/**
	 * One listener instance serves every clickable view and tells them apart by view id.
	 */
	private static CMShareClick cc = new CMShareClick();
	/**
	 * Holds the sheet currently shown, so a new showAlert can dismiss it and every click can close
	 * it.
	 */
	private static Dialog mDialog = null;

	private static TextView mTextView1;
	private static TextView mTextView2;
	private static TextView mTextView3;
	/**
	 * Activity from the latest showAlert; share taps cast it to BaseActivity, and circle or
	 * private-message taps check its concrete type to pick the payload.
	 */
	private static Activity mActivity;

	private static ShareContentInfo mWinXinInfo;
	private static ShareContentInfo mPengYouQuanInfo;
	private static ShareContentInfo mWinBoInfo;

	/**
	 * Static and never cleared, so a listener stays registered across dialogs until it is
	 * replaced.
	 */
	private static onItemClickListener monClickListener;

	private static final String TAG = "CMShareDialog";

	public interface onItemClickListener {

		/**
		 * Interface fields are implicitly public static final; these codes are the resultFlag
		 * values passed to onClick.
		 */
		public static int RESULT_FLAG_OK = 1;
		public static int RESULT_FLAG_NO_APP_INSTALL = 2;
		public static int RESULT_FLAG_OTHER_ERROR = 3;

		/**
		 * shareName is the text shown under the tapped icon, not the platform constant.
		 */
		public void onClick(String shareName, int resultFlag, SharePlatform platform);
	}

	public static void initItemClickListener(onItemClickListener listener) {
		monClickListener = listener;
	}

	public static Dialog showAlert(Activity activity, ShareContentInfo winXinInfo, ShareContentInfo pengyouquanInfo, ShareContentInfo winboInfo, DialogInterface.OnCancelListener listener) {
		mWinXinInfo = winXinInfo;
		mPengYouQuanInfo = pengyouquanInfo;
		mWinBoInfo = winboInfo;
		mActivity = activity;

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new Dialog(activity, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_dialog_menu_layout, null);
		// A minimum width far beyond any screen size makes the sheet stretch across the whole
		// window width.
		layout.setMinimumWidth(10000);
		layout.findViewById(R.id.textView_icon1).setOnClickListener(cc);
		layout.findViewById(R.id.textView_icon2).setOnClickListener(cc);
		layout.findViewById(R.id.textView_icon3).setOnClickListener(cc);
		layout.findViewById(R.id.dialog_qz_shear).setOnClickListener(cc);
		layout.findViewById(R.id.dialog_direct_mesg_shear).setOnClickListener(cc);
		layout.findViewById(R.id.textView_share_button_cancel).setOnClickListener(cc);

		mTextView1 = (TextView) layout.findViewById(R.id.textView_icon1_text);
		mTextView2 = (TextView) layout.findViewById(R.id.textView_icon2_text);
		mTextView3 = (TextView) layout.findViewById(R.id.textView_icon3_text);

		mTextView1.setOnClickListener(cc);
		mTextView2.setOnClickListener(cc);
		mTextView3.setOnClickListener(cc);

		Window w = mDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// With bottom gravity, the negative y offset pushes the window against the bottom edge of
		// the screen.
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(true);
		// This listener fires on back press or outside touch, not when a tap closes the sheet
		// through dismiss().
		if (listener != null) {
			mDialog.setOnCancelListener(listener);
		}
		mDialog.setContentView(layout);
		mDialog.show();

		return mDialog;
	}

	static class CMShareClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.textView_icon1 || id == R.id.textView_icon1_text) {
				// Any exception here is only printed, and the listener is then not called.
				// Examples are a ClassCastException when the app is installed but the activity is
				// not a BaseActivity, or a null info object.
				try {
					boolean isIn = CMShareTool.getInstance().isThePlatformAppInstalled(SharePlatform.WEICHAT_FRIEND_SESSION);
					int resultFlag = onItemClickListener.RESULT_FLAG_OK;
					// Mutates the caller's info object so the share tool sees which platform and
					// label were chosen.
					mWinXinInfo.platform = SharePlatform.WEICHAT_FRIEND_SESSION;
					mWinXinInfo.platformName = mTextView1.getText().toString();
					// When the app is installed, a sign request goes through the activity before
					// the content is sent.
					if (isIn) {
						((BaseActivity) mActivity).requestHttpSign(2, 1000);
						CMShareTool.getInstance().sendUrlToPlatform(mActivity, mWinXinInfo);
						Log.d(TAG, "您已经安装微信");
					} else {
						resultFlag = onItemClickListener.RESULT_FLAG_NO_APP_INSTALL;
						Log.d(TAG, "您还没有安装微信");
						Toast.makeText(mActivity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
					}
					// The listener hears of every tap on this icon, installed or not, unless an
					// exception was thrown first.
					if (monClickListener != null) {
						monClickListener.onClick(mTextView1.getText().toString(), resultFlag, SharePlatform.WEICHAT_FRIEND_SESSION);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == R.id.textView_icon2 || id == R.id.textView_icon2_text) {

				try {
					boolean isIn = CMShareTool.getInstance().isThePlatformAppInstalled(SharePlatform.SINA_WEIBO);

					int resultFlag = onItemClickListener.RESULT_FLAG_OK;
					mWinBoInfo.platform = SharePlatform.SINA_WEIBO;
					mWinBoInfo.platformName = mTextView2.getText().toString();
					if (isIn) {
						((BaseActivity) mActivity).requestHttpSign(2, 1000);
						CMShareTool.getInstance().sendUrlToPlatform(mActivity, mWinBoInfo);
					} else {
						// Without the app installed, this branch still hands the content to the
						// share tool's own activity, yet it reports RESULT_FLAG_NO_APP_INSTALL.
						CMShareTool.getInstance().startShareActivity(mActivity, mWinBoInfo);
						resultFlag = onItemClickListener.RESULT_FLAG_NO_APP_INSTALL;
					}
					if (monClickListener != null) {
						monClickListener.onClick(mTextView2.getText().toString(), resultFlag, SharePlatform.SINA_WEIBO);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == R.id.textView_icon3 || id == R.id.textView_icon3_text) {
				try {
					// Same flow as the first icon, but for the WEICHAT_TIME_LINE platform and the
					// mPengYouQuanInfo object.
					boolean isIn = CMShareTool.getInstance().isThePlatformAppInstalled(SharePlatform.WEICHAT_TIME_LINE);

					int resultFlag = onItemClickListener.RESULT_FLAG_OK;
					mPengYouQuanInfo.platform = SharePlatform.WEICHAT_TIME_LINE;
					mPengYouQuanInfo.platformName = mTextView3.getText().toString();
					if (isIn) {
						((BaseActivity) mActivity).requestHttpSign(2, 1000);
						CMShareTool.getInstance().sendUrlToPlatform(mActivity, mPengYouQuanInfo);
					} else {
						resultFlag = onItemClickListener.RESULT_FLAG_NO_APP_INSTALL;
						Toast.makeText(mActivity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
					}
					if (monClickListener != null) {
						monClickListener.onClick(mTextView3.getText().toString(), resultFlag, SharePlatform.WEICHAT_TIME_LINE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == R.id.dialog_qz_shear) {//圈子
				// Logged-in users pick a target from QZUserListActivity; everyone else is sent to
				// login and nothing is shared.
				if (LoginHelper.getInstance().isLoginOK()) {
					Intent mIntent = new Intent(mActivity, QZUserListActivity.class);
					mIntent.putExtra("title", mActivity.getString(R.string.qz_list_title));
					// Payload type and data come from the concrete activity; any other activity
					// sends only the title and isgroup extras.
					if (mActivity instanceof TehuiDetailsActivity) {
						mIntent.putExtra("type", "pro");
						mIntent.putExtra("data", ((TehuiDetailsActivity) mActivity).getTeHuiDataEntity());
					} else if (mActivity instanceof HospitalIntroducedActivity) {
						mIntent.putExtra("type", "hos");
						mIntent.putExtra("data", ((HospitalIntroducedActivity) mActivity).getHospitalEntity());
					} else if (mActivity instanceof BaikeZzsDetailsActivity) {
						mIntent.putExtra("type", "bak");
						mIntent.putExtra("data", ((BaikeZzsDetailsActivity) mActivity).getBaikeDataEntity());
					}
					// isgroup true marks the circle path; the private-message branch below builds
					// the same intent with false and its own title.
					mIntent.putExtra("isgroup", true);
					mActivity.startActivity(mIntent);
				} else {
					LoginHelper.getInstance().userLogin(mActivity);
				}
			} else if (id == R.id.dialog_direct_mesg_shear) {//私信
				if (LoginHelper.getInstance().isLoginOK()) {
					Intent mIntentuser = new Intent(mActivity, QZUserListActivity.class);
					mIntentuser.putExtra("title", mActivity.getString(R.string.qz_user_title));
					if (mActivity instanceof TehuiDetailsActivity) {
						mIntentuser.putExtra("type", "pro");
						mIntentuser.putExtra("data", ((TehuiDetailsActivity) mActivity).getTeHuiDataEntity());
					} else if (mActivity instanceof HospitalIntroducedActivity) {
						mIntentuser.putExtra("type", "hos");
						mIntentuser.putExtra("data", ((HospitalIntroducedActivity) mActivity).getHospitalEntity());
					} else if (mActivity instanceof BaikeZzsDetailsActivity) {
						mIntentuser.putExtra("type", "bak");
						mIntentuser.putExtra("data", ((BaikeZzsDetailsActivity) mActivity).getBaikeDataEntity());
					}
					mIntentuser.putExtra("isgroup", false);
					mActivity.startActivity(mIntentuser);
				} else {
					LoginHelper.getInstance().userLogin(mActivity);
				}
			}

			// Runs after every branch, including the cancel button, which has no branch of its own
			// and so only closes the sheet.
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}

}
