/*
 * Checks the share sheet on the deal, hospital and encyclopedia detail screens against a
 * StubServer, with one user logged in. Each test opens a detail screen by its id extra, keeps
 * tapping the share button until the sheet appears, picks a target and inspects what follows: the
 * intent for ShareActivity, a toast, a chat message, or the login screen. The group and
 * private-chat paths first log into chat through MainActivity, so they depend on the user's chat
 * name matching the chat manager's current user. Croutons are cancelled before the server stops in
 * tearDown.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.activity.HospitalIntroducedActivity;
import com.evrobex.mmd.activity.QZUserListActivity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.activity.UserLoginActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.huanxin.activity.ChatActivity;
import com.evrobex.mmd.huanxin.activity.SingleChatActivity;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.User;
import com.evrobex.mmd.share.ShareActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet of the item screens: WeChat, moments, Weibo, a chat group or a private chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private StubServer server;
	private User user;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, "13900000021", "pw", "小美");
		// Keeps the server's record of the user, whose id has to appear in every share URL.
		user = server.state().userByPhone("13900000021");
	}

	@After
	public void tearDown() {
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/**
	 * The id goes in as an int or a String, whichever it is; any other type makes the String cast
	 * throw ClassCastException.
	 */
	private static <T extends Activity> T open(Class<T> screen, String key, Object id) {
		Intent intent = new Intent();
		if (id instanceof Integer) {
			intent.putExtra(key, (Integer) id);
		} else {
			intent.putExtra(key, (String) id);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the screen's share button (ignored until its item has loaded) until the sheet shows. */
	private static Dialog sheet(Activity screen) {
		TestSupport.waitFor("the sheet", () -> {
			// Clicks again on every poll, since clicks before the item loads are ignored; a dialog
			// only counts once it shows and contains dialog_qz_shear.
			screen.findViewById(R.id.top_right_img2).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.dialog_qz_shear) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Weibo is not installed: the sheet opens ShareActivity with the Weibo share of the item. */
	private static Intent weibo(Activity screen) {
		sheet(screen).findViewById(R.id.textView_icon2).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// Only the class is checked here; assertShare reads the share content itself.
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void shareButtonsOpenTheSheetWithTheItem() {
		// The hospital name is read from the server state, so the expected title always follows
		// the seed.
		String hospital = server.state().hospital(Seed.HOSPITAL_FIRST).name;
		assertShare(weibo(open(TehuiDetailsActivity.class, "tehui_id", Seed.PROJECT_FEATURED)), "韩式双眼皮/限时特惠",
				"project/" + Seed.PROJECT_FEATURED);
		// For the hospital, the expected path is "project/" followed by the hospital id.
		assertShare(weibo(open(HospitalIntroducedActivity.class, HospitalIntroducedActivity.HOSPITAL_ID, Seed.HOSPITAL_FIRST)),
				hospital, "project/" + Seed.HOSPITAL_FIRST);
		assertShare(weibo(open(BaikeZzsDetailsActivity.class, BaikeZzsDetailsActivity.BAIKE_ID, Seed.BAIKE_FIRST)),
				"双眼皮手术前后须知", "baike/" + Seed.BAIKE_FIRST);
	}

	private void assertShare(Intent weibo, String title, String path) {
		ShareContentInfo info = weibo.getParcelableExtra(ShareActivity.SHARE_CONTENT_INFO);
		// The title must be wrapped in 【】, and the description must also contain it.
		assertTrue(info.title.contains("【" + title + "】") && info.description.contains(title));
		// The URL must carry the sharer's uid, and it is used as the failure message so a mismatch
		// prints it.
		assertTrue(info.actionUrl, info.actionUrl.contains("/share/" + path + ".html?uid=" + user.id));
	}

	@Test
	public void weixinAndMomentsSayWeixinIsMissingAndAskNoPoints() {
		TehuiDetailsActivity deal = open(TehuiDetailsActivity.class, "tehui_id", Seed.PROJECT_FEATURED);
		Dialog sheet = sheet(deal);
		sheet.findViewById(R.id.textView_icon1).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isShowing());
		// Resetting the toasts means the second check cannot pass on the first toast.
		ShadowToast.reset();
		sheet(deal).findViewById(R.id.textView_icon3).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		// Lets any request go out before checking that none asked for points and that no activity
		// was started.
		TestSupport.settle();
		assertNull(server.lastRequest("/userIntegral?"));
		assertNull(shadowOf(deal).getNextStartedActivity());
	}

	@Test
	public void weiboPreviewsThenAuthorisationFails() {
		Intent intent = weibo(open(BaikeZzsDetailsActivity.class, BaikeZzsDetailsActivity.BAIKE_ID, Seed.BAIKE_FIRST));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertTrue(TestSupport.shows(share, "分享到新浪微博"));
		assertTrue(((EditText) share.findViewById(R.id.editText_content_text)).getText().toString()
				.contains("【双眼皮手术前后须知】"));
		AccountTest.click(share, R.id.button_action_send);
		// The send fails with an authorisation error, and the screen stays open.
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}

	@Test
	public void shareToAGroupOrAPrivateChatAndLoggedOutToLogin() {
		// Makes the user a member of the group, so the group appears in the user's list.
		ChatTest.member(server, user, Seed.GROUP_EYES);
		// MainActivity is what performs the chat login that the wait below watches for.
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor("chat login", () -> user.emname.equals(EMChatManager.getInstance().getCurrentUser()));
		TestSupport.settle();
		BaikeZzsDetailsActivity baike = open(BaikeZzsDetailsActivity.class, BaikeZzsDetailsActivity.BAIKE_ID, Seed.BAIKE_FIRST);
		sheet(baike).findViewById(R.id.dialog_qz_shear).performClick();
		QZUserListActivity groups = ChatTest.next(baike, QZUserListActivity.class);
		TestSupport.waitFor("my groups", () -> TestSupport.shows(groups, "双眼皮交流群"));
		ChatTest.tapItem(groups, R.id.qz_user_list_view, "双眼皮交流群");
		ChatTest.next(groups, ChatActivity.class);
		// Group messages are looked up by the group id as a string, and the shared item is the
		// only one there.
		assertEquals(List.of("【分享百科】双眼皮手术前后须知"), ChatTest.messages(String.valueOf(Seed.GROUP_EYES)));

		User peer = server.state().addUser("13900000022", "pw", "小红");
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(peer.emname);
		m.addBody(new TextMessageBody("在吗"));
		// An incoming message from the peer first gives a conversation, and the private-chat list
		// is then tapped by the peer's chat name.
		EMChatManager.getInstance().receiveMessage(m);
		sheet(baike).findViewById(R.id.dialog_direct_mesg_shear).performClick();
		QZUserListActivity users = ChatTest.next(baike, QZUserListActivity.class);
		ChatTest.tapItem(users, R.id.qz_user_list_view, peer.emname);
		ChatTest.next(users, SingleChatActivity.class);
		// The peer's message comes first, followed by the shared item.
		assertEquals(List.of("在吗", "【分享百科】双眼皮手术前后须知"), ChatTest.messages(peer.emname));

		// Once logged out, the same sheet option has to send the user to the login screen instead.
		LoginHelper.getInstance().unRegister();
		sheet(baike).findViewById(R.id.dialog_qz_shear).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(baike).getNextStartedActivity().getComponent().getClassName());
	}
}
