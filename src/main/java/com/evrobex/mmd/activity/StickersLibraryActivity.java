/*
 * Fetches the sticker catalog using the saved token and shows it in a grid. Tapping a sticker
 * returns its url and title as RESULT_OK extras "stickeimg_url" and "title";
 * StickersPicPreviewActivity reads these under its own request code. The request starts from
 * initView. The base class delivers the reply to requestSuccess, which builds the grid only for a
 * code 0 reply with a non-empty list.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.StickersLibAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.model.StickerEntity;
import com.evrobex.mmd.model.StickerListEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StickersLibraryActivity extends BaseActivity {
	
	/**
	 * Request id that requestSuccess matches to recognise the catalog reply.
	 */
	private static final int QEQUEST_STICKER_ID = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickers_library_view);
		initView();
	}
	
	private void initView() {
		TextView titleName = (TextView)findViewById(R.id.title_name);
		titleName.setText(getString(R.string.stickers_lib));
		ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		// The request goes out as soon as the views are set up, so the grid fills in whenever the
		// reply arrives.
		requestUrlHttp();
	}
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if(requestID == QEQUEST_STICKER_ID) {
			Object object = parseObjFromJson(jsonStr, StickerListEntity.class);
			if(object instanceof StickerListEntity) { 
				StickerListEntity enity = (StickerListEntity)object;
				// An unparsed reply, a non-zero code or an empty list leaves the grid empty and
				// shows no message.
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
		// The failure text is shown unchanged, whatever the base class passes in.
		UiUtils.showCrouton(StickersLibraryActivity.this, failMsg, Style.ALERT);
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};
	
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
	
	/**
	 * The list is final so the click listener can index it. Because the adapter is built from the
	 * same list, a grid position is also the list index.
	 */
	private void initStickersView(final List<StickerEntity> stickerList) {
		GridView gridView = (GridView)findViewById(R.id.stickers_lib_gridview);
		StickersLibAdapter adapter = new StickersLibAdapter(StickersLibraryActivity.this, stickerList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// These extra keys must match the ones StickersPicPreviewActivity.onActivityResult
				// reads.
				intent.putExtra("stickeimg_url", stickerList.get(position).url);
				intent.putExtra("title", stickerList.get(position).title);
				setResult(RESULT_OK, intent);
				StickersLibraryActivity.this.finish();
			}
		});
	}
}
