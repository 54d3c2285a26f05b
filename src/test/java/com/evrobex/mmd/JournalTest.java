/*
 * Drives the journal screens end to end under Robolectric against a stub server. Each test seeds
 * StubState, builds activities from the intents the previous screen started, acts on views as a
 * user would, then waits on both screen text and server state. setUp must start the server before
 * logging in, so every screen built later already has a token; tearDown clears croutons and stops
 * the server. The helpers tap, openFromFeed, pickPictures and opened replay a finger tap, a feed
 * row, an album answer and a row opening its screen. The qualifier makes the screen 3000dp tall,
 * so lists lay out far more rows at once than a phone would.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evrobex.mmd.activity.KeywordsDetailsActivity;
import com.evrobex.mmd.activity.PersonalHomePageActivity;
import com.evrobex.mmd.activity.PostAreaListActivity;
import com.evrobex.mmd.activity.PostDetailsActivity;
import com.evrobex.mmd.activity.QZKeywordsActivity;
import com.evrobex.mmd.activity.SearchDiaryTagActivity;
import com.evrobex.mmd.activity.ShareFunnythingsActivity;
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.model.DiscussionAreaEntity;
import com.evrobex.mmd.model.qz.CustomQZEntity;
import com.evrobex.mmd.server.Journal;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.StubState;
import com.evrobex.mmd.server.User;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Journals: writing, the journal page, praise, collect, comments, deleting, tags. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class JournalTest {

	/**
	 * A fresh server per test, from setUp; tearDown stops it.
	 */
	private StubServer server;
	/**
	 * The logged-in user as the stub stores it; authorship, praise and collect checks compare
	 * against its id.
	 */
	private User me;

	@Before
	public void setUp() throws Exception {
		// Started first because login posts to it.
		server = TestSupport.startServer();
		TestSupport.login(server, "13900000020", "secret", "小美");
		// Looked up by the same phone login used, so it is the account the app holds a token for.
		me = server.state().userByPhone("13900000020");
	}

	@After
	public void tearDown() {
		// Crouton queues messages across activities; cancelling them keeps one test's pending
		// messages out of the next test's screens.
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/** A small picture file, as the album screen hands back. */
	private static String picture(String name, int w, int h) throws Exception {
		// Written to the app's cache dir so the app can open it by the returned path.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A blank w by h RGB image encoded as PNG; only its size matters, not its pixels.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	/** Taps the text as a finger would: the nearest view that takes taps, or the list row. */
	static void tap(Activity a, String text) {
		// Uses the first view showing the text, so the text should be unique on screen.
		View v = TestSupport.texts(a, text).get(0);
		// Climbs from the text view to the nearest ancestor with a click listener; list rows
		// usually have none, so reaching an AdapterView first means the tap goes to the list as an
		// item click instead.
		while (!v.hasOnClickListeners()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				// getPositionForView gives the adapter position including any header rows, which
				// is what item listeners receive.
				list.performItemClick(v, list.getPositionForView(v), 0);
				TestSupport.idle();
				return;
			}
			v = (View) v.getParent();
		}
		// Reached only when a view with its own listener was found before any list.
		v.performClick();
		TestSupport.idle();
	}

	/** Another user's journal in circle 1 with two pictures and two tags. */
	private Journal othersJournal() {
		// A second user, so the journal is not the logged-in user's and the delete button stays
		// hidden.
		StubState s = server.state();
		User other = s.addUser("13900000021", "secret", "小丽");
		// Circle "1", two seeded images with swapped sides (60x40 and 40x60) and two tags that
		// other tests look for on the page.
		return s.addJournal(other, "1", "一个月了，恢复很好",
				Arrays.asList(s.seedImage("jt1", 60, 40), s.seedImage("jt2", 40, 60)), Arrays.asList("隆鼻", "变美日记"));
	}

	/** The home feed, and the journal page its row opens. */
	private PostDetailsActivity openFromFeed(String text) {
		// A fresh home feed; waitFor polls until the row text appears.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("the feed", () -> TestSupport.shows(main, text));
		tap(main, text);
		// Robolectric only records the intent a tap starts, so the page is built from that intent
		// here.
		PostDetailsActivity page = Robolectric.buildActivity(PostDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Lets the page's own requests finish before callers assert on it.
		TestSupport.settle();
		return page;
	}

	/** Answers the album screen the activity opened with picture files. */
	private void pickPictures(Activity a, int grid, int count) throws Exception {
		AdapterView<?> pics = (AdapterView<?>) a.findViewById(grid);
		// The grid cell at position 0 opens the picture-source dialog; its album button then
		// starts the album screen for result.
		pics.performItemClick(pics.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_btn).performClick();
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Widths 40, 41, ... with height 30, so each file differs; with count 2 the files are
			// 40x30 and 41x30.
			files.add(picture("p" + i + ".png", 40 + i, 30));
		}
		// The result carries the paths as a string list under "files".
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
	}

	@Test
	public void writeJournalInCircle() throws Exception {
		// Built first and kept alive, so at the end the test can check the feed picks up the new
		// journal.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		DiscussionAreaEntity area = new DiscussionAreaEntity();
		// Circle id "1" is what the stored journal's circleId must equal.
		area.id = "1";
		area.title = "眼部整形";
		PostAreaListActivity circle = Robolectric.buildActivity(PostAreaListActivity.class,
				new Intent().putExtra(PostAreaListActivity.JOURNAL_DATE_ID, area)).setup().get();
		// The circle's top-right icon opens the write screen for result.
		AccountTest.click(circle, R.id.top_right_img2);
		IntentForResult open = shadowOf(circle).getNextStartedActivityForResult();
		ShareFunnythingsActivity write = Robolectric.buildActivity(ShareFunnythingsActivity.class, open.intent).setup().get();
		// The tag choices arrive from the server, so the test waits for one before tapping it.
		TestSupport.waitFor("the tags", () -> TestSupport.shows(write, "双眼皮"));

		// A send with nothing typed must only show the empty-content message.
		AccountTest.click(write, R.id.send_shear_funny);
		assertTrue(TestSupport.shows(write, "内容不能为空"));

		AccountTest.type(write, R.id.shear_funny_input_content, "术后第三天，消肿了");
		pickPictures(write, R.id.shear_funny_select_pic_gridview, 2);
		tap(write, "双眼皮");
		AccountTest.click(write, R.id.send_shear_funny);
		// Sending is asynchronous, so the test waits on the stub's journal list rather than the
		// screen.
		TestSupport.waitFor("the journal stored", () -> server.state().journals.size() == 1);
		Journal j = server.state().journals.get(0);
		assertEquals("术后第三天，消肿了", j.content);
		assertEquals(2, j.imageUrls.size());
		// Only the tapped tag is stored; the list's toString of one element prints it in brackets.
		assertEquals("[双眼皮]", j.tags.toString());
		assertEquals("1", j.circleId);
		assertEquals(me.id, j.authorId);
		TestSupport.waitFor("the screen closed", write::isFinishing);
		// Robolectric does not deliver results by itself; the write screen's result code goes back
		// to the circle with no data, and the circle is then expected to list the journal.
		shadowOf(circle).receiveResult(open.intent, shadowOf(write).getResultCode(), null);
		TestSupport.waitFor("listed in the circle", () -> TestSupport.shows(circle, "术后第三天"));
		TestSupport.waitFor("in the home feed", () -> TestSupport.shows(main, "术后第三天"));
		// My own page, opened by my user id, must show it as well.
		PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent().putExtra(PersonalHomePageActivity.USER_ID, me.id)).setup().get();
		TestSupport.waitFor("on my page", () -> TestSupport.shows(page, "术后第三天"));
	}

	@Test
	public void openJournalFromFeedAndSwipePictures() {
		// Fixes the creation time so the page's time label can be asserted exactly in its month,
		// day, hour and minute form.
		othersJournal().createTime = new GregorianCalendar(2025, Calendar.OCTOBER, 20, 9, 30).getTimeInMillis();
		PostDetailsActivity page = openFromFeed("一个月了");
		assertTrue(TestSupport.shows(page, "一个月了，恢复很好"));
		assertTrue(TestSupport.shows(page, "10月20日 09:30"));
		assertTrue(TestSupport.shows(page, "隆鼻"));
		assertTrue(TestSupport.shows(page, "变美日记"));
		// Its circle shows under it, and opens that circle's page.
		TestSupport.waitFor("its circle", () -> TestSupport.shows(page, "眼部整形"));
		TestSupport.clickText(page, "眼部整形");
		// Only the started intent is checked; that screen is not built.
		assertEquals(QZKeywordsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The head picture opens the viewer at the first of the two seeded pictures, hence the 1/2
		// counter.
		page.findViewById(R.id.head_post_img).performClick();
		ShowUserPictureActivity viewer = Robolectric.buildActivity(ShowUserPictureActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertTrue(TestSupport.shows(viewer, "1/2"));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.show_user_picture_pager);
		// One swipe left moves to item index 1 and the counter to 2/2.
		TestSupport.swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(TestSupport.shows(viewer, "2/2"));
	}

	@Test
	public void praiseAndCollect() throws Exception {
		Journal j = othersJournal();
		PostDetailsActivity page = openFromFeed("一个月了");
		CheckBox praise = (CheckBox) page.findViewById(R.id.head_journal_praise_num_check);
		praise.performClick();
		// Waits on both the server's praisers and the checkbox's count text, so screen and server
		// must agree.
		TestSupport.waitFor("praised", () -> j.praisers.contains(me.id) && "1".equals(praise.getText().toString()));
		// A second click takes the praise back: the set empties and the count returns to 0.
		praise.performClick();
		TestSupport.waitFor("praise taken back", () -> j.praisers.isEmpty() && "0".equals(praise.getText().toString()));

		// The body for the collections list: current token and cursor "0" for its first page.
		String myCollects = "{\"token\":\"" + LoginHelper.getInstance().getToken() + "\",\"cursor\":\"0\"}";
		// The top-right icon toggles collect; each state is checked on the stub and in the list
		// the server returns.
		AccountTest.click(page, R.id.top_right_img1);
		TestSupport.waitFor("collected", () -> server.state().isCollected(me.id, j.id));
		assertTrue(TestSupport.post(server, "/myCollects?", myCollects).contains("\"id\":\"" + j.id + "\""));
		AccountTest.click(page, R.id.top_right_img1);
		TestSupport.waitFor("uncollected", () -> !server.state().isCollected(me.id, j.id));
		assertFalse(TestSupport.post(server, "/myCollects?", myCollects).contains("\"id\":\"" + j.id + "\""));
	}

	@Test
	public void commentWithPictureAndReply() throws Exception {
		Journal j = othersJournal();
		PostDetailsActivity page = openFromFeed("一个月了");
		// Sending an empty comment must only show the empty-comment message.
		AccountTest.click(page, R.id.msg_send_btn);
		assertTrue(TestSupport.shows(page, "评论内容不能为空"));

		// The add-image button reveals a picture grid, answered with one file.
		AccountTest.click(page, R.id.add_image);
		pickPictures(page, R.id.shear_funny_select_pic_gridview, 1);
		AccountTest.type(page, R.id.msg_input_editor, "恢复得真好");
		AccountTest.click(page, R.id.msg_send_btn);
		// The first comment shows with the floor label "1楼".
		TestSupport.waitFor("the comment", () -> j.comments.size() == 1 && TestSupport.shows(page, "1楼"));
		assertEquals(1, j.comments.get(0).imageUrls.size());

		// Tapping the comment's row makes the next send a reply; the hint names the floor being
		// replied to.
		tap(page, "1楼");
		EditText input = (EditText) page.findViewById(R.id.msg_input_editor);
		assertEquals("回复1楼", input.getHint().toString());
		input.setText("谢谢关心");
		AccountTest.click(page, R.id.msg_send_btn);
		TestSupport.waitFor("the reply", () -> j.comments.size() == 2 && TestSupport.shows(page, "2楼"));
		// The stub links a reply to the same Comment object it replies to, so identity is checked.
		assertSame(j.comments.get(0), j.comments.get(1).replyTo);
		assertTrue(TestSupport.shows(page, "谢谢关心"));
		// The reply is drawn below the comment it answers (smaller screen y is higher).
		assertTrue(top(page, "1楼") < top(page, "2楼"));
		// The next comment, with no row tapped, is a comment again, not a reply.
		input.setText("再看看");
		AccountTest.click(page, R.id.msg_send_btn);
		TestSupport.waitFor("the comment", () -> j.comments.size() == 3);
		assertNull(j.comments.get(2).replyTo);
	}

	private static int top(Activity a, String text) {
		// getLocationOnScreen fills x then y; only y is returned.
		int[] xy = new int[2];
		TestSupport.texts(a, text).get(0).getLocationOnScreen(xy);
		return xy[1];
	}

	@Test
	public void deleteOwnJournal() {
		// Another journal exists so the journal count drops from 2 to 1 on delete.
		othersJournal();
		server.state().addJournal(me, "1", "我的第一篇日记", null, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("in the feed", () -> TestSupport.shows(main, "我的第一篇日记"));
		PersonalHomePageActivity mine = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent().putExtra(PersonalHomePageActivity.USER_ID, me.id)).setup().get();
		TestSupport.waitFor("on my page", () -> TestSupport.shows(mine, "我的第一篇日记"));
		tap(mine, "我的第一篇日记");
		// My own page opens a journal for result, unlike the feed.
		IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
		PostDetailsActivity page = Robolectric.buildActivity(PostDetailsActivity.class, open.intent).setup().get();
		AccountTest.click(page, R.id.head_key_details_delete);
		// Delete asks for confirmation; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for both the server's count and the page finishing.
		TestSupport.waitFor("deleted", () -> server.state().journals.size() == 1 && page.isFinishing());
		// The page's result code is handed back by hand, after which my page must drop the
		// journal.
		shadowOf(mine).receiveResult(open.intent, shadowOf(page).getResultCode(), null);
		TestSupport.waitFor("gone from my page", () -> !TestSupport.shows(mine, "我的第一篇日记"));
		// The feed built before deleting must drop it too.
		TestSupport.waitFor("gone from the feed", () -> !TestSupport.shows(main, "我的第一篇日记"));
	}

	@Test
	public void myPageKeepsItsFirstPageWhenLoadingMore() {
		// Twelve journals of mine, more than one page, so scrolling must load a second page.
		for (int i = 1; i <= 12; i++) {
			server.state().addJournal(me, "1", "第" + i + "篇", null, null);
		}
		PersonalHomePageActivity mine = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent().putExtra(PersonalHomePageActivity.USER_ID, me.id)).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.personal_home_page_listView);
		TestSupport.waitFor("the first page", () -> TestSupport.shows(mine, "第1篇"));
		// At most 8 drags, stopping once the twelfth shows; the bound keeps a stuck load from
		// looping forever.
		for (int k = 0; k < 8 && !TestSupport.shows(mine, "第12篇"); k++) {
			PostTest.scrollDown(list);
			TestSupport.settle();
		}
		// An adapter count of 12 or more means both pages are in the adapter.
		TestSupport.waitFor("both pages", () -> list.getAdapter().getCount() >= 12 && TestSupport.shows(mine, "第12篇"));
		// Back at the top, the first journal must still be there, so the second page was added to
		// the first rather than replacing it.
		list.setSelection(0);
		TestSupport.idle();
		assertTrue(TestSupport.shows(mine, "第1篇"));
	}

	@Test
	public void tagListsItsJournals() {
		othersJournal();
		// Two journals of mine in other circles: one shares a tag with the opened journal, one
		// does not.
		server.state().addJournal(me, "2", "隆鼻第三天", null, Arrays.asList("隆鼻"));
		server.state().addJournal(me, "3", "祛斑心得", null, Arrays.asList("祛斑"));
		PostDetailsActivity page = openFromFeed("一个月了");
		// Tapping a tag on the page opens the by-tag search screen.
		TestSupport.clickText(page, "隆鼻");
		SearchDiaryTagActivity byTag = Robolectric.buildActivity(SearchDiaryTagActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		TestSupport.waitFor("the journals with the tag", () -> TestSupport.shows(byTag, "隆鼻第三天")
				&& TestSupport.shows(byTag, "一个月了，恢复很好"));
		// A journal without the tag must not be listed.
		assertFalse(TestSupport.shows(byTag, "祛斑心得"));
	}

	/** The screen the tapped row started, shown. */
	private static <T extends Activity> T opened(Activity list, Class<T> screen, String text) {
		tap(list, text);
		// Built from the intent the tap started, then settled so its requests have answered.
		T page = Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		return page;
	}

	@Test
	public void listItemsOpenTheirJournal() throws Exception {
		StubState s = server.state();
		Journal j = othersJournal();
		Journal mine = s.addJournal(me, "2", "我的日记第一天", null, null);
		// A post by the journal's author, for the circle's post list.
		s.addPost(s.user(j.authorId), "1", "眼部整形交流", "双眼皮恢复期");
		String token = LoginHelper.getInstance().getToken();
		// Collects the journal through the same endpoint the app uses, so my collections list it.
		TestSupport.post(server, "/collectPost?", "{\"post_id\":\"" + j.id + "\",\"token\":\"" + token + "\",\"action\":0}");
		// The journal's author comments on my journal with their own token, so my messages list
		// it.
		TestSupport.post(server, "/hospital/journalComment?", "{\"token\":\"" + s.issueToken(s.user(j.authorId))
				+ "\",\"content\":\"加油\",\"images\":[],\"journal_id\":\"" + mine.id + "\",\"reply_comment_id\":\"0\"}");

		DiscussionAreaEntity area = new DiscussionAreaEntity();
		area.id = "1";
		PostAreaListActivity circle = Robolectric.buildActivity(PostAreaListActivity.class,
				new Intent().putExtra(PostAreaListActivity.JOURNAL_DATE_ID, area)).setup().get();
		TestSupport.waitFor("the circle's journals", () -> TestSupport.shows(circle, "一个月了"));
		// A circle's journal row opens the journal page.
		assertTrue(TestSupport.shows(opened(circle, PostDetailsActivity.class, "一个月了"), "恢复很好"));

		CustomQZEntity qz = new CustomQZEntity();
		qz.id = "1";
		// The circle's post list, keyed by the same circle id, opens the post page.
		QZKeywordsActivity posts = Robolectric.buildActivity(QZKeywordsActivity.class,
				new Intent().putExtra(QZKeywordsActivity.DATA_VALUE, qz)).setup().get();
		TestSupport.waitFor("the circle's posts", () -> TestSupport.shows(posts, "眼部整形交流"));
		assertTrue(TestSupport.shows(opened(posts, KeywordsDetailsActivity.class, "眼部整形交流"), "双眼皮恢复期"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("the feed", () -> TestSupport.shows(main, "一个月了"));
		// The menu item switches the home screen to my tab, whose buttons show collections and
		// messages.
		AccountTest.click(main, R.id.menu_wd);
		AccountTest.click(main, R.id.wd_collect_btn);
		TestSupport.waitFor("my collections", () -> TestSupport.shows(main, "一个月了"));
		// A collection row opens the post page, showing the collected journal's text.
		assertTrue(TestSupport.shows(opened(main, KeywordsDetailsActivity.class, "一个月了"), "恢复很好"));
		AccountTest.click(main, R.id.wd_mesg_btn);
		TestSupport.waitFor("my messages", () -> TestSupport.shows(main, "加油"));
		// A message row opens the journal that was commented on.
		assertTrue(TestSupport.shows(opened(main, KeywordsDetailsActivity.class, "加油"), "我的日记第一天"));
	}
}
