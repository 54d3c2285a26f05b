/*
 * Drives the app's sticker and tag screens end to end under Robolectric, against a StubServer that
 * setUp starts and logs a user into before each test. Activities are built one at a time from the
 * intent the previous screen started, and results are handed back with receiveResult, so each test
 * follows the same screen order a user would. Static app state outlives one test: the sticker view
 * (SingleFingerView.mView), StickersPicPreviewActivity.stickerTitle, the tag history in
 * PersistTool and QZDetailsActivity.isUpdate. The small helpers below find tag views, tap and make
 * pictures. Assertions read both the views and what the server stored.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evrobex.mmd.activity.ActivityAddTags;
import com.evrobex.mmd.activity.AddTextTagActivity;
import com.evrobex.mmd.activity.QZDetailsActivity;
import com.evrobex.mmd.activity.ShareFunnythingsActivity;
import com.evrobex.mmd.activity.ShearStickerImgActivity;
import com.evrobex.mmd.activity.StickersLibraryActivity;
import com.evrobex.mmd.activity.StickersPicPreviewActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.zoomview.SingleFingerView;
import com.evrobex.mmd.model.qz.QZItemEntity;
import com.evrobex.mmd.server.Post;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.tagview.HGTagPickerView;
import com.evrobex.mmd.tagview.TagImageView;
import com.evrobex.mmd.tagview.TagView;
import com.evrobex.mmd.tagview.TagViewLeft;
import com.evrobex.mmd.tagview.TagViewRight;
import com.evrobex.mmd.util.PersistTool;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Stickers and text tags on photos: the sticker library, the sticker post, tag editing, tag history, tags shown. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

	/**
	 * The backend for one test, replaced in every setUp; tests read the posts it stored through
	 * server.state().
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// startServer also clears PersistTool's cached preferences, so the login below is stored
		// fresh and not mixed with the previous test's.
		server = TestSupport.startServer();
		TestSupport.login(server, "13900000020", "secret", "小美");
	}

	@After
	public void tearDown() {
		// Croutons wait in a queue shared across activities; cancelling them keeps one test's
		// notices from appearing in the next.
		Crouton.cancelAllCroutons();
		// A static flag, so it would still be set when the next test opens the circle screen.
		QZDetailsActivity.isUpdate = false;
		server.stop();
	}

	/** Taps the item at that place of an AdapterView (counting its header rows). */
	static void tapItem(AdapterView<?> list, int position) {
		// The view argument is null and the id is 0, so listeners must not rely on them. idle()
		// then runs what the click posted to the main looper.
		list.performItemClick(null, position, 0);
		TestSupport.idle();
	}

	/** The sticker editor as ShareFunnythingsActivity opens it for a picture picked in circle "1". */
	private StickersPicPreviewActivity openEditor() throws Exception {
		// A blank 60x60 PNG in the cache dir serves as the picked photo.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
		Intent share = new Intent().putExtra(ShareFunnythingsActivity.GET_CIRCLE_ID, "1");
		ShareFunnythingsActivity funny = Robolectric.buildActivity(ShareFunnythingsActivity.class, share).setup().get();
		// Feeds the activity the photo picker's answer directly, as if the picker had returned
		// RESULT_OK with this file.
		funny.onActivityResult(ShareFunnythingsActivity.REQ_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		IntentForResult open = shadowOf(funny).getNextStartedActivityForResult();
		// The circle id goes in as the string "1" and comes out as the int 1; getIntExtra's
		// default of 0 would show a lost or untranslated id.
		assertEquals(1, open.intent.getIntExtra("circle_id", 0));
		return Robolectric.buildActivity(StickersPicPreviewActivity.class, open.intent).setup().get();
	}

	@Test
	public void libraryListsStickersAndReturnsTheTappedOne() throws Exception {
		StickersPicPreviewActivity editor = openEditor();
		AccountTest.click(editor, R.id.btn_stickers_lib);
		IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
		StickersLibraryActivity library = Robolectric.buildActivity(StickersLibraryActivity.class, open.intent).setup().get();
		GridView grid = (GridView) library.findViewById(R.id.stickers_lib_gridview);
		TestSupport.waitFor("the stickers", () -> grid.getAdapter() != null);
		// The server's sticker list gives four items; the grid has no header rows, so positions
		// count from the first sticker.
		assertEquals(4, grid.getAdapter().getCount());
		// Position 1 is the second sticker, titled "美颜" as the result intent shows.
		tapItem(grid, 1);
		assertTrue(library.isFinishing());
		Intent result = shadowOf(library).getResultIntent();
		assertEquals("美颜", result.getStringExtra("title"));
		// Separately built activities are not linked by Robolectric, so the library's result is
		// delivered to the editor by hand, with the same request intent.
		shadowOf(editor).receiveResult(open.intent, shadowOf(library).getResultCode(), result);
		assertEquals("美颜", StickersPicPreviewActivity.stickerTitle);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.zoom_view).getVisibility());
		// The sticker picture downloads on a worker thread, so it is waited for instead of
		// asserted at once.
		TestSupport.waitFor("the sticker picture", TagsTest::stickerShown);
	}

	/** The sticker picture (200 px wide, not the 48 px placeholder) is in the sticker view. */
	static boolean stickerShown() {
		// Before the picture arrives the drawable may be of another kind, so instanceof guards the
		// cast.
		return SingleFingerView.mView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) SingleFingerView.mView.getDrawable()).getBitmap().getWidth() == 200;
	}

	@Test
	public void stickerPostWithTagLandsInItsCircle() throws Exception {
		StickersPicPreviewActivity editor = openEditor();
		GridView strip = (GridView) editor.findViewById(R.id.stickers_gridview);
		TestSupport.waitFor("the sticker strip", () -> strip.getAdapter() != null);
		// Strip position 0 is the sticker titled "眼妆", the title the share screen and the stored
		// post show later.
		tapItem(strip, 0);
		TestSupport.waitFor("the sticker picture", TagsTest::stickerShown);
		// Lets the remaining requests come back so the sticker's layout is final before its
		// position is read.
		TestSupport.settle();
		View sticker = SingleFingerView.mView;
		View zoom = editor.findViewById(R.id.zoom_view);
		// Centre of the sticker from its layout box; the drag starts there so it grabs the
		// sticker, not the handle.
		float cx = sticker.getLeft() + sticker.getWidth() / 2f;
		float cy = sticker.getTop() + sticker.getHeight() / 2f;
		// A drag of (+40, +30) moves the sticker by its translation; the assertion allows 1 px of
		// rounding.
		TestSupport.drag(zoom, cx, cy, cx + 40, cy + 30);
		assertEquals(40f, sticker.getTranslationX(), 1f);
		View handle = SingleFingerView.mPushView;
		// The handle moved with the sticker by translation, so its centre must add
		// getTranslationX/Y to its layout position.
		float hx = handle.getLeft() + handle.getTranslationX() + handle.getWidth() / 2f;
		float hy = handle.getTop() + handle.getTranslationY() + handle.getHeight() / 2f;
		// Pulling the resize handle 30 px outward on both axes must enlarge the sticker by more
		// than 20%.
		TestSupport.drag(zoom, hx, hy, hx + 30, hy + 30);
		assertTrue(sticker.getScaleX() > 1.2f);

		AccountTest.click(editor, R.id.top_right_btn2);
		Intent toTags = shadowOf(editor).getNextStartedActivity();
		AddTextTagActivity tags = Robolectric.buildActivity(AddTextTagActivity.class, toTags).setup().get();
		AccountTest.click(tags, R.id.txt_tag);
		AccountTest.type(tags, R.id.input_tag_edtx, "双眼皮");
		// Row 0 is the list's pull header and row 1 the typed-text row, so this places the typed
		// tag "双眼皮".
		tapItem((AdapterView<?>) tags.findViewById(R.id.tag_zrcListView), 1);
		assertEquals(1, tagViews(tags).size());
		// Going on twice (back from the share screen in between) still sends one picture.
		AccountTest.click(tags, R.id.top_right_btn2);
		AccountTest.click(tags, R.id.top_right_btn2);
		// getNextStartedActivity takes the oldest started intent not yet taken, here the one from
		// the first click.
		ShearStickerImgActivity share = Robolectric.buildActivity(ShearStickerImgActivity.class,
				shadowOf(tags).getNextStartedActivity()).setup().get();
		assertTrue(TestSupport.shows(share, "# 眼妆 #"));
		AccountTest.type(share, R.id.img_des_tx, "术后第七天");
		AccountTest.click(share, R.id.top_right_btn2);
		// The screen closes on the server's reply, once the post is stored whole.
		TestSupport.waitFor("the share screen closed", share::isFinishing);
		Post post = server.state().posts.get(0);
		// The post keeps the circle id "1" that openEditor passed in, although the screens in
		// between carry it as an int.
		assertEquals("1", post.circleId);
		assertEquals(Post.TYPE_STICKER, post.type);
		assertEquals("眼妆", post.title);
		assertEquals("术后第七天", post.des);
		// One image, although the share screen was opened twice above.
		assertEquals(1, post.imageUrls.size());
		assertEquals("双眼皮", post.tags.get(0).content);
		assertFalse("a next sticker post can start", openEditor().isFinishing());
	}

	/** The tag views placed on the picture of the text-tag screen. */
	static List<TagView> tagViews(Activity a) {
		// Only tags placed directly in the preview layer count.
		return tagsIn(a.findViewById(R.id.tag_preview_ly));
	}

	static List<TagView> tagsIn(View layer) {
		List<TagView> found = new ArrayList<TagView>();
		// Checking instanceof in the loop condition makes a missing (null) or non-group layer give
		// an empty list instead of throwing.
		for (int i = 0; layer instanceof ViewGroup && i < ((ViewGroup) layer).getChildCount(); i++) {
			if (((ViewGroup) layer).getChildAt(i) instanceof TagView) {
				found.add((TagView) ((ViewGroup) layer).getChildAt(i));
			}
		}
		return found;
	}

	/** JPEG bytes of a picture, as the screens before the tag screens send them under "bitmap". */
	static byte[] photo() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 300x300 bitmap compressed as JPEG at quality 90.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A tap on the view at (x, y) of its own. */
	static void tap(View view, float x, float y) {
		// Down, ten moves and up all at the same point, so the view sees no movement; whether it
		// counts as a tap depends on the view's own touch handling.
		TestSupport.drag(view, x, y, x, y);
	}

	static <T extends View> T find(ViewGroup parent, Class<T> type) {
		// Searches direct children from last to first, so it returns the newest child of that
		// type: after two tags are added, the typed one is found before the preset one.
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			if (type.isInstance(parent.getChildAt(i))) {
				return type.cast(parent.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void addMoveAndDeleteTagsOnAPhoto() {
		ActivityAddTags screen = Robolectric.buildActivity(ActivityAddTags.class,
				new Intent().putExtra("bitmap", photo())).setup().get();
		TagImageView layer = (TagImageView) screen.findViewById(R.id.tagsContainer);
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// A tap at (50, 60) on the photo adds a HGTagPickerView to the content view.
		tap(screen.findViewById(R.id.image), 50, 60);
		HGTagPickerView picker = find(content, HGTagPickerView.class);
		tapItem((AdapterView<?>) picker.findViewById(R.id.tag_picker_grid), 1);
		// Choosing a preset removes the picker again.
		assertNull(find(content, HGTagPickerView.class));
		TagView preset = find(layer, TagView.class);
		assertEquals("小清新", preset.getData().bname);
		// The tag is placed where the photo was tapped: leftMargin 50 from the tap's x of 50.
		assertEquals(50, ((RelativeLayout.LayoutParams) preset.getLayoutParams()).leftMargin);

		tap(screen.findViewById(R.id.image), 100, 200);
		picker = find(content, HGTagPickerView.class);
		((EditText) picker.findViewById(R.id.tag_picker_input)).setText("我的鼻子");
		picker.findViewById(R.id.tag_picker_ok).performClick();
		TagView typed = find(layer, TagView.class);
		assertEquals("我的鼻子", typed.getData().bname);
		// topMargin 200 from the tap's y of 200.
		assertEquals(200, ((RelativeLayout.LayoutParams) typed.getLayoutParams()).topMargin);

		// A drag moves the tag and opens nothing.
		TestSupport.drag(typed, 10, 10, 40, 30);
		// The drag moved the tag by (30, 20): leftMargin 100 + 30 = 130 and topMargin 200 + 20 =
		// 220.
		assertEquals(130, typed.getData().leftMargin);
		assertEquals(220, typed.getData().topMargin);
		// getLatestDialog may be null when no dialog was ever shown, so both cases pass.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		tap(typed, 10, 10);
		// The dialog's unregister button deletes the tag the tap was on.
		ShadowDialog.getLatestDialog().findViewById(R.id.textView_button_unregister).performClick();
		assertNull(typed.getParent());
		// Only the preset tag is left, so it is now the newest TagView in the layer.
		assertEquals(preset, find(layer, TagView.class));
	}

	@Test
	public void aTypedTagIsOfferedNextTime() {
		// Here circle_id is an int extra, the form the editor passes on.
		Intent open = new Intent().putExtra("circle_id", 1).putExtra("bitmap", photo());
		AddTextTagActivity first = Robolectric.buildActivity(AddTextTagActivity.class, open).setup().get();
		AccountTest.click(first, R.id.txt_tag);
		AccountTest.type(first, R.id.input_tag_edtx, "消肿");
		tapItem((AdapterView<?>) first.findViewById(R.id.tag_zrcListView), 1);
		// The typed tag is saved to the history before this screen closes.
		first.finish();

		// The same intent opens a fresh screen; the history must come from PersistTool, not from
		// the first screen.
		AddTextTagActivity next = Robolectric.buildActivity(AddTextTagActivity.class, open).setup().get();
		AccountTest.click(next, R.id.txt_tag);
		assertTrue(TestSupport.shows(next, "消肿"));
		// Rows: the list's pull header, the typed-text row, then the history.
		tapItem((AdapterView<?>) next.findViewById(R.id.tag_zrcListView), 2);
		assertEquals("消肿", tagViews(next).get(0).getData().bname);
		assertEquals(View.GONE, next.findViewById(R.id.add_tag_ly).getVisibility());
		assertEquals(View.VISIBLE, next.findViewById(R.id.top_right_btn2).getVisibility());
		// Picking "消肿" from the history does not store it a second time, so the list holds one
		// entry.
		assertEquals(Arrays.asList("消肿"), PersistTool.getTagListDate());
	}

	@Test
	public void aCirclesPicturePostsShowTheirTagsEachOnItsSide() throws Exception {
		// Four arbitrary bytes as the post's image; only the tags are checked here.
		String image = Base64.getEncoder().encodeToString(new byte[] {1, 2, 3, 4});
		// Posts straight to the server with the logged-in token, bypassing the share screens;
		// offsets are fractions of the picture.
		TestSupport.post(server, "/addPost?", "{\"type\":0,\"circle_id\":1,\"token\":\"" + LoginHelper.getInstance().getToken()
				+ "\",\"title\":\"眼妆\",\"des\":\"七天\",\"images\":[\"" + image + "\"],\"tags\":["
				+ "{\"id\":0,\"content\":\"左边\",\"offset_x\":0.2,\"offset_y\":0.3},"
				+ "{\"id\":1,\"content\":\"右边\",\"offset_x\":0.8,\"offset_y\":0.5}]}");
		QZItemEntity circle = new QZItemEntity();
		// The id matches the post's circle_id of 1, so the circle screen lists this post.
		circle.id = "1";
		circle.title = "眼部整形";
		circle.content = "双眼皮、开眼角、去眼袋的经验交流";
		circle.rank = 0;
		QZDetailsActivity details = Robolectric.buildActivity(QZDetailsActivity.class,
				new Intent().putExtra("qzentity", circle)).setup().get();
		// The posts load on a worker thread and show up once the list has laid out its rows.
		TestSupport.waitFor("the post's tags", () -> tagsShown(details).size() == 2);
		int width = GlobalParams.screenWidth;
		TagView left = tagsShown(details).get(0);
		TagView right = tagsShown(details).get(1);
		// The tag at offset_x 0.2 is drawn as a TagViewLeft and the one at 0.8 as a TagViewRight.
		assertTrue(left instanceof TagViewLeft);
		assertEquals("左边", left.getData().bname);
		// A left tag is placed by leftMargin = (int) (0.2 * width); for a width of 480 that is 96.
		assertEquals((int) (0.2 * width), ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin);
		assertTrue(right instanceof TagViewRight);
		assertEquals("右边", right.getData().bname);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right.getLayoutParams();
		// A right tag is placed from the right edge: for a width of 480, 480 - (int) (0.8 * 480) =
		// 480 - 384 = 96.
		assertEquals(width - (int) (0.8 * width), params.rightMargin);
		// offset_y is scaled by the screen width as well: 0.5 * 480 gives 240.
		assertEquals((int) (0.5 * width), params.topMargin);
		// A non-zero entry means the ALIGN_PARENT_RIGHT rule is set, which makes rightMargin count
		// from the parent's right edge.
		assertNotEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
	}

	/** The tag views of the picture rows the circle screen shows. */
	static List<TagView> tagsShown(Activity a) {
		List<TagView> found = new ArrayList<TagView>();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.qz_details_zrcListView);
		// Only rows the list has laid out as children are searched; tagsIn gives nothing for a row
		// without shear_view.
		for (int i = 0; i < list.getChildCount(); i++) {
			found.addAll(tagsIn(list.getChildAt(i).findViewById(R.id.shear_view)));
		}
		return found;
	}

	@Test
	public void emptyTagSixthTagAndRefusedPost() throws Exception {
		AddTextTagActivity tags = Robolectric.buildActivity(AddTextTagActivity.class,
				new Intent().putExtra("circle_id", 1).putExtra("bitmap", photo())).setup().get();
		AccountTest.click(tags, R.id.txt_tag);
		// With nothing typed, tapping the typed-text row places no tag and shows a notice instead.
		tapItem((AdapterView<?>) tags.findViewById(R.id.tag_zrcListView), 1);
		assertTrue(AccountTest.shown(tags, "请输入标签内容"));
		assertTrue(tagViews(tags).isEmpty());
		// Overwrites the saved login token, so the server refuses the post made below.
		PersistTool.saveString(PreferenceSettings.SettingsField.TOKEN.name(), "stale");
		AccountTest.click(tags, R.id.cancel_tag_btn);
		// The input was cancelled, so the screen goes on with no tag at all.
		AccountTest.click(tags, R.id.top_right_btn2);
		ShearStickerImgActivity share = Robolectric.buildActivity(ShearStickerImgActivity.class,
				shadowOf(tags).getNextStartedActivity()).setup().get();
		AccountTest.click(share, R.id.top_right_btn2);
		assertTrue(AccountTest.shown(share, "发布失败!"));
		// The refused post stores nothing on the server.
		assertTrue(server.state().posts.isEmpty());

		ActivityAddTags screen = Robolectric.buildActivity(ActivityAddTags.class,
				new Intent().putExtra("bitmap", photo())).setup().get();
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// Five taps 40 px apart, each picking a different preset (grid positions 0 to 4), reach
		// the screen's limit.
		for (int i = 0; i < 5; i++) {
			tap(screen.findViewById(R.id.image), 20, 40 * i);
			tapItem((AdapterView<?>) find(content, HGTagPickerView.class).findViewById(R.id.tag_picker_grid), i);
		}
		// The sixth tap opens no picker and shows the limit message.
		tap(screen.findViewById(R.id.image), 20, 20);
		assertNull(find(content, HGTagPickerView.class));
		assertTrue(TestSupport.shows(screen, "最多添加5个标签~"));
	}
}
