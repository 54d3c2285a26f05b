/*
 * Runs a step-by-step phone sign-up screen that also handles password recovery and filling in a
 * profile after a third-party login. Three layouts are shown one at a time: phone entry, code plus
 * password, and profile info. Click handlers, back navigation and success responses switch between
 * them and update the step image. Every server call goes through requestHttpPost with a numeric
 * request id, and requestSuccess and requestFailure branch on that id. Intent extras pick the
 * mode: isRegister for third-party profile completion, forget_title for recovery, and neither for
 * plain registration.
 */
package com.evrobex.mmd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.manager.CountDownManager;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.VerifyCodeEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.Encrypt;
import com.evrobex.mmd.util.PersistTool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:   注册用户Activity
 */

public class RegisterUserActivity extends BaseActivity {
	
	private static final String TAG = "RegisterUserActivity";
	
	/**
	 * Request ids passed to requestHttpPost and matched again in requestSuccess and
	 * requestFailure, so each value must stay distinct.
	 */
	private static final int VERIFI_CODE_ID = 1 ;
	
	private static final int REGISTER_ID = 2 ;
	
	private static final int UPDATE_USERINFO_ID = 4 ;
	
	private static final int THIRD_LOGIN_ID = 5 ;
	
	private static final int FORGET_PASSWORD_ID = 7;
	
	/**
	 * Request code for the clip screen. onActivityResult tests it before switching on PHOTOHRAPH
	 * and PHOTOZOOM, so it must not equal 1, 2 or 3.
	 */
	private static final int RETURN_IMG_VALUE=9;

	/**
	 * Used only to delay finish() after a success crouton, so the message stays visible for 800 or
	 * 2000 ms.
	 */
	private Handler handler ;
	
	private LinearLayout inputPhoneLy ,verifiPhoneLy ,finshInfoLy;
	
	private TextView verifiPhoneBtn ,inputPhoneBtn ;
	
	private ImageView stepImg ;
	
	private CircularImageView userImg ;
	
	/**
	 * Created only in the non-third-party branch of initView, and started by every sendVerifiCode
	 * call.
	 */
	private CountDownTimer countDownManager ;
	
	private EditText phoneNum ,inputInvicodeEdit;
	
	private TextView sendVerifiCode ;
	
	/**
	 * codeId is set only by a successful verification-code response, and register and recovery
	 * requests send String.valueOf(codeId).
	 */
	private String phoneNumber ,verifiCode ,password ,codeId ,unmae,forgetTitle;
	
	/**
	 * Intent extra keys written by startRegister and read by initView, perfectInfo,
	 * thirdLoginHttpPost and requestSuccess.
	 */
	private static final String ISREG = "isRegister";
	
	private static final String TNAME = "titleName";
	
	private static final String UIMGURL = "usrImgUrl";
	
	private static final String UNAME = "usrName";
	
	private static final String THIRD_PLATFORM = "third_platform";
	
	private String userName = "";
	
	private String token = "";
	
	/**
	 * Base64 avatar at quality 100, filled by the third-party image load or the clipped photo. It
	 * is sent as "avatar" and stays empty when no picture was obtained.
	 */
	private String userPicBitStr = "";
	
	/**
	 * 以下变量为照片设置
	 */
	public static final int NONE = 0;
	/**
	 * Request codes for the camera and gallery activities handled in onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	private Dialog dialog;
	
	/**
	 * 第三方登录
	 * @param context
	 */
	public static final void startRegister(final Context context,final String titleName,final String usrImgUrl,
			final String userName,final int third_platform){
		// isRegister=true makes initView jump straight to the profile step. third_platform later
		// becomes the "type" field, and requestSuccess checks it for 0 or 1 to choose the login
		// helper.
		Intent intent = new Intent(context, RegisterUserActivity.class);
		intent.putExtra(ISREG, true);
		intent.putExtra(TNAME, titleName);
		intent.putExtra(UIMGURL, usrImgUrl);
		intent.putExtra(UNAME, userName);
		intent.putExtra(THIRD_PLATFORM, third_platform);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user_view);
		handler = new Handler();
		// A non-empty forget_title switches to recovery mode: verify-code type 1, a relabelled
		// button, and FIND_PASSWORD instead of REGISTER.
		forgetTitle = this.getIntent().getStringExtra("forget_title");
		
