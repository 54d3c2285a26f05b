/*
 * Two-pane category browser: the left list holds the top-level categories, and the right list
 * holds the children of the selected one. onCreate builds the views, shows progress and requests
 * the categories once. requestSuccess keeps the payload in listTypeDate, fills the left list and
 * shows the first category's children. Clicking a left row marks it selected and swaps the right
 * list to that row's children, or hides the right list behind an empty-text view when there are
 * none. The click handler reads listTypeDate, so left-row clicks rely on a successful reply having
 * been stored.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.SearchProLeftAdapter;
import com.evrobex.mmd.adapter.SearchProRightAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.project.ChildsEntity;
import com.evrobex.mmd.model.project.SearchCategorysEntity;
import com.evrobex.mmd.network.RequestApi;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜素项目第一页
 */
public class SearchProjectActity extends BaseActivity {
	/**
	 * Request ID for the category request, checked in requestSuccess and requestFailure.
	 */
	private static final int REQUEST_LOAD_DATA_LIST = 1;

	private ZrcListView	leftListView, rightListView;
	private SearchProLeftAdapter leftAdapter;
	private SearchProRightAdapter rightAdapter;
	private TextView isNotContent;
	/**
	 * Latest category payload. It is null until a successful reply and is indexed by the left-list
	 * position in the click handler.
	 */
	private List<ChildsEntity> listTypeDate;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_project_view);
        init();
        setProgressShown(true);
        requestUrl();
        
        // Listeners are set after init(), because that is where the two list fields are assigned.
        leftListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				leftAdapter.setSelectedPosition(position);
				// Invalidating the data set redraws the rows, so the selection highlight moves to
				// the clicked position.
				leftAdapter.notifyDataSetInvalidated();
				List<ChildsEntity> toChilds = listTypeDate.get(position).childs;
				if (toChilds != null&& toChilds.size() > 0) {
					rightListView.setVisibility(View.VISIBLE);
					isNotContent.setVisibility(View.GONE);
					// Clearing first keeps children of the previously selected category from
					// staying in the right list.
					rightAdapter.clearAllData();
					rightAdapter.updateListRefresh(toChilds, position);
				} else {
					rightListView.setVisibility(View.GONE);
					isNotContent.setVisibility(View.VISIBLE);
				}
			}
		});
        rightListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				
			}
		});
	}
	
	private void requestUrl() {
		try {
			JSONObject requestJson = new JSONObject();
			// The category request sends an empty body and has no paging, so it is made once per
			// screen.
			requestHttpPost(RequestApi.RequestApiType.GET_CATEGORYS, "", REQUEST_LOAD_DATA_LIST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.search_project_title));
		
		leftListView = (ZrcListView) findViewById(R.id.left_listView);
		rightListView = (ZrcListView) findViewById(R.id.right_listView);
		isNotContent = (TextView) findViewById(R.id.right_isnull_tx);
		
		leftAdapter = new SearchProLeftAdapter(this);
		leftListView.setAdapter(leftAdapter);
		// Row 0 is preselected to match the right list, which requestSuccess fills with the first
		// category's children.
		leftAdapter.setSelectedPosition(0);
		leftAdapter.notifyDataSetInvalidated();
		
		rightAdapter = new SearchProRightAdapter(this, 0);
		rightListView.setAdapter(rightAdapter);
	}
	
	private View.OnClickListener	onClick	= new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												switch (v.getId()) {
                                                    case R.id.top_left_btn:
                                                        SearchProjectActity.this.finish();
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
			SearchCategorysEntity entity = parseObjFromJson(jsonStr, SearchCategorysEntity.class);
			// Only code 0 is treated as success; any other code leaves both lists as they were.
			if (entity != null && entity.code == 0) {
				listTypeDate = entity.payload;
				if (listTypeDate != null && listTypeDate.size() > 0) {
					leftAdapter.updateListRefresh(listTypeDate);
					// The right list is filled only when the first category has children.
					if (listTypeDate.get(0).childs != null && listTypeDate.get(0).childs.size() > 0) {
						rightAdapter.updateListRefresh(listTypeDate.get(0).childs, 0);
					}
				}
			}
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Failure resets the right list's refresh and load-more indicators, whichever request was
		// pending.
		rightListView.setRefreshSuccess(getString(R.string.request_load_failure));
		rightListView.setLoadMoreSuccess();
		rightListView.stopLoadMore();
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
		}
		
		// For the category request, a retry message is shown in addition to any no-network alert,
		// so both can appear together.
		if (requestID == REQUEST_LOAD_DATA_LIST) {
			UiUtils.showCrouton(this, "请求失败，请稍候重试", Style.ALERT);
		}
	}
}
