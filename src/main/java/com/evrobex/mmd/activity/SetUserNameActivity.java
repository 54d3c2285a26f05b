/*
 * Lets the user edit a display name, prefilled from the launching intent, and posts it to the
 * update-user-info endpoint when the finish button is tapped. If the user is not logged in, the
 * finish button starts login instead. A response with code 0 stores the name in preferences and
 * passes the raw response to LoginHelper. After 200 ms it sets RESULT_OK and closes. The trimmed
 * name is kept in uName between the click and the response, because the callback only receives the
 * request id and the JSON.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserNameActivity extends BaseActivity {
	/**
	 * Request id passed to requestHttpPost and matched in both callbacks, so only this save call
	 * triggers the save handling.
	 */
	private static final int SEND_SAVE_USER_NSME_ID = 1;
	
	private Handler handler;
	private EditText userName;
	/**
	 * Intent extra key used to prefill the field; SettingActivity passes its currently shown name
	 * under it.
	 */
	public static final String USER_NAME_DATA = "userName";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_name_view);
		handler = new Handler();
		initView();
	}

	private void initView() {
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		TextView finishBtn = (TextView) findViewById(R.id.top_right_btn2);
		finishBtn.setVisibility(View.VISIBLE);
		finishBtn.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		finishBtn.setText(R.string.finish);
		finishBtn.setOnClickListener(onClick);

		userName = (EditText) findViewById(R.id.set_uset_name);
		// A missing extra yields null, which the EditText shows as empty.
		userName.setText(getIntent().getStringExtra(USER_NAME_DATA));
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:// 返回
				finish();
				onBackPressed();
				break;
				
			case R.id.top_right_btn2://完成
				if (LoginHelper.getInstance().isLoginOK()) {
					setProgressShown(true);
					// Stored before the request so requestSuccess persists exactly the value sent;
					// for example "  Tom " is sent and saved as "Tom".
					uName = userName.getText().toString().trim();
					updateUserInfoHttp(uName);
				} else {
					LoginHelper.getInstance().userLogin(SetUserNameActivity.this);
				}
				
				break;
			
			default:
				break;
			}
		}
	};
	String uName = "";
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		Log.v("qzlist----------------->", jsonStr);
		if(requestID == SEND_SAVE_USER_NSME_ID){
			BaseEntity json = parseObjFromJson(jsonStr, BaseEntity.class);
			// Only code 0 counts as saved; any other code leaves the screen open with no message.
			if (json!=null  && json.code == 0) {
				PersistTool.saveString(PreferenceSettings.SettingsField.NAME.name(), uName);
				UiUtils.showCrouton(this, "保存成功!", Style.CONFIRM);
				LoginHelper.getInstance().onEvroBexLoginSuccess(jsonStr);
				// The short delay lets the confirmation crouton appear before closing. RESULT_OK
				// also makes SettingActivity finish.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				}, 200L);
			}
		}
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		Log.v("qzlist----------------->", failMsg);
		// Runs for any request id, before the save-specific alert below.
		if (failMsg.equals("Unauthorized")) {
			LoginHelper.getInstance().userLogin(mContext);
		}
		if(requestID == SEND_SAVE_USER_NSME_ID){
			UiUtils.showCrouton(this, "请求失败,请重试!", Style.ALERT);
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
			json.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			json.put("name", uname);
			// This screen always sends an empty avatar; SettingActivity sends the cropped image's
			// Base64 in this field.
			json.put("avatar", "");
			requestHttpPost(RequestApi.RequestApiType.UPDATE_USERINFO, json.toString(),
					SEND_SAVE_USER_NSME_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
