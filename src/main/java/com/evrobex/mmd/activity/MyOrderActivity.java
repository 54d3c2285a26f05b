/*
 * Lists the user's reservations in a pull-to-refresh list and opens a chosen one in
 * OrderPlasticAcivity after fetching a key for it. Pull-to-refresh and load-more both send
 * GET_MY_PREDETERMINE with the stored token and orderCursorID. Replies come back through
 * requestSuccess and requestFailure, which tell them apart by request ID. Refresh sets
 * orderRefresh, so the next parsed reply clears the adapter before adding rows. intoPlayView keeps
 * the item in thEntity, shows progressDig and requests the key. A RESULT_OK return from the opened
 * screen reloads the list.
 */
package com.evrobex.mmd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.WDOrderListItemAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.DecryptPlayEntity;
import com.evrobex.mmd.model.OrderStatusEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.model.wd.WDOrederEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 
 * OutPut: 我的预定
 * </pre>
 * 
 */
public class MyOrderActivity extends BaseActivity{

	/**
	 * Request IDs passed to requestHttpPost and matched in the result callbacks.
	 * INTENT_PLAY_ORDER_ID is only a startActivityForResult code.
	 */
	private static final int REQUEST_ORDER_ID = 1;
	private static final int INTENT_PLAY_ORDER_ID=2;
	private static final int QEQUEST_GET_SECRET_KEY_ID = 7;
	private RelativeLayout wdOrderview;
	private LinearLayout orderContentIsNull;
	private ZrcListView orderListView;
	private WDOrderListItemAdapter orderAdapter;
	
	/**
	 * Set by pull-to-refresh and cleared by the next parsed list reply, which then replaces the
	 * rows instead of adding to them.
	 */
	private boolean orderRefresh = false;
	/**
	 * Paging position sent with each list request. "0" asks for the first page, and each reply
	 * that has payload2 moves it on.
	 */
	private String orderCursorID="0";
	private Dialog  progressDig;
	
