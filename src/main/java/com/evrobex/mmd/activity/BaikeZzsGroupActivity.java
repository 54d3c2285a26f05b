/*
 * Shows a paged, pull-to-refresh list of featured Baike entries in a ZrcListView. Pull-down and
 * load-more both go through requestUrl, which posts the current cursor. requestSuccess stores the
 * cursor the server returns, so the next load-more continues from it. A pull-down first resets the
 * cursor to "0" and sets isRefresh, so the next non-empty response clears the adapter before its
 * items are added. An empty page stops load-more, and a failed request ends both indicators and
 * warns when the network is down.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.BaikeZzsGroupListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.BaikeZzsItemEntity;
import com.evrobex.mmd.model.BaikeZzsPicEntity;
import com.evrobex.mmd.network.RequestApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 精华内容列表
 * 
 *
 */
public class BaikeZzsGroupActivity extends BaseActivity {
	
	private ZrcListView listView;
	private BaikeZzsGroupListAdapter baikeZzsgroupListAdapter;
	/**
	 * Set by a pull-down and cleared only when a non-empty page arrives; if the refresh page is
	 * empty, the flag stays set and the old rows remain until a later non-empty response clears
	 * them.
	 */
	boolean isRefresh = false;
	/**
	 * Paging cursor sent with every request; a pull-down resets it to "0", and each successful
	 * response overwrites it with that response's payload2.cursor.
	 */
	private String cursorID = "0";
	private static final int REQUEST_LOAD_DATA_LIST = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_baike_zzs_pic_group_view);
		
		initView();
	}
	
	private void initView(){
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		TextView titleName =  (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.home_jinghua));
		
		listView = (ZrcListView) findViewById(R.id.zhangzishi_listView);
		
		initListView();
	}
	
	private void initListView(){
		float density = getResources().getDisplayMetrics().density;

		// The offset is 50 dp converted to pixels, e.g. 100 px on a screen with density 2.0.
		listView.setFirstTopOffset((int)(50 * density));

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				isRefresh = true;
				cursorID = "0";
				requestUrl();
			}
		});

		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestUrl();
			}
		});

		listView.setOnItemClickListener(listItemlistener);

		baikeZzsgroupListAdapter = new BaikeZzsGroupListAdapter(this);

		listView.setAdapter(baikeZzsgroupListAdapter);
		// Requested last, once the refresh and load-more listeners and the adapter are in place.
		listView.refresh(); 
	}
	
	private void requestUrl(){
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("cursor", cursorID);
			// Refresh and load-more share this one request ID, so requestSuccess can tell them
			// apart only through isRefresh.
			requestHttpPost(RequestApi.RequestApiType.GET_BAIKES, requestJson.toString(),
					REQUEST_LOAD_DATA_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		
		if(requestID == REQUEST_LOAD_DATA_LIST){
			BaikeZzsPicEntity model = parseObjFromJson(jsonStr, BaikeZzsPicEntity.class);
			if (model != null) {
				// Stored before the list is touched, so the next load-more sends the cursor from
				// this response; e.g. a payload2.cursor of 40 becomes "40".
				cursorID = String.valueOf(model.payload2.cursor);
				
				listView.setRefreshSuccess(getString(R.string.request_load_success));
				// Both indicators are ended because the same response can answer either a
				// pull-down or a load-more.
				listView.setLoadMoreSuccess();
				
				List<BaikeZzsItemEntity> itemList = model.payload;
				if (itemList != null && itemList.size() > 0) {
					if (isRefresh) {
						isRefresh = false;
						baikeZzsgroupListAdapter.clearAllData();
					}
					// A non-empty page keeps load-more enabled so the footer can ask for the next
					// cursor; an empty page stops it in the else branch.
					listView.startLoadMore();
					baikeZzsgroupListAdapter.updateAdapterRefresh(itemList);	
				}else{
					listView.stopLoadMore();
				}
			}
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		
		// Runs for any request ID and ends both the refresh and load-more indicators; the crouton
		// is shown only when the network check fails.
		listView.setRefreshSuccess(getString(R.string.request_load_failure));
		listView.stopLoadMore();
		
		if(!ToolFor9Ge.checkNetworkInfo(this)){
			UiUtils.showCrouton(this,
					getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}

	private ZrcListView.OnItemClickListener listItemlistener = new ZrcListView.OnItemClickListener() {
		// Item clicks are ignored
		@Override
		public void onItemClick(ZrcListView parent, View view, int position,
								long id) {
		}
	};
	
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
}
