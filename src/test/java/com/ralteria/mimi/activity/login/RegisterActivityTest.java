/*
 * Drives registration under Robolectric against a StubServer that is started before each test and
 * stopped after it. openRegister walks from the launcher through the no-login and login screens to
 * RegisterActivity. code asks the app for an SMS code and reads the stored code back from the
 * server state. fill retypes every field and ticks the terms box, so each attempt starts from a
 * full, valid-looking form. assertRefused taps register, then checks the toast and that no screen
 * was started. One test completes the form and the profile and checks the server's user record;
 * the other walks through each refusal and confirms no account was made.
 */
package com.ralteria.mimi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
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
 * Register from the no-login screen: the phone code, the account, the terms, then the profile,
 * ending logged in on the main screen; the checks of the screen and of the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	/**
	 * Instance field rather than static, because code reads the stub's stored phone codes through
	 * it during a test.
	 */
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
	public void registerAndProfileEndLoggedInOnTheMainScreen() {
		Activity register = openRegister();
		// getNextStartedActivity removes the started intent from the shadow's queue, so the
		// agreement screen does not linger as the next activity seen later in the test.
		register.findViewById(R.id.tv_green).performClick();
		assertEquals(AgreementActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		// code runs first because it types the phone and requests the code; fill then retypes that
		// same phone along with the code the server returned.
		fill(register, "13900000031", code(register, "13900000031"), "小绿", "pw1234", "pw1234");
		register.findViewById(R.id.register_btn_reg).performClick();
		Activity info = AppRun.waitForNext(register, 20000);
		assertTrue(info instanceof InfoWriteActivity);
		State.User user = server.state().findByPhone("13900000031");
		// The app keeps the server's numeric id as the logged-in user id, compared here as a
		// string.
		assertEquals(String.valueOf(user.id), CommonUtils.getUserId());

		AppRun.type(info, R.id.infowrite_et_nickname, "小绿叶");
		AppRun.type(info, R.id.infowrite_et_profile, "爱拍视频");
		info.findViewById(R.id.infowrite_btn_save).performClick();
		Activity main = AppRun.waitForNext(info, 20000);
		assertTrue(main instanceof MiMiMainActivity);
		assertEquals("小绿叶", user.nickname);
		assertEquals("爱拍视频", user.intro);
		// The test never touches sex, so 1 is the value the profile save sends on its own.
		assertEquals(1, user.sex);
	}

	@Test
	public void registerChecksItsFieldsAndTheServerRefusesATakenPhone() {
		// An existing account for this phone makes the server refuse the code request as already
		// registered.
		AppRun.account("13900000032", "先来", "pw1234");
		Activity register = openRegister();

		register.findViewById(R.id.ri_recoverpwd_btn_getcode).performClick();
		assertEquals("请输入手机号", AppRun.toast());
		AppRun.type(register, R.id.register_et_account, "13900000032");
		// The toast count is taken before the tap because AppRun.toast() would still return the
		// earlier "请输入手机号" toast; waiting for the count to grow waits for the server's reply.
		int toasts = ShadowToast.shownToastCount();
		register.findViewById(R.id.ri_recoverpwd_btn_getcode).performClick();
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
		assertEquals("该手机号已注册", AppRun.toast());

		// A real code for a fresh phone; the next fill picks a wrong code that can never match it:
		// "1111" when the server gave "0000", otherwise "0000".
		String code = code(register, "13900000033");
		fill(register, "13900000033", "0000".equals(code) ? "1111" : "0000", "后到", "pw1234", "pw1234");
		assertRefused(register, "验证码错误");
		fill(register, "13900000033", code, "", "pw1234", "pw1234");
		assertRefused(register, "请输入昵称");
		// This nickname is 14 characters long, two past the 12-character limit the toast names.
		fill(register, "13900000033", code, "一二三四五六七八九十十一十二", "pw1234", "pw1234");
		assertRefused(register, "昵称不可超过12个字符！");
		fill(register, "13900000033", code, "后到", "", "");
		assertRefused(register, "请输入密码");
		fill(register, "13900000033", code, "后到", "pw1234", "pw12345");
		assertRefused(register, "两次输入的密码不一致");
		fill(register, "13900000033", code, "后到", "pw1234", "pw1234");
		((CheckBox) register.findViewById(R.id.register_cb_term)).setChecked(false);
		assertRefused(register, "请先同意用户协议");
		// None of the refused attempts reached account creation on the server.
		assertNull(server.state().findByPhone("13900000033"));
	}

	/** the guide seen, nobody logged in: the launcher, the no-login screen, log in, register */
	private static Activity openRegister() {
		// Marks the guide as already seen, so the launcher passes to the no-login screen rather
		// than the guide.
		SPUtil.getInstance().putBoolean("firststart", false);
		Activity noLogin = AppRun.passToNext(AppRun.launch(), 20000);
		noLogin.findViewById(R.id.btn_login_login).performClick();
		Activity login = AppRun.next(noLogin);
		login.findViewById(R.id.login_btn_register).performClick();
		Activity register = AppRun.next(login);
		assertTrue(register instanceof RegisterActivity);
		return register;
	}

	/** asks for the phone code; the back end keeps what the SMS would carry */
	private String code(Activity register, String phone) {
		AppRun.type(register, R.id.register_et_account, phone);
		register.findViewById(R.id.ri_recoverpwd_btn_getcode).performClick();
		// Waiting for the success toast means the server has stored the code before the state is
		// read.
		AppRun.waitFor(() -> "验证码已经发送到手机上，请查收！".equals(AppRun.toast()), 10000);
		// phoneCodes is keyed by phone; if no code was stored for this phone, get returns null and
		// .code throws.
		return server.state().phoneCodes.get(phone).code;
	}

	private static void fill(Activity register, String phone, String code, String nickname, String pw, String confirm) {
		AppRun.type(register, R.id.register_et_account, phone);
		AppRun.type(register, R.id.recoverpwd_et_code, code);
		AppRun.type(register, R.id.register_et_nickname, nickname);
		AppRun.type(register, R.id.register_et_pwd, pw);
		AppRun.type(register, R.id.register_et_confirm_pwd, confirm);
		((CheckBox) register.findViewById(R.id.register_cb_term)).setChecked(true);
	}

	private static void assertRefused(Activity register, String message) {
		register.findViewById(R.id.register_btn_reg).performClick();
		// Lets the click's queued work run before the toast is read.
		AppRun.idle();
		assertEquals(message, AppRun.toast());
		// peek leaves the queue untouched; null means the refusal started no screen.
		assertNull(shadowOf(register).peekNextStartedActivity());
	}
}
