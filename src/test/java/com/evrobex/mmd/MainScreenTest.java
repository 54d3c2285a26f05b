/*
 * Drives the real main screen under Robolectric against a stub HTTP server that each test starts
 * fresh and stops afterwards. Each test first seeds server state (users, journals, scores, a clock
 * offset) and only then calls open(), because the activity asks for the first feed page during
 * setup. Tests click views, then wait on either the server's request log or the text on screen
 * through TestSupport. The private helpers read back the visible tab, the next started screen, the
 * feed rows and the menu level. Counting requests per path shows how many calls each gesture sent.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evrobex.mmd.activity.AboutActivity;
import com.evrobex.mmd.activity.FreebackActivity;
import com.evrobex.mmd.activity.MyCollectionActivity;
import com.evrobex.mmd.activity.MyMessageActivity;
import com.evrobex.mmd.activity.MyOrderActivity;
import com.evrobex.mmd.activity.SettingActivity;
import com.evrobex.mmd.activity.UserIntegralActivity;
import com.evrobex.mmd.activity.UserLoginActivity;
import com.evrobex.mmd.activity.WebViewActivity;
import com.evrobex.mmd.fragment.HomeDiscussionAreaFragment;
import com.evrobex.mmd.fragment.HomeHospittalFragment;
import com.evrobex.mmd.fragment.HomePageFragment;
import com.evrobex.mmd.fragment.HomeQZFragment;
import com.evrobex.mmd.fragment.HomeTHFragment;
import com.evrobex.mmd.fragment.HomeWDFragment;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.library.autoviewaper.AutoScrollViewPager;
import com.evrobex.mmd.library.xlistview.PullListView;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.server.Request;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.User;
import com.mechat.mechatlibrary.MCClient;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The main screen: the home feed, the menu and its tabs, daily sign-in, banners and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Replaced in start() for every test; it holds both the seeded state and the log of requests
	 * the app sent.
	 */
	private StubServer server;

	@Before
	public void start() {
		server = TestSupport.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Opens the main screen and waits for the home feed's first page. */
	private MainActivity open() {
		// setup() runs create, start and resume, which sends the feed request; waitFor blocks
		// until the server has logged it, and settle lets the reply reach the views before any
		// assertion.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("home page", () -> server.lastRequest("/homePageV3") != null);
		TestSupport.settle();
		return main;
	}

	private static ListAdapter journals(MainActivity main) {
		// The feed list carries header and footer views, so its adapter is a
		// HeaderViewListAdapter; unwrapping it makes counts and positions refer to journal rows
		// only.
		return ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter();
	}

	private static PullListView list(MainActivity main) {
		return (PullListView) main.findViewById(R.id.home_page_list);
	}

	/** The tab shown in R.id.main_content (tabs once shown stay there, hidden). */
	private static Fragment tab(MainActivity main) {
		// Tabs are added under the tags "tab0" to "tab5", and hidden ones stay attached, so the
		// first one not hidden is the one shown; null means none is visible.
		for (int i = 0; i < 6; i++) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (f != null && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	private static String started(MainActivity main) {
		// Robolectric removes the intent from its queue when it is read, so successive calls
		// report successive starts and a second call after one start returns null.
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String levelShown(MainActivity main) {
		return ((TextView) main.findViewById(R.id.menu_user_level)).getText().toString();
	}

	private int requests(String path) {
		// Matches the path exactly, so the total counts every call to one endpoint, e.g. 2 after
		// the first load plus one pull-to-refresh.
		int n = 0;
		for (Request r : server.requests()) {
			n += r.path.equals(path) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void homeFeedShowsBannersAndJournalsRefreshesAndPagesToTheEnd() {
		// A phone's window is in touch mode once touched; without it the list keeps a selection
		// and jumps back to it whenever its data change.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		User author = server.state().addUser("13800000001", "pw123456", "小丽");
		for (int i = 1; i <= 12; i++) {
			// Offsetting createTime by i seconds makes 日记12 the newest and 日记1 the oldest, which
			// fixes the expected order of a newest-first feed.
			server.state().addJournal(author, Seed.CIRCLE_EYES, "日记" + i, null, null).createTime += i * 1000;
		}
		final MainActivity main = open();
		assertTrue(tab(main) instanceof HomePageFragment);
		assertEquals(3, ((AutoScrollViewPager) main.findViewById(R.id.home_top_auto_view_pager)).getAdapter().getCount());
		assertTrue(TestSupport.shows(main, "韩式双眼皮限时特惠"));
		// Of the 12 seeded journals only the first page of 10 is shown, with the newest at
		// position 0.
		assertEquals(10, journals(main).getCount());
		assertEquals("日记12", ((PersonalDiaryListEntity) journals(main).getItem(0)).content);

		// Pull down: the feed reloads and shows a journal written since.
		server.state().addJournal(author, Seed.CIRCLE_EYES, "新日记", null, null).createTime += 20000;
		PullListView list = list(main);
		// Dragging from 10% down to 90% of the list's height is a pull-down, which triggers a
		// reload.
		TestSupport.drag(list, list.getWidth() / 2f, list.getHeight() * 0.1f, list.getWidth() / 2f, list.getHeight() * 0.9f);
		TestSupport.waitFor("reload", () -> "新日记".equals(((PersonalDiaryListEntity) journals(main).getItem(0)).content));
		// Two calls in all, the first load and the reload; 10 rows remain although 13 journals now
		// exist, so a reload replaces the rows rather than appending to them.
		assertEquals(2, requests("/homePageV3"));
		assertEquals(10, journals(main).getCount());

		// Scroll to the end: the next page comes, then an empty page ends load-more.
		for (int i = 0; i < 12 && !TestSupport.shows(main, "没有更多了"); i++) {
			TestSupport.drag(list, list.getWidth() / 2f, list.getHeight() * 0.9f, list.getWidth() / 2f, list.getHeight() * 0.1f);
			TestSupport.settle();
		}
		assertTrue(TestSupport.shows(main, "没有更多了"));
		// 10 rows from the feed plus the 3 left over make 13, and the oldest journal ends the
		// list.
		assertEquals(13, journals(main).getCount());
		assertEquals("日记1", ((PersonalDiaryListEntity) journals(main).getItem(12)).content);
		// Load-more uses a different endpoint from the feed. The last request carried cursor 13,
		// the number of rows already shown, and got back the empty page that shows the end label.
		assertEquals("13", server.lastRequest("/hospital/recommendJournals").str("cursor"));
		TestSupport.drag(list, list.getWidth() / 2f, list.getHeight() * 0.9f, list.getWidth() / 2f, list.getHeight() * 0.1f);
		TestSupport.settle();
		// Another drag after the end label sends nothing, so the count stays at the two load-more
		// calls.
		assertEquals(2, requests("/hospital/recommendJournals"));
	}

	@Test
	public void menuShowsEachTabAndLoggedOutSendsToLogin() {
		MainActivity main = open();
		main.findViewById(R.id.top_left_btn).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// With no user, the menu header shows the login prompt instead of a name.
		assertEquals(main.getString(R.string.menu_login), ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
		main.findViewById(R.id.menu_user_header).performClick();
		// While logged out, the header, my messages and the me tab each start the login screen.
		// Each call to started() takes one start from the queue.
		assertEquals(UserLoginActivity.class.getName(), started(main));
		main.findViewById(R.id.menu_my_message).performClick();
		assertEquals(UserLoginActivity.class.getName(), started(main));
		main.findViewById(R.id.menu_wd).performClick();
		assertEquals(UserLoginActivity.class.getName(), started(main));

		// Parallel arrays: each entry id at i must switch to the fragment class at i. The list
		// ends on home so the loop leaves the screen as open() gave it.
		int[] entries = { R.id.menu_discussion, R.id.menu_qz_chat, R.id.menu_th, R.id.menu_hospital, R.id.menu_home };
		Class<?>[] tabs = { HomeDiscussionAreaFragment.class, HomeQZFragment.class, HomeTHFragment.class,
				HomeHospittalFragment.class, HomePageFragment.class };
		for (int i = 0; i < entries.length; i++) {
			// Clicking a tab entry closes the menu (asserted below), so it is opened again before
			// each click.
			main.getSlidingMenu().showMenu();
			main.findViewById(entries[i]).performClick();
			TestSupport.settle();
			assertEquals(tabs[i], tab(main).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
			// Each tab's own menu button opens the menu again.
			tab(main).getView().findViewById(R.id.top_left_btn).performClick();
			assertTrue(main.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void menuLoggedInShowsUserAndOpensTheUsersScreens() throws Exception {
		// Logging in before open() lets the menu bind the user's name and level when it is
		// created.
		TestSupport.login(server, "13800000002", "pw123456", "阿美");
		MainActivity main = open();
		assertEquals("阿美", ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
		assertEquals(main.getString(R.string.menu_user_level, 1), levelShown(main));
		main.findViewById(R.id.menu_user_header).performClick();
		TestSupport.settle();
		// When logged in, the header switches to the me tab instead of starting the login screen.
		assertTrue(tab(main) instanceof HomeWDFragment);

		int[] entries = { R.id.menu_my_message, R.id.menu_my_collection, R.id.menu_my_order, R.id.menu_integral,
				R.id.menu_setting, R.id.menu_freeback, R.id.menu_about };
		Class<?>[] screens = { MyMessageActivity.class, MyCollectionActivity.class, MyOrderActivity.class,
				UserIntegralActivity.class, SettingActivity.class, FreebackActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Each click starts its screen at once, so no settle is needed before reading the
			// queued intent.
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(main));
		}
	}

	@Test
	public void dailySignInAddsPointsAndLevelOnceADay() throws Exception {
		TestSupport.login(server, "13800000003", "pw123456", "小雨");
		User u = server.state().userByPhone("13800000003");
		// Starting at 97, each sign-in that counts adds 5: 102 after the other phone's sign-in,
		// 107 after the next day's.
		u.score = 97;
		final MainActivity main = open();
		final View signRow = main.findViewById(R.id.home_sign_ly);
		// The sign button is clicked only once its row is shown after the screen has loaded.
		TestSupport.waitFor("sign row", () -> signRow.isShown());

		// Signed on another phone meanwhile: the server refuses this one.
		TestSupport.post(server, "/userIntegral?", "{\"token\":\"" + server.state().tokenOf(u) + "\",\"type\":0,\"content\":\"\"}");
		main.findViewById(R.id.sign_btn).performClick();
		TestSupport.waitFor("refusal", () -> toast().equals(main.getString(R.string.sign_erry_msg)));
		// The server already added the day's 5 points (97 to 102) for the other phone's call, and
		// the app's refused call adds nothing; the menu keeps the level it read when it opened.
		assertEquals(102, u.score);
		assertEquals(main.getString(R.string.menu_user_level, 1), levelShown(main));

		// The next day it counts: points on the server, the new level in the menu, the row gone.
		server.state().clockOffsetMs = 24L * 60 * 60 * 1000;
		main.findViewById(R.id.sign_btn).performClick();
		TestSupport.waitFor("sign", () -> toast().equals(main.getString(R.string.add_integral_tx)));
		assertEquals(107, u.score);
		assertEquals(main.getString(R.string.menu_user_level, 2), levelShown(main));
		assertFalse(signRow.isShown());
	}

	private static String toast() {
		// Returns "" when no toast has appeared or it has no custom view, so the waitFor equality
		// checks can poll safely before the toast exists.
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
			return "";
		}
		// The app's toasts use a custom layout, so their text is read from its R.id.chapterName
		// view rather than from the toast's plain text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.chapterName)).getText().toString();
	}

	@Test
	public void bannerOpensItsWebPageAndConsultOpensSupportChat() throws Exception {
		MainActivity main = open();
		AutoScrollViewPager pager = (AutoScrollViewPager) main.findViewById(R.id.home_top_auto_view_pager);
		// At most four left swipes to reach banner 2; the loop stops as soon as it is current.
		for (int i = 0; i < 4 && pager.getCurrentItem() != 2; i++) {
			TestSupport.swipeLeft(pager);
		}
		assertEquals(2, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager lays its pages side by side, one page width apart, so the child whose left
			// edge is at 2 × width is the page for item 2, the one on screen.
			if (pager.getChildAt(i).getLeft() == 2 * pager.getWidth()) {
				pager.getChildAt(i).findViewById(R.id.spanner_item1).performClick();
			}
		}
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		String url = server.url() + "/web/activity.html";
		// The seeded banner link points at the stub server, so the expected URL is built from the
		// server's own address.
		assertEquals(url, web.getStringExtra("webview_url"));
		// Building the web screen from the captured intent checks that the URL passed in the extra
		// is the one its WebView loads.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals(url, ((ShadowWebView) Shadow.extract(page.findViewById(R.id.web_view_content))).getLastLoadedUrl());

		// The consult button needs a user, then opens the support chat (its stand-in says it is unavailable).
		main.findViewById(R.id.home_top_information_item).performClick();
		// The consult button checks login at click time, so logging in afterwards is enough
		// without reopening the screen.
		assertEquals(UserLoginActivity.class.getName(), started(main));
		TestSupport.login(server, "13800000004", "pw123456", "小云");
		main.findViewById(R.id.home_top_information_item).performClick();
		// The toast is posted rather than shown at once, so the looper must run before it can be
		// read.
		TestSupport.idle();
		assertEquals(MCClient.UNAVAILABLE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutFromSettingsOrAnUnauthorizedReplyClearsTheUser() throws Exception {
		TestSupport.login(server, "13800000005", "pw123456", "小青");
		MainActivity main = open();
		main.findViewById(R.id.menu_setting).performClick();
		// The settings screen is started for a result, so its intent comes from the for-result
		// queue and its result has to be handed back by hand below.
		Intent setting = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
		settings.findViewById(R.id.setting_exit_btn).performClick();
		TestSupport.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.textView_button_unregister).performClick();
		assertTrue(settings.isFinishing());
		// Passing the settings result to the main screen runs its result handling, which clears
		// the stored login and resets the menu.
		shadowOf(main).receiveResult(setting, shadowOf(settings).getResultCode(), null);
		assertFalse(LoginHelper.getInstance().isLoginOK());
		assertEquals(main.getString(R.string.menu_login), ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
		assertFalse(main.findViewById(R.id.menu_user_level).isShown());

		// Logged in again, the server forgets the token: the next logged-in call logs out.
		TestSupport.login(server, "13800000006", "pw123456", "小红");
		// The main screen listens for this event and rebinds the menu with the newly logged-in
		// user.
		EventBus.getDefault().post("update_user_info");
		assertEquals("小红", ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
		main.findViewById(R.id.menu_integral).performClick();
		Intent integral = shadowOf(main).getNextStartedActivity();
		// Tokens are revoked after the intent is captured but before the points screen is built,
		// so that screen's first call is the one that gets the unauthorised reply.
		server.state().revokeTokens(server.state().userByPhone("13800000006"));
		Robolectric.buildActivity(UserIntegralActivity.class, integral).setup();
		TestSupport.waitFor("logout", () -> !LoginHelper.getInstance().isLoginOK());
		assertEquals(main.getString(R.string.menu_login), ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
	}
}
