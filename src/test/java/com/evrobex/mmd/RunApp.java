/*
 * Follows the chain of started activities from SplashActivity for at most three hops, building
 * each next screen from the intent the previous one started, so only screens the app itself
 * chooses are visited. Each hop advances the main looper two seconds so timed routing can fire,
 * and settle then gives replies from the local server real time to arrive. NATIVE graphics mode
 * lets views draw into real bitmaps for the saved screenshots.
 */
package com.evrobex.mmd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrobex.mmd.activity.SplashActivity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -B test -Dtest=RunApp): runs the replacement server on this machine,
 * points the app at it, launches the LAUNCHER activity as the system would, lets the splash route,
 * and prints what each screen shows (and saves it as a PNG under target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		StubServer server = new StubServer();
		// The host is set before any activity is built, so every request from the app goes to the
		// stub.
		RequestApi.DEFAULT_HOST = server.start();
		try {
			Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show("splash", activity);
			for (int i = 1; i <= 3; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next == null) {
					// The first-launch guide waits for the user: leave it as Back does.
					activity.onBackPressed();
					next = shadowOf(activity).getNextStartedActivity();
				}
				// Nothing started even after Back means the chain has ended.
				if (next == null) {
					break;
				}
				// Builds whatever class the intent names; a class that is not an Activity makes
				// asSubclass throw.
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				settle();
				show("screen" + i, activity);
			}
		} finally {
			// The server is stopped even when a screen fails to build or draw.
			server.stop();
		}
	}

	/** Lets the screen's requests to the server come back (real time) and run their callbacks. */
	private void settle() throws InterruptedException {
		// Twenty rounds of a 100ms real sleep followed by 100ms of looper time, about two seconds
		// of each.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
		// Math.max(1, ...) keeps the bitmap at least 1x1 when the decor view has not been laid
		// out, because createBitmap rejects zero sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		print(root);
	}

	private void print(View view) {
		Rect r = new Rect();
		// Prints only text views that are actually on screen, each with its global bounds in the
		// form [left,top][right,bottom].
		if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(r)) {
			System.out.println("[" + r.left + "," + r.top + "][" + r.right + "," + r.bottom + "] "
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
