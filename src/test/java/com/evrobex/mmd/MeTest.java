/*
 * Exercises the user centre against a stub server that each test starts fresh. start() logs in the
 * test's own user and creates a second user with a token, so that as() can post calls for either
 * user straight to the server, as another phone would. Tests seed journals, posts, orders and
 * collections this way or through the state, then open the main screen. From there they either
 * switch to the me tab or use menu(), which checks the started intent and builds that screen from
 * it. rows() and tap() read and click list contents by their shown text.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.mmd.activity.MyCollectionActivity;
import com.evrobex.mmd.activity.UserDetailsActivity;
import com.evrobex.mmd.activity.UserIntegralActivity;
import com.evrobex.mmd.activity.WebViewActivity;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.model.xx.MessagesEntity;
import com.evrobex.mmd.server.Journal;
import com.evrobex.mmd.server.Message;
import com.evrobex.mmd.server.Order;
import com.evrobex.mmd.server.Post;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.StubState;
import com.evrobex.mmd.server.User;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

/** The user centre: the me tab's lists, another user's page, points and my collections. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	private StubServer server;
	/**
	 * Shorthand for server.state(), the store that the seeding calls and the score assertions read
	 * directly.
	 */
	private StubState state;
	/**
	 * Logged in on this device; every list checked here is this user's own.
	 */
	private User me;
	/**
	 * Has a token but is never logged in on the device, so its actions reach this device only as
	 * server-side news.
	 */
	private User other;

	@Before
	public void start() throws Exception {
		server = TestSupport.startServer();
		state = server.state();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		TestSupport.login(server, "13700000001", "pw123456", "小美");
		me = state.userByPhone("13700000001");
		other = state.addUser("13700000002", "pw123456", "阿花");
		// Without a token, as(other, …) would have nothing to put in its token field.
		state.issueToken(other);
	}

	@After
	public void stop() {
		// Cancels croutons still queued so none is carried into the next test.
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/** The main screen once the home feed is in (switching tabs earlier is not safe). */
	private MainActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("home page", () -> server.lastRequest("/homePageV3") != null);
		TestSupport.settle();
		return main;
	}

	/** Opens a screen from a menu entry of the main screen, as the menu starts it. */
	private <T extends Activity> T menu(MainActivity main, int entry, Class<T> screen) {
		// The intent is checked before the screen is built, so a wrong entry fails on the class
		// name instead of building a mismatched screen.
		main.findViewById(entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A user's call to the server (what another phone would send). */
	private void as(User u, String path, String fields) throws Exception {
		// fields is spliced in as raw JSON members after the token, so callers pass
		// comma-separated "key":value pairs with no trailing comma.
		TestSupport.post(server, path, "{\"token\":\"" + state.tokenOf(u) + "\"," + fields + "}");
	}

	static ListAdapter rows(Activity a, int list) {
		ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		// Handles lists with and without header views, so positions always count data rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Clicks the nearest view around the shown text that reacts to clicks (a row, its avatar). */
	static void tap(Activity a, String text, int child) {
		View v = TestSupport.texts(a, text).get(0);
		// Climbs from the text's view until an ancestor either has a click listener or, when child
		// is set, contains that child view; the row is reached this way even when the text itself
		// is not clickable.
		while (!v.hasOnClickListeners() && (child == 0 || v.findViewById(child) == null)) {
			v = (View) v.getParent();
		}
		if (child != 0) {
			// With a child id, the click goes to that view inside the row, such as the avatar,
			// instead of the row.
			v = v.findViewById(child);
		}
		v.performClick();
		// Runs the posted work so that the click's started screen is queued before the caller
		// reads it.
		TestSupport.idle();
	}

	@Test
	public void meTabListsMyPostsCollectionsAndOrdersWithLoadMore() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Offsets make 我的日记12 the newest and 我的日记1 the oldest, which is expected last at index
			// 11.
			state.addJournal(me, Seed.CIRCLE_EYES, "我的日记" + i, null, null).createTime += i * 1000;
		}
		Journal theirs = state.addJournal(other, Seed.CIRCLE_NOSE, "阿花的日记", null, null);
		// Action 0 collects; at the end, action 1 removes the collection.
		as(me, "/collectPost?", "\"post_id\":\"" + theirs.id + "\",\"action\":0");
		Order order = new Order();
		order.id = "order1";
		order.userId = me.id;
		order.projectId = Seed.PROJECT_FREE;
		// Orders are put straight into server state, since nothing here places one through the
		// app.
		state.orders.add(order);

		MainActivity main = open();
		main.findViewById(R.id.menu_wd).performClick();
		TestSupport.waitFor("my posts", () -> TestSupport.shows(main, "我的日记12"));
		assertEquals(me.id, server.lastRequest("/getUserPosts").str("user_id"));
		View list = main.findViewById(R.id.wd_talk_listView);
		// Drags up at most 10 times until all 12 of my journals are listed; the first page holds
		// fewer.
		for (int i = 0; i < 10 && rows(main, R.id.wd_talk_listView).getCount() < 12; i++) {
			TestSupport.drag(list, list.getWidth() / 2f, list.getHeight() * 0.9f, list.getWidth() / 2f, list.getHeight() * 0.1f);
			TestSupport.settle();
		}
		assertEquals(12, rows(main, R.id.wd_talk_listView).getCount());
		assertEquals("我的日记1", ((KeywordEntity) rows(main, R.id.wd_talk_listView).getItem(11)).content);

		main.findViewById(R.id.wd_collect_btn).performClick();
		TestSupport.waitFor("my collections", () -> TestSupport.shows(main, "阿花的日记"));
		tap(main, "阿花的日记", 0);
		// The post screen receives the tapped row's entity under the "date" extra.
		KeywordEntity opened = (KeywordEntity) shadowOf(main).getNextStartedActivity().getSerializableExtra("date");
		assertEquals(theirs.id, opened.id);

		main.findViewById(R.id.wd_order_btn).performClick();
		TestSupport.waitFor("my orders", () -> rows(main, R.id.wd_order_listView).getCount() == 1);
		// An order row is shown as its project, so the row's id is the ordered project's.
		assertEquals(Seed.PROJECT_FREE, ((THProjectEntity) rows(main, R.id.wd_order_listView).getItem(0)).id.intValue());
	}

	@Test
	public void messagesTabListsWhatOthersDidToMyPostsAfterTheUnreadBadge() throws Exception {
		Journal journal = state.addJournal(me, Seed.CIRCLE_EYES, "我的日记", null, null);
		Post post = state.addPost(me, Seed.CIRCLE_EYES, "我的帖子", "内容");
		as(other, "/collectPost?", "\"post_id\":\"" + journal.id + "\",\"action\":0");
		as(other, "/favoritePost?", "\"post_id\":\"" + post.id + "\",\"action\":0");
		as(other, "/comment?", "\"post_id\":\"" + post.id + "\",\"content\":\"好看\",\"images\":[],\"reply_comment_id\":\"0\"");
		// Own actions are no news.
		as(me, "/favoritePost?", "\"post_id\":\"" + post.id + "\",\"action\":0");

		MainActivity main = open();
		main.findViewById(R.id.menu_wd).performClick();
		TestSupport.settle();
		TextView badge = (TextView) main.findViewById(R.id.is_new_mesg);
		assertTrue(badge.isShown());
		assertEquals("3", badge.getText().toString());

		main.findViewById(R.id.wd_mesg_btn).performClick();
		TestSupport.waitFor("messages", () -> rows(main, R.id.wd_mesg_listView).getCount() == 3);
		// Opening the messages list clears the unread badge.
		assertFalse(badge.isShown());
		for (int i = 0; i < 3; i++) {
			// Rows come newest first, in reverse order of the actions (comment, favourite,
			// collect), and their type codes must step down by one from COMMENTED.
			assertEquals(Message.COMMENTED - i, ((MessagesEntity) rows(main, R.id.wd_mesg_listView).getItem(i)).type.intValue());
		}
		assertTrue(TestSupport.shows(main, "评论了我的帖子"));
		assertTrue(TestSupport.shows(main, "好看"));
	}

	@Test
	public void anAuthorsAvatarOpensTheirPageWithTheirPosts() throws Exception {
		Post post = state.addPost(me, Seed.CIRCLE_EYES, "我的帖子", "内容");
		state.addJournal(other, Seed.CIRCLE_NOSE, "阿花的日记", null, null);
		as(other, "/comment?", "\"post_id\":\"" + post.id + "\",\"content\":\"好看\",\"images\":[],\"reply_comment_id\":\"0\"");
		MainActivity main = open();
		main.findViewById(R.id.menu_wd).performClick();
		TestSupport.idle();
		main.findViewById(R.id.wd_mesg_btn).performClick();
		TestSupport.waitFor("message", () -> TestSupport.shows(main, "好看"));
		// Climbs from the comment text to the row holding the avatar and clicks the avatar, not
		// the row.
		tap(main, "好看", R.id.wd_msg_adaper_user_picture);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(other.id, ((AuthorEntity) intent.getSerializableExtra(UserDetailsActivity.DATA_VALUE)).id);
		final UserDetailsActivity page = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
		TestSupport.waitFor("their posts", () -> TestSupport.shows(page, "阿花的日记"));
		assertTrue(TestSupport.shows(page, "阿花"));
		// The collections button is hidden on another user's page.
		assertFalse(page.findViewById(R.id.wd_collect_btn).isShown());

		// The legacy topic screens send the bare id: the header comes from the first post.
		intent = new Intent().putExtra(UserDetailsActivity.PUSH_USER_ID, other.id);
		final UserDetailsActivity byId = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
		TestSupport.waitFor("their posts", () -> TestSupport.shows(byId, "阿花的日记"));
		assertEquals("阿花", ((TextView) byId.findViewById(R.id.wd_user_name)).getText().toString());

		// My own page (my avatar on a comment of mine) also lists my messages.
		AuthorEntity self = new AuthorEntity();
		self.id = me.id;
		self.name = me.name;
		intent = new Intent().putExtra(UserDetailsActivity.DATA_VALUE, self);
		final UserDetailsActivity own = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
		TestSupport.settle();
		own.findViewById(R.id.wd_mesg_btn).performClick();
		TestSupport.waitFor("my messages", () -> TestSupport.shows(own, "好看"));
		// On my own page the list holds only the other user's comment; my favourite is not
		// counted, as in the badge test.
		assertEquals(1, rows(own, R.id.wd_mesg_listView).getCount());
	}

	@Test
	public void pointsShowScoreSignOnceADayAndTheRules() throws Exception {
		// 97 before signing; one sign-in adds 5, giving 102, and at 102 the menu shows level 2.
		me.score = 97;
		MainActivity main = open();
		final UserIntegralActivity points = menu(main, R.id.menu_integral, UserIntegralActivity.class);
		TextView score = (TextView) points.findViewById(R.id.head_user_integral_num);
		TestSupport.waitFor("score", () -> "97".equals(score.getText().toString()));

		TextView sign = (TextView) points.findViewById(R.id.head_user_integral_sign_btn);
		sign.performClick();
		TestSupport.waitFor("signed", () -> "102".equals(score.getText().toString()));
		assertEquals(points.getString(R.string.already_sign_tx), sign.getText().toString());
		// Once signed, the button shows the signed text and stops taking clicks.
		assertFalse(sign.isClickable());
		// Signing on the points screen also refreshes the level in the main screen's menu.
		assertEquals(main.getString(R.string.menu_user_level, 2),
				((TextView) main.findViewById(R.id.menu_user_level)).getText().toString());
		assertTrue(TestSupport.shows(points, "每日签到"));
		assertTrue(TestSupport.shows(points, "+5"));
		assertEquals(102, me.score);

		// Opened again the same day, the page shows the day as signed.
		UserIntegralActivity again = menu(main, R.id.menu_integral, UserIntegralActivity.class);
		// A new instance of the screen on the same day reads the signed state from the server and
		// disables the button.
		assertFalse(again.findViewById(R.id.head_user_integral_sign_btn).isClickable());

		points.findViewById(R.id.top_right_btn2).performClick();
		Intent rules = shadowOf(points).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, rules).setup().get();
		// The rules button hands its URL to the web screen, which must load exactly that URL.
		assertEquals(rules.getStringExtra("webview_url"),
				((ShadowWebView) Shadow.extract(web.findViewById(R.id.web_view_content))).getLastLoadedUrl());
	}

	@Test
	public void myCollectionsListProjectsAndHospitalsOpenThemAndForgetTheLastUncollected() throws Exception {
		as(me, "/hospital/collectProject?", "\"project_id\":" + Seed.PROJECT_FREE + ",\"action\":0");
		as(me, "/hospital/collectHospital?", "\"hospital_id\":\"" + Seed.HOSPITAL_FIRST + "\",\"action\":0");
		MainActivity main = open();
		final MyCollectionActivity mine = menu(main, R.id.menu_my_collection, MyCollectionActivity.class);
		TestSupport.waitFor("projects", () -> rows(mine, R.id.my_collection_project_listView).getCount() == 1);
		THProjectEntity project = (THProjectEntity) rows(mine, R.id.my_collection_project_listView).getItem(0);
		assertEquals(Seed.PROJECT_FREE, project.id.intValue());
		// The row's text drops the slashes in the project name, so the search uses the name
		// without them.
		tap(mine, project.name.replace("/", ""), 0);
		assertEquals(project.id, ((THProjectEntity) shadowOf(mine).getNextStartedActivity().getSerializableExtra("data")).id);

		mine.findViewById(R.id.collection_hospital_btn).performClick();
		TestSupport.waitFor("hospitals", () -> rows(mine, R.id.wd_collect_hospital_listView).getCount() == 1);
		HospitalItemEntity hospital = (HospitalItemEntity) rows(mine, R.id.wd_collect_hospital_listView).getItem(0);
		assertEquals(Seed.HOSPITAL_FIRST, hospital.id);
		tap(mine, hospital.name, 0);
		assertEquals(hospital.id, ((HospitalItemEntity) shadowOf(mine).getNextStartedActivity().getSerializableExtra("data")).id);

		// Un-collected on the deal's page, the list forgets the last one on its next refresh.
		as(me, "/hospital/collectProject?", "\"project_id\":" + Seed.PROJECT_FREE + ",\"action\":1");
		// Clicking the projects tab again reloads the list from the server.
		mine.findViewById(R.id.collection_jp_btn).performClick();
		// With nothing collected, the empty placeholder shows and the list holds no rows.
		TestSupport.waitFor("empty", () -> mine.findViewById(R.id.my_collection_project_isnull_ly).isShown());
		assertEquals(0, rows(mine, R.id.my_collection_project_listView).getCount());
	}
}
