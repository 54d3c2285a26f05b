/*
 * Shows the members of the chat group whose ID arrives in the "groupId" intent extra, as a
 * five-column pull-to-refresh grid loaded page by page with a cursor. Pull-down resets the cursor
 * and sets the refresh flag, while load-more reuses the saved cursor after a 500 ms delay. Both
 * post through requestAllChatUrlHttp, and requestSuccess merges each page into userGroupEntity and
 * hands that list to the adapter. When the stored user name matches the first member, an edit
 * button toggles the adapter's delete mode. deleteUser asks for confirmation, then removes the
 * member through EMGroupManager on a background thread before dropping it from the list.
 */
package com.evrobex.mmd.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.ChatUserMemberGridAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.pullableview.PullToRefreshLayout;
import com.evrobex.mmd.library.pullableview.PullableGridView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.ChatUserMemberEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 群聊用户
 * 
 */
public class ChatUserMemberActivity extends BaseActivity {
	
	private PullToRefreshLayout refreshView;

	/**
	 * Activity-side list of every loaded member in grid order; item clicks and deletions index
	 * into it by position, so it must stay in step with what the adapter shows.
	 */
	List<AuthorEntity> userGroupEntity = new ArrayList<AuthorEntity>();
	private ChatUserMemberGridAdapter userMemberAdapter = null;
	/**
	 * True while the edit button reads "edit"; each press flips it and switches the adapter's
	 * delete mode.
	 */
	private boolean isEdit = true;
	private TextView editBtn;
	
	private String cursorID = "0";
	/**
	 * Set by a pull-down and cleared when a non-empty page is merged; while it is set, the next
	 * merged page replaces the existing members and is never treated as a repeated page.
	 */
	private boolean refresh = false;
	/**
	 * Records whether the previous successful response carried a zero cursor; requestSuccess uses
	 * it to skip a page that repeats the last cursor.
	 */
	private boolean lastPage = false;

	private String groupId = "";
	
