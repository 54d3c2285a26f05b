/*
 * Checks two flows reached from the main screen's menu, under Robolectric against a local
 * StubServer: sending feedback and the about screen's update check. Before each test, start() logs
 * a user in, builds MainActivity and waits for its home-page request. The menu helper clicks an
 * entry and builds the activity from the intent MainActivity started, so each screen is created by
 * hand. Assertions read both the UI (shown messages, dialogs, started intents) and what the server
 * recorded.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.evrobex.mmd.activity.AboutActivity;
import com.evrobex.mmd.activity.FreebackActivity;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.server.StubServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Feedback and the about screen's update check, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {
	/**
	 * A new server is started for each test and stopped in stop(), so recorded requests and state
	 * never carry over between tests.
	 */
	private StubServer server;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, "13700000011", "pw123456", "小美");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for the home page's request and then settling lets the home tab's replies finish
		// before any menu click, so they cannot interleave with the test's own steps.
		TestSupport.waitFor("home page", () -> server.lastRequest("/homePageV3") != null);
		TestSupport.settle();
	}

	@After
	public void stop() {
		// Cancelling pending croutons keeps messages queued by one test from showing in the next.
		Crouton.cancelAllCroutons();
		server.stop();
	}

	private <T extends Activity> T menu(int entry, Class<T> screen) {
		main.findViewById(entry).performClick();
		// getNextStartedActivity pops the intent the click started, so each call builds exactly
		// the screen that this menu entry opened.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String message(AlertDialog dialog) {
		// String.valueOf turns a missing message into the text "null" instead of throwing, so the
		// waitFor conditions that call startsWith keep polling until the expected dialog appears.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
		FreebackActivity feedback = menu(R.id.menu_freeback, FreebackActivity.class);
		// Content made only of spaces counts as empty: the refusal is shown and no /sendOpinion
		// request reaches the server.
		AccountTest.type(feedback, R.id.freeback_content, "   ");
		AccountTest.click(feedback, R.id.send_freeback_btn);
		assertTrue(AccountTest.shown(feedback, "反馈内容不能为空！"));
		assertNull(server.lastRequest("/sendOpinion"));
		// Advancing the main looper five seconds lets the refusal message run its course before
		// the next send.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		AccountTest.type(feedback, R.id.freeback_content, " 希望多些医院 ");
		AccountTest.click(feedback, R.id.send_freeback_btn);
		TestSupport.waitFor("feedback", () -> !server.state().feedback.isEmpty());
		assertTrue(AccountTest.shown(feedback, "提交成功！"));
		// The surrounding spaces are trimmed before sending, so the stored content has none, and
		// the entry carries the logged-in user's id.
		assertEquals("希望多些医院", server.state().feedback.get(0).content);
		assertEquals(server.state().userByPhone("13700000011").id, server.state().feedback.get(0).userId);
		// After two more seconds the screen has closed itself and set RESULT_OK.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(feedback.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
	}

	@Test
	public void checkUpdateDownloadsTheNewerApkAndStartsTheInstaller() throws Exception {
		AboutActivity about = menu(R.id.menu_about, AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.version_number)).getText().toString().contains("1.0"));

		// Setting the server's currentVersion to the app's own version makes the check answer "up
		// to date"; 1.1 below is newer and brings the update offer instead.
		server.state().currentVersion = "1.0";
		AccountTest.click(about, R.id.layout_check_update);
		TestSupport.waitFor("answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当前为最新版本！", message(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		server.state().currentVersion = "1.1";
		AccountTest.click(about, R.id.layout_check_update);
		// The wait tests the message rather than a non-null dialog, because the dismissed
		// up-to-date dialog stays the latest alert until the offer replaces it.
		TestSupport.waitFor("offer", () -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("有新版本更新"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		ProgressDialog progress = null;
		// Keeps the last ProgressDialog among every dialog shown so far, which is the download's.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			progress = d instanceof ProgressDialog ? (ProgressDialog) d : progress;
		}
		// Once the install offer appears, the download has finished: the progress dialog reads 100
		// and is closed.
		TestSupport.waitFor("downloaded", () -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("你有新版安装包"));
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		// The file is saved in the file cache path under the app name plus ".apk", and its bytes
		// are exactly what the server served.
		File apk = new File(FileUtils.getFileCachePath(about) + about.getString(R.string.app_name) + ".apk");
		assertEquals("stub apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

		// Accepting the offer starts a VIEW intent for the saved file with the package-archive
		// MIME type, which is how the installer is reached.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
	}
}
