/*
 * Each test starts a StubServer, logs a user in and keeps that user's server record, whose fields
 * change as the screens send requests. The tests act as the platform: each started intent is
 * passed to a newly built activity, and its result is delivered back with receiveResult.
 * Assertions compare the server record, the persisted preferences and LoginHelper, and they show
 * which of these change only once a result has reached the calling screen.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evrobex.mmd.activity.ClipPictureActivity;
import com.evrobex.mmd.activity.SetUserNameActivity;
import com.evrobex.mmd.activity.SettingActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.library.util.PreferenceSettings.SettingsField;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.User;
import com.evrobex.mmd.util.PersistTool;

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
import org.robolectric.shadows.ShadowDialog;

/** The settings screen of a logged-in user: name, avatar, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private StubServer server;
	private User user;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, "13900000010", "secret", "小红");
		// This is the object the server itself updates, so the later waits can watch its fields
		// change.
		user = server.state().userByPhone("13900000010");
	}

	@After
	public void tearDown() {
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/**
	 * Builds the activity that would answer the intent and returns it fully set up.
	 */
	private <T extends Activity> T answer(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void changeName() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AccountTest.click(main.get(), R.id.menu_setting);
		IntentForResult fromMain = shadowOf(main.get()).getNextStartedActivityForResult();
		SettingActivity settings = answer(SettingActivity.class, fromMain.intent);
		// Main is paused and stopped as it would be while covered, so the restart below goes
		// through its real return path.
		main.pause().stop();
		AccountTest.click(settings, R.id.set_user_name);
		IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
		SetUserNameActivity edit = answer(SetUserNameActivity.class, open.intent);
		assertTrue(TestSupport.shows(edit, "小红"));
		AccountTest.type(edit, R.id.set_uset_name, "小蓝");
		AccountTest.click(edit, R.id.top_right_btn2);
		TestSupport.waitFor("the name saved", () -> "小蓝".equals(user.name));
		TestSupport.waitFor("the screen closed", edit::isFinishing);
		// The new name has to be persisted locally as well as saved on the server.
		assertEquals("小蓝", PersistTool.getString(SettingsField.NAME.name(), ""));
		// Hands the editor's own result code to settings, which then finishes with RESULT_OK by
		// itself.
		shadowOf(settings).receiveResult(open.intent, shadowOf(edit).getResultCode(), null);
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Back on the main screen, the menu header shows the new name.
		shadowOf(main.get()).receiveResult(fromMain.intent, Activity.RESULT_OK, null);
		// Restarting main is what makes its menu header read the name again.
		main.restart().start().resume();
		assertEquals("小蓝", ((TextView) main.get().findViewById(R.id.menu_user_name)).getText().toString());
	}

	@Test
	public void changeAvatarFromAlbum() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		// A 40x30 PNG in the app cache is the file the album pick returns.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AccountTest.click(settings, R.id.set_user_img);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.select_photo_btn).performClick();
		// The sheet has to close as soon as a choice is made.
		assertFalse(sheet.isShowing());
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returns the picked file as data, the way an album pick answers ACTION_PICK.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Once the pick arrives, settings starts the clipper for a result.
		IntentForResult clip = shadowOf(settings).getNextStartedActivityForResult();
		ClipPictureActivity clipper = answer(ClipPictureActivity.class, clip.intent);
		AccountTest.click(clipper, R.id.clip_picture_ok_btn);
		shadowOf(settings).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
		// A URL containing "/img/u" shows the upload was stored; it must also end with "?30_30".
		TestSupport.waitFor("the avatar saved", () -> user.avatarUrl.contains("/img/u"));
		assertTrue(user.avatarUrl.endsWith("?30_30"));
		// Changing the avatar must leave the name untouched.
		assertEquals("小红", user.name);
		TestSupport.waitFor("the avatar kept", () -> user.avatarUrl.equals(LoginHelper.getInstance().getAvatarUrl()));
		TestSupport.waitFor("the screen closed", settings::isFinishing);
	}

	@Test
	public void logOutFromSettingsThroughMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AccountTest.click(main, R.id.menu_setting);
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		SettingActivity settings = answer(SettingActivity.class, open.intent);
		AccountTest.click(settings, R.id.setting_exit_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.textView_button_unregister).performClick();
		// The dialog flags main before main has any result, while the login is still in place.
		assertTrue(main.isExit);
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(LoginHelper.getInstance().isLoginOK());

		// Logout takes effect only when main receives OK: the flag resets, and the token, uid and
		// stored name are all cleared.
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
		assertFalse(main.isExit);
		assertFalse(LoginHelper.getInstance().isLoginOK());
		assertEquals("", LoginHelper.getInstance().getToken());
		assertEquals("", LoginHelper.getInstance().getUid());
		assertEquals("", PersistTool.getString(SettingsField.NAME.name(), ""));
	}
}