	private static final int QEQUEST_ALL_CHAT_LIST = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_user_member_view);

		groupId = getIntent().getStringExtra("groupId");

		initView();
	}

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getString(R.string.chat_qz_member));
		titleName.setTextColor(getResources().getColor(
				R.color.common_top_theme_red_cl));

		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		refreshView = (PullToRefreshLayout) findViewById(R.id.chat_user_member_refresh_view);
		refreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				cursorID = "0";
				refresh = true;
				requestAllChatUrlHttp();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more waits 500 ms before posting the request with the saved cursor, and it
				// leaves the refresh flag untouched.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						requestAllChatUrlHttp();
					}
				}.sendEmptyMessageDelayed(0, 500);
			}
		});
		
		PullableGridView userMemberGrid = (PullableGridView) findViewById(R.id.chat_user_member_gridview);
		updateUser(userMemberGrid);

		userMemberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens the tapped member's home page unless that member's id equals the UID
				// stored in preferences, so tapping your own entry does nothing.
				if (!PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "").equals(
						userGroupEntity.get(arg2).id)) {
					Intent intentHomePage = new Intent(mContext,
							PersonalHomePageActivity.class);
					intentHomePage
							.putExtra("userId", userGroupEntity.get(arg2).id);
					mContext.startActivity(intentHomePage);
				}
			}
		});
		
		// Starts the first load 200 ms after setup by asking the layout to refresh itself.
		startAutoRefresh();
	}
	
	private void requestAllChatUrlHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("group_id", groupId);
			requestJson.put("cursor", cursorID);
			requestHttpPost(RequestApi.RequestApiType.GET_GROUPMEMBERS_V2,
					requestJson.toString(), QEQUEST_ALL_CHAT_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void startAutoRefresh() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				refreshView.autoRefresh();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}
	
	private void updateUser(PullableGridView userMemberGrid) {
		userMemberAdapter = new ChatUserMemberGridAdapter(this);
		userMemberGrid.setVisibility(View.VISIBLE);
		userMemberGrid.setNumColumns(5);
		userMemberGrid.setAdapter(userMemberAdapter);
	}

	/**
	 * itemId is the member's position in userGroupEntity; ename is the name passed to the group
	 * removal call, and userName appears only in the confirmation text.
	 */
	public void deleteUser(final int itemId, final String ename,
			final String userName) {
		String msg = "确定要删除 \u201C" + userName + "\u201D ?";
		PromptManager.showWarnDialog(this, msg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteMembersFromGroup(itemId, groupId, ename);
					}
				});
	}

	/***
	 * 从群组中移除成员
	 * 
	 * @param itemId
	 * @param groupId
	 * @param username
	 */
	protected void deleteMembersFromGroup(final int itemId,
			final String groupId, final String username) {
		final ProgressDialog deleteDialog = new ProgressDialog(this);
		deleteDialog.setMessage(getString(R.string.Are_removed));
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.show();

		// The removal call runs on a new thread, and the list and adapter changes are posted back
		// with runOnUiThread. Those changes happen only when the call returns without an
		// exception.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().removeUserFromGroup(groupId,
							username);
					runOnUiThread(new Runnable() {
						public void run() {
							deleteDialog.dismiss();
							// Removes by position, so itemId must still point at the same member
							// when the server call finishes.
							userGroupEntity.remove(userGroupEntity.get(itemId));
							userMemberAdapter.update(userGroupEntity);
						}
					});
				} catch (final Exception e) {
					deleteDialog.dismiss();

				}
			}
		}).start();

	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		
		if (requestID == QEQUEST_ALL_CHAT_LIST) {
			ChatUserMemberEntity object = parseObjFromJson(jsonStr, ChatUserMemberEntity.class);
			// Only code 0 counts as success; any other code, or a null parse, ends the refresh
			// with status 1 and leaves the members as they were.
			if (object != null && object.code.intValue() == 0) {
				refreshView.refreshFinish(0);
				
				// A zero cursor leaves the previous one in place, so the next load-more repeats
				// the last cursor rather than restarting; that repeated page is not appended.
				boolean repeatedPage = !refresh && lastPage;
				// Trace: a refresh gets cursor 20, so cursorID becomes "20" and lastPage is false.
				// A load-more then gets cursor 0, is appended, and sets lastPage true while
				// cursorID stays "20". The next load-more sends "20" again, and because lastPage
				// is true its items are skipped.
				lastPage = object.payload2 != null && object.payload2.cursor == 0;
				if (object.payload2 != null
						&& !TextUtils.isEmpty(String
								.valueOf(object.payload2.cursor))
						&& object.payload2.cursor != 0) {
					cursorID = String.valueOf(object.payload2.cursor);
				}

				List<AuthorEntity> userList = object.payload;
				if (userList != null && userList.size() > 0 && !repeatedPage) {
					if (refresh) {
						refresh = false;
						// Both the activity list and the adapter are emptied before a refresh page
						// is added, so members from before the pull-down are replaced, not kept
						// above the new ones.
						userGroupEntity.clear();
						userMemberAdapter.clearAllData();
					}
					userGroupEntity.addAll(userList);
					userMemberAdapter.update(userGroupEntity);
					// 群组创建人设置: the owner is the first member, known once the members are loaded.
					if (PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), "").equals(
									userGroupEntity.get(0).name)) {
						// The button is looked up and wired each time a matching page is merged;
						// get(0) above cannot fail because addAll has just added at least one
						// member.
						editBtn = (TextView) findViewById(R.id.top_right_btn2);
						editBtn.setVisibility(View.VISIBLE);
						editBtn.setText(getString(R.string.edit_user));
						editBtn.setTextColor(getResources().getColor(
								R.color.common_green_btn_cl));
						editBtn.setOnClickListener(onClick);
					}
				}
			} else {
				refreshView.refreshFinish(1);
			}
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		// Handles any request ID: the refresh ends with status 1, and the crouton appears only
		// when the network check reports no connection.
		super.requestFailure(requestID, failMsg);
		
		if(refreshView != null){
			refreshView.refreshFinish(1);
		}
		
		if(!ToolFor9Ge.checkNetworkInfo(this)){
			UiUtils.showCrouton(this,
					getString(R.string.is_network_not_usable), Style.ALERT);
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
				// Pressing while isEdit is true switches the adapter into delete mode and relabels
				// the button "finish"; the next press reverses both.
				if (isEdit) {
					userMemberAdapter.deleteUserUpdate(true);
					isEdit = false;
					editBtn.setText(getString(R.string.finish));
				} else {
					userMemberAdapter.deleteUserUpdate(false);
					isEdit = true;
					editBtn.setText(getString(R.string.edit_user));
				}
				break;
			default:
				break;
			}
		}
	};
}
