/*
 * Composes a topic from a title, content text and up to four camera photos, then posts it as JSON.
 * Each of the four image slots launches the camera, which writes to one fixed capture path.
 * onActivityResult then downscales that capture into a timestamped file, previews it in the slot,
 * records its path in pathMap and keeps its Base64 in the slot's string field. The send button
 * checks the title and content, rebuilds postTagEntity from those fields and posts it with Gson. A
 * success code shows a confirmation and finishes after one second, and onDestroy deletes the
 * scaled files listed in pathMap.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.post.TagPost;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.share.CMShareTool;
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.util.PersistTool;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendTopicActivity extends BaseActivity {

	/**
	 * Request body; getPostTageEntity refills it from the current fields before every send.
	 */
	public TagPost postTagEntity;

	/**
	 * Fixed capture path passed to every camera launch, so each new photo overwrites the previous
	 * capture and only the scaled copy is kept per slot.
	 */
	private String mCurrentPath;

	private String mPhototDir;

	private String mDestPath;

	private EditText content;

	private CheckBox weixinShear;

	private CheckBox firendCircleShear;

	private CheckBox sinaShear;

	private EditText title;

	/**
	 * Maps a slot's view id to its scaled file path; retaking a slot replaces its entry, and
	 * onDestroy deletes the files listed here.
	 */
	private HashMap<Integer, String> pathMap = new HashMap<Integer, String>();

	private ImageView img1, img2, img3, img4;

	private final int REQ_CAMERA = 100;

	private static final String DEF_CAPTURE_NAME = "imgupload.jpg";

	private static final int SHEAR_IMG_ID = 1;

	private Handler handler;

	/**
	 * Taken from the "circle_id" intent extra, defaulting to 0, and sent as circle_id.
	 */
	private int circleId = 0;

	/**
	 * View id of the slot that launched the camera; it must be set before the launch so that
	 * onActivityResult knows which slot the photo belongs to.
	 */
	private int resPhotoId;

	/**
	 * Base64 of each slot's scaled photo; an empty string means the slot has no photo, and
	 * getPostTageEntity skips empty slots.
	 */
	String img1Base64 = "", img2Base64 = "", img3Base64 = "", img4Base64 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_toppic_view);
		circleId = getIntent().getIntExtra("circle_id", 0);
		handler = new Handler();
		postTagEntity = new TagPost();
		initView();
	}

	private void initView() {
		mPhototDir = FileUtils.getFileCachePath(this);
		mCurrentPath = new StringBuilder(String.valueOf(mPhototDir)).append(DEF_CAPTURE_NAME)
				.toString();
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getString(R.string.send_title));
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);

		TextView rightBtn2 = (TextView) findViewById(R.id.top_right_btn2);
		rightBtn2.setVisibility(View.VISIBLE);
		rightBtn2.setText(getString(R.string.send_topic));
		rightBtn2.setOnClickListener(onClick);

		content = (EditText) findViewById(R.id.shear_talk_content);
		title = (EditText) findViewById(R.id.shear_talk_title);

		img1 = (ImageView) findViewById(R.id.ins_img1);
		img2 = (ImageView) findViewById(R.id.ins_img2);
		img3 = (ImageView) findViewById(R.id.ins_img3);
		img4 = (ImageView) findViewById(R.id.ins_img4);
		// Each preview is square with a side of a quarter of the screen width minus 20, for
		// example 1080 / 4 - 20 = 250 pixels.
		int customImgHW = GlobalParams.screenWidth / 4 - 20;
		SystemUtils.setCustomViewParams(img1, customImgHW, customImgHW);
		SystemUtils.setCustomViewParams(img2, customImgHW, customImgHW);
		SystemUtils.setCustomViewParams(img3, customImgHW, customImgHW);
		SystemUtils.setCustomViewParams(img4, customImgHW, customImgHW);
		img1.setOnClickListener(onClick);
		img2.setOnClickListener(onClick);
		img3.setOnClickListener(onClick);
		img4.setOnClickListener(onClick);

		weixinShear = (CheckBox) findViewById(R.id.talk_weixin_check);
		firendCircleShear = (CheckBox) findViewById(R.id.talk_firend_circle_check);
		sinaShear = (CheckBox) findViewById(R.id.talk_sina_check);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures and other request codes leave every slot unchanged.
		if (resultCode == RESULT_OK && requestCode == REQ_CAMERA) {
			// A timestamped name gives each accepted photo its own file, although two photos taken
			// within the same second get the same name.
			String fileName = getPhotoFileName();
			mDestPath = new StringBuilder(String.valueOf(mPhototDir)).append(fileName)
					.toString();
			// If scaling fails, the slot keeps its previous preview and Base64.
			if (zoomImageAuto(mCurrentPath, mDestPath)) {
				if (resPhotoId == R.id.ins_img1) {
					updateView(img1);
					img1Base64 = ToolFor9Ge.getBase64FromPath("file://"
							+ mDestPath);
				} else if (resPhotoId == R.id.ins_img2) {
					updateView(img2);
					img2Base64 = ToolFor9Ge.getBase64FromPath("file://"
							+ mDestPath);
				} else if (resPhotoId == R.id.ins_img3) {
					updateView(img3);
					img3Base64 = ToolFor9Ge.getBase64FromPath("file://"
							+ mDestPath);
				} else if (resPhotoId == R.id.ins_img4) {
					updateView(img4);
					img4Base64 = ToolFor9Ge.getBase64FromPath("file://"
							+ mDestPath);
				}
			}
		}
	}

	private void updateView(ImageView preViewImg) {
		GlobalParams.localImg(preViewImg, "file://" + mDestPath);
		pathMap.put(resPhotoId, mDestPath);
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String picName = String.format("IMG_%s.jpg", dateFormat.format(date));
		return picName;
	}

	/**
	 * Decodes only the bounds first, then decodes with a sample size equal to the width divided by
	 * 600 using integer division, and saves the result as JPEG at quality 85. For example, a
	 * 2448-pixel-wide image gets a sample size of 4 (about 612 pixels), and anything under 1200
	 * pixels wide keeps a sample size of 1. Returns true whenever the scaled bitmap was decoded,
	 * and false on an unreadable source or OutOfMemoryError.
	 */
	private boolean zoomImageAuto(String sourcePath, String destPath) {
		boolean result = false;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);
		// outWidth stays at zero or below when the source cannot be decoded, for example a missing
		// capture file, so the method returns false.
		if (options.outWidth > 0) {
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// scale down to roughly 600px wide
			int w = options.outWidth / 600;
			if (w > 0) {
				options.inSampleSize = w;
			}
			try {
				Bitmap bmp = BitmapFactory.decodeFile(sourcePath, options);
				if (bmp != null) {
					try {
						FileOutputStream outStream = new FileOutputStream(
								new File(destPath));
						if (bmp.compress(Bitmap.CompressFormat.JPEG, 85,
								outStream)) {
							outStream.flush();
							outStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					bmp.recycle();
					System.gc();
					result = true;
				}
			} catch (OutOfMemoryError e) {
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the scaled copies are tracked, so the shared capture file at mCurrentPath is not
		// removed here.
		if (pathMap.size() != 0) {
			for (Map.Entry<Integer, String> entry : pathMap.entrySet()) {
				deleteFile(entry.getKey().intValue());
			}
		}
		pathMap.clear();
	}

	private void selectImageFromCamera(String fileName) {
		// EXTRA_OUTPUT makes the camera write the full image to the given file, which is why
		// onActivityResult reads mCurrentPath instead of the returned intent.
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(fileName);
		Uri uri = Uri.fromFile(file);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, REQ_CAMERA);
	}

	private void deleteFile(int resId) {
		String path = pathMap.get(resId);
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file != null) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Creates a new images list on each call, so repeated sends don't add duplicates; images are
	 * added in slot order 1 to 4, skipping empty slots.
	 */
	private void getPostTageEntity(String title, String content) {
		postTagEntity.token = PersistTool.getString(
				PreferenceSettings.SettingsField.TOKEN.name(), "");
		postTagEntity.type = 1;
		postTagEntity.images = new ArrayList<String>();
		if (!TextUtils.isEmpty(img1Base64)) {
			postTagEntity.images.add(img1Base64);
		}
		if (!TextUtils.isEmpty(img2Base64)) {
			postTagEntity.images.add(img2Base64);
		}
		if (!TextUtils.isEmpty(img3Base64)) {
			postTagEntity.images.add(img3Base64);
		}
		if (!TextUtils.isEmpty(img4Base64)) {
			postTagEntity.images.add(img4Base64);
		}
		postTagEntity.circle_id = circleId;
		postTagEntity.content = content;
		postTagEntity.title = title;
	}

	private static final int PUT_IMG_ID = 1;

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			case R.id.top_right_btn2:
				String contentStr = content.getText().toString().trim();
				String titleStr = title.getText().toString().trim();
				// Title and content are trimmed and both must be non-empty; input that is only
				// whitespace counts as empty.
				if (!TextUtils.isEmpty(contentStr)
						&& !TextUtils.isEmpty(titleStr)) {
					getPostTageEntity(titleStr, contentStr);
					postImgHttp();
				} else {
					UiUtils.showCrouton(SendTopicActivity.this, "标题或内容不能为空!",
							Style.ALERT);
				}
				break;
			case R.id.ins_img1:
				// 调用相机
				resPhotoId = v.getId();
				selectImageFromCamera(mCurrentPath);
				break;
			case R.id.ins_img2:
				// 调用相机
				resPhotoId = v.getId();
				selectImageFromCamera(mCurrentPath);
				break;
			case R.id.ins_img3:
				// 调用相机
				resPhotoId = v.getId();
				selectImageFromCamera(mCurrentPath);
				break;
			case R.id.ins_img4:
				// 调用相机
				resPhotoId = v.getId();
				selectImageFromCamera(mCurrentPath);
				break;
			default:
				break;
			}
		}
	};

	private void postImgHttp() {
		setProgressShown(true);
		// The whole entity, including every Base64 image, goes in a single request body.
		String json = new Gson().toJson(postTagEntity);
		requestHttpPost(RequestApi.RequestApiType.ADDPOST, json, PUT_IMG_ID);
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		Log.v("requestSuccess", jsonStr);
		if (PUT_IMG_ID == requestID) {
			Object object = parseObjFromJson(jsonStr, BaseEntity.class);
			if (object instanceof BaseEntity) {
				BaseEntity enity = (BaseEntity) object;
				// A response code of 0 means success; any other code shows the load-failure
				// message.
				if (enity != null && enity.code.intValue() == 0) {
					UiUtils.showCrouton(this, "保存成功!", Style.CONFIRM);
					// The one-second delay leaves the confirmation visible before the screen
					// closes; setting QZDetailsActivity.isUpdate tells that screen that a new post
					// exists.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							QZDetailsActivity.isUpdate = true;
							setResult(RESULT_OK);
							finish();
						}
					}, 1000);
				} else {
					UiUtils.showCrouton(this,
							getString(R.string.request_load_failure), Style.CONFIRM);
				}
			}
		}
	}

	/**
	 * 分享
	 */
	private void shear() {
		// Builds share content for WeChat, WeChat Moments and Weibo from the post title, a post id
		// and the current uid, then hands all three to CMShareTool in that order.
		String post_id = "111";
		String uid = LoginHelper.getInstance().getUid();
		ShareContentInfo winXinInfo = ShareContentUtil.getInstance()
				.getJXWeixinShareContentInfo(postTagEntity.title, post_id, uid);
		ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance()
				.getJXPengYouQuanShareContentInfo(postTagEntity.title, post_id,
						uid);
		ShareContentInfo winboInfo = ShareContentUtil.getInstance()
				.getJXWeiboShareContentInfo(postTagEntity.title, post_id, uid);
		List<ShareContentInfo> infos = new ArrayList<ShareContentInfo>();
		infos.add(winXinInfo);
		infos.add(pengyouquanInfo);
		infos.add(winboInfo);
		CMShareTool.getInstance().sendUrlToPlatforms(this, infos);
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Checks connectivity so that the user sees a network message instead of a generic publish
		// failure when offline.
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(SendTopicActivity.this, "请检查你的网络!",
					Style.ALERT);
		} else {
			UiUtils.showCrouton(SendTopicActivity.this, "发布失败!", Style.ALERT);
		}
	}
}
