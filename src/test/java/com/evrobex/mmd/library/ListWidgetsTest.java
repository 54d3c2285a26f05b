/*
 * Checks the list widgets the screens build on, each inside a FrameLayout set as the content of a
 * plain Activity. ZrcListView is tested for its header states through refresh, success and
 * failure, its load-more trigger at the end of the list and the item positions it reports.
 * PullListView and PullToRefreshLayout are checked to run their refresh listeners on autoRefresh,
 * and WiperSwitch for which calls notify. Every listener appends to one shared calls list, so each
 * test asserts both which callbacks ran and in what order.
 */
package com.evrobex.mmd.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrobex.mmd.library.pullableview.PullToRefreshLayout;
import com.evrobex.mmd.library.pullableview.PullableGridView;
import com.evrobex.mmd.library.view.WiperSwitch;
import com.evrobex.mmd.library.xlistview.PullListView;
import com.evrobex.mmd.library.zrcListview.Headable;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the list screens rest on: refresh, load more at the end, and the switch's notices. */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

	private Activity activity;
	private FrameLayout root;
	/**
	 * Listener calls in the order they happened, for a single assertion per test.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	private void idle(long ms) {
		// Advances the paused main looper by ms, running every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private ZrcListView zrcList(ArrayAdapter<String> adapter) {
		ZrcListView list = new ZrcListView(activity);
		// Header and footer go in before the adapter, and the list is added to the window before
		// it is returned.
		list.setHeadable(new SimpleHeader(activity));
		list.setFootable(new SimpleFooter(activity));
		list.setAdapter(adapter);
		list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			public void onStart() {
				calls.add("refresh");
			}
		});
		list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			public void onStart() {
				calls.add("more");
			}
		});
		root.addView(list);
		// Lets the list do its first layout so its rows exist.
		idle(10);
		return list;
	}

	@Test
	public void zrcRefreshRunsItsListenerAndEndsInSuccessOrFailure() {
		SimpleHeader header = new SimpleHeader(activity);
		ZrcListView list = zrcList(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
		// Replaces the header zrcList set, so the test holds the one whose state it reads.
		list.setHeadable(header);
		// Reporting success while no refresh runs leaves the header at rest.
		list.setRefreshSuccess("idle");
		assertEquals(Headable.STATE_REST, header.getState());
		list.refresh();
		assertEquals(Arrays.asList("refresh"), calls);
		assertEquals(Headable.STATE_LOADING, header.getState());
		list.setRefreshFail("failed");
		assertEquals(Headable.STATE_FAIL, header.getState());
		// The failure state goes back to rest on its own within 1000 ms.
		idle(1000);
		assertEquals(Headable.STATE_REST, header.getState());
		list.refresh();
		list.setRefreshSuccess("ok");
		assertEquals(Headable.STATE_SUCCESS, header.getState());
	}

	@Test
	public void zrcLoadsMoreAtTheEndUntilStopped() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b")));
		ZrcListView list = zrcList(adapter);
		// The two rows fit on the screen, yet no load starts until startLoadMore is called.
		idle(100);
		assertEquals(0, calls.size());
		list.startLoadMore();
		idle(100);
		assertEquals(Arrays.asList("more"), calls);
		// A change to the data while a load runs does not start another one.
		adapter.add("c");
		idle(100);
		assertEquals("no second load while one runs", 1, calls.size());
		list.setLoadMoreSuccess();
		// After setLoadMoreSuccess, the next data change at the end starts a second load.
		adapter.add("d");
		idle(100);
		assertEquals(2, calls.size());
		list.setLoadMoreSuccess();
		// After stopLoadMore, further data changes start no load.
		list.stopLoadMore();
		adapter.add("e");
		idle(100);
		assertEquals(2, calls.size());
	}

	@Test
	public void zrcItemClickPositionsCountHeaderViews() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b")));
		ZrcListView list = new ZrcListView(activity);
		list.addHeaderView(new TextView(activity));
		list.setAdapter(adapter);
		final int[] clicked = { -1 };
		list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			public void onItemClick(ZrcListView parent, android.view.View view, int position, long id) {
				clicked[0] = position;
			}
		});
		root.addView(list);
		idle(10);
		// The list's own pull header comes first, then the caller's header, then "a", "b".
		list.performItemClick(list.getChildAt(3), 3, 0);
		// Children are 0 the pull header, 1 the caller's header, 2 "a", 3 "b"; position 3 arrives
		// as 2, so only the list's own pull header is subtracted.
		assertEquals(2, clicked[0]);
	}

	@Test
	public void pullListAndPullLayoutAutoRefreshCallTheirListeners() {
		PullListView list = new PullListView(activity);
		list.setXListViewListener(new PullListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("list refresh");
			}

			public void onLoadMore() {
				calls.add("list more");
			}
		});
		root.addView(list);
		// Called before the layout exists, and the list's call is expected first in calls.
		list.autoRefresh();
		PullToRefreshLayout layout = new PullToRefreshLayout(activity);
		layout.addView(new PullableGridView(activity));
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout l) {
				calls.add("layout refresh");
			}

			public void onLoadMore(PullToRefreshLayout l) {
				calls.add("layout more");
			}
		});
		root.addView(layout);
		idle(10);
		layout.autoRefresh();
		// Finishes at once with code 0; idle(1500) then gives the layout's delayed work time to
		// run.
		layout.refreshFinish(0);
		idle(1500);
		// Exactly these two entries, so neither widget called its load-more listener.
		assertEquals(Arrays.asList("list refresh", "layout refresh"), calls);
	}

	@Test
	public void wiperSwitchNotifiesOnChangeViewButNotOnSetStatus() {
		WiperSwitch sw = new WiperSwitch(activity);
		sw.setOnSwitchChangedListener(new WiperSwitch.OnSwitchChangedListener() {
			public void onSwitchChanged(WiperSwitch s, int checkState) {
				calls.add("switch " + checkState);
			}
		});
		// Sets the state without notifying, so calls stays empty here.
		sw.setStatus(true);
		// Each changeView flips the state and notifies: from on, the first gives 0 and the second
		// 1.
		sw.changeView();
		sw.changeView();
		assertEquals(Arrays.asList("switch 0", "switch 1"), calls);
	}
}
