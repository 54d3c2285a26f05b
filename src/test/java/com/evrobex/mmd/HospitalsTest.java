/*
 * Drives the hospital screens under Robolectric against a new StubServer for each test. It covers
 * the hospitals tab with its area and type filters and paging, a hospital's page with its doctors
 * and reviews, collecting, and writing a review through the project picker and the album. It also
 * covers login gating, the project search and the offline message. Each screen is built from the
 * intent the previous screen started, and results are handed back with receiveResult, so each test
 * follows a user's path. The package-visible helpers names, started and scrollToEnd read lists and
 * started intents.
 */
package com.evrobex.mmd;

import static com.evrobex.mmd.TestSupport.shows;
import static com.evrobex.mmd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.evrobex.mmd.activity.DoctorActivity;
import com.evrobex.mmd.activity.HospitalIntroducedActivity;
import com.evrobex.mmd.activity.HospittalClassificationActivity;
import com.evrobex.mmd.activity.MyCollectionActivity;
import com.evrobex.mmd.activity.ReviewHospitalActivity;
import com.evrobex.mmd.activity.SearchProjectActity;
import com.evrobex.mmd.activity.SearchProjectKeywordDetailsActivity;
import com.evrobex.mmd.activity.SelectHospitalItemActivity;
import com.evrobex.mmd.activity.UserLoginActivity;
import com.evrobex.mmd.manager.PopupWindowManager;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.library.util.PreferenceSettings.SettingsField;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.hospital.HospitalReviewItemEntity;
import com.evrobex.mmd.model.project.CategoryEntity;
import com.evrobex.mmd.server.Hospital;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.User;
import com.evrobex.mmd.util.PersistTool;
import com.mechat.mechatlibrary.MCClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowToast;

/** The hospitals tab, a hospital's page, its reviews and collection, and the project search. */
@RunWith(RobolectricTestRunner.class)
public class HospitalsTest {

