/*
 * Sticker editor. It shows a base photo, taken from the "bitmap" byte extra or from the file named
 * by "img_path", and loads stickers into a one-row strip. Picking a sticker from the strip, or
 * from the library screen started for a result, puts it in the SingleFingerView overlay and
 * records its title in the static stickerTitle for later screens. Next snapshots the preview
 * frame's drawing cache, compresses it, and starts AddTextTagActivity with the bytes and
 * circle_id. When a later post sets QZDetailsActivity.isUpdate, onResume finishes this screen.
 */
package com.evrobex.mmd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.StickersGridAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zoomview.SingleFingerView;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.StickerEntity;
import com.evrobex.mmd.model.StickerListEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StickersPicPreviewActivity extends BaseActivity {
	private FrameLayout previewLy;
	/**
	 * Intent extra key for the photo's file path; it is read only when no bytes were passed.
	 */
	public static final String BITMAPPATH = "img_path"; // 传过来的图片路径参数
	private static final int QEQUEST_STICKER_ID = 10; //请求贴纸url
	/**
	 * Static, so it outlives this screen; ShearStickerImgActivity reads it for its title. It holds
	 * "" until a sticker is picked.
	 */
	public static String stickerTitle = "";
	/**
	 * Request code passed to startActivityForResult for the library screen and checked in
	 * onActivityResult.
	 */
	private static final int STICKER_LIBRARY_URL_ID = 12; //请求 贴纸库 url
	private SingleFingerView zoomView;
	/**
	 * Progress dialog opened by Next and dismissed in onResume when the user comes back.
	 */
	Dialog progressDig = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickers_pic_preview);
		// A flag left set by an earlier post, when no circle screen resumed to clear it, would
		// close this new editor on its first resume.
		QZDetailsActivity.isUpdate = false;
		initView();
	}
	
	private void initView() {
		TextView titleName = (TextView)findViewById(R.id.title_name);
		titleName.setText(getString(R.string.add_stickers_title));
		ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		TextView rightBtn2 = (TextView)findViewById(R.id.top_right_btn2);
		rightBtn2.setVisibility(View.VISIBLE);
		rightBtn2.setText(getString(R.string.next));
		rightBtn2.setOnClickListener(onClick);
		TextView stickersLibBtn = (TextView)findViewById(R.id.btn_stickers_lib);
		stickersLibBtn.setOnClickListener(onClick);
		ImageView preview = (ImageView) findViewById(R.id.preview);
		previewLy = (FrameLayout)findViewById(R.id.preview_ly);
		SystemUtils.setDynamicViewParams(this, previewLy);
		zoomView = (SingleFingerView)findViewById(R.id.zoom_view);
		// The drawing cache must be on for getDrawingCache in the Next handler to return the
		// composed photo plus sticker.
		if (!previewLy.isDrawingCacheEnabled()) {
			previewLy.setDrawingCacheEnabled(true);
		}
		byte[] bitmapBytes = getIntent().getByteArrayExtra("bitmap");
		Bitmap bitmap = null;
		// Passed bytes take priority; a missing or empty array falls back to loading the file
		// path.
		if (bitmapBytes != null && bitmapBytes.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
					bitmapBytes.length);
			if (bitmap != null) {
				preview.setImageBitmap(bitmap);
			}
		} else {
			String bitmapPath = getIntent().getStringExtra(BITMAPPATH);
			 
			byte[] bitmapByte = FileUtils.decodeBitmap(bitmapPath);
			bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
			 
			preview.setImageBitmap(bitmap);
		}
		
		requestUrlHttp();
	}
	
	private void requestUrlHttp() {

		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token",
					PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestHttpPost(RequestApi.RequestApiType.GET_STICKER,
					requestJson.toString(), QEQUEST_STICKER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the "processing" dialog left open by Next once this screen is shown again.
		if(progressDig!=null){
			progressDig.dismiss();
			progressDig= null;
		}
		// Set after a successful post further along, so the editor closes instead of reappearing.
		if (QZDetailsActivity.isUpdate) {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only for RESULT_OK from the library, which always puts both extras.
		if (resultCode == RESULT_OK && requestCode == STICKER_LIBRARY_URL_ID) {
			stickerTitle = data.getStringExtra("title");
			setStickersImg(data.getStringExtra("stickeimg_url"));
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			case R.id.top_right_btn2:
				 progressDig = PromptManager.showProgress(StickersPicPreviewActivity.this, "正在处理中...");
				// The overlay's control view is hidden so it is not captured in the snapshot; it
				// is shown again after startActivity.
				SingleFingerView.mPushView.setVisibility(View.GONE);
				 Bitmap bitmap = previewLy.getDrawingCache();
				 // Quality 100 keeps the compressed snapshot at full quality.
				 ByteArrayOutputStream baos = FileUtils.compressImageBitmap(bitmap, 100);
				byte[] bitmapByte = baos.toByteArray(); 
	            Intent intent = new Intent();
	            intent.setClass(getApplicationContext(), AddTextTagActivity.class);
	            // Forwards the circle id, or 0 if this screen was started without one.
	            intent.putExtra("circle_id", getIntent().getIntExtra("circle_id", 0));
	            intent.putExtra("bitmap", bitmapByte);
	            startActivity(intent);
	            SingleFingerView.mPushView.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_stickers_lib:
				Intent intent1 = new Intent(StickersPicPreviewActivity.this, StickersLibraryActivity.class);
				startActivityForResult(intent1, STICKER_LIBRARY_URL_ID);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if(requestID == QEQUEST_STICKER_ID) {
			Object object = parseObjFromJson(jsonStr, StickerListEntity.class);
			if(object instanceof StickerListEntity) { 
				StickerListEntity enity = (StickerListEntity)object;
				if(enity != null && enity.code == 0) {
					List<StickerEntity> stickerList = enity.stickers;
					if(stickerList != null && stickerList.size() > 0) {
						initStickersView(stickerList);
					}
				}
			}
		} 
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		UiUtils.showCrouton(StickersPicPreviewActivity.this, failMsg, Style.ALERT);
	}
	
	private void initStickersView(final List<StickerEntity> stickerList) {
		GridView gridView = (GridView)findViewById(R.id.stickers_gridview);
		StickersGridAdapter adapter = new StickersGridAdapter(this, stickerList);
		gridView.setAdapter(adapter);
		// Pixel gap between items; it is added once per item, so the total width has one more gap
		// than the spaces between items.
		int imgHorizontal = 5;
		int size = stickerList.size();
		int itemWidth = GlobalParams.screenWidth/4;
		// For example, with screenWidth 1080 the itemWidth is 270, and 6 stickers give 6*270 + 6*5
		// = 1650 px, wider than the screen.
		int gridViewWidth = size * itemWidth + size * imgHorizontal;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(imgHorizontal);
		// With NO_STRETCH and one column per sticker, all items sit in a single row at itemWidth
		// each.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		gridView.setOnItemClickListener(itemListener(stickerList));
	}
	
	private AdapterView.OnItemClickListener itemListener(final List<StickerEntity> stickerList) {
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The title is stored before the image loads, so the next screen shows the most
				// recently picked sticker's title.
				stickerTitle = stickerList.get(position).title;
				setStickersImg(stickerList.get(position).url);
			}
		};
		return itemListener;
	}

	private void setStickersImg(final String imgUrl) {
		// Shows the overlay, then loads the image at imgUrl into SingleFingerView's static image
		// view through GlobalParams.singleImg.
		zoomView.setVisibility(View.VISIBLE);
		GlobalParams.singleImg(SingleFingerView.mView, imgUrl);
	}
}
