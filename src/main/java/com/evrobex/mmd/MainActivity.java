package com.evrobex.mmd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.evrobex.mmd.activity.AboutActivity;
import com.evrobex.mmd.activity.FreebackActivity;
import com.evrobex.mmd.activity.MyCollectionActivity;
import com.evrobex.mmd.activity.MyMessageActivity;
import com.evrobex.mmd.activity.MyOrderActivity;
import com.evrobex.mmd.activity.SettingActivity;
import com.evrobex.mmd.activity.UserIntegralActivity;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.fragment.HomeDiscussionAreaFragment;
import com.evrobex.mmd.fragment.HomeHospittalFragment;
import com.evrobex.mmd.fragment.HomePageFragment;
import com.evrobex.mmd.fragment.HomeQZFragment;
import com.evrobex.mmd.fragment.HomeTHFragment;
import com.evrobex.mmd.fragment.HomeWDFragment;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.huanxin.EasemobHXSDKHelper;
import com.evrobex.mmd.library.slidingmenu.TouchSlidingMenu;
import com.evrobex.mmd.library.slidingmenu.app.SlidingActivityBase;
import com.evrobex.mmd.library.util.PreferenceSettings.SettingsField;
import com.evrobex.mmd.model.huanxin.HuanxinUserEntity;
import com.evrobex.mmd.model.xx.UnreadMsgEntity;
import com.evrobex.mmd.network.RequestApi.RequestApiType;
import com.evrobex.mmd.util.PersistTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The app's main screen: a left menu (the user header, the tabs and the user's screens) over the
 * current tab (home, discussion, chat groups, deals, hospitals, me). It logs into chat, keeps the
 * chat badges and handles the app-wide events.
 */
public class MainActivity extends BaseActivity implements SlidingActivityBase {

	public static MainActivity instentce;
	/** The last badge event: "updateIsNewMsg" or "updateUnNewMsg". */
	public static String isUpdateNewMsg = "updateUnNewMsg";
	/** The group that last received a message. */
	public static String grouapIdStr;
	/** Set by SettingActivity before it returns, to log out. */
	public boolean isExit;

	private static final int REQUEST_VERIFY_TICKET = 1;
	private static final int REQUEST_UNREAD = 2;
	private static final int REQUEST_SETTING = 100;

	private TouchSlidingMenu slidingMenu;
	private View menuView;
	private Fragment[] tabs = new Fragment[6];
	private int currentTab = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instentce = this;
		isUpdateNewMsg = "updateUnNewMsg";
		slidingMenu = new TouchSlidingMenu(this);
		slidingMenu.setContent(LayoutInflater.from(this).inflate(R.layout.activity_main, null));
		setContentView(slidingMenu);
		setBehindContentView(R.layout.main_left_menu);
		int[] entries = { R.id.menu_home, R.id.menu_discussion, R.id.menu_qz_chat, R.id.menu_th,
				R.id.menu_hospital, R.id.menu_wd, R.id.menu_my_message, R.id.menu_my_collection,
				R.id.menu_my_order, R.id.menu_integral, R.id.menu_setting, R.id.menu_freeback,
				R.id.menu_about, R.id.menu_user_header };
		for (int id : entries) {
			menuView.findViewById(id).setOnClickListener(onMenuClick);
		}
		updateUserHeader();
		showTab(0);
		EventBus.getDefault().register(this);
		EMChatManager.getInstance().registerEventListener(chatListener);
		loginChat();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Screens such as register and rename save the user without telling the menu.
		updateUserHeader();
		if (EMChatManager.getInstance().getUnreadMsgsCount() == 0
				&& "updateIsNewMsg".equals(isUpdateNewMsg)) {
			isUpdateNewMsg = "updateUnNewMsg";
			EventBus.getDefault().post(isUpdateNewMsg);
		}
		if (LoginHelper.getInstance().isLoginOK()) {
			requestHttpPost(RequestApiType.GET_UNREADCOUN, tokenJson(), REQUEST_UNREAD);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		EMChatManager.getInstance().unregisterEventListener(chatListener);
		if (instentce == this) {
			instentce = null;
		}
		super.onDestroy();
	}

