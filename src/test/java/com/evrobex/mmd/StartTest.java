/*
 * Covers the launch route: the splash finishes after a short delay and opens either the
 * first-launch guide or the main screen, and the guide opens main either from its last page or on
 * Back. routeFromSplash is called twice within one test, because the first launch leaves behind
 * the state that sends the second one straight to main.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evrobex.mmd.activity.FirstLoadingActivity;
import com.evrobex.mmd.activity.SplashActivity;
import com.evrobex.mmd.library.autoviewaper.AutoScrollViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: splash, first-launch guide, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent routeFromSplash() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Advances 1100ms of looper time, within which the splash must have routed and finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(splash.get().isFinishing());
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsGuideThenLaterLaunchesGoToMain() {
		assertEquals(FirstLoadingActivity.class.getName(), routeFromSplash().getComponent().getClassName());
		// The second launch in the same test sees what the first one left, so it skips the guide.
		assertEquals(MainActivity.class.getName(), routeFromSplash().getComponent().getClassName());
	}

	@Test
	public void guideShowsOpenButtonOnLastPageAndOpensMain() {
		FirstLoadingActivity guide = Robolectric.buildActivity(FirstLoadingActivity.class).setup().get();
		View open = guide.findViewById(R.id.open_app_view);
		AutoScrollViewPager pager = (AutoScrollViewPager) guide.findViewById(R.id.show_user_pic_auto_view_pager);
		// The open button is hidden on the first two pages and becomes visible only on page index
		// 2.
		assertTrue(open.getVisibility() != View.VISIBLE);
		TestSupport.swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(open.getVisibility() != View.VISIBLE);
		TestSupport.swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, open.getVisibility());
		open.performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnGuideOpensMain() {
		FirstLoadingActivity guide = Robolectric.buildActivity(FirstLoadingActivity.class).setup().get();
		// Back opens main just as the open button does, and it finishes the guide.
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
