/*
 * Tests recovering a forgotten password: a phone code on the recover screen, then a new password
 * on the reset screen. The code is read from the stub's phoneCodes, where the server keeps what it
 * would send. login() posts straight to the back end's login and returns its result field, 1 when
 * accepted and 0 when refused as the asserts use it, so both passwords can be tried without the
 * UI. setUp marks the guide as seen so the launcher leads to the no-login screen.
 */
package com.ralteria.mimi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.mimi.activity.MiMiMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A forgotten password: the phone code on the recover screen, a new password on the reset
 * screen; then the new password logs in and the old one no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverPwdActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
		// With firststart false the launch skips the guide and reaches the no-login screen that
		// openRecover expects.
		SPUtil.getInstance().putBoolean("firststart", false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		String userid = AppRun.account("13900000051", "小黄", "old-pw");
		Activity recover = openRecover();
		AppRun.type(recover, R.id.recoverpwd_et_nickname, "13900000051");
		// Asking for a code makes the server record one for the phone; it is typed from the stub's
		// state once the sent toast shows.
		recover.findViewById(R.id.recoverpwd_btn_getcode).performClick();
		AppRun.waitFor(() -> "验证码已经发送到手机上，请查收！".equals(AppRun.toast()), 10000);
		AppRun.type(recover, R.id.recoverpwd_et_code, server.state().phoneCodes.get("13900000051").code);
		recover.findViewById(R.id.recoverpwd_btn_nextstep).performClick();
		Activity reset = AppRun.next(recover);
		assertTrue(reset instanceof ResetPwdActivity);
		// The reset screen receives the account's user id from the recover step.
		assertEquals(userid, reset.getIntent().getStringExtra("userid"));

		AppRun.type(reset, R.id.resetpwd_et_new_pwd, "new-pw");
		AppRun.type(reset, R.id.recover_et_confirm_pwd, "new-pw");
		reset.findViewById(R.id.resetpwd_btn_save).performClick();
		// Saving the new password logs the user in and opens the main screen within 20 s.
		assertTrue(AppRun.waitForNext(reset, 20000) instanceof MiMiMainActivity);
		assertEquals("密码修改成功", AppRun.toast());

		// The new password is accepted and the old one refused.
		assertEquals(1, login("13900000051", "new-pw"));
		assertEquals(0, login("13900000051", "old-pw"));
	}

	@Test
	public void recoverNeedsARegisteredPhoneAndItsCode() {
		AppRun.account("13900000052", "小灰", "old-pw");
		Activity recover = openRecover();
		// An empty phone is refused on the screen before any request.
		recover.findViewById(R.id.recoverpwd_btn_getcode).performClick();
		assertEquals("请输入手机号", AppRun.toast());

		AppRun.type(recover, R.id.recoverpwd_et_nickname, "13900000059");
		// The unregistered-number reply comes from the server, so the toast count is watched
		// before the message is read.
		int toasts = ShadowToast.shownToastCount();
		recover.findViewById(R.id.recoverpwd_btn_getcode).performClick();
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
		assertEquals("该手机号未注册", AppRun.toast());

		AppRun.type(recover, R.id.recoverpwd_et_nickname, "13900000052");
		recover.findViewById(R.id.recoverpwd_btn_getcode).performClick();
		AppRun.waitFor(() -> "验证码已经发送到手机上，请查收！".equals(AppRun.toast()), 10000);
		// Next with no code typed is refused on the screen.
		recover.findViewById(R.id.recoverpwd_btn_nextstep).performClick();
		assertEquals("请输入验证码", AppRun.toast());
		String code = server.state().phoneCodes.get("13900000052").code;
		// Picks a code sure to differ from the real one: a real "0000" gets "1111", any other gets
		// "0000"; the wrong code is refused and no reset screen starts.
		AppRun.type(recover, R.id.recoverpwd_et_code, "0000".equals(code) ? "1111" : "0000");
		recover.findViewById(R.id.recoverpwd_btn_nextstep).performClick();
		assertEquals("验证码错误", AppRun.toast());
		assertNull(shadowOf(recover).peekNextStartedActivity());
	}

	/** the launcher, the no-login screen, log in, forgotten password */
	private static Activity openRecover() {
		Activity noLogin = AppRun.passToNext(AppRun.launch(), 20000);
		noLogin.findViewById(R.id.btn_login_login).performClick();
		Activity login = AppRun.next(noLogin);
		login.findViewById(R.id.login_tv_forget_pwd).performClick();
		Activity recover = AppRun.next(login);
		assertTrue(recover instanceof RecoverPwdActivity);
		return recover;
	}

	/**
	 * Posts the phone and password to the back end's login and returns the reply's result as an
	 * int.
	 */
	private static int login(String phone, String password) {
		return AppRun.post("index.php?m=member&c=api&a=login", "username", phone, "password", password)
				.get("result").getAsInt();
	}
}
