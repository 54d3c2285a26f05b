/*
 * Shows the user's collected projects and collected hospitals in two pull-to-refresh lists,
 * switched by a radio group, and loads each list from the server one cursor page at a time. Each
 * list's pull-to-refresh and load-more listeners post a JSON body with the saved token and that
 * list's cursor through requestHttpPost, tagged with a request ID. The overridden requestSuccess
 * and requestFailure use that ID to update the matching list. The project list is built and loaded
 * in onCreate, while the hospital list is built only when its tab is checked. Each list has its
 * own cursor and refresh flag, which only its own requests and replies touch.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.SearchHospitalListAdapter;
import com.evrobex.mmd.adapter.THListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView.OnStartListener;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.project.CollectProjectListEntity;
import com.evrobex.mmd.model.th.THEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class MyCollectionActivity extends BaseActivity {

	/**
	 * Request IDs passed to requestHttpPost and compared in requestSuccess and requestFailure to
	 * tell a project reply from a hospital reply, so the two values must differ.
	 */
	private static final int REQUEST_TALK_ID  = 1;
	private static final int REQUEST_COLLECT_ID = 2;
	private RelativeLayout projectView,collectHospitalview,collectContentIsNull;
	private LinearLayout myCollectionProjectIsNullLy;
	private ZrcListView projectListView;
	private THListAdapter collectProjectAdapterw;
	private SearchHospitalListAdapter collectHospitalAdapter;
	private ZrcListView hospitalCollectListView;
	/**
	 * Set by pull-to-refresh and cleared by the next successful page, so that page replaces the
	 * list. Load-more leaves the flag false, so its page is appended.
	 */
	private boolean projectRefresh = false,hospitalCollectRefresh = false;
	/**
	 * Paging cursors sent as "cursor". The value "0" asks for the first page, and each successful
	 * reply stores payload2.cursor here, so the next load-more continues after that page.
	 */
	private String hospitalCursorID = "0";
	private String projectCursorID = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection_view);
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.menu_my_collection));	
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		RadioGroup radioderGroup = (RadioGroup) findViewById(R.id.my_collection_radiogroup_select);
		radioderGroup.setOnCheckedChangeListener(checkedChangeListener);

		initProjectListView();
	}
	
	/**
	 * The project tab re-pulls its list and shows its view. The hospital tab runs
	 * initHospitalListView, which shows its view, hides the project view and loads the list.
	 */
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.collection_jp_btn:
				projectListView.refresh();
				projectView.setVisibility(View.VISIBLE);
				collectHospitalview.setVisibility(View.GONE);
				break;
				
			case R.id.collection_hospital_btn:
				// Runs on every switch to this tab, so each visit gives the hospital list a new
				// adapter and listeners and reloads it from cursor "0".
				initHospitalListView();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 初始化幽默段子
	 */
	private void initProjectListView() {
		projectView = (RelativeLayout) findViewById(R.id.my_collection_project_view);
		projectListView = (ZrcListView) findViewById(R.id.my_collection_project_listView);
		myCollectionProjectIsNullLy = (LinearLayout) findViewById(R.id.my_collection_project_isnull_ly);
		Button topicTalkBtn = (Button) findViewById(R.id.topic_talk_btn);
		topicTalkBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MyCollectionActivity.this, ShareFunnythingsActivity.class));
			}
		});
		// The adapter is created only once. Later refreshes clear it and refill it rather than
		// replacing it.
		collectProjectAdapterw = new THListAdapter(this);
		projectListView.setAdapter(collectProjectAdapterw);
		setListHeaderFooter(projectListView);
		projectListView.setOnRefreshStartListener( new OnStartListener() {
			@Override
			public void onStart() {
				projectRefresh = true;
				// Resetting the cursor before the request makes the refresh fetch the first page,
				// and the flag makes the reply drop the old rows.
				projectCursorID = "0";
				requestPostProjectHttp();
			}
		});
		projectListView.setOnLoadMoreStartListener( new OnStartListener() {
			@Override
			public void onStart() {
				// Sends whatever cursor the last successful page left behind.
				requestPostProjectHttp();
			}
		});
		// Fires the refresh listener above, so the first page is requested as soon as the view is
		// built.
		projectListView.refresh();
	}
	
	/**
	 * 初始化医院列表收藏
	 */
	private void initHospitalListView(){
		// The views are looked up again on each call. This is the reverse of the project branch of
		// the tab listener: the hospital view is shown and the project view is hidden.
		collectHospitalview = (RelativeLayout) findViewById(R.id.wd_collect_hospital_view);
		hospitalCollectListView = (ZrcListView) findViewById(R.id.wd_collect_hospital_listView);
		collectContentIsNull = (RelativeLayout) findViewById(R.id.hospital_collect_isnull_tx);
		collectHospitalview.setVisibility(View.VISIBLE);
		projectView.setVisibility(View.GONE);

		collectHospitalAdapter = new SearchHospitalListAdapter(this);
		hospitalCollectListView.setAdapter(collectHospitalAdapter);
		setListHeaderFooter(hospitalCollectListView);
		hospitalCollectListView.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				// Same reset as the project list: the cursor goes back to "0" and the flag makes
				// the first page replace the existing rows.
				hospitalCursorID = "0";
				hospitalCollectRefresh = true;
				requestPostCollectHospitalsHttp();
			}
		});
		hospitalCollectListView.setOnLoadMoreStartListener( new OnStartListener() {
			@Override
			public void onStart() {
				requestPostCollectHospitalsHttp();
			}
		});
		hospitalCollectListView.refresh();
	}
	
	/**
	 * 请求获取收藏医院
	 */
	private void requestPostCollectHospitalsHttp() {
		try {
			// The body carries the saved login token (an empty string when none is stored) and the
			// hospital cursor.
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", 
					PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("cursor", hospitalCursorID);
			// The reply comes back to requestSuccess or requestFailure under REQUEST_COLLECT_ID.
			requestHttpPost(RequestApi.RequestApiType.GET_MYCOLLECTHOSPITALS, requestJson.toString(), REQUEST_COLLECT_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 请求获取info列表
	 */
	private void requestPostProjectHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", 
					PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("cursor", projectCursorID);
			// The reply comes back under REQUEST_TALK_ID, which routes it to the project branch.
			requestHttpPost(RequestApi.RequestApiType.GET_MYCOLLECTPROJECTS, requestJson.toString(), REQUEST_TALK_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * zrcListView设置头部和底部
	 * @param listView
	 */
	private void setListHeaderFooter(ZrcListView listView) {
		// Both lists get the same pull header, load-more footer and item entry animations. The
		// colours are ARGB ints.
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		// footer.   SimpleFooter 或者 自定义Footer
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);       
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == REQUEST_TALK_ID) {
			// Both end states are reported because the reply may answer either a pull-to-refresh
			// or a load-more.
			projectListView.setRefreshSuccess(getString(R.string.request_load_success));
			projectListView.setLoadMoreSuccess();
			THEntity entity = parseObjFromJson(jsonStr, THEntity.class);
			if(entity != null && entity.code == 0){
				if(entity.payload2 != null){
					// The cursor is stored before the rows are handled, so the next load-more asks
					// for the page after this one. A missing payload2 keeps the old cursor.
					projectCursorID = String.valueOf(entity.payload2.cursor);
				}
				List<THProjectEntity> entitys = entity.payload;
				// A refreshed page replaces the list, also when it is empty (the last item
				// un-collected).
				if(projectRefresh){
					projectRefresh = false;
					collectProjectAdapterw.clearAllData();
				}
				if( entitys != null && entitys.size() > 0 ){
					myCollectionProjectIsNullLy.setVisibility(View.GONE);
					// A non-empty page keeps load-more enabled. An empty page stops it in the else
					// branch.
					projectListView.startLoadMore();
					collectProjectAdapterw.updateDataChanged(entitys);
				}else{
					// For an empty page, the empty view shows only when no rows remain. For
					// example, a load-more that returns nothing after 20 loaded rows keeps the
					// list visible, while a refresh that returns nothing shows the empty view,
					// because the rows were just cleared.
					if(collectProjectAdapterw.getCount() > 0){
						myCollectionProjectIsNullLy.setVisibility(View.GONE);
					}else{
						myCollectionProjectIsNullLy.setVisibility(View.VISIBLE);
					}
					projectListView.stopLoadMore();
				}
			}else{
				// For a reply that fails to parse or has a nonzero code, the rows are kept and
				// only the empty view is updated. projectRefresh also stays set, so the next good
				// reply still clears the list.
				if(collectProjectAdapterw.getCount() > 0){
					myCollectionProjectIsNullLy.setVisibility(View.GONE);
				}else{
					myCollectionProjectIsNullLy.setVisibility(View.VISIBLE);
				}
			}
		}else if(requestID == REQUEST_COLLECT_ID){
			hospitalCollectListView.setRefreshSuccess(getString(R.string.request_load_success));
			hospitalCollectListView.setLoadMoreSuccess();
			CollectProjectListEntity object = 
					parseObjFromJson(jsonStr, CollectProjectListEntity.class);
			if(object != null && object.code == 0){
				if(object.payload2 != null){
					hospitalCursorID = String.valueOf(object.payload2.cursor);
				}
				List<HospitalItemEntity> itemList = object.payload;
				// Same handling as the project branch, except that rows are added with
				// updateAdapterRefresh.
				if(hospitalCollectRefresh){
					hospitalCollectRefresh = false;
					collectHospitalAdapter.clearAllData();
				}
				if( itemList != null && itemList.size() > 0 ){
					collectContentIsNull.setVisibility(View.GONE);
					hospitalCollectListView.startLoadMore();
					collectHospitalAdapter.updateAdapterRefresh(itemList);
				}else{
					if(collectHospitalAdapter.getCount() > 0){
						collectContentIsNull.setVisibility(View.GONE);
					}else{
						collectContentIsNull.setVisibility(View.VISIBLE);
					}
					hospitalCollectListView.stopLoadMore();
				}
			}else{
				if(collectHospitalAdapter.getCount() > 0){
					collectContentIsNull.setVisibility(View.GONE);
				}else{
					collectContentIsNull.setVisibility(View.VISIBLE);
				}
				// Only the hospital branch shows an error crouton for a rejected reply.
				UiUtils.showCrouton(this, getString(R.string.request_load_failure), Style.ALERT);
			}
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		if (requestID == REQUEST_TALK_ID) {
			// When the request itself fails, the rows stay and the empty view follows the adapter
			// count. The header and footer then report the failure.
			if(collectProjectAdapterw.getCount() > 0){
				myCollectionProjectIsNullLy.setVisibility(View.GONE);
			}else{
				myCollectionProjectIsNullLy.setVisibility(View.VISIBLE);
			}
			projectListView.setRefreshFail(getString(R.string.request_load_failure));
			projectListView.stopLoadMore();
		}
		
		if (requestID == REQUEST_COLLECT_ID) {
			if(collectHospitalAdapter.getCount() > 0){
				collectContentIsNull.setVisibility(View.GONE);
			}else{
				collectContentIsNull.setVisibility(View.VISIBLE);
			}
			hospitalCollectListView.setRefreshFail(getString(R.string.request_load_failure));
			hospitalCollectListView.stopLoadMore();
		}
		//是否有网络
		if(!ToolFor9Ge.checkNetworkInfo(this)){
			UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
		}
		//登陆失败，重新登录
		if(failMsg.equals("Unauthorized")){
			EventBus.getDefault().post("logout");
		}
	}
	
	/**
	 * 事件处理
	 */
	private OnClickListener onClick = new OnClickListener() {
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