	/**
	 * A fresh server for each test, holding the seeded hospitals and recording every request.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		Crouton.cancelAllCroutons();
		// PopupWindowManager is reached through static methods, so its popup is dismissed here;
		// otherwise an area popup left open by one test would remain for the next.
		PopupWindowManager.PopupWindowdismiss();
		server.stop();
	}

	/** The names of the hospitals a list holds (its own header and footer left out). */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Positions run from the header count up to count minus footers. For example, one header
		// and one footer around ten hospitals give an adapter count of 12 and positions 1 to 10.
		// Every item in that range is cast to HospitalItemEntity.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((HospitalItemEntity) a.getItem(i)).name);
		}
		return names;
	}

	/** The screen an activity started last. */
	static String started(Activity a) {
		// Pops the next started intent, so two calls in a row return two different starts, not the
		// same one twice.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Scrolls a list to its end as a fling does, a screen at a time. */
	static void scrollToEnd(ListView list) {
		// Stops once the adapter's last position is visible, or after 100 steps, so a list that
		// never grows cannot hang the test. Idling after each half-screen step lets load-more
		// requests fire and their rows bind.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			TestSupport.idle();
		}
	}

	@Test
	public void hospitalsTabFiltersByAreaAndTypeAndLoadsMore() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab's replies must come before it is replaced (it reads its activity then).
		waitFor("the home tab's request", () -> server.lastRequest("/homePageV3?") != null);
		TestSupport.settle();
		AccountTest.click(main, R.id.menu_hospital);
		final ListView list = (ListView) main.findViewById(R.id.search_hospital_view_listView);
		// The first page holds 10 hospitals; the rest arrive only after scrolling to the end.
		waitFor("the first page", () -> names(list).size() == 10);
		assertEquals("美丽华医疗美容医院", names(list).get(0));
		View header = main.findViewById(R.id.layout);
		View types = main.findViewById(R.id.keyword_sliding_layout);
		// Dragging up 200 px on the decor view hides the header by exactly the type bar's height
		// (translationY equals minus its height), and dragging back restores 0; the 0.5 tolerance
		// absorbs float rounding.
		TestSupport.drag(main.getWindow().getDecorView(), 160, 400, 160, 200);
		assertEquals(-types.getHeight(), header.getTranslationY(), 0.5f);
		TestSupport.drag(main.getWindow().getDecorView(), 160, 200, 160, 400);
		assertEquals(0, header.getTranslationY(), 0.5f);
		scrollToEnd(list);
		// The second page brings the list to every seeded hospital, Seed.HOSPITAL_COUNT.
		waitFor("the second page", () -> names(list).size() == Seed.HOSPITAL_COUNT);

		AccountTest.click(main, R.id.horizontal_top_view_type_tx);
		ZrcListView areas = (ZrcListView) PopupWindowManager.getPopupWindow().getContentView()
				.findViewById(R.id.popupwindouw_hospital_area_list);
		// The list's own pull header is row 0: row 3 is the third area, 上海.
		areas.performItemClick(areas.getChildAt(3), 3, 0);
		// The area filter narrows the list to the 4 hospitals in that area and writes the area's
		// name into the top bar.
		waitFor("Shanghai", () -> names(list).size() == 4);
		assertTrue(shows(main, "上海"));

		GridView grid = (GridView) main.findViewById(R.id.keywodr_titlename_gridview);
		// Cell 0 is "全部", cell 1 the first type, 全切双眼皮.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		// The type filter stacks on the area filter, so the area plus the first type leaves only
		// the two hospitals named below.
		waitFor("Shanghai double eyelid", () -> names(list).size() == 2);
		assertEquals(Arrays.asList("上海华美医疗美容", "上海九院整形中心"), names(list));
	}

	@Test
	public void openHospitalFromATypeShowsItsPageAndADoctor() {
		// A doctor's or hospital's tag opens the hospitals of that type.
		CategoryEntity tag = new CategoryEntity();
		// Only the id is set; the screen requests its hospitals by that id alone.
		tag.id = Seed.CATEGORY_DOUBLE_EYELID;
		HospittalClassificationActivity byType = Robolectric.buildActivity(HospittalClassificationActivity.class,
				new Intent().putExtra(HospittalClassificationActivity.DATA_ENTITY, tag)).setup().get();
		final ListView list = (ListView) byType.findViewById(R.id.search_hospital_view_listView);
		waitFor("the hospitals of the type", () -> names(list).size() == 5);
		assertEquals(Arrays.asList("美丽华医疗美容医院", "京华整形医院", "上海华美医疗美容", "上海九院整形中心", "广州曙光医美"),
				names(list));
		// Child 1 opens the first listed hospital, as the page text asserted below shows, so child
		// 0 is a non-hospital view.
		list.getChildAt(1).findViewById(R.id.search_hospital_item_view).performClick();
		HospitalIntroducedActivity page = Robolectric.buildActivity(HospitalIntroducedActivity.class,
				shadowOf(byType).getNextStartedActivity()).setup().get();
		waitFor("the doctors", () -> shows(page, "王医生"));
		assertTrue(shows(page, "美丽华医疗美容医院成立于2005年"));
		assertTrue(shows(page, "韩式双眼皮限时特惠"));
		ListView content = (ListView) page.findViewById(R.id.hospital_intr_hospital_content);
		// Content row 1 is a mixed text-and-image row whose image is visible.
		assertTrue(content.getChildAt(1).findViewById(R.id.graphics_text_mixed_img).isShown());

		AccountTest.click(page, R.id.hospital_info_review);
		waitFor("no reviews yet", () -> shows(page, "暂无点评"));
		// Switching back to the introduce tab brings back the doctor list used next.
		AccountTest.click(page, R.id.hospital_info_introduce);
		ListView doctors = (ListView) page.findViewById(R.id.hospital_intr_famous_doctor_listview);
		doctors.getChildAt(0).findViewById(R.id.hospaital_doctor_item_view).performClick();
		DoctorActivity doctor = Robolectric.buildActivity(DoctorActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertTrue(shows(doctor, "从事眼部整形十五年。"));
		assertTrue(shows(doctor, "埋线双眼皮"));

		// The support chat and collecting need a login.
		AccountTest.click(page, R.id.hospital_review_information_btn);
		assertEquals(UserLoginActivity.class.getName(), started(page));
		AccountTest.click(page, R.id.top_right_img1);
		assertEquals(UserLoginActivity.class.getName(), started(page));
	}

	/** A hospital's page opened by id, as a related reading, a notice or a banner opens it. */
	private HospitalIntroducedActivity openHospital(String id) {
		final HospitalIntroducedActivity page = Robolectric.buildActivity(HospitalIntroducedActivity.class,
				new Intent().putExtra(HospitalIntroducedActivity.HOSPITAL_ID, id)).setup().get();
		// The page is ready only once getHospitalEntity is non-null, that is, once the hospital's
		// reply has been bound.
		waitFor("the hospital", () -> page.getHospitalEntity() != null);
		return page;
	}

	@Test
	public void collectAndUncollectAHospital() throws Exception {
		TestSupport.login(server, "13900000020", "secret", "小美");
		User user = server.state().userByPhone("13900000020");
		Hospital first = server.state().hospital(Seed.HOSPITAL_FIRST);
		HospitalIntroducedActivity page = openHospital(Seed.HOSPITAL_FIRST);
		AccountTest.click(page, R.id.top_right_img1);
		// Polls the server's collectors for the user's id; the second click below toggles
		// collecting off, which leaves the set empty because no one else collected.
		waitFor("collected", () -> first.collectors.contains(user.id));

		// A separate collection screen lists the hospital, while page stays open for the uncollect
		// click below.
		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		AccountTest.click(mine, R.id.collection_hospital_btn);
		waitFor("the collected hospital", () -> shows(mine, "美丽华医疗美容医院"));
		AccountTest.click(page, R.id.top_right_img1);
		waitFor("uncollected", () -> first.collectors.isEmpty());

		// Logged in, the support chat goes to its stand-in, which is unavailable here.
		AccountTest.click(page, R.id.hospital_review_information_btn);
		// Once logged in, the chat button no longer opens the login screen; it ends in a toast
		// carrying MCClient.UNAVAILABLE.
		assertEquals(MCClient.UNAVAILABLE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writeAReviewWithRatingTextPhotoAndProject() throws Exception {
		TestSupport.login(server, "13900000021", "secret", "小丽");
		final HospitalIntroducedActivity page = openHospital(Seed.HOSPITAL_FIRST);
		AccountTest.click(page, R.id.hospital_info_review);
		waitFor("no reviews yet", () -> shows(page, "暂无点评"));
		AccountTest.click(page, R.id.my_review_tx);
		// The write intent is kept so that the page can receive the review's result at the end of
		// the test.
		IntentForResult write = shadowOf(page).getNextStartedActivityForResult();
		ReviewHospitalActivity review = Robolectric.buildActivity(ReviewHospitalActivity.class, write.intent).setup().get();
		((RatingBar) review.findViewById(R.id.review_xg_ratingbar)).setRating(4);
		((RatingBar) review.findViewById(R.id.review_huli_service_ratingbar)).setRating(3);

		// The two ratings set above, 4 and 3, are checked later as the stored effects and service
		// values.
		AccountTest.click(review, R.id.review_surgery_project_ly);
		IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
		SelectHospitalItemActivity projects = Robolectric.buildActivity(SelectHospitalItemActivity.class, pick.intent).setup().get();
		final ZrcListView names = (ZrcListView) projects.findViewById(R.id.project_name_zrcListView);
		waitFor("the hospital's projects", () -> shows(projects, "韩式双眼皮限时特惠"));
		AccountTest.click(projects, R.id.top_right_btn2);
		// Confirming with no project chosen shows a refusal and leaves the picker open.
		assertTrue("a project must be chosen", AccountTest.shown(projects, "请选择，整形相关的项目!"));
		names.performItemClick(names.getChildAt(1), 1, 0);
		AccountTest.click(projects, R.id.top_right_btn2);
		// Results between activities built by hand are not delivered automatically, so the
		// picker's result code and intent are handed to the review screen here.
		shadowOf(review).receiveResult(pick.intent, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
		assertTrue(shows(review, "韩式双眼皮限时特惠"));

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "review.png");
		// A real 40x30 PNG is written so that the review reads and uploads an actual image file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		GridView photos = (GridView) review.findViewById(R.id.review_select_pic_gridview);
		// Cell 0 of the photo grid opens a dialog whose select-photo button starts the album; the
		// album's answer is a "files" extra listing the one path.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_btn).performClick();
		IntentForResult album = shadowOf(review).getNextStartedActivityForResult();
		shadowOf(review).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(photo.getPath()))));

		AccountTest.click(review, R.id.top_right_btn2);
		// Content is still required even with ratings, a project and a photo set.
		assertTrue("an empty review is refused", AccountTest.shown(review, "内容不能为空!"));
		AccountTest.type(review, R.id.review_hospital_content, "医生很耐心，恢复得不错");
		AccountTest.click(review, R.id.top_right_btn2);
		// The screen closing marks the send as done; from then on the server holds the review as
		// entry 0.
		waitFor("the review sent", review::isFinishing);
		Hospital.Review stored = server.state().hospital(Seed.HOSPITAL_FIRST).reviews.get(0);
		// The ratings 4 and 3 arrive as effects and service, and the one photo as one image URL.
		assertEquals(Arrays.asList(4, 3, 1), Arrays.asList(stored.effects, stored.service, stored.imageUrls.size()));
		assertEquals("韩式双眼皮限时特惠", stored.pname);

		// Handing the review's result code back makes the page list the new review; null data is
		// enough for this.
		shadowOf(page).receiveResult(write.intent, shadowOf(review).getResultCode(), null);
		waitFor("the review listed", () -> shows(page, "医生很耐心，恢复得不错"));
		assertTrue(shows(page, "小丽"));
		assertFalse(shows(page, "暂无点评"));
	}

	@Test
	public void reviewNeedsALogin() throws Exception {
		Intent write = new Intent().putExtra(ReviewHospitalActivity.GET_HOSPITAL_ID, Seed.HOSPITAL_FIRST);
		ReviewHospitalActivity review = Robolectric.buildActivity(ReviewHospitalActivity.class, write).setup().get();
		AccountTest.type(review, R.id.review_hospital_content, "不错");
		AccountTest.click(review, R.id.top_right_btn2);
		// Without a token the send goes to the login screen, and no comment request reaches the
		// server.
		assertEquals(UserLoginActivity.class.getName(), started(review));
		assertEquals(null, server.lastRequest("/hospital/hospitalComment?"));

		// A token the server no longer knows: 401, a new login.
		PersistTool.saveString(SettingsField.TOKEN.name(), "expired");
		AccountTest.click(review, R.id.top_right_btn2);
		waitFor("the refusal", () -> "请重新登录!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(UserLoginActivity.class.getName(), started(review));
		assertTrue(AccountTest.shown(review, "发布失败,请重试!"));
	}

	@Test
	public void searchProjectsByCategoryAndOpenAKeyword() {
		// The home page's "projects" entry opens it without extras.
		final SearchProjectActity search = Robolectric.buildActivity(SearchProjectActity.class).setup().get();
		waitFor("the categories", () -> shows(search, "鼻部"));
		assertTrue(shows(search, "去眼袋"));
		ZrcListView left = (ZrcListView) search.findViewById(R.id.left_listView);
		// Row 0 is the list's own pull header: row 2 is the second category.
		left.performItemClick(left.getChildAt(2), 2, 0);
		TestSupport.idle();
		assertTrue(shows(search, "自体软骨隆鼻"));
		assertFalse(shows(search, "去眼袋"));
		// Row 4 is a category with no projects, which shows the empty text.
		left.performItemClick(left.getChildAt(4), 4, 0);
		TestSupport.idle();
		assertTrue(shows(search, "暂无项目"));
		// Going back to row 1 brings back the first category, whose keyword is opened next.
		left.performItemClick(left.getChildAt(1), 1, 0);
		TestSupport.idle();
		TestSupport.clickText(search, "全切双眼皮");

		final SearchProjectKeywordDetailsActivity detail = Robolectric.buildActivity(SearchProjectKeywordDetailsActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		waitFor("the keyword's detail", () -> shows(detail, "全切双眼皮是常见的整形美容项目"));
		ListView rows = (ListView) detail.findViewById(R.id.baike_zzs_dateail_zrcListView);
		// The first item after the headers is a plain String holding the suitable-ages line.
		assertEquals("全切双眼皮的适应人群：18-45岁", rows.getAdapter().getItem(rows.getHeaderViewsCount()));
		// Scrolling to the end of the detail list brings the related project rows into view.
		scrollToEnd(rows);
		assertTrue(shows(detail, "韩式双眼皮限时特惠"));
	}

	@Test
	public void reviewsLoadPageByPage() throws Exception {
		TestSupport.login(server, "13900000022", "secret", "小雅");
		// Twelve reviews are posted straight to the server with the logged-in token, so the page
		// starts with more than one page of them.
		for (int i = 1; i <= 12; i++) {
			TestSupport.post(server, "/hospital/hospitalComment?", "{\"token\":\"" + LoginHelper.getInstance().getToken()
					+ "\",\"hospital_id\":\"1\",\"content\":\"点评" + i + "\",\"effects\":5,\"service\":5}");
		}
		HospitalIntroducedActivity page = openHospital(Seed.HOSPITAL_FIRST);
		AccountTest.click(page, R.id.hospital_info_review);
		final ListView reviews = (ListView) page.findViewById(R.id.hospital_review_listView);
		waitFor("the first page", () -> reviews.getCount() == 10);
		// Paging is driven by the outer list, not the reviews list, so scrolling the outer list to
		// its end loads the last 2 reviews.
		ListView list = (ListView) page.findViewById(R.id.hospital_introduct_zrcListView);
		scrollToEnd(list);
		waitFor("the second page", () -> reviews.getCount() == 12);
		// Reviews come newest first: the twelve posts are listed from the twelfth down, so the
		// last position, 11, holds the first.
		assertEquals("点评1", ((HospitalReviewItemEntity) reviews.getAdapter().getItem(11)).content);
	}

	@Test
	public void listFailureWithoutNetworkSaysSo() throws Exception {
		// Stopping the server and clearing the active network makes the first request fail as "no
		// network"; an empty CategoryEntity is enough because the request never succeeds.
		server.stop();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		HospittalClassificationActivity byType = Robolectric.buildActivity(HospittalClassificationActivity.class,
				new Intent().putExtra(HospittalClassificationActivity.DATA_ENTITY, new CategoryEntity())).setup().get();
		assertTrue(AccountTest.shown(byType, byType.getString(R.string.is_network_not_usable)));
	}
}
