/*
 * Robolectric tests that drive the login and register screens through their buttons against a
 * StubServer started fresh for each test. Each test types into fields, clicks, then waits on the
 * main looper or on the server's recorded state. Both sides are checked: the stored user and MD5
 * password on the server, and the token and login flag in LoginHelper. Results between screens are
 * passed by hand with receiveResult, since each screen is built on its own.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrobex.mmd.activity.RegisterUserActivity;
import com.evrobex.mmd.activity.UserLoginActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.StubState;
import com.evrobex.mmd.server.User;
import com.evrobex.mmd.util.Encrypt;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, find password and the third-party buttons, through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Cancels croutons still queued by this test's screens before the server stops.
		Crouton.cancelAllCroutons();
		server.stop();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs work the click posted to the main looper, but not replies still on their way from
		// the server.
		TestSupport.idle();
	}

	/** Lets replies come and croutons queue up until one shows the text (at most 20 s of screen time). */
	static boolean shown(Activity a, String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (TestSupport.shows(a, text)) {
				return true;
			}
			// The real sleep gives the server and reply threads time; idling then advances 200 ms
			// of screen time so queued croutons get their turn. Over 100 rounds that is about 2 s
			// of real sleep.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		return false;
	}

	private UserLoginActivity loginScreen() {
		// setup() takes the screen through create, start and resume until it is visible.
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	/** The screen the login screen opened with that button, started with the login screen's intent. */
	private RegisterUserActivity open(UserLoginActivity login, int button) {
		click(login, button);
		// Reading the started intent consumes it, so each call sees only the activity this click
		// started.
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(RegisterUserActivity.class, intent).setup().get();
	}

	private static String token() {
		return LoginHelper.getInstance().getToken();
	}

	@Test
	public void registerWithCodePasswordAndName() throws Exception {
		// Logged out, the menu header opens the login screen.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.menu_user_header);
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		// Pausing and stopping the main screen here lets the later restart and resume read the
		// login state again.
		main.pause().stop();
		RegisterUserActivity reg = open(login, R.id.user_register_btn);
		type(reg, R.id.register_phone_num, "13900000001");
		click(reg, R.id.input_phone_btn);
		assertTrue(shown(reg, "验证码已发送"));
		// The send button comes back after its one-minute count; the server's window is five.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(reg.findViewById(R.id.send_verifi_code).isClickable());
		click(reg, R.id.send_verifi_code);
		assertTrue(shown(reg, "五分钟之内请不要重复发送验证码!"));

		type(reg, R.id.verifi_code, "000000");
		type(reg, R.id.register_paw, "secret1");
		type(reg, R.id.confirm_paw, "secret1");
		click(reg, R.id.verifi_phone_btn);
		assertTrue(shown(reg, "验证码发送失败，请重新发送!"));
		// A wrong code must not create the account.
		assertNull(server.state().userByPhone("13900000001"));

		type(reg, R.id.verifi_code, StubState.VERIFY_CODE);
		click(reg, R.id.verifi_phone_btn);
		TestSupport.waitFor("the name step", () -> reg.findViewById(R.id.finsh_info_ly).getVisibility() == View.VISIBLE);
		User user = server.state().userByPhone("13900000001");
		// The server holds the MD5 hex of the typed password, and LoginHelper holds the token the
		// server issued for that user.
		assertEquals(Encrypt.MD5("secret1"), user.password);
		assertEquals(server.state().tokenOf(user), token());

		type(reg, R.id.user_name, "小美");
		click(reg, R.id.finish_btn);
		TestSupport.waitFor("the name saved", () -> "小美".equals(user.name));
		TestSupport.waitFor("the screen closed", reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertTrue(LoginHelper.getInstance().isLoginOK());
		// The login screen finishes once the register screen reports RESULT_OK.
		shadowOf(login).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		// Resuming the main screen redraws the menu header with the saved name.
		main.restart().start().resume();
		assertEquals("小美", ((TextView) main.get().findViewById(R.id.menu_user_name)).getText().toString());
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		User user = server.state().addUser("13900000002", "secret2", "阿美");
		UserLoginActivity login = loginScreen();
		type(login, R.id.login_user_name, "13900000002");
		type(login, R.id.login_password, "wrong");
		click(login, R.id.user_login_btn);
		// A wrong password shows the error crouton and leaves LoginHelper logged out.
		assertTrue(shown(login, "用户名或密码错误!"));
		assertFalse(LoginHelper.getInstance().isLoginOK());

		type(login, R.id.login_password, "secret2");
		click(login, R.id.user_login_btn);
		TestSupport.waitFor("the login", () -> LoginHelper.getInstance().isLoginOK());
		assertEquals(server.state().tokenOf(user), token());
		// Besides the token, the uid is taken from the server's user record.
		assertEquals(user.id, LoginHelper.getInstance().getUid());
		TestSupport.waitFor("the screen closed", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
		UserLoginActivity login = loginScreen();
		click(login, R.id.user_login_btn);
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_user_name, "2390000000");
		type(login, R.id.login_password, "secret");
		click(login, R.id.user_login_btn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// settle() gives any request the clicks might have started time to reach the server, so
		// the null check below means none was sent.
		TestSupport.settle();
		assertNull(server.lastRequest("/login?"));
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() throws Exception {
		User user = server.state().addUser("13900000003", "old", "阿丽");
		UserLoginActivity login = loginScreen();
		RegisterUserActivity find = open(login, R.id.forget_password);
		type(find, R.id.register_phone_num, "13900000003");
		click(find, R.id.input_phone_btn);
		assertTrue(shown(find, "验证码已发送"));
		type(find, R.id.verifi_code, StubState.VERIFY_CODE);
		type(find, R.id.register_paw, "new1");
		type(find, R.id.confirm_paw, "new1");
		click(find, R.id.verifi_phone_btn);
		// The reset is checked on the server's record, which keeps the MD5 of the new password.
		TestSupport.waitFor("the new password", () -> Encrypt.MD5("new1").equals(user.password));
		TestSupport.waitFor("the screen closed", find::isFinishing);

		// The login screen logs in with what the find screen returns.
		shadowOf(login).receiveResult(find.getIntent(), shadowOf(find).getResultCode(),
				shadowOf(find).getResultIntent());
		TestSupport.waitFor("the login", () -> server.lastRequest("/login?") != null);
		// The login request carries the MD5 of the new password, not the plain text.
		assertEquals(Encrypt.MD5("new1"), server.lastRequest("/login?").str("password"));
		TestSupport.waitFor("the new token", () -> server.state().tokenOf(user).equals(token()));
		TestSupport.waitFor("the screen closed", login::isFinishing);
	}

	@Test
	public void weiboAndWeixinButtonsFailAndStayLoggedOut() {
		UserLoginActivity login = loginScreen();
		click(login, R.id.sina_weibo_login);
		// Neither SDK can finish in this test environment, so both buttons end in their failure
		// toast with no screen started and no login.
		assertEquals("Auth exception : Weibo is not available", ShadowToast.getTextOfLatestToast());
		click(login, R.id.weixin_login);
		assertEquals("微信登录失败，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(LoginHelper.getInstance().isLoginOK());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
