/*
 * Lets the user type a reply to a named user and hands it back to the calling screen as the
 * activity result. Send returns the trimmed text under "reply_comment_content" with RESULT_OK;
 * close finishes without setting a result, which Android reports as canceled.
 */
package com.evrobex.mmd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.network.RequestApi;

public class JournalReplyCommentActivity extends BaseActivity {
    public static final String USER_NAME = "userName";
    private static final int REQUEST_HTTP_DATE_ID = 1;

    private InputMethodManager imm;

    private EditText commentContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_journal_reply_comment_view);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.journal_reply_comment_title);
        // The user name is HTML-escaped so any markup in it shows as plain text; String.valueOf
        // turns a missing extra into the text "null".
        title.setText(Html.fromHtml("回复 <font color=#FF0000>"
                + TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra(USER_NAME))) + "</font>"));

        commentContent = (EditText) findViewById(R.id.journal_reply_comment_content);

        // Asks for the keyboard on the reply field as soon as the screen is built.
        imm.showSoftInput(commentContent, 0);
        //发送评论
        findViewById(R.id.journal_reply_comment_send_btn).setOnClickListener(onClick);
        findViewById(R.id.journal_reply_comment_close_img).setOnClickListener(onClick);
        //默认去加载评论分类
        requestHttpPost(RequestApi.RequestApiType.GET_CIRCLES_TYPE, "", REQUEST_HTTP_DATE_ID);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.journal_reply_comment_send_btn://发送评论
                    String content = commentContent.getText().toString().trim();
                    // Input that is only whitespace counts as empty, so a toast is shown and the
                    // screen stays open.
                    if (!TextUtils.isEmpty(content)) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("reply_comment_content", content));
                        finish();
                    } else {
                        CustomToastManager.showCustomToast(JournalReplyCommentActivity.this, "回复内容不能为空!");
                    }
                    break;
                case R.id.journal_reply_comment_close_img:
                    finish();
                    break;
            }
        }
    };
}
