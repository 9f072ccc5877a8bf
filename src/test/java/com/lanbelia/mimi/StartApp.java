package com.lanbelia.mimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.ralteria.mimi.activity.HelpActivity;

import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): starts the back-end stand-in, launches the launcher activity
 * that the manifest names, with the app's MApplication, lets the splash run, follows the screens
 * it opens and prints the screen reached with its visible texts; saves a picture of it in
 * target/start/. With -Dstart.login=PHONE/PASSWORD it then logs that account in from the no-login
 * screen (making it first through the register screens if the back end refuses the log-in), starts
 * the launcher again and follows it to the main screen. Not part of the test run (the pom leaves it
 * out); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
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
	public void start() throws IOException {
		Activity screen = follow(AppRun.launch());
		String login = System.getProperty("start.login", "");
		if (!login.isEmpty()) {
			int slash = login.indexOf('/');
			screen = logIn(screen, login.substring(0, slash), login.substring(slash + 1));
			System.out.println("-- the launcher again --");
			screen = follow(AppRun.launch());
		}
		save(screen);
	}

	/** follows the screens that open by themselves (the guide paged through and tapped on, as a user does) */
	private static Activity follow(Activity screen) {
		show(screen);
		// the splash moves on after its delay; the screens after it may move on by themselves
		for (int i = 0; i < 5; i++) {
			if (screen instanceof HelpActivity) {
				pageThrough(screen);
			}
			Activity next = null;
			for (int t = 0; t < 40 && next == null; t++) {
				AppRun.pass(250);
				AppRun.waitFor(() -> true, 10);
				next = AppRun.next(screen);
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			if (next == null) {
				break;
			}
			screen = next;
			show(screen);
		}
		return screen;
	}

	/** the guide: each page in turn, then a tap on the last one */
	private static void pageThrough(Activity help) {
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_viewpage);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			AppRun.idle();
		}
		System.out.println("  (paged through " + pager.getAdapter().getCount() + " pages, tapped the last)");
		// the page on the screen is the child at the pager's scroll position
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				page.performClick();
			}
		}
	}

	/**
	 * From the no-login screen: logs in with the account; if the back end refuses, makes the
	 * account through the register screen (phone code, nickname, password, terms) and the profile
	 * screen, as a user does. Returns the main screen.
	 */
	private Activity logIn(Activity noLogin, String phone, String password) {
		noLogin.findViewById(R.id.btn_login_login).performClick();
		Activity login = AppRun.next(noLogin);
		show(login);
		AppRun.type(login, R.id.login_et_username, phone);
		AppRun.type(login, R.id.login_et_pwd, password);
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_btn_login).performClick();
		AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| ShadowToast.shownToastCount() > toasts, 20000);
		if (shadowOf(login).peekNextStartedActivity() != null) {
			return follow(AppRun.next(login));
		}
		System.out.println("  (toast: " + AppRun.toast() + ")");
		login.findViewById(R.id.login_btn_register).performClick();
		Activity register = AppRun.next(login);
		show(register);
		AppRun.type(register, R.id.register_et_account, phone);
		register.findViewById(R.id.ri_recoverpwd_btn_getcode).performClick();
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts + 1, 20000);
		System.out.println("  (toast: " + AppRun.toast() + ")");
		// the code goes out by SMS: here the back end keeps it
		if (!server.state().phoneCodes.containsKey(phone)) {
			throw new AssertionError("no phone code: " + AppRun.toast());
		}
		AppRun.type(register, R.id.recoverpwd_et_code, server.state().phoneCodes.get(phone).code);
		AppRun.type(register, R.id.register_et_nickname, "密友" + phone.substring(phone.length() - 4));
		AppRun.type(register, R.id.register_et_pwd, password);
		AppRun.type(register, R.id.register_et_confirm_pwd, password);
		((CheckBox) register.findViewById(R.id.register_cb_term)).setChecked(true);
		register.findViewById(R.id.register_btn_reg).performClick();
		Activity info = AppRun.waitForNext(register, 30000);
		System.out.println("  (toast: " + AppRun.toast() + ")");
		show(info);
		info.findViewById(R.id.infowrite_btn_save).performClick();
		return follow(AppRun.waitForNext(info, 20000));
	}

	private static void show(Activity screen) {
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : AppRun.texts(screen)) {
			System.out.println("  | " + text);
		}
	}

	private static void save(Activity screen) throws IOException {
		View root = screen.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 320;
		int h = root.getHeight() > 0 ? root.getHeight() : 480;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File file = new File(dir, screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file.getPath());
	}
}
