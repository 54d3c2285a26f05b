/*
 * Tests circle posts end to end under Robolectric against a stub server. setUp starts the server,
 * registers a media-store provider and logs in before any screen is built; tearDown clears
 * croutons and stops the server. Tests build each screen from the intent the previous one started,
 * act as a user, then assert on StubState (posts, comments, likers, collections) and on list text.
 * Helpers answer the camera with a small generated JPEG, post comments as another user, drag lists
 * to their end and tap rows past their headers; paging is checked by reading the page number of
 * the last request the server got for a path.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrobex.mmd.activity.ClipPictureActivity;
import com.evrobex.mmd.activity.CommonPictureGroupActivity;
import com.evrobex.mmd.activity.CommonTalkGroupActivity;
import com.evrobex.mmd.activity.HotActivity;
import com.evrobex.mmd.activity.KeywordsDetailsActivity;
import com.evrobex.mmd.activity.QZDetailsActivity;
import com.evrobex.mmd.activity.QZKeywordsActivity;
import com.evrobex.mmd.activity.SendTopicActivity;
import com.evrobex.mmd.model.qz.CustomQZEntity;
import com.evrobex.mmd.model.qz.QZItemEntity;
import com.evrobex.mmd.server.Post;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.User;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Circle posts: sending, threads, likes, collections, deleting, the hot lists and picture posts. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

	/**
	 * A fresh server per test; tearDown stops it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Registers MediaStore under the platform media authority, so calls made to that authority
		// are answered by the class below.
		Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
		// Login posts to the server, so it follows startServer.
		TestSupport.login(server, "13900000002", "123456", "小丽");
	}

	@After
	public void tearDown() {
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/** The nose circle's page as ShearFunnyGridviewAdapter opens it (rank above 0: the topic list). */
	private ActivityController<QZDetailsActivity> circle() {
		QZItemEntity e = new QZItemEntity();
		e.id = Seed.CIRCLE_NOSE;
		e.title = "鼻部整形";
		e.rank = 96;
		// An explicit component, so the intent names QZDetailsActivity.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QZDetailsActivity.class).putExtra("qzentity", e);
		// The controller is returned, not the activity, so tests can pause and resume the page
		// later.
		return Robolectric.buildActivity(QZDetailsActivity.class, i).setup();
	}

	/** The media store's scan of the file a camera intent names (the platform asks it): keeps the file. */
	public static class MediaStore extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever method is named, the answer is the file Uri of the path in arg under
			// EXTRA_STREAM.
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * The remaining provider methods do nothing: query and insert return null and writes
		 * report 0 rows.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Answers the camera the screen opened with a small JPEG at the path it asked for. */
	static void takePhoto(Activity a) throws Exception {
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The camera intent names where the screen expects the photo; the helper writes a 40x30
		// JPEG there, then reports RESULT_OK with no data.
		Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		TestSupport.idle();
	}

	@Test
	public void sendTopicWithPhotoFromCircleShowsInThatCircle() throws Exception {
		// The controller is kept to pause and resume the page at the end.
		ActivityController<QZDetailsActivity> page = circle();
		QZDetailsActivity qz = page.get();
		TestSupport.settle();
		AccountTest.click(qz, R.id.send_talk_btn);
		Intent open = shadowOf(qz).getNextStartedActivity();
		SendTopicActivity send = Robolectric.buildActivity(SendTopicActivity.class, open).setup().get();
		// An empty send must show the message and send no /addPost request at all.
		AccountTest.click(send, R.id.top_right_btn2);
		assertTrue(AccountTest.shown(send, "标题或内容不能为空"));
		assertNull(server.lastRequest("/addPost?"));

		// The first picture slot opens the camera.
		AccountTest.click(send, R.id.ins_img1);
		takePhoto(send);
		AccountTest.type(send, R.id.shear_talk_title, "隆鼻三个月");
		AccountTest.type(send, R.id.shear_talk_content, "恢复得不错");
		AccountTest.click(send, R.id.top_right_btn2);
		TestSupport.waitFor("closed", send::isFinishing);
		// The only post, since none was seeded.
		Post p = server.state().posts.get(0);
		assertEquals(Seed.CIRCLE_NOSE, p.circleId);
		assertEquals(1, p.imageUrls.size());
		// Paused and resumed as when returning to it, the circle page must then list the new
		// topic.
		page.pause().resume();
		TestSupport.waitFor("the new topic", () -> TestSupport.shows(qz, "隆鼻三个月"));
	}

	@Test
	public void circlePictureFromAlbumComesBackUnderTheBinderLimit() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "circle.png");
		// 900x900 is above the 640 clip size. ClipPictureActivity decodes it at sample 1 (900 ≤
		// 1280), scales the 900 square to 640, then puts a min(640, 320) = 320 square Bitmap under
		// "data": 320 × 320 × 4 bytes = 409,600 at ARGB_8888.
		ImageIO.write(new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB), "png", picture);
		QZItemEntity e = new QZItemEntity();
		e.id = Seed.CIRCLE_EYES;
		// Rank 0 here, where circle() uses 96.
		e.rank = 0;
		QZDetailsActivity qz = Robolectric.buildActivity(QZDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QZDetailsActivity.class).putExtra("qzentity", e)).setup().get();
		AccountTest.click(qz, R.id.shear_img_btn);
		// The dialog's gallery choice starts a picker, answered with the file's Uri as data.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_gallery).performClick();
		IntentForResult pick = shadowOf(qz).getNextStartedActivityForResult();
		shadowOf(qz).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The page then starts the clip screen for result; it is built from that intent.
		Activity clipper = Robolectric.buildActivity(ClipPictureActivity.class,
				shadowOf(qz).getNextStartedActivityForResult().intent).setup().get();
		AccountTest.click(clipper, R.id.clip_picture_ok_btn);
		// The "data" extra, which ClipPictureActivity fills only when the intent's isreturn flag
		// is false.
		Bitmap clip = shadowOf(clipper).getResultIntent().getParcelableExtra("data");
		// A result travels through the binder, which refuses a transaction over 1 MB.
		assertTrue(clip.getByteCount() < 1024 * 1024);
	}

	/** Another user's comment, sent as the app sends it. */
	static void comment(StubServer server, User u, Post p, String text) throws Exception {
		// The JSON is built by concatenation, so text must not hold quotes or backslashes; each
		// call issues a token for the author.
		TestSupport.post(server, "/comment?", "{\"token\":\"" + server.state().issueToken(u) + "\",\"post_id\":\"" + p.id
				+ "\",\"content\":\"" + text + "\",\"images\":[],\"reply_comment_id\":\"0\"}");
	}

	/** A finger drag up over the list, to its end. */
	static void scrollDown(ListView list) {
		// Drags from 10px above the bottom to 10px below the top, moving the content up toward the
		// end.
		TestSupport.drag(list, 100, list.getHeight() - 10, 100, 10);
	}

	/** A row of a list after its headers (the list's own pull header counted). */
	static void tapRow(ListView list, int headers, int index) {
		// Position counts the list's pull header, then page headers, then rows: headers 1 and
		// index 0 give position 2. getChildAt counts only laid-out children, so the first visible
		// position is subtracted.
		int pos = 1 + headers + index;
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
		TestSupport.idle();
	}

	@Test
	public void topicThreadListsCommentsAndTakesACommentAndAReply() throws Exception {
		User other = server.state().addUser("13900000003", "123456", "阿花");
		Post p = server.state().addPost(other, Seed.CIRCLE_NOSE, "鼻综合求推荐", "哪家医院好");
		// One comment by the author exists before the thread opens.
		comment(server, other, p, "先消肿");
		QZDetailsActivity qz = circle().get();
		TestSupport.waitFor("the topic", () -> TestSupport.shows(qz, "鼻综合求推荐"));
		CircleTest.tap(qz, "鼻综合求推荐");
		CommonTalkGroupActivity talk = Robolectric.buildActivity(CommonTalkGroupActivity.class,
				shadowOf(qz).getNextStartedActivity()).setup().get();
		ListView comments = (ListView) talk.findViewById(R.id.jx_item_zrcList);
		// Row counts here run one above the number of comments and grow by one per comment sent.
		TestSupport.waitFor("its comment", () -> comments.getCount() == 2);
		scrollDown(comments);
		// Waits until the last comment-list request asked for page 2, i.e. the load at the end has
		// run.
		TestSupport.waitFor("to the end", () -> commentPage() == 2);
		TestSupport.settle();
		AccountTest.click(talk, R.id.msg_send_btn);
		assertTrue(AccountTest.shown(talk, "评论内容不能为空"));
		AccountTest.type(talk, R.id.msg_input_editor, "同问");
		AccountTest.click(talk, R.id.msg_send_btn);
		TestSupport.waitFor("the comment", () -> comments.getCount() == 3);
		// Tapping the first comment makes the next send a reply to it.
		tapRow(comments, 1, 0);
		AccountTest.type(talk, R.id.msg_input_editor, "谢谢");
		AccountTest.click(talk, R.id.msg_send_btn);
		TestSupport.waitFor("the reply", () -> comments.getCount() == 4);
		scrollDown(comments);
		assertTrue(TestSupport.shows(talk, "同问") && TestSupport.shows(talk, "谢谢"));
		// The seeded comment, mine and the reply; the reply points at the seeded comment.
		assertEquals(3, p.comments.size());
		assertEquals("先消肿", p.comments.get(2).replyTo.content);
	}

	/** The nose circle's post list as a circle label opens it (KeywordsDetailsActivity.changeKeyEntity). */
	private ActivityController<QZKeywordsActivity> posts() {
		CustomQZEntity e = new CustomQZEntity();
		e.id = Seed.CIRCLE_NOSE;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QZKeywordsActivity.class).putExtra("data", e);
		return Robolectric.buildActivity(QZKeywordsActivity.class, i).setup();
	}

	/** The post page for the tapped row: the list sends its KeywordEntity under "date". */
	private KeywordsDetailsActivity openPost(Activity list, String title) {
		CircleTest.tap(list, title);
		Intent opened = shadowOf(list).getNextStartedActivity();
		// The row's extras are copied onto an intent with an explicit KeywordsDetailsActivity
		// component.
		Intent i = new Intent(list, KeywordsDetailsActivity.class).putExtras(opened);
		return Robolectric.buildActivity(KeywordsDetailsActivity.class, i).setup().get();
	}

	@Test
	public void postPageShowsCommentsTakesAReplyALikeAndACollect() throws Exception {
		User other = server.state().addUser("13900000003", "123456", "阿花");
		Post p = server.state().addPost(other, Seed.CIRCLE_NOSE, "术后第七天", "还有点肿");
		comment(server, other, p, "消肿了吗");
		QZKeywordsActivity list = posts().get();
		TestSupport.waitFor("the post", () -> TestSupport.shows(list, "术后第七天"));
		KeywordsDetailsActivity page = openPost(list, "术后第七天");
		// The delete button is hidden on another user's post.
		assertEquals(View.GONE, page.findViewById(R.id.head_key_details_delete).getVisibility());
		ListView comments = (ListView) page.findViewById(R.id.jx_item_zrcList);
		TestSupport.waitFor("its comment", () -> comments.getCount() == 2);
		scrollDown(comments);
		assertTrue(TestSupport.shows(page, "消肿了吗"));
		tapRow(comments, 1, 0);
		AccountTest.type(page, R.id.msg_input_editor, "消了");
		AccountTest.click(page, R.id.msg_send_btn);
		EditText input = (EditText) page.findViewById(R.id.msg_input_editor);
		// Waits for the input to empty as well as the server's comment count.
		TestSupport.waitFor("the reply sent", () -> p.comments.size() == 2 && input.length() == 0);
		assertEquals("消肿了吗", p.comments.get(1).replyTo.content);
		scrollDown(comments);
		assertTrue(TestSupport.shows(page, "消了"));
		AccountTest.click(page, R.id.head_keyw_datail_praise_num_check);
		AccountTest.click(page, R.id.top_right_img1);
		User me = server.state().userByPhone("13900000002");
		// Like and collect are checked on the server only.
		TestSupport.waitFor("liked and collected", () -> p.likers.contains(me.id) && server.state().isCollected(me.id, p.id));
	}

	@Test
	public void choosingAnotherCircleListsItsPosts() {
		User other = server.state().addUser("13900000003", "123456", "阿花");
		server.state().addPost(other, Seed.CIRCLE_NOSE, "鼻子的帖子", "");
		server.state().addPost(other, Seed.CIRCLE_EYES, "眼睛的帖子", "");
		QZKeywordsActivity list = posts().get();
		GridView circles = (GridView) list.findViewById(R.id.keywodr_titlename_gridview);
		TestSupport.waitFor("the post and the circles", () -> TestSupport.shows(list, "鼻子的帖子") && circles.getCount() > 2);
		int eyes = 0;
		// Scans the circle grid's items for the eyes circle's index; it assumes that circle is
		// listed.
		while (!Seed.CIRCLE_EYES.equals(((QZItemEntity) circles.getItemAtPosition(eyes)).id)) {
			eyes++;
		}
		circles.performItemClick(circles.getChildAt(eyes), eyes, 0);
		TestSupport.waitFor("the other circle's post", () -> TestSupport.shows(list, "眼睛的帖子"));
		// The list is replaced, not added to: the first circle's post is gone.
		assertFalse(TestSupport.shows(list, "鼻子的帖子"));
	}

	@Test
	public void deletingOwnPostTakesItOutOfTheCircle() throws Exception {
		User me = server.state().userByPhone("13900000002");
		// Another user's post stays, so the list has a row to wait on after the delete.
		server.state().addPost(server.state().addUser("13900000003", "123456", "阿花"), Seed.CIRCLE_NOSE, "别人的帖子", "");
		Post p = server.state().addPost(me, Seed.CIRCLE_NOSE, "我的第一帖", "内容");
		ActivityController<QZKeywordsActivity> circle = posts();
		TestSupport.waitFor("the post", () -> TestSupport.shows(circle.get(), "我的第一帖"));
		KeywordsDetailsActivity page = openPost(circle.get(), "我的第一帖");
		TestSupport.settle();
		AccountTest.click(page, R.id.head_key_details_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("closed", page::isFinishing);
		// The stub no longer knows the post.
		assertNull(server.state().post(p.id));
		// Paused and resumed, the circle list must show the other post without mine.
		circle.pause().resume();
		TestSupport.waitFor("gone from the circle",
				() -> TestSupport.shows(circle.get(), "别人的帖子") && !TestSupport.shows(circle.get(), "我的第一帖"));
	}

	/** A picture post (type 0) with that many likes. */
	private Post picture(User author, int likes) {
		Post p = server.state().addPost(author, Seed.CIRCLE_EYES, "", "");
		p.type = Post.TYPE_STICKER;
		p.imageUrls.add(server.state().seedImage("hot" + likes, 60, 80));
		for (int i = 0; i < likes; i++) {
			// Likers are distinct ids "90", "91", ..., so a post with 12 likes has 12 likers.
			p.likers.add("9" + i);
		}
		return p;
	}

	/** HotActivity on a tab as the "more hot" buttons open it (0 topics, 1 pictures). */
	private HotActivity hot(int tab) {
		// "pageNum" selects the tab the screen opens on.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HotActivity.class).putExtra("pageNum", tab);
		return Robolectric.buildActivity(HotActivity.class, i).setup().get();
	}

	private int lastPage(String path) {
		// The page field of the last request to that path, 0 when absent.
		return server.lastRequest(path).intVal("page", 0);
	}

	private int commentPage() {
		return lastPage("/getCommentList?");
	}

	@Test
	public void hotPicturesListHottestFirstWithLoadMoreAndRefresh() throws Exception {
		User author = server.state().addUser("13900000003", "123456", "阿花");
		// Twelve picture posts liked 1 to 12 times, so order and the first and last like labels
		// show sorting and paging.
		for (int i = 1; i <= 12; i++) {
			picture(author, i);
		}
		server.state().addPost(author, Seed.CIRCLE_EYES, "热门话题", "");
		HotActivity hot = hot(1);
		ListView list = (ListView) hot.findViewById(R.id.hot_pic_zrcListView);
		TestSupport.waitFor("hot pictures", () -> TestSupport.shows(hot, "12赞"));
		// The first like label is the highest count: hottest first.
		assertEquals("12赞", TestSupport.texts(hot, "赞").get(0).getText().toString());
		// At most 8 drags, until page 3 has been requested; the least-liked picture then shows.
		for (int k = 0; k < 8 && lastPage("/getHotTopicList?") < 3; k++) {
			scrollDown(list);
		}
		TestSupport.waitFor("the last page", () -> TestSupport.shows(hot, "1赞"));
		TestSupport.settle();
		for (int k = 0; k < 8 && lastPage("/getHotTopicList?") != 1; k++) {
			// Dragging down from the top pulls to refresh, repeated until the last request is for
			// page 1.
			TestSupport.drag(list, 100, 10, 100, list.getHeight() - 10);
		}
		// After a refresh the list holds only the first page again.
		TestSupport.waitFor("page 1 again", () -> list.getCount() == 5);
		TestSupport.settle();
		scrollDown(list);
		// The next load at the end asks page 2, so paging restarted with the refresh.
		TestSupport.waitFor("page 2 again", () -> lastPage("/getHotTopicList?") == 2);
		// Some hot-list request asked with type 1, the pictures tab.
		assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/getHotTopicList") && r.intVal("type", 0) == 1));
	}

	@Test
	public void picturePostShowsItsPictureAndCommentsAndTakesAComment() throws Exception {
		User author = server.state().addUser("13900000003", "123456", "阿花");
		Post p = picture(author, 3);
		comment(server, author, p, "好看");
		HotActivity hot = hot(1);
		TestSupport.waitFor("the picture", () -> TestSupport.shows(hot, "3赞"));
		CircleTest.tap(hot, "3赞");
		CommonPictureGroupActivity page = Robolectric.buildActivity(CommonPictureGroupActivity.class,
				shadowOf(hot).getNextStartedActivity()).setup().get();
		ListView comments = (ListView) page.findViewById(R.id.jx_item_zrcList);
		ImageView picture = (ImageView) page.findViewById(R.id.comm_pic_share_picture);
		// The drawable's bitmap must be one ImageLoader's memory cache holds for the post's image
		// URI, so the picture came through the loader for that URL.
		TestSupport.waitFor("its comment and picture", () -> comments.getCount() == 2 && picture.getDrawable() instanceof BitmapDrawable
				&& MemoryCacheUtil.findCachedBitmapsForImageUri(p.imageUrls.get(0), ImageLoader.getInstance().getMemoryCache())
						.contains(((BitmapDrawable) picture.getDrawable()).getBitmap()));
		scrollDown(comments);
		// Page 2 requested means the end of the comments has loaded.
		TestSupport.waitFor("to the end", () -> commentPage() == 2);
		TestSupport.settle();
		assertTrue(TestSupport.shows(page, "好看"));
		AccountTest.type(page, R.id.msg_input_editor, "同感");
		AccountTest.click(page, R.id.msg_send_btn);
		TestSupport.waitFor("the comment", () -> comments.getCount() == 3);
		// Mine is the second comment after the author's.
		assertEquals("同感", p.comments.get(1).content);
		scrollDown(comments);
		assertTrue(TestSupport.shows(page, "同感"));
	}

	@Test
	public void commentsSentOnALongPictureThreadShowOnceOnTheirPage() throws Exception {
		User author = server.state().addUser("13900000003", "123456", "阿花");
		Post p = picture(author, 3);
		HotActivity hot = hot(1);
		TestSupport.waitFor("the picture", () -> TestSupport.shows(hot, "3赞"));
		// Same checks as the topic thread below, on the picture screen.
		commentOnALongThread(hot, "3赞", CommonPictureGroupActivity.class, p);
	}

	@Test
	public void commentsSentOnALongTopicThreadShowOnceOnTheirPage() throws Exception {
		User author = server.state().addUser("13900000003", "123456", "阿花");
		Post p = server.state().addPost(author, Seed.CIRCLE_NOSE, "鼻综合求推荐", "哪家医院好");
		QZDetailsActivity qz = circle().get();
		TestSupport.waitFor("the topic", () -> TestSupport.shows(qz, "鼻综合求推荐"));
		commentOnALongThread(qz, "鼻综合求推荐", CommonTalkGroupActivity.class, p);
	}

	/** 11 long comments (more than a screen), so a new one is on page 2: sent before that page is loaded, then twice in a row. */
	private void commentOnALongThread(Activity list, String row, Class<? extends Activity> screen, Post p) throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Eleven comments with long text, so the rows overflow one screen.
			comment(server, server.state().userByPhone("13900000003"), p, "第" + i + "条，恢复期间每天冰敷，消肿比预想的快，医生说一个月后复查，到时候再来更新照片和感受。");
		}
		CircleTest.tap(list, row);
		Activity page = Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView comments = (ListView) page.findViewById(R.id.jx_item_zrcList);
		// The first page is on screen before the first send.
		TestSupport.waitFor("the first page", () -> comments.getCount() >= 11);
		// Sent before page 2 is loaded or with it: it shows once, not as a copy of the 10th.
		AccountTest.type(page, R.id.msg_input_editor, "甲");
		AccountTest.click(page, R.id.msg_send_btn);
		// The server holds 12 comments once the send lands.
		TestSupport.waitFor("sent", () -> p.comments.size() == 12);
		// At most 8 rounds of settling and scrolling, until comment page 3 has been requested.
		for (int k = 0; k < 8 && commentPage() != 3; k++) {
			TestSupport.settle();
			scrollDown(comments);
		}
		TestSupport.settle();
		// 13 rows for 12 comments: the sent comment shows once, neither lost nor a copy.
		assertEquals(13, comments.getCount());
		for (String text : new String[] {"乙", "丙"}) {
			// With all pages loaded, each further send must add exactly one row.
			int rows = comments.getCount();
			AccountTest.type(page, R.id.msg_input_editor, text);
			AccountTest.click(page, R.id.msg_send_btn);
			TestSupport.waitFor(text, () -> comments.getCount() == rows + 1);
		}
		// Scrolled to the end, both later comments must show.
		scrollDown(comments);
		assertTrue(TestSupport.shows(page, "乙") && TestSupport.shows(page, "丙"));
	}
}
