/*
 * Tests logging in from the no-login screen with an account and password, and the QQ button. setUp
 * marks the guide as seen, so every launch passes the splash straight to the no-login screen, and
 * openLogin goes from there to the log-in screen. assertRefused types both fields, taps log in and
 * expects a given toast at once with no screen started, which covers the checks made before any
 * request. A wrong password reaches the back end and is refused there.
 */
package com.ralteria.mimi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.mimi.activity.MiMiMainActivity;
import com.ralteria.mimi.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in from the no-login screen with account and password, or with QQ (whose stand-in never
 * logs anyone in); the checks of the screen and of the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
		// With firststart false the launcher skips the guide, which openLogin relies on.
		SPUtil.getInstance().putBoolean("firststart", false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginKeepsTheUserSoTheNextStartGoesToTheMainScreen() {
		// Creates the account on the server without logging the app in; its user id is returned to
		// compare with what the app stores.
		String userid = AppRun.account("13900000041", "小紫", "pw1234");
		Activity login = openLogin();
		AppRun.type(login, R.id.login_et_username, "13900000041");
		AppRun.type(login, R.id.login_et_pwd, "pw1234");
		login.findViewById(R.id.login_btn_login).performClick();
		// A successful login opens the main screen within 20 s, and the app keeps the server's
		// user id.
		assertTrue(AppRun.waitForNext(login, 20000) instanceof MiMiMainActivity);
		assertEquals(userid, CommonUtils.getUserId());

		// A new launch then routes straight to the main screen, showing the login was kept.
		assertTrue(AppRun.passToNext(AppRun.launch(), 20000) instanceof MiMiMainActivity);
	}

	@Test
	public void loginChecksItsFieldsAndTheServerRefusesAWrongPassword() {
		AppRun.account("13900000042", "小橙", "pw1234");
		Activity login = openLogin();
		// Empty account, a 10-digit number one short of 11, and an empty password are each refused
		// on the screen.
		assertRefused(login, "", "pw1234", "请输入账号");
		assertRefused(login, "1390000004", "pw1234", "请输入正确的手机号");
		assertRefused(login, "13900000042", "", "请输入密码");

		AppRun.type(login, R.id.login_et_username, "13900000042");
		AppRun.type(login, R.id.login_et_pwd, "wrong-pw");
		// The wrong-password message arrives after the server answers, so the test waits for the
		// toast count to grow before reading it.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_btn_login).performClick();
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
		assertEquals("用户名或密码错误", AppRun.toast());
		assertNull(shadowOf(login).peekNextStartedActivity());
		// No user id is stored after the refusal.
		assertNull(CommonUtils.getUserId());
	}

	@Test
	public void qqLoginThatQqCancelsLeavesTheLoginScreenAsItWas() {
		Activity login = openLogin();
		// After the QQ tap and an idle, the log-in panel is still shown, the QQ panel is hidden,
		// no screen starts and no user is stored.
		login.findViewById(R.id.login_tv_use_qq_account).performClick();
		AppRun.idle();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_main).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_qq).getVisibility());
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertNull(CommonUtils.getUserId());
	}

	/** the guide seen, nobody logged in: the launcher, the no-login screen, its log-in button */
	private static Activity openLogin() {
		Activity noLogin = AppRun.passToNext(AppRun.launch(), 20000);
		assertTrue(noLogin instanceof NoLoginActivity);
		noLogin.findViewById(R.id.btn_login_login).performClick();
		Activity login = AppRun.next(noLogin);
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	/**
	 * The toast is read right after the tap without waiting, so only checks made before any
	 * request can be tested with this.
	 */
	private static void assertRefused(Activity login, String username, String password, String message) {
		AppRun.type(login, R.id.login_et_username, username);
		AppRun.type(login, R.id.login_et_pwd, password);
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(message, AppRun.toast());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}
}
