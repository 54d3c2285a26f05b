/*
 * Tests the discussion tab's circle list, a circle's post area with paged loading, and the screen
 * where a post's circle is chosen. The journal data is seeded straight into the stub server, with
 * its clock moved forward between journals so their order is known. Lists are then driven with
 * drags and taps, and the screen a tap starts is checked through the intent it leaves behind.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.mmd.activity.PostAreaListActivity;
import com.evrobex.mmd.activity.PostDetailsActivity;
import com.evrobex.mmd.activity.PostTypeSelectActivity;
import com.evrobex.mmd.activity.ShareFunnythingsActivity;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.User;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The discussion tab, circle pages and post areas. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/** Clicks the nearest clickable view holding the shown text. */
	static void tap(Activity a, String text) {
		View v = TestSupport.texts(a, text).get(0);
		// Climbs from the text up to the first ancestor with a click listener, because row text
		// views are often not clickable themselves. Some ancestor must have a listener, or the
		// climb walks off the view tree.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		TestSupport.idle();
	}

	/** The journal at a row of the area list (after the list's own header and the area header). */
	private static String row(ListView list, int index) {
		// The first two adapter positions are the list's own header and the area header, so index
		// 0 reads position 2.
		return ((PersonalDiaryListEntity) list.getItemAtPosition(2 + index)).content;
	}

	@Test
	public void discussionTabListsCirclesAndOpensTheirPostsNewestFirst() throws Exception {
		User u = server.state().addUser("13900000001", "123456", "小美");
		// The clock moves forward one second per journal, so "隆鼻第12天" is newest and comes first in
		// the area.
		for (int i = 1; i <= 12; i++) {
			server.state().addJournal(u, Seed.CIRCLE_NOSE, "隆鼻第" + i + "天", null, null);
			server.state().clockOffsetMs += 1000;
		}
		server.state().addJournal(u, Seed.CIRCLE_EYES, "双眼皮", null, null);
		// A phone's window is in touch mode once touched; the circle grids in the list's header
		// must then leave the list settled.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("the home page", () -> server.lastRequest("/homePageV3?") != null);
		TestSupport.settle();
		AccountTest.click(main, R.id.menu_discussion);
		TestSupport.waitFor("circles", () -> TestSupport.shows(main, "术后恢复"));
		TestSupport.draw(main);
		tap(main, "鼻部整形");
		Intent open = shadowOf(main).getNextStartedActivity();
		PostAreaListActivity area = Robolectric.buildActivity(PostAreaListActivity.class, open).setup().get();
		ListView list = (ListView) area.findViewById(R.id.post_area_listView);
		// 13 is the first page plus header rows. After paging, 15 is 2 more, which are the last
		// two of the 12 nose journals. The eyelid journal belongs to another circle and is never
		// counted.
		TestSupport.waitFor("its posts", () -> list.getCount() == 13);
		assertEquals("隆鼻第12天", row(list, 0));
		// Drag to the end until the next page, then an empty one, have come from the server.
		for (int i = 0; i < 20 && !TestSupport.shows(area, "没有更多了"); i++) {
			TestSupport.drag(list, 100, list.getHeight() - 10, 100, 10);
			TestSupport.settle();
		}
		assertEquals(15, list.getCount());
		// Row 11 is the twelfth and oldest nose journal.
		assertEquals("隆鼻第1天", row(list, 11));
		assertTrue(TestSupport.shows(area, "没有更多了"));

		tap(area, "隆鼻第1天");
		Intent detail = shadowOf(area).getNextStartedActivity();
		assertEquals(PostDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the whole journal entity under "date".
		assertEquals("隆鼻第1天", ((PersonalDiaryListEntity) detail.getSerializableExtra("date")).content);
	}

	@Test
	public void postTypesListTheCirclesAndOpenTheChosenOne() {
		PostTypeSelectActivity types = Robolectric.buildActivity(PostTypeSelectActivity.class).setup().get();
		TestSupport.waitFor("the circles", () -> TestSupport.shows(types, "术后恢复"));
		// Tapping the button before choosing a circle shows a custom toast and starts nothing.
		AccountTest.click(types, R.id.post_type_btn);
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.chapterName);
		assertEquals("请选择发布的讨论区!", toast.getText().toString());
		assertNull(shadowOf(types).getNextStartedActivity());
		ListView list = (ListView) types.findViewById(R.id.post_type_date_list);
		PostTest.tapRow(list, 0, 1);
		AccountTest.click(types, R.id.post_type_btn);
		Intent open = shadowOf(types).getNextStartedActivity();
		assertEquals(ShareFunnythingsActivity.class.getName(), open.getComponent().getClassName());
		// The chosen circle's id is passed as the string extra "circle_id", and the picker then
		// finishes.
		assertEquals(Seed.CIRCLE_NOSE, open.getStringExtra("circle_id"));
		assertTrue(types.isFinishing());
	}
}
