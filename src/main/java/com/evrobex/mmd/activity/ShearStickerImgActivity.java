/*
 * Shows the composed sticker image from the "bitmap" byte extra, lets the user add a description,
 * and posts the result as a new topic. The title comes from the static stickerTitle in
 * StickersPicPreviewActivity, so that screen must have set it first. postImgHttp writes the
 * description into the shared static TagPost held by AddTextTagActivity and sends it as JSON. The
 * base class then routes the reply by request id to requestSuccess or requestFailure. On code 0 it
 * confirms, raises QZDetailsActivity.isUpdate, and one second later returns RESULT_OK and
 * finishes.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.post.TagPost;
import com.evrobex.mmd.network.RequestApi;

public class ShearStickerImgActivity extends BaseActivity {

	/**
	 * Request id that requestSuccess matches, so only replies to this screen's post are handled.
	 */
	private static final int SHEAR_IMG_ID = 0x01;
	private CheckBox weixinShear;
	private CheckBox firendCircleShear;
	private CheckBox sinaShear;
	private Handler handler;
	private TextView sticherTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shear_sticker_img_view);
		// Created in onCreate on the main thread; it is used to delay closing after a successful
		// post.
		handler = new Handler();
		initView();
	}
	
	private void initView() {
		TextView titleName = (TextView)findViewById(R.id.title_name);
		titleName.setText(getString(R.string.shear_pic));
		ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		TextView rightBtn2 = (TextView)findViewById(R.id.top_right_btn2);
		rightBtn2.setVisibility(View.VISIBLE);
		rightBtn2.setText(getString(R.string.send_topic));
		rightBtn2.setOnClickListener(onClick);
		
		Intent intent = getIntent();
		if(intent != null) {
			byte[] bitmapBytes = intent.getByteArrayExtra("bitmap");
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
			// If the bytes do not decode, the image view keeps whatever its layout gives it.
			if(bitmap != null) {
				ImageView imgImg = (ImageView)findViewById(R.id.shear_img);
				imgImg.setImageBitmap(bitmap);
			}
		}
		
		sticherTitle = (TextView)findViewById(R.id.sticher_title);
		// For example, a picked title "Cat" shows "# Cat #". If no sticker was ever picked, the
		// static value is still "" and the text is "#  #".
		sticherTitle.setText("# "+ StickersPicPreviewActivity.stickerTitle + " #");
		
		weixinShear = (CheckBox)findViewById(R.id.img_weixin_check);
		firendCircleShear = (CheckBox)findViewById(R.id.img_firend_circle_check);
		sinaShear = (CheckBox)findViewById(R.id.img_sina_check);
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			case R.id.top_right_btn2: //发贴
				postImgHttp();
				break;

			default:
				break;
			}
		}
	};
	
	private void postImgHttp() {
		setProgressShown(true);
		EditText desTx = (EditText)findViewById(R.id.img_des_tx);
		// Trimmed, so a blank description is sent as an empty string.
		String imgdes = desTx.getText().toString().trim();
		TagPost postTagEntity = AddTextTagActivity.postTagEntity;
		// This changes the shared TagPost in place, so AddTextTagActivity's object now carries
		// this description too.
		postTagEntity.des = imgdes;
		Gson gson = new Gson();
		String json = gson.toJson(postTagEntity);
		requestHttpPost(RequestApi.RequestApiType.ADDPOST, json, SHEAR_IMG_ID);
	}
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		Log.v("requestSuccess", jsonStr);
		if(requestID == SHEAR_IMG_ID) {
			// parseObjFromJson returns a plain Object. A reply that does not parse into BaseEntity
			// fails the instanceof check and shows no message at all.
			Object object = parseObjFromJson(jsonStr, BaseEntity.class);
			if(object instanceof BaseEntity) {
				BaseEntity enity = (BaseEntity)object;
				// Code 0 means the post was accepted; any other code gets the generic load-failure
				// message.
				if(enity !=null && enity.code == 0) {
					UiUtils.showCrouton(ShearStickerImgActivity.this, "发布成功！", Style.CONFIRM);
					// The one-second delay leaves the confirmation visible before the screen
					// closes.
					handler.postDelayed(new Runnable() {
						public void run() {
							// StickersPicPreviewActivity.onResume checks this flag and finishes
							// itself, so the editing screens close after a post.
							QZDetailsActivity.isUpdate = true;
							setResult(RESULT_OK);
							finish();
						};
					}, 1000);
				} else {
					UiUtils.showCrouton(ShearStickerImgActivity.this, getString(R.string.request_load_failure), Style.CONFIRM);
				}
			}
		}
		
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Tells an offline device apart from a server-side failure, so the user gets a different
		// message for each.
		if(!ToolFor9Ge.checkNetworkInfo(ShearStickerImgActivity.this)) {
			UiUtils.showCrouton(ShearStickerImgActivity.this, "请检查你的网络!", Style.ALERT);
		} else {
			UiUtils.showCrouton(ShearStickerImgActivity.this, "发布失败!", Style.ALERT);
		}
		
	}
}
