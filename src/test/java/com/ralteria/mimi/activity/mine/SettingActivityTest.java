/*
 * Signs in, launches into the main screen and opens the settings from the 我 page. It then checks
 * the change-password screen's own checks, the back end's check of the old password, and logout's
 * return to the no-login screen, also on a later launch. The settings are started by hand from the
 * intent the 我 page recorded, and their result is delivered back by hand.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.MiMiMainActivity;
import com.ralteria.mimi.activity.login.NoLoginActivity;
import com.ralteria.mimi.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs of the settings, reached from the main screen's 我 page: change the
 * password (the old one checked by the back end) and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		AppRun.signIn("13900000061", "小青", "old-pw");
		Activity main = openMain();
		Activity setting = AppRun.start(openSetting(main));
		setting.findViewById(R.id.ll_setting_modifypwd).performClick();
		Activity modify = AppRun.next(setting);
		assertTrue(modify instanceof ModifypwdActivity);

		// An empty old password and mismatched new ones are refused by the app itself, so their
		// toasts are present at once with no wait.
		save(modify, "", "new-pw", "new-pw");
		assertEquals("请输入原密码", AppRun.toast());
		save(modify, "old-pw", "new-pw", "other-pw");
		assertEquals("两次输入的新密码不一致", AppRun.toast());
		// The toast count is taken before the request, so the wait below ends only on a new toast
		// and not on the mismatch toast from the step before.
		int toasts = ShadowToast.shownToastCount();
		save(modify, "wrong-pw", "new-pw", "new-pw");
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
		assertEquals("原密码错误", AppRun.toast());

		save(modify, "old-pw", "new-pw", "new-pw");
		// Success finishes the screen. The direct login calls then show the server accepts the new
		// password (result 1) and refuses the old one (result 0).
		AppRun.waitFor(modify::isFinishing, 10000);
		assertEquals("密码修改成功", AppRun.toast());
		assertEquals(1, login("13900000061", "new-pw"));
		assertEquals(0, login("13900000061", "old-pw"));
	}

	@Test
	public void logoutGoesBackToTheNoLoginScreenAndTheNextStartToo() {
		AppRun.signIn("13900000062", "小粉", "pw1234");
		Activity main = openMain();
		Intent intent = openSetting(main);
		Activity setting = AppRun.start(intent);
		setting.findViewById(R.id.btn_setting_logout).performClick();
		// Logout finishes the settings screen and clears the stored user id at once, without
		// waiting on the server.
		assertTrue(setting.isFinishing());
		assertNull(CommonUtils.getUserId());

		// the settings' answer reaches the 我 page that opened them
		shadowOf(main).receiveResult(intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		// Idling lets the 我 page handle the settings' result, which finishes the main screen and
		// starts the no-login screen.
		AppRun.idle();
		assertTrue(main.isFinishing());
		assertTrue(AppRun.next(main) instanceof NoLoginActivity);

		// A fresh launch also ends on the no-login screen, so the logout lasts across starts.
		assertTrue(AppRun.passToNext(AppRun.launch(), 20000) instanceof NoLoginActivity);
	}

	private static Activity openMain() {
		// Allows up to 20 seconds for the splash to hand over to the main screen.
		Activity main = AppRun.passToNext(AppRun.launch(), 20000);
		assertTrue(main instanceof MiMiMainActivity);
		return main;
	}

	/** 我 on the bottom bar, then 设置 on that page: the intent it opens the settings with */
	private static Intent openSetting(Activity main) {
		// The bottom bar's 我 entry is found by its tag wo. Idling lets the page switch before its
		// setting entry is tapped.
		main.findViewById(R.id.aw_bottom_toolbar).findViewWithTag("wo").performClick();
		AppRun.idle();
		main.findViewById(R.id.ll_setting_mine).performClick();
		// getNextStartedActivity takes the intent off the recorded queue. The settings are not
		// started by this, so callers start them from the returned intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * All three fields are retyped on every call, so values from an earlier attempt never carry
	 * over.
	 */
	private static void save(Activity modify, String old, String pw, String confirm) {
		AppRun.type(modify, R.id.modifypwd_et_old_pwd, old);
		AppRun.type(modify, R.id.modifypwd_et_new_pwd, pw);
		AppRun.type(modify, R.id.modifypwd_et_confirm_pwd, confirm);
		modify.findViewById(R.id.modifypwd_btn_save).performClick();
	}

	/**
	 * Returns the result field of a direct login request; the asserts above expect 1 when accepted
	 * and 0 when refused.
	 */
	private static int login(String phone, String password) {
		return AppRun.post("index.php?m=member&c=api&a=login", "username", phone, "password", password)
				.get("result").getAsInt();
	}
}
