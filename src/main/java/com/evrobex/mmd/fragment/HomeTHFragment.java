/*
 * Shows a pull-to-refresh, paged list of project entries fetched by a cursor-based POST request,
 * and keeps a new-message badge in step with String events from EventBus. The view is inflated
 * once and reused on later onCreateView calls. initView wires the title, menu button and list,
 * then schedules the first load. A refresh resets cursorID to "0" and sets isRefresh, so the next
 * non-empty response clears the adapter before appending; load-more sends the cursor returned by
 * the previous response.
 */
package com.evrobex.mmd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.THListAdapter;
import com.evrobex.mmd.base.BaseFragment;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.xlistview.PullListView;
import com.evrobex.mmd.model.th.THEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.RequestApi;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTHFragment extends BaseFragment {

	/**
	 * Root view kept for the fragment's lifetime so that repeated onCreateView calls return the
	 * same view and list state.
	 */
	private View viewInflater = null;
	private String mPageName ;
	private static final int QEQUEST_TEHUI_LIST = 1;
	private THListAdapter thAListdapter = null;
	private PullListView listView;
	private boolean isRefresh = false;
	 private Handler mHandler;
	 /**
	  * Paging cursor sent with each request; "0" asks for the first page, and it is replaced by
	  * payload2.cursor after each successful response.
	  */
	 private String  cursorID = "0";
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registration and setup run only on first creation, so register is called once, matching
		// the single unregister in onDestroy.
		if (viewInflater == null) {
			viewInflater = inflater.inflate(R.layout.fragment_th_view,
					container, false);
			ViewUtils.inject(this, viewInflater);
			EventBus.getDefault().register(this);
			mHandler = new Handler();
			initView();
		} else {
			// A reused view may still be attached to its previous parent, and Android refuses to
			// add a child that already has one, so it is detached first.
			ViewGroup viewParent = (ViewGroup) viewInflater.getParent();
			if (viewParent != null) {
				viewParent.removeView(viewInflater);
			}
		}
		return viewInflater;
	}

	private void initView() {
		TextView titleName = (TextView) viewInflater.findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.menu_th));
		ImageView moreMenu = (ImageView) viewInflater.findViewById(R.id.top_left_btn);
		moreMenu.setVisibility(View.VISIBLE);
		moreMenu.setImageResource(R.drawable.menu_more_icon);
		
		moreMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("openmenu");
			}
		});

	      listView = (PullListView) viewInflater.findViewById(R.id.th_zrcListView);
	      thAListdapter = new THListAdapter(getActivity());
		  listView.setAdapter(thAListdapter);
		  initListView();
	}
	
	private void initListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setRefreshTime(SystemUtils.getTime());
		listView.setPullFooterViewVisibile(true);
		 listView.setXListViewListener(new PullListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				cursorID = "0";
				requestUrl();
			}
			@Override
			public void onLoadMore() {
				requestUrl();
			}
		});
		
		// The first load starts 300 ms after setup through autoRefresh rather than by calling
		// requestUrl directly.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.autoRefresh();
			}
		}, 300);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// Reapplies the badge from MainActivity.isUpdateNewMsg on every resume, using the same two
		// names that onEvent handles.
		updateIsNewMsg(MainActivity.isUpdateNewMsg);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	private void updateIsNewMsg(String eventName) {
    	ImageView isNewMsg = (ImageView) viewInflater.findViewById(R.id.menu_is_new_msg_tag);
    	// Only these two exact names change the badge; any other string leaves it as it is.
    	if(isNewMsg != null && eventName.equals("updateIsNewMsg")){
    		isNewMsg.setVisibility(View.VISIBLE);
    	}else if(isNewMsg != null && eventName.equals("updateUnNewMsg")){
    		isNewMsg.setVisibility(View.GONE);
    	}
		
	}

    
    /**
     * Receives every String posted on the default bus, including this fragment's own "openmenu",
     * which has no effect on the badge.
     */
    public void onEvent(String eventName) {
		updateIsNewMsg(eventName);
	}
    
	private void requestUrl() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("cursor",cursorID);
			requestHttpPost(RequestApi.RequestApiType.GET_COMMERCIAL_PROJECTS,requestJson.toString(),QEQUEST_TEHUI_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == QEQUEST_TEHUI_LIST) {
			THEntity object = parseObjFromJson(jsonStr,THEntity.class);
			// onLoad runs before the code check, so the refresh indicator stops even when the
			// response is unparsed or reports an error.
			onLoad();
			if (object != null && object.code == 0) {
				if(object.payload2 != null){
					cursorID = String.valueOf(object.payload2.cursor);
				}
				List<THProjectEntity> entitys = object.payload;
				if (entitys != null && entitys.size() > 0) {
					// isRefresh is cleared only when a refresh returns rows; after an empty
					// refresh the old rows stay and the next non-empty page clears them.
					if (isRefresh) {
						isRefresh = false;
						thAListdapter.clearAllData();
					}
					thAListdapter.updateDataChanged(entitys);
					// A page of 10 or more rows hides the footer; for example, 7 rows shows the
					// footer and stops load-more.
					if (entitys.size() >= 10) {
						listView.setPullFooterViewVisibile(false);
					} else {
						listView.setPullFooterViewVisibile(true);
						listView.stopLoadMore();
					}
				} else {
					listView.stopLoadMore();
				}
				// The server message is shown after every successful response, but only to a
				// logged-in user.
				if(LoginHelper.getInstance().isLoginOK()){
					UiUtils.showCrouton(getActivity(), object.msg, Style.ALERT);
				}
			}
		}

	}

	private static String setTimeformat(int i) {
		return String.valueOf(new Date(System.currentTimeMillis()+ Long.valueOf(i)));
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		if(listView != null){
			onLoad();
		}
		// The alert appears only when no network is available; other failures just stop the
		// refresh indicator.
		if (!ToolFor9Ge.checkNetworkInfo(getActivity())) {
			UiUtils.showCrouton(getActivity(),getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}


	/**
	 * Stops only the refresh indicator; the load-more indicator is stopped in requestSuccess.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.setRefreshTime(SystemUtils.getTime());
	}

	

}