		initView();
	}

	private void initView() {
		ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.return_back_icon);
		leftBtn.setOnClickListener(onClick);
		inputPhoneLy = (LinearLayout)findViewById(R.id.input_phone_ly);
		verifiPhoneLy = (LinearLayout)findViewById(R.id.verifi_phone_ly);
		finshInfoLy = (LinearLayout)findViewById(R.id.finsh_info_ly);
		stepImg = (ImageView)findViewById(R.id.register_step_img);
		finishBtn = (TextView)findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(onClick);
		verifiPhoneBtn = (TextView)findViewById(R.id.verifi_phone_btn);
		verifiPhoneBtn.setOnClickListener(onClick);
		inputPhoneBtn = (TextView)findViewById(R.id.input_phone_btn);
		inputPhoneBtn.setOnClickListener(onClick);
		userImg = (CircularImageView)findViewById(R.id.show_head_img);
		userImg.setOnClickListener(onClick);
		userNameEdit = (EditText)findViewById(R.id.user_name);
		inputInvicodeEdit = (EditText)findViewById(R.id.register_input_invicode);
		sendVerifiCode = (TextView)findViewById(R.id.send_verifi_code);
		phoneNum = (EditText)findViewById(R.id.register_phone_num);
		TextView findTx = (TextView)findViewById(R.id.find_password_tx);
		TextView finishInfo = (TextView)findViewById(R.id.finish_info_tx);
		LinearLayout registerInfo = (LinearLayout)findViewById(R.id.register_info_tx);
		// Third-party mode skips both phone steps and never wires the send-code view or creates
		// the countdown.
		if(getIntent().getBooleanExtra(ISREG,false)){//第三方登陆跳入注册界面
			registerInfo.setVisibility(View.GONE);
			finishInfo.setVisibility(View.VISIBLE);
			perfectInfo();
		}else{
			if(!TextUtils.isEmpty(forgetTitle)){
				verifiPhoneBtn.setText("确认");
				registerInfo.setVisibility(View.GONE);
				findTx.setText("请输入手机号");
			}
			sendVerifiCode.setOnClickListener(onClick);
			// Counts down 60,000 ms in 1,000 ms ticks, 60 ticks in all, driving the send-code
			// view.
			countDownManager = new CountDownManager(this, 1 * 60000, 1000, sendVerifiCode);
		}
	}
	/**
	 * 完善信息
	 *@return void
	 */
	private void perfectInfo(){
		// String.replace swaps every "/0" in the URL, so a URL ending in "/0" ends in "/132". The
		// UIMGURL extra must be non-null, or replace throws.
		GlobalParams.bitmapUtils.display(userImg,getIntent().getStringExtra(UIMGURL).replace("/0", "/132"),
				GlobalParams.bigPicDisplayConfig,new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
					}
					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						userImg.setImageBitmap(bitmap);
						// If the load fails, userPicBitStr stays "" and thirdLoginHttpPost sends
						// an empty avatar.
						userPicBitStr = ToolFor9Ge.getBase64FromBitmap(bitmap,100);
					}
				});
		userName =  getIntent().getStringExtra(UNAME);
		userNameEdit.setText(userName);
		finshInfoLy.setVisibility(View.VISIBLE);
		verifiPhoneLy.setVisibility(View.GONE);
		inputPhoneLy.setVisibility(View.GONE);
	}
	
	
	/**
	 * Back steps through the layouts through returnShowView instead of always closing the screen.
	 */
	@Override
	public void onBackPressed() {
		returnShowView();
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {		
			switch (v.getId()) {
			case R.id.top_left_btn:
				returnShowView();
				break;
			case R.id.input_phone_btn:
				phoneNumber = phoneNum.getText().toString();
				// Checks run in order, empty first and then the format check in
				// SystemUtils.isMobileNO. Only a valid number moves to step 2 and requests a code.
				if(!TextUtils.isEmpty(phoneNumber)){
					if(SystemUtils.isMobileNO(phoneNumber)){
						MobclickAgent.onEvent(RegisterUserActivity.this, "Registered_1",phoneNumber);
						inputPhoneLy.setVisibility(View.GONE);
						verifiPhoneLy.setVisibility(View.VISIBLE);
						stepImg.setImageResource(R.drawable.register_step_2);
						sendVerifiCode();
					}else{
						UiUtils.showCrouton(RegisterUserActivity.this,getString(R.string.login_phone_erry),Style.ALERT);
					}
				}else{
					UiUtils.showCrouton(RegisterUserActivity.this,getString(R.string.phone_is_null),Style.ALERT);
				}
				break;

			case R.id.send_verifi_code:
				// Resends to the phoneNumber captured at the phone step.
				sendVerifiCode();
				break;
			case R.id.verifi_phone_btn:
				MobclickAgent.onEvent(RegisterUserActivity.this, "Registered_2");
				// Password must be non-empty and equal to the confirmation, and the code
				// non-empty, before forgetTitle picks the recovery or register request.
				password = ((EditText)findViewById(R.id.register_paw)).getText().toString();
				String confirmPaw = ((EditText)findViewById(R.id.confirm_paw)).getText().toString();
				verifiCode = ((EditText)findViewById(R.id.verifi_code)).getText().toString();
				if(!TextUtils.isEmpty(password)){
					if(password.equals(confirmPaw)){
						if(!TextUtils.isEmpty(verifiCode)){
							if(!TextUtils.isEmpty(forgetTitle)){
								forgetPasswordHttpPost();
							}else{
								registerRequestHttp();
							}
						}else{
							UiUtils.showCrouton(RegisterUserActivity.this,getString(R.string.verifi_code_is_null),Style.ALERT);
						}
					}else{
						UiUtils.showCrouton(RegisterUserActivity.this,getString(R.string.password_not_same),Style.ALERT);
					}
				}else{	
					UiUtils.showCrouton(RegisterUserActivity.this,getString(R.string.password_is_null),Style.ALERT);
				}
				break;
			case R.id.show_head_img:
				setPic();
				break;
			case R.id.finish_btn:
				MobclickAgent.onEvent(RegisterUserActivity.this, "Registered_3");
				// In third-party mode the name is read inside thirdLoginHttpPost. Otherwise an
				// empty name falls back to the phone suffix.
				if(getIntent().getBooleanExtra(ISREG,false)){
					thirdLoginHttpPost();
				}else{
					unmae = userNameEdit.getText().toString().trim();
					if(TextUtils.isEmpty(unmae)){
						// Uses the last five characters, e.g. "12345678901" gives substring(6, 11)
						// = "78901". The phone step has already set phoneNumber.
						unmae = phoneNumber.substring(phoneNumber.length()-5, phoneNumber.length());
					}
					updateUserInfoHttp(unmae);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Assigned in initView, so the listener above must not run before initView completes.
	 */
	private TextView finishBtn;
	EditText userNameEdit;

	/**
	 * 发送验证码
	 */
	private void sendVerifiCode() throws NumberFormatException {
		// The countdown starts before the request is sent, so it runs whatever the server answers.
		// Long.valueOf throws NumberFormatException for non-digit input.
		countDownManager.start();
		VerifyCodeEntity verifyCode = new VerifyCodeEntity();
		verifyCode.phone = Long.valueOf(phoneNumber);
		if(!TextUtils.isEmpty(forgetTitle)){
			// Type 1 asks for a recovery code and type 0 for a registration code.
			verifyCode.type = 1;
		}else{
			verifyCode.type = 0;
		}
		String json = new Gson().toJson(verifyCode);
		requestHttpPost(RequestApi.RequestApiType.SEND_VERIFY_CODE, json, VERIFI_CODE_ID);
	}
	/**
	 * 拍照或选取照片
	 *@return void
	 */
	private void setPic() {
		// The dialog field is assigned before either button can be clicked, so both listeners can
		// dismiss it.
		dialog = PromptManager.selectCameraLocalPicDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The camera writes to temp.jpg in the external storage root, and onActivityResult
				// reads back that same path.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
			}}, new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					// The gallery returns the picked image URI in data.getData(), which is read
					// under PHOTOZOOM.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
				}
			});
	}
	
	/**
	 * A stored token or third-party mode closes the screen. Otherwise back moves one layout
	 * earlier, and only the phone-entry layout closes.
	 */
	private void returnShowView(){
		if(!TextUtils.isEmpty(token)){
			setResult(Activity.RESULT_OK);
			this.finish();
			super.onBackPressed();
		}else{
			if(getIntent().getBooleanExtra(ISREG,false)){
				this.finish();
				super.onBackPressed();
			}else{
				// The profile layout is checked first, so leaving it returns to the code and
				// password layout.
				if(finshInfoLy.getVisibility() == View.VISIBLE){
					finshInfoLy.setVisibility(View.GONE);
					verifiPhoneLy.setVisibility(View.VISIBLE);
					inputPhoneLy.setVisibility(View.GONE);
					stepImg.setImageResource(R.drawable.register_step_2);
				}else if(verifiPhoneLy.getVisibility() == View.VISIBLE){
					verifiPhoneLy.setVisibility(View.GONE);
					inputPhoneLy.setVisibility(View.VISIBLE);
					stepImg.setImageResource(R.drawable.register_step_3);
				}else if(inputPhoneLy.getVisibility() == View.VISIBLE){
					this.finish();
					super.onBackPressed();
				}
			}
		}
	}
	/**
	 * 第三方登录
	 */
	protected void thirdLoginHttpPost() {
		try {
			setProgressShown(true);
			JSONObject requestJson = new JSONObject();
			userName = userNameEdit.getText().toString().trim();
			requestJson.put("name", userName);
			// Sends -1 when the THIRD_PLATFORM extra is absent.
			requestJson.put("type",getIntent().getIntExtra(THIRD_PLATFORM, -1));
			requestJson.put("avatar", userPicBitStr);
			// Access token and OPENID are read from PersistTool, with "" when nothing was stored.
			requestJson.put("access_token",PersistTool.getString(PreferenceSettings.SettingsField.THIRD_ACCESS_TOKEN.name(), ""));
			requestJson.put("uuid",PersistTool.getString(PreferenceSettings.SettingsField.OPENID.name(), ""));
			Log.d(TAG, "request："+"openID="+PersistTool.getString(PreferenceSettings.SettingsField.OPENID.name(), "")+
					"userName="+userName+
					"userPIC="+getIntent().getStringExtra(UIMGURL));
			requestHttpPost(RequestApi.RequestApiType.THIRD_LOGIN, requestJson.toString(),THIRD_LOGIN_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新用户信息
	 *@param unmae
	 *@return void
	 */
	protected void updateUserInfoHttp(String unmae) {
		try {
			setProgressShown(true);
			JSONObject requestJson = new JSONObject();
			// Reads the persisted TOKEN. On the plain-register path this request follows a
			// REGISTER success that already called onEvroBexLoginSuccess.
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("name", unmae);
			requestJson.put("avatar", userPicBitStr);
			requestHttpPost(RequestApi.RequestApiType.UPDATE_USERINFO, requestJson.toString(),UPDATE_USERINFO_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image flow: camera or gallery result, then startPhotoZoom, then ClipPictureActivity,
		// which returns under RETURN_IMG_VALUE with a "bitmap" byte array.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == RETURN_IMG_VALUE && resultCode == Activity.RESULT_OK){
				// Needs a non-null data intent carrying the "bitmap" extra. Otherwise bis.length
				// throws.
				byte[] bis = data.getByteArrayExtra("bitmap");
				Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				// decodeByteArray returns null for bytes it cannot decode, and then neither the
				// avatar nor the view changes.
				if(bitmap != null){
					userPicBitStr = ToolFor9Ge.getBase64FromBitmap(bitmap, 100);
					userImg.setImageBitmap(bitmap);
				}
			}else{
				switch (requestCode) {
				case PHOTOHRAPH:
					// Same temp.jpg path the capture intent was told to write.
					File picture = new File(Environment.getExternalStorageDirectory()
							+ "/temp.jpg");
					Uri uri = Uri.fromFile(picture);
					startPhotoZoom(uri);
					break;
				case PHOTOZOOM:
					// Rebinds the uri declared in the PHOTOHRAPH case, which shares this switch's
					// scope.
					uri = data.getData();
					startPhotoZoom(uri);
					break;
				case PHOTORESOULT:
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap headBitmap = extras.getParcelable("data");
						}
					}
					break;
				}
			}
		}
	}
	/**
	 * Sends the image to ClipPictureActivity with isreturn=true, and the result comes back to
	 * onActivityResult under RETURN_IMG_VALUE.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this,ClipPictureActivity.class);
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("isreturn", true);
		startActivityForResult(intent, RETURN_IMG_VALUE);
	}
	
	private void forgetPasswordHttpPost() {
		try {
			JSONObject requestJson = new JSONObject();
			// The phone goes as a number. The same Encrypt.MD5 hash fills both password and
			// re_password, and code_id comes from the earlier verification-code response.
			requestJson.put("phone", Long.valueOf(phoneNumber));
			requestJson.put("password", Encrypt.MD5(password));
			requestJson.put("re_password", Encrypt.MD5(password));
			requestJson.put("code_id", String.valueOf(codeId));
			requestJson.put("code", verifiCode);
			requestHttpPost(RequestApi.RequestApiType.FIND_PASSWORD, requestJson.toString(),FORGET_PASSWORD_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * 注册
	 */
	private void registerRequestHttp() {
		try {
			setProgressShown(true);
			JSONObject requestJson = new JSONObject();
			requestJson.put("phone", Long.valueOf(phoneNumber));
			requestJson.put("password", Encrypt.MD5(password));
			requestJson.put("code_id", String.valueOf(codeId));
			requestJson.put("code", verifiCode);
			// The ternary yields the trimmed invite code in both branches, and "" when the field
			// is blank.
			requestJson.put("inviter", inputInvicodeEdit.getText().toString().trim().equals("")?
					"":inputInvicodeEdit.getText().toString().trim());
			requestHttpPost(RequestApi.RequestApiType.REGISTER, requestJson.toString(),REGISTER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		// Registration and third-party submissions show a "submit failed" message. Every other
		// request id gets a generic "request failed" message.
		super.requestFailure(requestID, failMsg);
		if(requestID == THIRD_LOGIN_ID){
			UiUtils.showCrouton(RegisterUserActivity.this,"提交失败请重试!",Style.ALERT);
			Log.d(TAG, "requestFailure="+failMsg);
		}else if (requestID == REGISTER_ID){
			UiUtils.showCrouton(RegisterUserActivity.this,"提交失败请重试!",Style.ALERT);
		}else{
			UiUtils.showCrouton(RegisterUserActivity.this,"请求失败请重试!",Style.ALERT);
		}
	}
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		// A response that cannot be parsed into BaseEntity ends handling without any message.
		Object object = parseObjFromJson(jsonStr, BaseEntity.class);
		BaseEntity baseEntity = (BaseEntity) object;
		if (object == null || baseEntity == null) return;
		// Code 0 is success. Codes 11, 10 and 13 get fixed messages below, and any other code
		// shows the server's msg.
		if(baseEntity.code == 0){
			if (requestID == VERIFI_CODE_ID) {
				// Stored for the following register or recovery request.
				codeId = baseEntity.code_id;
			}
			if (REGISTER_ID == requestID) {
				try {
					// Re-reads "code" from the raw JSON, where optInt gives 0 if the key is
					// absent.
					int code = new JSONObject(jsonStr).optInt("code");
					if (code == 0) {
						LoginHelper.getInstance().onEvroBexLoginSuccess(jsonStr);
						// On registration success the screen moves to the profile layout, whose
						// finish button sends UPDATE_USERINFO.
						stepImg.setImageResource(R.drawable.register_step_1);
						verifiPhoneLy.setVisibility(View.GONE);
						finshInfoLy.setVisibility(View.VISIBLE);
					} 
					UiUtils.showCrouton(RegisterUserActivity.this,
							baseEntity.msg, Style.ALERT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UiUtils.showCrouton(RegisterUserActivity.this,
						baseEntity.msg, Style.CONFIRM);
			}
			// VERIFI_CODE_ID and REGISTER_ID match none of the branches in this chain, so they
			// also reach the final else and show the server msg.
			if(requestID == UPDATE_USERINFO_ID){
				try {
					int code = new JSONObject(jsonStr).optInt("code");
					if (code == 0) {
						LoginHelper.getInstance().onEvroBexLoginSuccess(jsonStr);
						UiUtils.showCrouton(RegisterUserActivity.this,"提交成功！", Style.CONFIRM);
						// The OK result is set now, and the screen closes 800 ms later.
						setResult(Activity.RESULT_OK);
						handler.postDelayed(new Runnable() {@Override
						public void run() {RegisterUserActivity.this.finish();}}, 800);
					} else {
						UiUtils.showCrouton(RegisterUserActivity.this,"提交超时或失败，请重试!",Style.ALERT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(requestID == THIRD_LOGIN_ID){
				// Platform 0 and 1 use different LoginHelper success handlers, and only 1 also
				// posts "update_user_info" on EventBus. Any other value leaves the screen open
				// with no message.
				if(getIntent().getIntExtra(THIRD_PLATFORM, -1) == 0){
					UserLoginActivity.isweixinLogin = true;
					LoginHelper.getInstance().onWXThirdLoginLoginSuccess(jsonStr);	
					UiUtils.showCrouton(RegisterUserActivity.this,"已经登录成功！", Style.CONFIRM);
					handler.postDelayed(new Runnable() {@Override
					public void run() {
						RegisterUserActivity.this.setResult(Activity.RESULT_OK);
						RegisterUserActivity.this.finish();
					}}, 800);
				}else if(getIntent().getIntExtra(THIRD_PLATFORM, -1) == 1){
					UserLoginActivity.isweixinLogin = true;
					LoginHelper.getInstance().onWeiboLoginLoginSuccess(jsonStr);	
					UiUtils.showCrouton(RegisterUserActivity.this,"已经登录成功！", Style.CONFIRM);
					EventBus.getDefault().post("update_user_info");
					handler.postDelayed(new Runnable() {@Override
					public void run() {
						RegisterUserActivity.this.setResult(Activity.RESULT_OK);
						RegisterUserActivity.this.finish();
					}}, 800);
				}
				
			}else if(requestID == FORGET_PASSWORD_ID){
				// After 2000 ms the activity returns the phone number as "uname" and the
				// plain-text password as "upsw" to the caller.
				LoginHelper.getInstance().onRejestLoginSuccess(jsonStr);
				UiUtils.showCrouton(RegisterUserActivity.this,"密码找回成功！",Style.CONFIRM);
				handler.postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("uname", phoneNumber);
						intent.putExtra("upsw", password);
						RegisterUserActivity.this.setResult(Activity.RESULT_OK,intent);
						RegisterUserActivity.this.finish();
					}}, 2000);	
			}else{
				UiUtils.showCrouton(RegisterUserActivity.this,baseEntity.msg, Style.ALERT);
			}
			
		}else if(baseEntity.code == 11){
			// Code 11 comes back when a code is requested again within five minutes, code 10 when
			// sending the code failed, and code 13 when the phone number is already registered.
			UiUtils.showCrouton(RegisterUserActivity.this,"五分钟之内请不要重复发送验证码!",Style.ALERT);
		}else if(baseEntity.code == 10){
			UiUtils.showCrouton(RegisterUserActivity.this,"验证码发送失败，请重新发送!",Style.ALERT);
		}else if(baseEntity.code == 13){
			UiUtils.showCrouton(RegisterUserActivity.this,"该手机号码已注册!",Style.ALERT);
		}else{
			UiUtils.showCrouton(RegisterUserActivity.this,baseEntity.msg,Style.ALERT);
		}
	}

}
