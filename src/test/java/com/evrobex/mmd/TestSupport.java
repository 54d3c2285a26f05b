/*
 * Shared helpers for the Robolectric tests: startServer clears static app state and points
 * RequestApi at a new StubServer, and login creates a user there and replays the app's login reply
 * through LoginHelper. Because server replies arrive on real threads while Robolectric holds the
 * main looper still, waitFor and settle alternate real sleeps with advancing the looper clock
 * until callbacks have run. The view helpers walk the decor view for shown text, send synthetic
 * touch drags and draw a frame. startServer must be called before login or any request, since both
 * use the server's address.
 */
package com.evrobex.mmd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.util.Encrypt;
import com.evrobex.mmd.util.PersistTool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the running server, a logged-in user, waiting for replies, finding views. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the replacement server and points the app at it. Also forgets the app state a test
	 * before left in statics: PersistTool's preferences object and the chat stand-in's state.
	 */
	public static StubServer startServer() {
		try {
			// PersistTool caches its preferences object in a static field that outlives the test,
			// while each Robolectric test gets a new application; nulling it makes the next use
			// build a new one.
			Field prefer = PersistTool.class.getDeclaredField("prefer");
			prefer.setAccessible(true);
			prefer.set(null, null);
		} catch (Exception e) {
			// A missing or renamed field fails setUp at once instead of leaving old state in
			// place.
			throw new RuntimeException(e);
		}
		EMChatManager.getInstance().reset();
		StubServer server = new StubServer();
		// start() returns the server's base address; storing it in the static DEFAULT_HOST sends
		// all of the app's later requests there.
		RequestApi.DEFAULT_HOST = server.start();
		return server;
	}

	/**
	 * Makes a user on the server and logs the app in as it does after a login: the server's login
	 * reply goes through LoginHelper.onEvroBexLoginSuccess.
	 */
	public static void login(StubServer server, String phone, String password, String name) throws Exception {
		server.state().addUser(phone, password, name);
		// The phone goes in as a JSON number and the password as its MD5, the form the app sends
		// at login.
		String reply = post(server, "/login?", "{\"phone\":" + phone + ",\"password\":\"" + Encrypt.MD5(password) + "\"}");
		LoginHelper.getInstance().onEvroBexLoginSuccess(reply);
		// Runs what the login success posted to the main looper.
		idle();
	}

	/** A plain POST to the server, as the app sends it. */
	public static String post(StubServer server, String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = c.getOutputStream();
		out.write(json.getBytes(StandardCharsets.UTF_8));
		out.close();
		// For an error status HttpURLConnection throws an IOException here, so a refused request
		// fails the test instead of returning a body.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read gives -1 at the end of the stream, which ends the loop; the body is then decoded as
		// UTF-8.
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper in real time until the condition holds (replies come on real threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Deadline of 10 s of real time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Advances the looper clock by 50 ms each round, so delayed posts and animations also
			// make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The real sleep gives the worker threads time to answer before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// fail throws an AssertionError naming what was awaited.
		fail("timed out waiting for " + what);
	}

	/** Lets the requests in flight come back and run their callbacks. */
	public static void settle() {
		// Ten rounds of 50 ms real sleep plus 50 ms of looper time: about half a second of each,
		// with no condition checked.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The shown TextViews of the activity whose text contains the given text. */
	public static List<TextView> texts(Activity activity, String text) {
		List<TextView> found = new ArrayList<TextView>();
		collect(activity.getWindow().getDecorView(), text, found);
		return found;
	}

	public static boolean shows(Activity activity, String text) {
		return !texts(activity, text).isEmpty();
	}

	private static void collect(View view, String text, List<TextView> found) {
		// isShown is false when this view or any ancestor is hidden, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Matches by substring, in depth-first order, so texts() lists views in layout order and
		// clickText clicks the first match.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text, found);
			}
		}
	}

	/** Clicks the shown view with that text. */
	public static void clickText(Activity activity, String text) {
		List<TextView> found = texts(activity, text);
		if (found.isEmpty()) {
			fail("no shown text \"" + text + "\"");
		}
		found.get(0).performClick();
		idle();
	}

	/** A finger drag across the view, from (x0,y0) to (x1,y1) in its own coordinates. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t; the coordinates go straight to dispatchTouchEvent and
		// so are in the view's own frame.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: for (10, 10) to (40, 30) the moves pass (13, 12), (16, 14), and so
			// on up to (40, 30), 10 ms apart.
			float x = x0 + (x1 - x0) * i / 10;
			float y = y0 + (y1 - y0) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		// 500 ms of looper time lets delayed callbacks started by the gesture (long-press checks,
		// animations) run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Draws the screen once, as a phone does every frame. */
	public static void draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a width or height of 0, so the activity must have been
		// laid out first.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A swipe to the next page of a pager. */
	public static void swipeLeft(View pager) {
		// From 90% to 10% of the width at mid height, a right-to-left swipe.
		drag(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
	}
}