	private View.OnClickListener onMenuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_home:
				showTab(0);
				break;
			case R.id.menu_discussion:
				showTab(1);
				break;
			case R.id.menu_qz_chat:
				showTab(2);
				break;
			case R.id.menu_th:
				showTab(3);
				break;
			case R.id.menu_hospital:
				showTab(4);
				break;
			case R.id.menu_wd:
			case R.id.menu_user_header:
				if (LoginHelper.getInstance().isLoginOK()) {
					showTab(5);
				} else {
					LoginHelper.getInstance().userLogin(MainActivity.this);
				}
				break;
			case R.id.menu_my_message:
				openLoggedIn(MyMessageActivity.class);
				break;
			case R.id.menu_my_collection:
				openLoggedIn(MyCollectionActivity.class);
				break;
			case R.id.menu_my_order:
				openLoggedIn(MyOrderActivity.class);
				break;
			case R.id.menu_integral:
				openLoggedIn(UserIntegralActivity.class);
				break;
			case R.id.menu_setting:
				startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), REQUEST_SETTING);
				break;
			case R.id.menu_freeback:
				startActivity(new Intent(MainActivity.this, FreebackActivity.class));
				break;
			case R.id.menu_about:
				startActivity(new Intent(MainActivity.this, AboutActivity.class));
				break;
			}
		}
	};

	private void openLoggedIn(Class<?> screen) {
		if (LoginHelper.getInstance().isLoginOK()) {
			startActivity(new Intent(this, screen));
		} else {
			LoginHelper.getInstance().userLogin(this);
		}
	}

	/**
	 * Shows a tab: 0 home, 1 discussion, 2 chat groups, 3 deals, 4 hospitals, 5 me. Tabs once
	 * shown stay attached (hidden), so replies to their requests still find their activity.
	 */
	private void showTab(int index) {
		if (index != currentTab) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (currentTab >= 0) {
				transaction.hide(tabs[currentTab]);
			}
			if (tabs[index] != null) {
				transaction.show(tabs[index]);
			} else {
				switch (index) {
				case 0:
					tabs[index] = new HomePageFragment();
					break;
				case 1:
					tabs[index] = new HomeDiscussionAreaFragment();
					break;
				case 2:
					tabs[index] = new HomeQZFragment();
					break;
				case 3:
					tabs[index] = new HomeTHFragment();
					break;
				case 4:
					tabs[index] = new HomeHospittalFragment();
					break;
				default:
					tabs[index] = new HomeWDFragment();
					break;
				}
				transaction.add(R.id.main_content, tabs[index], "tab" + index);
			}
			transaction.commitAllowingStateLoss();
			currentTab = index;
		}
		showContent();
	}

	/** Events posted on the bus by the tabs and screens. */
	public void onEvent(String event) {
		if (event.equals("openmenu")) {
			showMenu();
		} else if (event.equals("tehui")) {
			showTab(3);
		} else if (event.equals("qzchat")) {
			showTab(1);
		} else if (event.equals("logout")) {
			LoginHelper.getInstance().unRegister();
			updateUserHeader();
		} else if (event.equals("update_user_info")) {
			updateUserHeader();
			EventBus.getDefault().post("update_wd_user_info");
			loginChat();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK && isExit) {
			isExit = false;
			LoginHelper.getInstance().unRegister();
			updateUserHeader();
			showTab(0);
		}
	}

	/** Saves the user's level and shows it in the menu header; null keeps the saved one. */
	public void updatUserLevel(Integer level) {
		if (level != null) {
			PersistTool.saveInt(SettingsField.LEVEL.name(), level);
		}
		updateUserHeader();
	}

	private void updateUserHeader() {
		ImageView avatar = (ImageView) menuView.findViewById(R.id.menu_user_avatar);
		TextView name = (TextView) menuView.findViewById(R.id.menu_user_name);
		TextView level = (TextView) menuView.findViewById(R.id.menu_user_level);
		if (LoginHelper.getInstance().isLoginOK()) {
			GlobalParams.defaulLoadingImg(avatar, PersistTool.getString(SettingsField.AVATAR_URL.name(), ""));
			name.setText(PersistTool.getString(SettingsField.NAME.name(), ""));
			String vip = PersistTool.getString(SettingsField.VIP_RANK.name(), "");
			level.setText(getString(R.string.menu_user_level, PersistTool.getInt(SettingsField.LEVEL.name(), 0))
					+ (TextUtils.isEmpty(vip) ? "" : " VIP" + vip));
			level.setVisibility(View.VISIBLE);
		} else {
			avatar.setImageResource(R.drawable.public_default_pic);
			name.setText(R.string.menu_login);
			level.setVisibility(View.GONE);
		}
	}

	private String tokenJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** A logged-in user is logged into chat too (the chat SDK keeps its session as the app does). */
	private void loginChat() {
		if (LoginHelper.getInstance().isLoginOK() && !EasemobHXSDKHelper.getInstance().isLogined()) {
			requestVerifyToken();
		}
	}

	/** Gets the chat account from the server and logs into chat; then posts "is_login_qz". */
	public void requestVerifyToken() {
		requestHttpPost(RequestApiType.GET_VERIFYTICKET, tokenJson(), REQUEST_VERIFY_TICKET);
	}

	@Override
	public void requestSuccess(int requestID, String jsonString) {
		super.requestSuccess(requestID, jsonString);
		if (requestID == REQUEST_VERIFY_TICKET) {
			HuanxinUserEntity user = parseObjFromJson(jsonString, HuanxinUserEntity.class);
			if (user != null && user.code != null && user.code == 0) {
				EMChatManager.getInstance().login(user.emname, user.empwd, new EMCallBack() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PersistTool.saveBoolean(SettingsField.HUANXIN_IS_LOGIN.name(), true);
								EventBus.getDefault().post("is_login_qz");
							}
						});
					}

					@Override
					public void onError(int code, String message) {
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}
		} else if (requestID == REQUEST_UNREAD) {
			UnreadMsgEntity unread = parseObjFromJson(jsonString, UnreadMsgEntity.class);
			if (unread != null && unread.code != null && unread.code == 0 && unread.unread != null) {
				PersistTool.saveInt(SettingsField.UNMSG_NUM_TAG.name(), unread.unread);
			}
		}
	}

	@Override
	public void requestFailure(int requestID, String fail) {
		super.requestFailure(requestID, fail);
		if ("Unauthorized".equals(fail)) {
			EventBus.getDefault().post("logout");
		}
	}

	/** The groups the chat user has joined. */
	public List<EMGroup> getGroupList() {
		return EMGroupManager.getInstance().getAllGroups();
	}

	public static int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/** The one-to-one conversations that hold messages, the most recent first. */
	public static List<EMConversation> loadConversationsWithRecentChat() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (!conversation.isGroup() && conversation.getMsgCount() > 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		return list;
	}

	/** A chat message that arrives marks the badges. */
	private EMEventListener chatListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
				return;
			}
			final EMMessage message = (EMMessage) event.getData();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (message.getChatType() == EMMessage.ChatType.GroupChat) {
						grouapIdStr = message.getTo();
						EventBus.getDefault().post("updateQZNewMsg");
					}
					isUpdateNewMsg = "updateIsNewMsg";
					EventBus.getDefault().post(isUpdateNewMsg);
				}
			});
		}
	};

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		menuView = view;
		slidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		setBehindContentView(view);
	}

	@Override
	public TouchSlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean slideActionBarEnable) {
	}
}