	private List<THProjectEntity> wdOrderList = null;
	/**
	 * Item chosen in intoPlayView, kept until the key reply and then sent as the "data" extra.
	 */
	THProjectEntity thEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_view);
		wdOrderList = new ArrayList<THProjectEntity>();
		initView();
		// Kept in a field so intoPlayView can show it again and dismissDialog can close it when
		// the order list or the key request ends.
		progressDig=PromptManager.showProgress(this, "正在请求数据..");
	}

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(
				R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.menu_my_order));
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		initOrderListView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The logout flag is used once: it is reset before reloading, so later resumes do not
		// clear the list again.
		if (PersistTool.getBoolean(PreferenceSettings.SettingsField.IS_LOGIN_OUT.name(), false)) {
			PersistTool.saveBoolean(PreferenceSettings.SettingsField.IS_LOGIN_OUT.name(), false);
			// orderAdapter is created in the same method as orderListView, so this check covers
			// both.
			if (orderListView != null) {
				orderAdapter.clearAllData();
				orderListView.refresh();
			}
		}
	}
	
	/**
	 * Sends only the token. The reply arrives under QEQUEST_GET_SECRET_KEY_ID in requestSuccess or
	 * requestFailure, and both close the dialog that intoPlayView showed.
	 */
	private void requsetGetKey() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(),
					""));
			requestHttpPost(RequestApi.RequestApiType.GET_SECRET_KEY, requestJson.toString(),
					QEQUEST_GET_SECRET_KEY_ID);
		}catch (JSONException e) 
		{
			e.printStackTrace();
		} 
	} 


	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only a RESULT_OK return from the opened screen reloads the list; any other result leaves
		// it as it is.
		if (arg1 == RESULT_OK && arg0 == INTENT_PLAY_ORDER_ID) {
			orderListView.refresh();
		}
	}

	@SuppressWarnings("deprecation")
	private void initOrderListView() {
		wdOrderview = (RelativeLayout) findViewById(R.id.wd_order_view);
		orderListView = (ZrcListView) findViewById(R.id.wd_order_listView);
		orderContentIsNull = (LinearLayout) findViewById(R.id.wd_order_isnull_ly);
		
		Button orderBtn =(Button)findViewById(R.id.order_btn);
		orderBtn.setOnClickListener(new View.OnClickListener() {
           @Override
          public void onClick(View arg0) {
        	   // Posts the plain string "tehui" on the default EventBus; this screen takes no
        	   // other action.
        	   EventBus.getDefault().post("tehui");//发送主页面   
		}
	});
		
		orderAdapter = new WDOrderListItemAdapter(this);
		orderListView.setAdapter(orderAdapter);
		setListHeaderFooter(orderListView);
		orderListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// Sets the flag and resets the cursor before sending, so the reply starts from
				// page one and replaces the current rows.
				orderRefresh = true;
				orderCursorID = "0";
				requestPostOrderHttp();
			}
		});

		orderListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// Keeps the cursor from the last reply and leaves orderRefresh alone, so this page
				// is added to the rows.
				requestPostOrderHttp();
			}
		});
		// Starts the first load when the screen is built.
		orderListView.refresh();
	}

	
	private void requestPostOrderHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(
					PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("cursor", orderCursorID);
			
			requestHttpPost(RequestApi.RequestApiType.GET_MY_PREDETERMINE,
					requestJson.toString(), REQUEST_ORDER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void setListHeaderFooter(ZrcListView listView) {
		// Create a customized Header
		SimpleHeader header = new SimpleHeader(this);
		// Colors are ARGB ints; 0xff is full opacity.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		// Create a customized Footer
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		// Set item animations
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if(requestID == REQUEST_ORDER_ID) {
			// Both the refresh and load-more indicators are marked done, whichever one started the
			// request.
			dismissDialog();
			orderListView.setRefreshSuccess(getString(R.string.request_load_success));//下拉刷新成功时显示
			orderListView.setLoadMoreSuccess(); //加载更多
				
		// A reply that does not parse to WDOrederEntity skips to the else branch and only updates
		// the empty view.
		Object object = parseObjFromJson(jsonStr, WDOrederEntity.class);
		if (object instanceof WDOrederEntity) {
			WDOrederEntity enity = (WDOrederEntity) object;
           
			if(enity.payload2 != null) {
				// Without payload2 the cursor stays the same, so the next load-more asks for the
				// same page again.
				orderCursorID = String.valueOf(enity.payload2.cursor);
			}
			// Rows are cleared only once a parsed reply arrives, so a failed refresh keeps the old
			// rows on screen.
			if(orderRefresh) {
				orderRefresh = false;
				orderAdapter.clearAllData();
				wdOrderList.clear();
			}
	  // An error reply without payload reads as an empty page.
	  List<THProjectEntity>  projectList = enity.payload != null ? enity.payload.projectList : null;
	  List<OrderStatusEntity>  orderList = enity.payload != null ? enity.payload.orderList : null;
		// A non-empty page hides the empty view, turns load-more back on and merges the order
		// statuses into the projects before passing them to the adapter.
		if(projectList != null && projectList.size() > 0) {
			orderContentIsNull.setVisibility(View.GONE);
			orderListView.startLoadMore();
			orderAdapter.updateDataChanged(cheangeLisDeate(projectList,orderList));
		}
		else {
			// On an empty page the empty view shows only if no rows remain. Example: a refresh
			// reply with no projects clears the adapter above, the count is 0, and the empty view
			// appears. Load-more is then stopped.
			if(orderAdapter.getCount() > 0) {
				orderContentIsNull.setVisibility(View.GONE);
			}else{
				orderContentIsNull.setVisibility(View.VISIBLE);
			}
			orderListView.stopLoadMore();
			}
		}
		else{
			if(orderAdapter.getCount() > 0) {
				orderContentIsNull.setVisibility(View.GONE);
			}else{
				orderContentIsNull.setVisibility(View.VISIBLE);
			}
		}
			
		}else if(requestID == QEQUEST_GET_SECRET_KEY_ID){
       dismissDialog();
		DecryptPlayEntity enity = parseObjFromJson(jsonStr, DecryptPlayEntity.class);
			// Opens the screen only for code 0 with a payload; any other reply shows the failure
			// toast.
			if (enity!=null&&enity.code==0&&enity.payload != null) {
				Intent intent = new Intent(this, OrderPlasticAcivity.class);
				intent.putExtra("Play_Decrypt", enity.payload);
				intent.putExtra("data", thEntity);
				intent.putExtra("ispay", true);
				startActivityForResult(intent, INTENT_PLAY_ORDER_ID);
			}else {
			   CustomToastManager.showCustomToast(this,"预约失败, 请重试!");		   
	     }
		}
}

	/**
	 * Pairs the lists by index: entry j of orderList is copied into a new OrderStatusEntity on
	 * project j, and the same projectList is returned. orderList must be non-null and no longer
	 * than projectList. Example: with 3 projects and 2 orders, projects 0 and 1 get an orderMap
	 * and project 2 keeps its own.
	 */
	private List<THProjectEntity> cheangeLisDeate(List<THProjectEntity>  projectList,
			List<OrderStatusEntity>  orderList) {
		
		for(int j=0;j<orderList.size();j++){
			projectList.get(j).orderMap = new OrderStatusEntity();
			projectList.get(j).orderMap.transaction_status = orderList.get(j).transaction_status;
			projectList.get(j).orderMap.project_id = orderList.get(j).project_id;
			projectList.get(j).orderMap.phone = orderList.get(j).phone;
			projectList.get(j).orderMap.user_name = orderList.get(j).user_name;
			projectList.get(j).orderMap.order_id = orderList.get(j).order_id;
			projectList.get(j).orderMap.pay_time = orderList.get(j).pay_time;
			projectList.get(j).orderMap.pay_channel = orderList.get(j).pay_channel;
			projectList.get(j).orderMap.deposit = orderList.get(j).deposit;
			projectList.get(j).orderMap.order_create_time = orderList.get(j).order_create_time;
		}
		return projectList;
	}

	@Override
    public void requestFailure(int requestID, String failMsg) {
        super.requestFailure(requestID, failMsg);
        
        // A failed list request sets the empty view from the row count, shows the failure text on
        // the pull header and stops load-more.
        if(requestID == REQUEST_ORDER_ID) {
        	dismissDialog();
        	if(orderAdapter.getCount() > 0) {
    			orderContentIsNull.setVisibility(View.GONE);
    		} else {
    			orderContentIsNull.setVisibility(View.VISIBLE);
    		}
    		orderListView.setRefreshFail(getString(R.string.request_load_failure));//下拉刷新失败时显示
    		orderListView.stopLoadMore();
        }
		
		// Runs for every failed request ID and shows an alert only when the device has no usable
		// network.
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
            UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
        }
		
		// An "Unauthorized" failure posts "logout" on the default EventBus, whichever request
		// failed.
		if (failMsg.equals("Unauthorized")) {
			EventBus.getDefault().post("logout");
		} 
			 // A failed key request closes the dialog and shows the same toast as a rejected key
			 // reply.
			 if(requestID == QEQUEST_GET_SECRET_KEY_ID){
			   dismissDialog();
			   CustomToastManager.showCustomToast(this,"预约失败, 请重试!");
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
			default:
				break;
			}
		}
	};

	/**
	 * Shows the dialog again, reusing the instance created in onCreate. thEntity is set first so
	 * the key reply can attach it.
	 */
	public void intoPlayView(THProjectEntity itemData) {
		thEntity = itemData;
		progressDig.show();
		requsetGetKey();
	}
	
	/**
	 * Only dismisses; the same dialog is shown again by intoPlayView.
	 */
	private void dismissDialog(){
	if(progressDig!=null){
		progressDig.dismiss();		
	     }
    }

}
