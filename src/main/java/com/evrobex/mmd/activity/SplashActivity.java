/*
 * Full-screen launch screen that waits _splashTime milliseconds, then opens FirstLoadingActivity
 * on the first launch and MainActivity on every later one, finishing itself either way. The
 * routing runs in a Handler message sent from onCreate. The first-launch flag is saved before the
 * intro starts, so the next launch goes straight to the main screen. JPush is told about each
 * pause and resume.
 */
package com.evrobex.mmd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.util.PersistTool;

public class SplashActivity extends BaseActivity {

	protected boolean _active = true;
	/**
	 * Delay in milliseconds; 1000 routes about one second after onCreate.
	 */
	protected int _splashTime = 1000;
	private Handler mHandler;
	private static final int MSG_STOP_SPLASH = 2;
	private static final String TAG = "SplashActivity";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_splash);
		ImageView mImageView = (ImageView) findViewById(R.id.splash_img);
		//进入主页面
		bindHandler();
		// bindHandler must run first, because mHandler is null until it does.
		mHandler.sendEmptyMessageDelayed(MSG_STOP_SPLASH, _splashTime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(SplashActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(SplashActivity.this);
	}

	/**
	 * Back is ignored, so the user cannot leave before the delayed message routes onward.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	private void bindHandler(){
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == MSG_STOP_SPLASH) {
					// The default false means a missing preference counts as a first launch.
					if (!PersistTool.getBoolean(PreferenceSettings.SettingsField.ISFIRST_USER.name(), false)) {
						PersistTool.saveBoolean(PreferenceSettings.SettingsField.ISFIRST_USER.name(),true);
						Intent intent = new Intent(SplashActivity.this, FirstLoadingActivity.class);
						UiUtils.startActivity(SplashActivity.this, intent);
						finish();
					} else {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						UiUtils.startActivity(SplashActivity.this, intent);
						finish();
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	
}
