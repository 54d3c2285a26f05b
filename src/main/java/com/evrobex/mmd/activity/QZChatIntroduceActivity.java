/*
 * Reads the introduction text from the intent and shows an empty view when the extra is missing;
 * the back button only finishes the screen.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;

/**
 * Shows a chat group's introduction, opened from the group settings. Extra: "content", the text.
 */
public class QZChatIntroduceActivity extends BaseActivity {

	public static final String CONTENT = "content";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qz_chat_introduce);
		findViewById(R.id.qz_chat_introduce_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String content = getIntent().getStringExtra(CONTENT);
		((TextView) findViewById(R.id.qz_chat_introduce_content)).setText(content == null ? "" : content);
	}
}
