/*
 * Drives the app's chat features under Robolectric against a stub server: the group lists,
 * joining, group chat, group settings, member removal, private chat, my messages and sharing a
 * group. Each test starts a new server and logs a user in during setUp. Chat-side state lives in
 * the chat SDK's singletons, so tests that need chat call startMain first, because chat login
 * happens there. The helpers chain together: tapItem or a button starts a screen, and next builds
 * that screen from the intent it was given. send and messages then write to a conversation and
 * read it back, so results are checked both on screen and in server or SDK state.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evrobex.mmd.activity.ChatUserMemberActivity;
import com.evrobex.mmd.activity.MyMessageActivity;
import com.evrobex.mmd.activity.PersonalHomePageActivity;
import com.evrobex.mmd.activity.QZChatInfoActivity;
import com.evrobex.mmd.activity.QZChatIntroduceActivity;
import com.evrobex.mmd.activity.QZChatSettingActivity;
import com.evrobex.mmd.activity.QZUserListActivity;
import com.evrobex.mmd.fragment.HomeQZFragment;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.huanxin.activity.ChatActivity;
import com.evrobex.mmd.huanxin.activity.SingleChatActivity;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.model.qz.ChatGroupsEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.server.HttpError;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.StubState;
import com.evrobex.mmd.server.User;
import com.evrobex.mmd.util.PersistTool;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat groups (list, join, chat, settings, members), private chat and my messages, sharing into a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * A new stub server for each test, started in setUp and stopped in tearDown.
	 */
	private StubServer server;
	/**
	 * The server's record of the logged-in user; startMain waits for this user's chat name, which
	 * is why theOwnerRemovesAMember reassigns it before calling startMain.
	 */
	private User user;
	private ActivityController<MainActivity> mainController;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// These are static fields, so they outlive each test's activities and are reset here to
		// keep one test's group-list state out of the next.
		HomeQZFragment.isFirstRequest = true;
		HomeQZFragment.isExitGroup = false;
		HomeQZFragment.isCheckListId = null;
		// Logs in by phone and password with the nickname 小丽, which later tests look for on
		// screen; the server record is then fetched by the same phone.
		TestSupport.login(server, "13900000011", "pw", "小丽");
		user = server.state().userByPhone("13900000011");
	}

	@After
	public void tearDown() {
		// Pending croutons are cleared so none queued by this test show up in the next one.
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/** The user is a member of the group on the server and on the chat cloud. */
	static void member(StubServer server, User u, long groupId) {
		// Membership is recorded in two places: on the stub server, so server-side group lists
		// include the user, and on the chat SDK's group, which is recreated with the user's chat
		// name as a member and "u1" as the owner argument.
		server.state().chatGroup(groupId).members.add(u.id);
		String id = String.valueOf(groupId);
		// The name is read from the SDK's existing group with this id, so the group must already
		// be known to EMGroupManager, or getGroup returns nothing to read the name from.
		EMGroupManager.getInstance().createGroup(id, EMGroupManager.getInstance().getGroup(id).getGroupName(), "u1",
				new String[] { u.emname });
	}

	/** The main screen logs the user into chat. */
	private void startMain() {
		// setup() takes the activity through create, start and resume, which starts the chat
		// login.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		// Conversations and group calls in later steps depend on this login, so the test does not
		// go on until the SDK reports this user's chat name as the current user.
		TestSupport.waitFor("chat login", () -> user.emname.equals(EMChatManager.getInstance().getCurrentUser()));
		// The home tab's replies come before another tab replaces it.
		TestSupport.settle();
	}

	/** The chat-groups tab, all groups shown. */
	private void openGroupsTab() {
		startMain();
		AccountTest.click(main, R.id.menu_qz_chat);
		// The hospital group's name is used as the sign that the full list has arrived.
		TestSupport.waitFor("all groups", () -> TestSupport.shows(main, "美丽华医院官方群"));
	}

	private void myGroupsTab() {
		AccountTest.click(main, R.id.qz_select_my_circle);
		// Settling stands in for a wait on content, because what this tab should show differs from
		// test to test.
		TestSupport.settle();
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text contains the given text. A
	 * substring match lets a row be found by its group name alone.
	 */
	private static boolean has(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only rows currently attached as children of the list are searched, so a row that is scrolled
	 * out of view is not found and the method throws.
	 */
	static void tapItem(Activity a, int listId, String text) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (has(row, text)) {
				// The adapter position comes from getPositionForView, so any header rows in the
				// list are already counted in the position passed to the click.
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				// Runs the work the click posted, so the started activity is queued before the
				// caller reads it.
				TestSupport.idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Starts the screen the given one started last, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be taken only once, and a second call for the same start fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the class name first makes a wrong screen fail as a clear comparison, not as a
		// later cast or lookup error.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		AccountTest.click(chat, R.id.chat_send_btn);
	}

	/**
	 * Every body is cast to TextMessageBody, so this only works for conversations that hold text
	 * messages alone.
	 */
	static List<String> messages(String conversation) {
		List<String> texts = new ArrayList<String>();
		for (EMMessage m : EMChatManager.getInstance().getConversation(conversation).getAllMessages()) {
			texts.add(((TextMessageBody) m.getBody()).getMessage());
		}
		return texts;
	}

	/** A group as the server lists it. */
	private QZChatItemEntiy group(long groupId) throws Exception {
		// The same list the app receives, fetched with an empty body; if no group has this id, the
		// method returns null and callers pass that on as the extra.
		for (QZChatItemEntiy g : new Gson().fromJson(TestSupport.post(server, "/getChatGroups?", ""),
				ChatGroupsEntity.class).payload) {
			if (g.groupId == groupId) {
				return g;
			}
		}
		return null;
	}

	/** The group chat as the chat-groups tab opens it. */
	private ChatActivity groupChat(long groupId) throws Exception {
		// Chat type 2, the group id as a string, and the server's entity under "object_date" copy
		// the extras the tab passes, so ChatActivity starts as it would from the list.
		Intent intent = new Intent().putExtra("chatType", 2).putExtra("groupId", String.valueOf(groupId))
				.putExtra("object_date", group(groupId));
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private QZChatSettingActivity settings(ChatActivity chat) {
		AccountTest.click(chat, R.id.chat_setting_btn);
		// peekNextStartedActivity leaves the intent queued, so next can still take it on the
		// following line.
		TestSupport.waitFor("the members", () -> shadowOf(chat).peekNextStartedActivity() != null);
		return next(chat, QZChatSettingActivity.class);
	}

	@Test
	public void groupsTabLogsIntoChatAndListsAllAndMyGroups() {
		// The user joins only the nose group, so the my-groups filter should show that group and
		// hide the eyelid group, which still appears in the full list.
		member(server, user, Seed.GROUP_NOSE);
		openGroupsTab();
		assertTrue(TestSupport.shows(main, "双眼皮交流群") && TestSupport.shows(main, "隆鼻互助群"));
		// The chat-login flag is read from persisted preferences, not from the screen.
		assertTrue(PersistTool.getBoolean(PreferenceSettings.SettingsField.HUANXIN_IS_LOGIN.name(), false));
		myGroupsTab();
		assertTrue(TestSupport.shows(main, "隆鼻互助群"));
		assertFalse(TestSupport.shows(main, "双眼皮交流群"));
	}

	@Test
	public void joinAGroupThenItIsMineAndItsIntroductionOpens() throws Exception {
		openGroupsTab();
		tapItem(main, R.id.qz_content_view, "皮肤管理群");
		QZChatInfoActivity info = next(main, QZChatInfoActivity.class);
		AccountTest.click(info, R.id.char_info_add_group);
		// The info screen finishes when the join goes through; the server's member list is then
		// awaited on its own before the chat screen is taken.
		TestSupport.waitFor("the join", info::isFinishing);
		TestSupport.waitFor("the notice", () -> server.state().chatGroup(Seed.GROUP_SKIN).members.contains(user.id));
		ChatActivity chat = next(info, ChatActivity.class);
		assertEquals("欢迎加入皮肤管理群！", ShadowToast.getTextOfLatestToast());

		QZChatSettingActivity settings = settings(chat);
		AccountTest.click(settings, R.id.ly_qz_info_content);
		assertTrue(TestSupport.shows(next(settings, QZChatIntroduceActivity.class), "补水、祛斑、光电项目的日常护理交流"));

		// The main screen is still live, so after the join its my-groups filter should list the
		// skin group and not the nose group, which this user never joined.
		myGroupsTab();
		TestSupport.waitFor("my groups", () -> TestSupport.shows(main, "皮肤管理群") && !TestSupport.shows(main, "隆鼻互助群"));
	}

	@Test
	public void groupChatSendsInOrderAndCountsWhatArrivesWhileClosed() {
		member(server, user, Seed.GROUP_SKIN);
		openGroupsTab();
		myGroupsTab();
		tapItem(main, R.id.qz_content_view, "皮肤管理群");
		// The intent is kept so the chat can be reopened later with the same extras, as the tab
		// would reopen it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		ChatActivity chat = controller.get();
		assertEquals("皮肤管理群", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		send(chat, "第一条");
		send(chat, "第二条");
		List<String> shown = new ArrayList<String>();
		// Collects every text containing "第" in view order, which checks that the two sends appear
		// in the order they were made.
		for (TextView t : TestSupport.texts(chat, "第")) {
			shown.add(t.getText().toString());
		}
		assertEquals(List.of("第一条", "第二条"), shown);
		// Closing the chat screen before the message arrives is what makes it count as unread, as
		// the next checks expect.
		controller.pause().stop().destroy();

		String id = String.valueOf(Seed.GROUP_SKIN);
		// A simulated incoming group message from "u1", addressed to the group id, is fed to the
		// SDK as if it came from the chat cloud.
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setChatType(EMMessage.ChatType.GroupChat);
		m.setFrom("u1");
		m.setReceipt(id);
		m.addBody(new TextMessageBody("大家好"));
		EMChatManager.getInstance().receiveMessage(m);
		TestSupport.idle();
		EMConversation conversation = EMChatManager.getInstance().getConversation(id);
		// One unread message, and the main screen shows both the tab badge and the number 1 next
		// to the group.
		assertEquals(1, conversation.getUnreadMsgCount());
		View badge = main.findViewById(R.id.menu_is_new_msg_tag);
		assertEquals(View.VISIBLE, badge.getVisibility());
		TextView count = (TextView) main.findViewById(R.id.qz_chat_msg_num);
		assertTrue(count.isShown() && count.getText().toString().equals("1"));

		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// Reopening the chat with the same intent marks the conversation read.
		assertEquals(0, conversation.getUnreadMsgCount());
		// The sender's avatar opens the sender's page.
		((ViewGroup) again.findViewById(R.id.chat_list)).getChildAt(2).findViewById(R.id.chat_msg_avatar).performClick();
		assertEquals("u1", shadowOf(again).getNextStartedActivity().getStringExtra(PersonalHomePageActivity.HX_USER_ID));
		// Pausing and resuming the main screen makes it recount unread messages, so the badge and
		// the number disappear.
		mainController.pause().resume();
		TestSupport.idle();
		assertEquals(View.GONE, badge.getVisibility());
		assertFalse(main.findViewById(R.id.qz_chat_msg_num).isShown());
	}

	@Test
	public void privateChatFromAPageOpenedByAChatAvatarWhoseJournalsFail() throws Exception {
		User peer = server.state().addUser("13900000015", "pw", "小白");
		// Every journals request fails with 500, so the page has to keep its private-chat button
		// working after that failure.
		server.handle("/hospital/journals?", req -> {
			throw new HttpError(500, "Server Error");
		});
		startMain();
		// This page is opened by chat name (HX_USER_ID), unlike the next test, which opens it by
		// server user id.
		Intent open = new Intent().putExtra(PersonalHomePageActivity.HX_USER_ID, peer.emname);
		PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, open).setup().get();
		TestSupport.waitFor("the header", () -> TestSupport.shows(page, "小白"));
		// The test waits for the failing request to reach the server, then settles so the app has
		// handled the error before the tap.
		TestSupport.waitFor("the journals' failure", () -> server.lastRequest("/hospital/journals?") != null);
		TestSupport.settle();
		AccountTest.click(page, R.id.presonal_home_page_private_chat_btn);
		// The private chat screen is given the peer's chat name under "userId".
		assertEquals(peer.emname, next(page, SingleChatActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void privateChatFromAUserPageShowsInMyMessages() throws Exception {
		User peer = server.state().addUser("13900000012", "pw", "小红");
		User other = server.state().addUser("13900000014", "pw", "小青");
		startMain();
		// This page is opened by server user id (USER_ID), so the page has to find the peer's chat
		// name itself before the private chat can start.
		Intent open = new Intent().putExtra(PersonalHomePageActivity.USER_ID, peer.id);
		PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, open).setup().get();
		TestSupport.waitFor("the page", () -> TestSupport.shows(page, "小红"));
		AccountTest.click(page, R.id.presonal_home_page_private_chat_btn);
		SingleChatActivity chat = next(page, SingleChatActivity.class);
		send(chat, "你好");
		// The sent text is already in the SDK conversation keyed by the peer's chat name when send
		// returns.
		assertEquals(List.of("你好"), messages(peer.emname));

		ActivityController<MyMessageActivity> messages = Robolectric.buildActivity(MyMessageActivity.class).setup();
		MyMessageActivity mine = messages.get();
		TestSupport.waitFor("the peer's profile", () -> TestSupport.shows(mine, "小红"));
		assertTrue(TestSupport.shows(mine, "你好"));
		// Once the profile is fetched, the conversation's extra field stores chat name, nickname
		// and avatar URL joined by "&", for example emname&小红&avatarUrl for this peer.
		assertEquals(peer.emname + "&小红&" + peer.avatarUrl, EMChatManager.getInstance().getConversation(peer.emname).getExtField());

		// A new peer writes while the list is open: the refresh asks for that profile too.
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(other.emname);
		m.addBody(new TextMessageBody("在吗"));
		EMChatManager.getInstance().receiveMessage(m);
		TestSupport.waitFor("the new peer", () -> TestSupport.shows(mine, "小青"));
		// The list screen is destroyed at the end so it is not left running after the test.
		messages.pause().stop().destroy();
	}

	@Test
	public void groupSettingsKeepMuteAndExitTheGroup() throws Exception {
		member(server, user, Seed.GROUP_EYES);
		startMain();
		ChatActivity chat = groupChat(Seed.GROUP_EYES);
		QZChatSettingActivity settings = settings(chat);
		// The count reads 2人 once member() has added this user to the group.
		assertEquals("2人", ((TextView) settings.findViewById(R.id.qz_setting_chat_member_num)).getText().toString());
		AccountTest.click(settings, R.id.qz_msg_wiper_switch_ly);
		// The mute setting is stored under the group id as its preference key.
		String key = String.valueOf(Seed.GROUP_EYES);
		// Read with default false, so a missing key fails this check; the later check uses default
		// true for the same reason.
		assertTrue(PreferenceSettings.getSettingBoolean(settings, key, false));
		// Opened again, the switch shows on, so a tap turns it off.
		AccountTest.click(Robolectric.buildActivity(QZChatSettingActivity.class, settings.getIntent()).setup().get(),
				R.id.qz_msg_wiper_switch_ly);
		assertFalse(PreferenceSettings.getSettingBoolean(settings, key, true));

		AccountTest.click(settings, R.id.chat_exit_btn);
		TestSupport.waitFor("the exit", settings::isFinishing);
		// Robolectric does not deliver results by itself, so the settings screen's result code is
		// handed back to the chat screen to trigger its result handling.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
				shadowOf(settings).getResultCode(), null);
		// The chat screen closes and the static exit flag is set, which is why setUp resets that
		// flag before every test.
		assertTrue(chat.isFinishing() && HomeQZFragment.isExitGroup);
		// The server's own list of the user's groups confirms the exit, not only the screens.
		String mine = TestSupport.post(server, "/getUserChatGroups?",
				"{\"token\":\"" + LoginHelper.getInstance().getToken() + "\"}");
		assertFalse(mine.contains("双眼皮交流群"));

		// Once out, leaving again fails: the dialog goes and the screen says so.
		QZChatSettingActivity again = Robolectric.buildActivity(QZChatSettingActivity.class, settings.getIntent()).setup().get();
		AccountTest.click(again, R.id.chat_exit_btn);
		assertTrue(AccountTest.shown(again, "退出失败请重试!"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void theOwnerRemovesAMember() throws Exception {
		member(server, user, Seed.GROUP_EYES);
		// The seed editor owns the group, so the test gives it a phone and an md5 password and
		// logs in as it through the real login request.
		User owner = server.state().user(Seed.EDITOR_ID);
		owner.phone = "13900000013";
		owner.password = StubState.md5("pw");
		LoginHelper.getInstance().onEvroBexLoginSuccess(
				TestSupport.post(server, "/login?", "{\"phone\":13900000013,\"password\":\"" + owner.password + "\"}"));
		// The owner becomes the user, so startMain waits for the owner's chat login instead of
		// 小丽's.
		user = owner;
		startMain();
		Intent intent = new Intent().putExtra("groupId", String.valueOf(Seed.GROUP_EYES));
		ChatUserMemberActivity members = Robolectric.buildActivity(ChatUserMemberActivity.class, intent).setup().get();
		TestSupport.waitFor("the members", () -> TestSupport.shows(members, "小丽"));
		AccountTest.click(members, R.id.top_right_btn2);
		ViewGroup grid = (ViewGroup) members.findViewById(R.id.chat_user_member_gridview);
		// The second grid cell is 小丽's, and its delete button shows only after the tap on
		// top_right_btn2.
		View delete = grid.getChildAt(1).findViewById(R.id.delete_chat_user_btn);
		assertTrue(delete.isShown());
		delete.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Removal goes through a confirmation dialog; only the positive button sends it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the removal", () -> !TestSupport.shows(members, "小丽"));
		TestSupport.post(server, "/getChatGroups?", "");
		// Only the owner remains among the server's members of the group.
		assertEquals(List.of(Seed.EDITOR_ID), server.state().chatGroup(Seed.GROUP_EYES).members);
	}

	@Test
	public void joiningWithoutChatLoginFailsOnScreen() throws Exception {
		Intent intent = new Intent().putExtra(QZChatInfoActivity.DEFAULT_ENTITY_DATA, group(Seed.GROUP_NOSE));
		QZChatInfoActivity info = Robolectric.buildActivity(QZChatInfoActivity.class, intent).setup().get();
		AccountTest.click(info, R.id.char_info_add_group);
		assertTrue(AccountTest.shown(info, "加入失败请重试!"));
		assertFalse(info.isFinishing());
		assertNull(server.lastRequest("/chatGroupNotice?"));
	}

	@Test
	public void shareAGroupToAnotherGroupFromTheUserList() throws Exception {
		member(server, user, Seed.GROUP_EYES);
		startMain();
		// The group settings' share row opens the info screen in share mode.
		Intent share = new Intent().putExtra(QZChatInfoActivity.DEFAULT_ENTITY_DATA, group(Seed.GROUP_HOSPITAL))
				.putExtra(QZChatInfoActivity.ISSHEAR, true);
		QZChatInfoActivity info = Robolectric.buildActivity(QZChatInfoActivity.class, share).setup().get();
		// In share mode the info screen offers a share button that opens the user's group list to
		// pick a target.
		AccountTest.click(info, R.id.char_info_qz_shear);
		QZUserListActivity list = next(info, QZUserListActivity.class);
		TestSupport.waitFor("my groups", () -> TestSupport.shows(list, "双眼皮交流群"));
		tapItem(list, R.id.qz_user_list_view, "双眼皮交流群");
		// Picking a target opens its group chat; next asserts that screen's class.
		next(list, ChatActivity.class);
		// The share arrives in the target group's conversation as one text with the 【分享群组】 prefix
		// before the shared group's name.
		assertEquals(List.of("【分享群组】美丽华医院官方群"), messages(String.valueOf(Seed.GROUP_EYES)));
	}
}
