/*
 * Lets the user send a feedback message and closes the screen once the server accepts it. Clicking
 * the send button trims the text, rejects empty input, and otherwise posts the text with the login
 * token under the request ID SEND_OPINION_ID. requestSuccess acts only on that ID: on response
 * code 0 it shows a confirmation, then sets RESULT_OK and finishes after two seconds.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.network.AsyncHttp;
import com.evrobex.mmd.network.RequestApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 *
 */
public class FreebackActivity extends BaseActivity{

	/**发送反馈意见结果*/
	private final static int SEND_OPINION_ID = 10;
	
	/**
	 * Created in onCreate and used only to delay closing after a successful submission.
	 */
	private Handler handler;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeback_view);
		handler = new Handler();
		
		initView();
	}
	
	private void initView(){
		((TextView)findViewById(R.id.title_name)).setText(getString(R.string.menu_freeback));
		ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		TextView registerUser = (TextView)findViewById(R.id.send_freeback_btn);
		registerUser.setOnClickListener(onClick);
	}
	
	private View.OnClickListener onClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.send_freeback_btn: 
					// Trimming makes whitespace-only input count as empty, so it shows the alert
					// instead of sending.
					String freebackContent = ((EditText)findViewById(R.id.freeback_content)).getText()
									.toString().trim();
					if(!TextUtils.isEmpty(freebackContent)){
						requestSend(freebackContent);
					} else {
						UiUtils.showCrouton(FreebackActivity.this, 
										"反馈内容不能为空！", Style.ALERT);
					}
					break;
				case R.id.top_left_btn:
					FreebackActivity.this.finish();
					FreebackActivity.this.onBackPressed();
					break;
			}
		}
		
	};

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		// Other request IDs are ignored here and left to the superclass call above.
		if(requestID == SEND_OPINION_ID){
			Object object = parseObjFromJson(jsonStr,BaseEntity.class);
			if (object instanceof BaseEntity) {
				BaseEntity enity = (BaseEntity) object;
				// Only code 0 counts as success; another code or an unparsable response leaves the
				// screen open with no message from this method.
				if (enity != null && enity.code == 0) {
					UiUtils.showCrouton(this, "提交成功！", Style.CONFIRM);
					// 提示显示后延迟关闭界面
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							setResult(RESULT_OK);
							FreebackActivity.this.finish();
						}
					}, 2000);
				}
			}
		}
	}

	private void requestSend(String freebackContent) {
		JSONObject requestJson = new JSONObject();
		try {
			String token = LoginHelper.getInstance().getToken();
			// The token and the content go into one JSON body under the keys "token" and
			// "content".
			requestJson.put("token", token);
			requestJson.put("content", freebackContent);
			// SEND_OPINION_ID is the ID that requestSuccess checks to recognise this reply.
			AsyncHttp.requestHttpPost(this,RequestApi.RequestApiType.SEND_OPINION,requestJson.toString(), SEND_OPINION_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
