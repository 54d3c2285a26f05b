/*
 * Shows the user settings screen: avatar, nickname, score and invitation code read from
 * PersistTool preferences, plus entries for about, feedback and logout. Score and invitation code
 * are re-read in onResume. Changing the avatar flows from a camera-or-gallery dialog into
 * ClipPictureActivity for cropping. The cropped bytes come back, are encoded as Base64 and posted
 * together with the current name to the update-user-info endpoint. Nickname edits are delegated to
 * SetUserNameActivity. When it returns RESULT_OK, this activity also sets RESULT_OK and finishes.
 * It does the same after a successful avatar save and after logout is confirmed.
 */
package com.evrobex.mmd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置页面
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Request id for the update-user-info POST, checked in both HTTP callbacks.
	 */
	private static final int UPDATE_USERINFO_ID = 7;
	/**
	 * Request code for launching SetUserNameActivity, matched first in onActivityResult.
	 */
	private static final int SEND_USER_NAME_ID = 8;
	/**
	 * Request code for the crop screen, whose result carries the image bytes.
	 */
	private static final int RETURN_IMG_VALUE = 5;
	
	/* 请求码 */
	public static final int NONE = 0;
	/**
	 * Codes 1 to 3 are reached only through the switch after the checks for 8 and 5, so they must
	 * not equal those values.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Handler handler;
	CircularImageView headImg;
	/**
	 * Base64 of the last cropped avatar, empty until a crop returns; it is sent as "avatar" in
	 * every update.
	 */
	String userPicBaseStr = "";
	boolean isModifyPic = false;
	TextView setUname;
	String isModifyTx = "";
	private TextView invitationCode;
	/**
	 * Obtained in onCreate; copyInvitationCode uses it to write the code.
	 */
	private ClipboardManager myClipboard;
	private ClipData myClip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_view);
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		handler = new Handler();
		initView();
	}

	private void initView() {
		TextView mTitleView = (TextView) findViewById(R.id.title_name);
		mTitleView.setTextColor(getResources().getColor(
				R.color.common_top_theme_red_cl));
		mTitleView.setText(getString(R.string.user_setting));
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		TextView setUserInfoBtn = (TextView) findViewById(R.id.setting_exit_btn);
		setUserInfoBtn.setOnClickListener(onClick);
		// 头像
		RelativeLayout userImg = (RelativeLayout) findViewById(R.id.set_user_img);
		userImg.setOnClickListener(onClick);
		// 昵称
		LinearLayout userName = (LinearLayout) findViewById(R.id.set_user_name);
		userName.setOnClickListener(onClick);
		// 新浪微博
		RelativeLayout weibo = (RelativeLayout) findViewById(R.id.set_band_weibo);
		weibo.setOnClickListener(onClick);
		// 绑定手机
		RelativeLayout phoneNum = (RelativeLayout) findViewById(R.id.set_band_phonenum);
		phoneNum.setOnClickListener(onClick);
		// 关于我们
		LinearLayout aboutUs = (LinearLayout) findViewById(R.id.setting_about_us_ly);
		aboutUs.setOnClickListener(onClick);
		// 用户反馈
		LinearLayout freeBack = (LinearLayout) findViewById(R.id.setting_freeback_ly);
		freeBack.setOnClickListener(onClick);
		// 用户积分说明
		LinearLayout integral = (LinearLayout) findViewById(R.id.user_integral_ly);
		integral.setOnClickListener(onClick);
		findViewById(R.id.copy_invitation_code_btn).setOnClickListener(onClick);
		requestValue();
	}

	private void requestValue() {
		headImg = (CircularImageView) findViewById(R.id.head_img);
		String headimgurl = PersistTool.getString(PreferenceSettings.SettingsField.AVATAR_URL.name(), "");
		// A stored literal "null" is treated like an empty value and shows the default picture.
		if (TextUtils.isEmpty(headimgurl) || "null".equals(headimgurl)) {
			headImg.setImageResource(R.drawable.public_default_pic);
		} else {
			GlobalParams.onLoadHttpImgUrl(headImg, headimgurl, 100);
		}
		setUname = (TextView) findViewById(R.id.set_uname);
		setUname.setText(PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), ""));
		// Only the view is looked up here; its text is filled in onResume.
		invitationCode = (TextView)findViewById(R.id.user_invitation_code);
		isModifyTx = setUname.getText().toString().trim();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView setUserIntegral = (TextView) findViewById(R.id.user_integral);
		// Re-read on every resume so values changed while another screen was on top are shown; the
		// score defaults to 0 when none is stored.
		setUserIntegral.setText(String.valueOf(PersistTool.getInt(PreferenceSettings.SettingsField.SCORE.name(), 0)));
		if (invitationCode!=null) {
			invitationCode.setText(PersistTool.getString(PreferenceSettings.SettingsField.INVITATIONCODE.name(), ""));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as a cancelled camera or crop, is ignored entirely.
		if (resultCode == RESULT_OK) {
			if (requestCode == SEND_USER_NAME_ID && resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else if(requestCode == RETURN_IMG_VALUE && resultCode == RESULT_OK) {
				// The crop screen returns the image as bytes under "bitmap". decodeByteArray
				// returns null for undecodable bytes, and then nothing is sent.
				byte[] data2 = data.getByteArrayExtra("bitmap");
				Bitmap bitmap = BitmapFactory.decodeByteArray(data2, 0,
						data2.length);
				if (bitmap!=null) {
					userPicBaseStr = ToolFor9Ge.getBase64FromBitmap(bitmap, 100);
					isModifyPic = true;
					headImg.setImageBitmap(bitmap);
					// The currently shown name is sent along with the new avatar, so the update
					// carries both fields.
					updateUserInfoHttp(setUname.getText().toString().trim());
				}
			} else {

				// Camera and gallery results both lead into cropping.
				switch (requestCode) {
				case PHOTOHRAPH:
					// 设置文件保存路径这里放在跟目录下
					File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
					Uri uri = Uri.fromFile(picture);
					startPhotoZoom(uri);
					break;

				case PHOTOZOOM:
					// The gallery returns the chosen image's URI as the intent data.
					Uri uri2 = data.getData();
					startPhotoZoom(uri2);
					break;

				case PHOTORESOULT:
					Bundle extras = null;
					if (data != null) {
						extras = data.getExtras();
						Bitmap bm = null;
						if (extras != null) {
							bm = extras.getParcelable("data");
						}
					}
					break;
				}
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Started with RETURN_IMG_VALUE, so its result comes back through the byte-array branch of
		// onActivityResult.
		Intent intent = new Intent(this, ClipPictureActivity.class);
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("isreturn", true);
		startActivityForResult(intent, RETURN_IMG_VALUE);
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		try {
			BaseEntity json = parseObjFromJson(jsonStr, BaseEntity.class);
			if (json != null && json != null) {
				// Code 0 on the update request closes the screen; code 17 shows an avatar-save
				// alert; other codes show nothing.
				if (json.code == 0) {
					if (requestID == UPDATE_USERINFO_ID) {
						JSONObject jsobj = new JSONObject(jsonStr);
						LoginHelper.getInstance().onEvroBexLoginSuccess(jsonStr);
						UiUtils.showCrouton(this, "保存成功!", Style.CONFIRM);
						// Broadcasts the "update_user_info" string on the default EventBus, so any
						// subscriber for that event is notified.
						EventBus.getDefault().post("update_user_info");
						// The 2000 ms delay keeps the crouton visible before the screen closes
						// with RESULT_OK.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								setResult(RESULT_OK);
								finish();
							}
						}, 2000L);
					}
				} else if(json.code == 17){
					UiUtils.showCrouton(this, "头像保存失败,请重试!", Style.ALERT);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Only failures of the update request show an alert; other request ids are left to the
		// base class.
		if (requestID == UPDATE_USERINFO_ID) {
			UiUtils.showCrouton(this, "提交失败,请重试!", Style.ALERT);
		}
	}
	
	/**
	 * 提交修改的数据
	 * 
	 * @param uname
	 */
	protected void updateUserInfoHttp(String uname) {
		try {
			setProgressShown(true);
			JSONObject json = new JSONObject();
			// The token comes from preferences, or is an empty string if none is stored.
			json.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			json.put("name", uname);
			json.put("avatar", userPicBaseStr);
			requestHttpPost(RequestApi.RequestApiType.UPDATE_USERINFO, json.toString(),
					UPDATE_USERINFO_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:// 返回
				finish();
				onBackPressed();
				break;
			case R.id.set_user_img:// 头像
				setPic();
				break;
			case R.id.set_user_name:// 昵称
				Intent name = new Intent(SettingActivity.this,
						SetUserNameActivity.class);
				name.putExtra(SetUserNameActivity.USER_NAME_DATA, setUname
						.getText().toString().trim());
				// SEND_USER_NAME_ID lets onActivityResult recognise the return and close this
				// screen when the name was saved.
				startActivityForResult(name, SEND_USER_NAME_ID);
				break;
			case R.id.copy_invitation_code_btn:
				copyInvitationCode();
				break;
			case R.id.setting_about_us_ly:// 关于我们
				Intent i = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(i);
				break;
			case R.id.setting_freeback_ly:// 用户反馈 
				// Feedback requires login; without it, the login flow starts instead.
				boolean islogin = LoginHelper.getInstance().isLoginOK();
				if (!islogin) {
					LoginHelper.getInstance().userLogin(mContext);
				} else {
					Intent freeBack = new Intent(SettingActivity.this,
							FreebackActivity.class);
					startActivity(freeBack);
				}
				break;
			case R.id.setting_exit_btn:// 退出登录
				showUnregisterAlert();
				break;
			default:
				break;
			}
		}

		@SuppressLint("NewApi")
		private void copyInvitationCode() {
			// Copies the text as displayed, which onResume filled from preferences.
			String icode = invitationCode.getText().toString().trim();
			myClip = ClipData.newPlainText("text", icode);
			myClipboard.setPrimaryClip(myClip);
			CustomToastManager.showCustomToast(SettingActivity.this, "“"+icode+"”已复制到剪切板");
			
		}

		// 设置头像
		private void setPic() {
			// The result is stored in the dialog field, which both option listeners use to dismiss
			// the dialog before starting an intent.
			dialog = PromptManager.selectCameraLocalPicDialog(SettingActivity.this,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 拍照
							dialog.dismiss();
							// Tells the camera to write the full image to temp.jpg on external
							// storage; the PHOTOHRAPH branch rebuilds this same path.
							Intent i = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							i.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"temp.jpg")));
							startActivityForResult(i,
									PHOTOHRAPH);

						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 图库
							dialog.dismiss();
							Intent i2 = new Intent(Intent.ACTION_PICK, null);
							i2.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							startActivityForResult(i2,
									PHOTOZOOM);
						}
					});

		}
	};
	private Dialog dialog;

	public void showUnregisterAlert() {
		final Dialog mDialog = new Dialog(this, R.style.MMTheme_DataSheet);
		LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout mView = (LinearLayout) inflate.inflate(
				R.layout.dialog_unrigister_layout, null);
		// A minimum width far beyond any screen makes the sheet take the full width the dialog
		// allows.
		mView.setMinimumWidth(10000);
		mView.findViewById(R.id.textView_button_unregister)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirming logout sets isExit on MainActivity's static instance, then
						// closes with RESULT_OK.
						MainActivity.instentce.isExit = true;
						mDialog.dismiss();
						setResult(RESULT_OK);
						finish();
					}
				});
		mView.findViewById(R.id.textView_button_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Bottom gravity anchors the sheet to the screen's lower edge; the attributes are applied
		// before the content is set and the dialog shown.
		lp.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mView);
		mDialog.show();
	}
}
