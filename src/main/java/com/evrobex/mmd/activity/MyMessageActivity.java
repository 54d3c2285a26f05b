/*
 * Lists the user's one-to-one chat conversations and fetches each partner's profile from the
 * server to show beside them. Recent conversations come from MainActivity, and any conversation
 * whose user name matches a chat group ID is dropped. The remaining user names are posted as
 * "em_ids", and a successful reply builds a new ChatAllHistoryAdapter from the kept conversations
 * and the returned authors. The refresh listener calls refresh() before each request, so the two
 * conversation lists and the name array stay in step. The activity is registered on EventBus from
 * onCreate to onDestroy, so new-message events can redraw and reload the list.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.huanxin.activity.ChatActivity;
import com.evrobex.mmd.huanxin.activity.SingleChatActivity;
import com.evrobex.mmd.huanxin.adapter.ChatAllHistoryAdapter;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView.OnStartListener;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.ChatGroupUserEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity {

	private static final int REQUEST_MSG_ID  = 1;
	/**
	 * Radio button of the message tab. onEvent reloads the list only while it is checked.
	 */
	private RadioButton isSelectMsg;
	private ZrcListView mesgListView;
	private TextView msgContentIsNull;
	private boolean msgRefresh = false;
	private ChatAllHistoryAdapter adapter = null;
	/**
	 * conversationList holds every recent conversation, and singleUserList holds the ones left
	 * after group conversations are removed. onItemClic uses one position for both singleUserList
	 * and the adapter.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private List<EMConversation> singleUserList = new ArrayList<EMConversation>();
	/**
	 * User names sent as em_ids, rebuilt by refresh() with the conversation lists.
	 */
	private JSONArray singleJsons = new JSONArray();
	/**
	 * Authors returned by the last successful reply, passed to the adapter together with
	 * singleUserList.
	 */
	public List<AuthorEntity> singleUserGroup;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_view);
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(getString(R.string.menu_my_message));	
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		isSelectMsg = (RadioButton) findViewById(R.id.wd_mesg_btn);
		initMesgListView();
	}
	
	/**
	 * Receives every String posted on the default EventBus. The work runs for an "updateIsNewMsg"
	 * message, or for any message while MainActivity.isUpdateNewMsg holds that value: it redraws
	 * the rows, reloads the list if the message tab is checked, and stores 0 as the unread count.
	 */
	public void onEvent(String message) {
		if(message.equals("updateIsNewMsg") || 
				MainActivity.isUpdateNewMsg.equals("updateIsNewMsg")){
			updateAdapter();
			if(isSelectMsg.isChecked()){
				mesgListView.refresh();
			}
			PersistTool.saveInt(PreferenceSettings.SettingsField.UNMSG_NUM_TAG.name(), 0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the current rows whenever the activity returns to the front. Before the first
		// successful reply the adapter is null and nothing happens.
		updateAdapter();
	}
	
	private void updateAdapter() {
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化消息页面
	 */
	private void initMesgListView(){
		mesgListView = (ZrcListView) findViewById(R.id.wd_mesg_listView);
		setListHeaderFooter(mesgListView);
		msgContentIsNull = (TextView) findViewById(R.id.wd_mesg_isnull_tx);
		registerForContextMenu(mesgListView);
		// These lists are filled here, and then filled again by refresh() when
		// mesgListView.refresh() below fires the refresh listener.
		conversationList.addAll(MainActivity.loadConversationsWithRecentChat());
		singleUserList.addAll(conversationList);
		filterSingleUser();
		// The empty view is set from the local conversations before any request returns.
		if(singleUserList != null && singleUserList.size() > 0){
			for (int i = 0; i < singleUserList.size(); i++) {
				singleJsons.put(singleUserList.get(i).getUserName());
			}
			msgContentIsNull.setVisibility(View.GONE);	
		}else{
			msgContentIsNull.setVisibility(View.VISIBLE);
		}
		mesgListView.setOnRefreshStartListener( new OnStartListener() {
			@Override
			public void onStart() {
				msgRefresh = true;
				// Rebuilds the lists and the em_ids array first, so the request names the current
				// conversations.
				refresh();
				requestPostMsgHttp();
			}
		});
		mesgListView.setOnLoadMoreStartListener( new OnStartListener() {
			@Override
			public void onStart() {
				// The body has no cursor, so a load-more posts the same em_ids as the last
				// refresh.
				requestPostMsgHttp();
			}
		});
		mesgListView.refresh();
	}
	
	/**
	 * 过滤掉消息列表中的群组用户
	 */
	private void filterSingleUser() {
		// The loop walks the full conversationList because items are removed from singleUserList
		// as it goes, so singleUserList must already hold a copy. A conversation is dropped when
		// its user name equals any group ID, and the group list is fetched again for each
		// conversation.
		int listSize = conversationList.size();
		for (int i = 0; i < listSize; i++) {
			String username = conversationList.get(i).getUserName();
			List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
			for (int j = 0; j < groups.size(); j++) {
				if(groups.get(j).getGroupId().equals(username)){
					singleUserList.remove(conversationList.get(i));
					break;
				}
			}
		}
	}
	
	/**
	 * 获取会话列表上item被点击
	 * 
	 * @param position
	 */
	public void onItemClic(int position, List<AuthorEntity> userList) {
		// The position indexes singleUserList, the list the adapter was built from. A click on the
		// user's own name opens nothing.
		EMConversation conversation = singleUserList.get(position);
		String username = conversation.getUserName();
		if (username.equals(EvrobexApplication.getInstance().getUserName()))
			return;
		// 进入聊天页面
		Intent intent = new Intent();
		// Group conversations open ChatActivity with chatType 2 and groupId. All others open
		// SingleChatActivity with chatType 1 and the user name as userId.
		if (conversation.isGroup()) {
			intent.setClass(this, ChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", username);
		}else{
			intent.setClass(this, SingleChatActivity.class);
			intent.putExtra("chatType", 1);
			intent.putExtra("userId", username);
			// When author info exists, it is passed along, and the title is the second
			// "&"-separated part of the clicked item's ext field.
			if(userList != null && userList.size() >0){
				intent.putExtra("userInfos", (Serializable) userList);
				intent.putExtra("titleName", adapter.getItem(position).getExtField().split("&")[1]);
			}
			intent.putExtra("chatType", 1);
		}
		startActivity(intent);
	}
	
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(MainActivity.loadConversationsWithRecentChat());
		singleUserList.clear();
		singleUserList.addAll(conversationList);
		filterSingleUser();
		// A new array replaces the old one, so names of conversations that no longer exist are not
		// sent.
		singleJsons = new JSONArray();
		for (int i = 0; i < singleUserList.size(); i++) {
			singleJsons.put(singleUserList.get(i).getUserName());
		}
		msgContentIsNull.setVisibility(singleUserList.isEmpty() ? View.VISIBLE : View.GONE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 请求获取消息列表
	 */
	private void requestPostMsgHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			// em_ids holds the user names of the single-user conversations, in singleUserList
			// order.
			requestJson.put("em_ids", singleJsons);
			requestHttpPost(RequestApi.RequestApiType.GET_CHART_SINGLE_USERINFO, requestJson.toString(), REQUEST_MSG_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * zrcListView设置头部和底部
	 * @param listView
	 */
	private void setListHeaderFooter(ZrcListView listView) {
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
		if (requestID == REQUEST_MSG_ID) {
			mesgListView.setRefreshSuccess(getString(R.string.request_load_success));
			mesgListView.setLoadMoreSuccess();
			ChatGroupUserEntity object = parseObjFromJson(jsonStr, ChatGroupUserEntity.class);
			// For a code-0 reply, load-more is stopped whether or not authors came back. A
			// non-empty author list replaces the adapter with a new one over singleUserList, while
			// an empty list, a nonzero code or a parse failure leaves the current adapter in
			// place.
			if(object != null){
				if(object.code == 0){
					singleUserGroup = object.payload;
					if(singleUserGroup != null && singleUserGroup.size() > 0 ){
						// msgRefresh is cleared only here, and only once an adapter already
						// exists.
						if(msgRefresh){
							if(adapter != null){
								msgRefresh = false;
							}
						}
						mesgListView.stopLoadMore();
						adapter = new ChatAllHistoryAdapter(this, 1, singleUserList,singleUserGroup);
						mesgListView.setAdapter(adapter);
					}else{
						mesgListView.stopLoadMore();
					}
				}
			}
		}
	}
	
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		if (requestID == REQUEST_MSG_ID) {
			// The empty view shows when no adapter has been built yet or the adapter has no rows.
			if(adapter !=null && adapter.getCount()>0){
				msgContentIsNull.setVisibility(View.GONE);	
			}else{
				msgContentIsNull.setVisibility(View.VISIBLE);
			}
			mesgListView.setRefreshFail(getString(R.string.request_load_failure));
			mesgListView.stopLoadMore();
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
}
