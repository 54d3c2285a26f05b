package com.evrobex.mmd.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.lidroid.xutils.ViewUtils;
import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.HotActivity;
import com.evrobex.mmd.activity.QZChatInfoActivity;
import com.evrobex.mmd.adapter.QZListAdapter;
import com.evrobex.mmd.base.BaseFragment;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.huanxin.activity.ChatActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.pullableview.PullToRefreshLayout;
import com.evrobex.mmd.library.pullableview.PullableGridView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.model.qz.ChatGroupsEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeQZFragment extends BaseFragment {

	private View viewInflater = null;
	private List<QZChatItemEntiy> allChatList,userChatList = null;
	private RadioGroup radioderGroup;
	QZListAdapter qZListAdapter;
	private PullToRefreshLayout refreshView;
	private PullableGridView circleListGridView;
	private boolean isAllGroup = true;
	int topPageSize = 0;
	int curryID = 0;
	private static final int QEQUEST_ALL_CHAT_LIST = 1;
	private static final int QEQUEST_USER_CHAT_LIST = QEQUEST_ALL_CHAT_LIST + 1;

	public static boolean isADDNewChat = false;
//	刚进入反回HomeQZ
	public static boolean isFirstRequest = true;
//	记录点击了的位置
	public static Integer isCheckListId = null;
//	判断退出群
	public static boolean isExitGroup = false;
//	因为要验证登录，要保存
	public static boolean isHomeQzIntent = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (viewInflater == null) {
			viewInflater = inflater.inflate(R.layout.fragment_qz_view,
					container, false);
			EventBus.getDefault().register(this);
			ViewUtils.inject(this, viewInflater);
			if(LoginHelper.getInstance().isLoginOK()){
				initProgress();
				requestUserChatUrlHttp();
			}
			initView();
		} else {
			ViewGroup viewParent = (ViewGroup) viewInflater.getParent();
			if (viewParent != null) {
				viewParent.removeView(viewInflater);
			}
		}
		return viewInflater;
	}

	private void initView() {
		
		TextView titleName = (TextView)viewInflater.findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.menu_qz));
		ImageView moreMenu = (ImageView) viewInflater.findViewById(R.id.top_left_btn);
		moreMenu.setVisibility(View.VISIBLE);
		moreMenu.setImageResource(R.drawable.menu_more_icon);
		moreMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("openmenu");
			}
		});
		
		radioderGroup = (RadioGroup) viewInflater.findViewById(R.id.qz_select_radio_btn);
		radioderGroup.setOnCheckedChangeListener(checkedChangeListener);
		radioderGroup.check(R.id.qz_select_recomment);

		refreshView = (PullToRefreshLayout) viewInflater.findViewById(R.id.qz_refresh_view);
		refreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				if (isAllGroup) {
					requestAllChatUrlHttp();
				} else {
					requestUserChatUrlHttp();
				}

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						refreshView.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 500);

			}
		});
		circleListGridView = (PullableGridView) viewInflater.findViewById(R.id.qz_content_view);
		qZListAdapter = new QZListAdapter(getActivity());
		circleListGridView.setAdapter(qZListAdapter);
		circleListGridView.setOnItemClickListener(itemListener());
		startAutoRefresh();
	}
	
    public void onEvent(String eventName) {
		if (qZListAdapter != null && eventName.equals("updateQZNewMsg")) {
			updateQZIsNewMsg(false);
		} else if (eventName.equals("updateIsNewMsg")|| eventName.equals("updateUnNewMsg")) {
			updateIsNewMsg(eventName);
		}else if(eventName.equals("is_login_qz") && isHomeQzIntent){
			isHomeQzIntent = false;
			listCompare();
	    	progressDialog.dismiss();
			intoChatActivity(isCheckListId);
		}

	}
	
    private void updateIsNewMsg(String eventName) {
    	checkMsgIsNewNum();
    	ImageView isNewMsg = (ImageView) viewInflater.findViewById(R.id.menu_is_new_msg_tag);
    	if(isNewMsg != null && eventName.equals("updateIsNewMsg")){
    		isNewMsg.setVisibility(View.VISIBLE);
    	}else if(isNewMsg != null && eventName.equals("updateUnNewMsg")){
    		isNewMsg.setVisibility(View.GONE);
    	}

	}

	// Each group shows its own conversation's unread count, in the list of the checked tab.
	private void updateQZIsNewMsg(boolean isfirst) {
		checkMsgIsNewNum();
	}

	private void checkMsgIsNewNum() {
		try{
			List<QZChatItemEntiy> shownList = shownList();
			if (shownList != null && qZListAdapter != null) {
				for (int i = 0; i < shownList.size(); i++) {
					EMConversation conversation = EMChatManager.getInstance().getConversation(String.valueOf(shownList.get(i).groupId));
					if(conversation != null && conversation.getUnreadMsgCount() > 0){
						shownList.get(i).isNewMsgNum = conversation.getUnreadMsgCount()+"";
					}else{
						shownList.get(i).isNewMsgNum = 0+"";
					}
				}
				if(qZListAdapter.getCount() > 0){
					qZListAdapter.clearAllData();
				}
				qZListAdapter.updateDataChanged(shownList);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

    private String mPageName ="HomeQZ";

	// Opens the hot list on the page matching the tapped button
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_hot_pic: {
				Intent intentpic = new Intent(getActivity(), HotActivity.class);
				intentpic.putExtra("pageNum", 1);
				getActivity().startActivity(intentpic);
				break;
			}
			case R.id.more_hot_talk: {
				Intent intentTalk = new Intent(getActivity(), HotActivity.class);
				intentTalk.putExtra("pageNum", 0);
				getActivity().startActivity(intentTalk);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void startAutoRefresh() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				refreshView.autoRefresh();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	ProgressDialog progressDialog = null;
	private void initProgress() {
		if(progressDialog == null){
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
		progressDialog.setCanceledOnTouchOutside(false);
	
	}

	private AdapterView.OnItemClickListener itemListener(){
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(LoginHelper.getInstance().isLoginOK()){
					if(PersistTool.getBoolean(PreferenceSettings.SettingsField.HUANXIN_IS_LOGIN.name(), false)){
						isCheckListId = position;
						intoChatActivity(position);
					}else{
						initProgress();
						progressDialog.show();
						isHomeQzIntent = true;
						isCheckListId = position ;
						MainActivity.instentce.requestVerifyToken();
					}
				}else{
					LoginHelper.getInstance().userLogin(getActivity());
				}
			}
		};
		return itemListener;
	}

	// The grid shows all groups, or the user's groups on the "my groups" tab.
	private List<QZChatItemEntiy> shownList() {
		return isAllGroup ? allChatList : userChatList;
	}

	private void intoChatActivity(Integer position) {
		MobclickAgent.onEvent(getActivity(), "ChatGroup_id", String.valueOf(shownList().get(position).groupId));
		if(userChatList != null &&  userChatList.size() > 0 && radioderGroup.getCheckedRadioButtonId() == R.id.qz_select_my_circle){
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", String.valueOf(userChatList.get(position).groupId));
			intent.putExtra("object_date", userChatList.get(position));
			startActivity(intent);	
		}else if(allChatList.get(position).isAdd && LoginHelper.getInstance().isLoginOK() ){
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("groupId", String.valueOf(allChatList.get(position).groupId));
			intent.putExtra("object_date",allChatList.get(position));
			intent.putExtra("chatType", 2);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), QZChatInfoActivity.class);
			intent.putExtra("default_data", allChatList.get(position));
			startActivity(intent);
		}
		
	}

	private void requestAllChatUrlHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("circle_id", "all");
			requestHttpPost(RequestApi.RequestApiType.GET_CHATGROUPS, "",QEQUEST_ALL_CHAT_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestUserChatUrlHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token",PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestHttpPost(RequestApi.RequestApiType.GET_USERCHATGROUPS,requestJson.toString(), QEQUEST_USER_CHAT_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.qz_select_recomment:
				radioderGroup.check(R.id.qz_select_recomment);
				isAllGroup = true;
				if (allChatList != null&& allChatList.size() > 0) {
					qZListAdapter.clearAllData();
					qZListAdapter.updateDataChanged(allChatList);
				} else {
					qZListAdapter.clearAllData();
				}
				refreshView.autoRefresh();
				break;
			case R.id.qz_select_my_circle:
				if(LoginHelper.getInstance().isLoginOK()){
					radioderGroup.check(R.id.qz_select_my_circle);
					isAllGroup = false;
					if (userChatList != null && userChatList.size() > 0) {
						qZListAdapter.clearAllData();
						qZListAdapter.updateDataChanged(userChatList);
					} else {
						qZListAdapter.clearAllData();
					}
					refreshView.autoRefresh();
				}else{
					radioderGroup.check(R.id.qz_select_recomment);
					LoginHelper.getInstance().userLogin(getActivity());
				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		updateIsNewMsg(MainActivity.isUpdateNewMsg);
		if(isADDNewChat && allChatList != null && allChatList.size() > 0 && isCheckListId != null){
			isADDNewChat = false;
			allChatList.get(isCheckListId).isAdd = true;
		}
		if(isFirstRequest && LoginHelper.getInstance().isLoginOK()){
			initProgress();
			if (refreshView != null) {
				qZListAdapter.clearAllData();
				circleListGridView.setSelection(0);
				startAutoRefresh();
			}
			requestUserChatUrlHttp();
			isFirstRequest = false;
		}else if(isExitGroup && isCheckListId != null){
			isExitGroup = false ;
			// The checked tab's list comes again from the server, which no longer counts the user in
			// that group.
			startAutoRefresh();
		}else if(!isFirstRequest && allChatList != null && allChatList.size() > 0 && !LoginHelper.getInstance().isLoginOK()){
			isFirstRequest = true;
			for(int i=0;i<allChatList.size();i++){
				allChatList.get(i).isAdd = false;
				qZListAdapter.clearAllData();
				qZListAdapter.updateDataChanged(allChatList);
			}
		}
		
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		Log.v("qzlist----------------->", jsonStr);
		if (requestID == QEQUEST_ALL_CHAT_LIST) {
			ChatGroupsEntity object = parseObjFromJson(jsonStr, ChatGroupsEntity.class);
			if (object != null && object.code == 0) {
				refreshView.refreshFinish(0);
				allChatList = object.payload;
				if (allChatList != null && allChatList.size() > 0) {
					listCompare();
					qZListAdapter.clearAllData();
					qZListAdapter.updateDataChanged(allChatList);
					updateQZIsNewMsg(true);
				}
			} else {
				refreshView.refreshFinish(1);
			}
		} else if (requestID == QEQUEST_USER_CHAT_LIST) {
			ChatGroupsEntity object = parseObjFromJson(jsonStr, ChatGroupsEntity.class);
			if (object != null && object.code == 0) {
				userChatList = object.payload;
				refreshView.refreshFinish(0);
				// An empty list (the user left the last group) empties the "my groups" grid too.
				if (!isAllGroup) {
					checkMsgIsNewNum();
				}
				if (userChatList != null && userChatList.size() > 0) {
					listCompare();
					progressDialog.dismiss();
				}
			}
		}
	}

	// Marks the groups the user has already joined
	private void listCompare() {
		try{
			List<EMGroup> grouplist = MainActivity.instentce.getGroupList();
			if(allChatList != null && allChatList.size() > 0){
				for(int i=0;i<allChatList.size();i++){
					for(int j=0;j<grouplist.size();j++){
						if(String.valueOf(allChatList.get(i).groupId).equals(grouplist.get(j).getGroupId())){
							allChatList.get(i).isAdd = true;
							break;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		if(refreshView != null){
			refreshView.refreshFinish(1);
		}
		if (!ToolFor9Ge.checkNetworkInfo(getActivity())) {
			UiUtils.showCrouton(getActivity(),
					getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}

}
