package com.evrobex.mmd;

import android.os.Bundle;

import com.evrobex.mmd.base.BaseActivity;

/**
 * The app's main screen, which hosts the home tabs.
 */
public class MainActivity extends BaseActivity {

	public static MainActivity instentce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instentce = this;
		setContentView(R.layout.activity_main);
	}
}
