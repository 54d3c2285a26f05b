/*
 * Shows a paged list of hospitals in a pull-to-refresh list. The refresh and load-more callbacks
 * both call requestUrl, which posts the current cursorID. requestSuccess then stores the next
 * cursor from the reply, and either adds the returned hospitals or stops load-more when the page
 * is empty. A pull-to-refresh resets cursorID to "0" and sets isRefresh, so the next non-empty
 * reply replaces the old rows instead of being appended. Failures close the refresh header with a
 * failure message and show an alert when no network is available.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.SearchHospitalListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.hospital.GetCategorysEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.network.RequestApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜素医院
 */
public class SearchHospitalActivity extends BaseActivity {
	/**
	 * Request ID passed to requestHttpPost and matched in requestSuccess to pick out the hospital
	 * list reply.
	 */
	private static final int REQUEST_LOAD_DATA_LIST = 1;
	
	private ZrcListView					listView;
	
	/**
	 * Set by pull-to-refresh and cleared only by the next non-empty reply. While it is true, that
	 * reply clears the adapter before adding rows; an empty reply leaves it set.
	 */
	boolean								isRefresh = false;
	private SearchHospitalListAdapter	searchHospitalListAdapter;
	/**
	 * Paging cursor sent as "cursor". "0" asks for the first page, and each parsed reply
	 * overwrites it with payload2.cursor, so the next load-more continues from there.
	 */
	private String						cursorID = "0";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital_view);
        initView();
    }

	private void initView() {
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.search_hospital_title));
		
		listView = (ZrcListView) findViewById(R.id.search_hospital_view_listView);
		
		initListView();
	}
	
	private void initListView() {
		// 设置列表顶部偏移
		float density = getResources().getDisplayMetrics().density;
		// Offset in pixels is 50 dp times screen density; for example, 50 × 3.0 gives 150 px on a
		// density-3 screen.
		listView.setFirstTopOffset((int) (50.0F * density));
		
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(SearchHospitalActivity.this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(SearchHospitalActivity.this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		
		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				isRefresh = true;
				// Resetting the cursor before the request makes a refresh start again from the
				// first page rather than after the last page loaded.
				cursorID = "0";
				requestUrl();
			}
		});
		
		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more leaves cursorID and isRefresh as they are, so its reply is appended
				// after the existing rows.
				requestUrl();
			}
		});
		
		listView.setOnItemClickListener(listItemlistener);
		
		// 向ListView填充数据
		searchHospitalListAdapter = new SearchHospitalListAdapter(this);
		// The adapter is attached before the automatic refresh, so the first reply already has a
		// list to fill.
		listView.setAdapter(searchHospitalListAdapter);
		// 开始自动刷新
		listView.refresh();
	}
	
	/**
	 * Item clicks are accepted but have no effect.
	 */
	private ZrcListView.OnItemClickListener	listItemlistener	= new ZrcListView.OnItemClickListener() {
																	@Override
																	public void onItemClick(ZrcListView parent, View view, int position, long id) {
																	}
																};
	
	private View.OnClickListener	onClick	= new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													switch (v.getId()) {
                                                        case R.id.top_left_btn:
                                                            SearchHospitalActivity.this.finish();
                                                            onBackPressed();
                                                            break;
														default:
															break;
													}
												}
											};
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == REQUEST_LOAD_DATA_LIST) {
			GetCategorysEntity entity = parseObjFromJson(jsonStr, GetCategorysEntity.class);
			if (entity != null) {
				// The cursor is taken before the list is checked, so even an empty page updates
				// it.
				cursorID = String.valueOf(entity.payload2.cursor);
				// Both indicators are ended because this one handler serves both pull-to-refresh
				// and load-more replies.
				listView.setRefreshSuccess(getString(R.string.request_load_success));
				listView.setLoadMoreSuccess();
				List<HospitalItemEntity> itemList = entity.payload.hospitals;
				if (itemList != null && itemList.size() > 0) {
					if (isRefresh) {
						isRefresh = false;
						searchHospitalListAdapter.clearAllData();
					}
					// A non-empty page keeps load-more going so the next page can be requested. An
					// empty page goes to stopLoadMore instead, which ends paging until the next
					// refresh.
					listView.startLoadMore();
					searchHospitalListAdapter.updateAdapterRefresh(itemList);
				} else {
					listView.stopLoadMore();
				}
			}
		}
	}
	
	private void requestUrl() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("cursor", cursorID);
			requestHttpPost(RequestApi.RequestApiType.GET_COMMERCIAL_HOSPITALS, requestJson.toString(), REQUEST_LOAD_DATA_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		listView.setRefreshSuccess(getString(R.string.request_load_failure));
		listView.stopLoadMore();
		// The network alert appears only when checkNetworkInfo reports no connection. Other
		// failures show only the list's failure text.
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}
}
