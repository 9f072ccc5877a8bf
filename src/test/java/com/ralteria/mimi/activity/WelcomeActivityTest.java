/*
 * Launches the app from the launcher against the stub server and follows the splash screen through
 * its jobs. It stores the IM host and port, swaps in the back end's splash image, compares the
 * app's version with the stub's "version" seed, and routes on after its delay. The routes are the
 * guide on the first run, the no-login screen when nobody is logged in or the login is over thirty
 * days old, and the main screen otherwise. after() advances time until a screen starts its
 * successor and takes that intent. currentPage() finds which pager child is on screen, so the
 * guide's page taps can be tested.
 */
package com.ralteria.mimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.db.service.DataSetting;
import com.ralteria.mimi.activity.login.NoLoginActivity;
import com.ralteria.mimi.network.XXTEA;
import com.ralteria.mimi.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The splash (version check, IM address, splash image, routing after its delay) and the
 * first-run guide, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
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
	public void splashKeepsTheImAddressShowsItsImageAndRoutesOn() {
		// The layout's own background is captured first, so a later change of drawable shows the
		// back end's image was applied.
		Activity splash = AppRun.launch();
		View image = splash.findViewById(R.id.imageViewSplash);
		Drawable.ConstantState layoutBackground = splash.getResources().getDrawable(R.drawable.new_bg).getConstantState();
		DataSetting setting = new DataSetting(splash);

		// The splash writes the IM address into DataSetting; the host is awaited first and the
		// port is checked once it has arrived.
		AppRun.waitFor(() -> StubServer.HOST.equals(setting.getValue("im_ip", "")), 10000);
		assertEquals(String.valueOf(StubServer.REDIS_PORT), setting.getValue("im_port", ""));
		// the splash image from the back end in place of the layout's
		AppRun.waitFor(() -> image.getBackground().getConstantState() != layoutBackground, 10000);
		// the server's version is the app's own: no update offered; the guide on the first run
		Intent guide = after(splash);
		// No alert dialog at all means no update was offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(HelpActivity.class.getName(), guide.getComponent().getClassName());
		// The first run passes isfirst=true to the guide.
		assertTrue(guide.getBooleanExtra("isfirst", false));

		// later starts: nobody logged in goes to the no-login screen, a logged-in user to the main screen
		assertEquals(NoLoginActivity.class.getName(), after(AppRun.launch()).getComponent().getClassName());
		AppRun.signIn("13900000011", "小白", "pw1234");
		assertEquals(MiMiMainActivity.class.getName(), after(AppRun.launch()).getComponent().getClassName());
	}

	@Test
	public void aLoginOlderThanThirtyDaysGoesBackToTheLogInScreens() {
		AppRun.signIn("13900000012", "小黑", "pw1234");
		// Thirty-one days in seconds, 31 × 86 400 = 2 678 400, taken off the current Unix time.
		String daysAgo31 = String.valueOf(TimeUtils.getUnixTimestamp() - 31L * 24 * 60 * 60);
		// Encoded with XXTEA.encrypt64 before it is stored under last_login_time, so the launch
		// reads a login 31 days old.
		SPUtil.getInstance().putString("last_login_time", XXTEA.encrypt64(daysAgo31));
		assertEquals(NoLoginActivity.class.getName(), after(AppRun.launch()).getComponent().getClassName());
	}

	@Test
	public void splashOffersTheUpdateWhenTheServerHasANewerVersion() {
		// Raises the stub's version entry to 1.1, newer than the app's own, and sets the message
		// the update dialog should show.
		JsonObject version = server.state().seedList("version").get(0).getAsJsonObject();
		version.addProperty("version", "1.1");
		version.addProperty("msg", "新版本：修复问题");

		Activity splash = AppRun.launch();
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新版本：修复问题", shadowOf(dialog).getMessage().toString());
		// the splash waits for the user's answer
		AppRun.pass(6000);
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// The negative button dismisses the dialog; idle() runs what that posted, and only then
		// does routing go on to the guide.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		assertFalse(dialog.isShowing());
		assertEquals(HelpActivity.class.getName(), after(splash).getComponent().getClassName());
	}

	@Test
	public void guidePagesThroughAndGoesOnWhereTheSplashWould() {
		// On the first run the splash leads to the guide, which is started for real here.
		Activity help = AppRun.start(after(AppRun.launch()));
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_viewpage);
		assertEquals(4, pager.getAdapter().getCount());
		View first = currentPage(pager);
		// Tapping any page but the last starts nothing.
		first.performClick();
		assertNull(shadowOf(help).peekNextStartedActivity());
		// Pages 1 to 3 are set without animation, with an idle after each so the pager lays out
		// the new page.
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i, false);
			AppRun.idle();
		}
		View last = currentPage(pager);
		// Confirms currentPage found a different child, i.e. the pager really moved.
		assertNotSame(first, last);

		// Tapping the last page ends the guide and, with nobody logged in, goes where the splash
		// would: the no-login screen.
		last.performClick();
		assertTrue(help.isFinishing());
		assertEquals(NoLoginActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		// opened again later (as the settings open it), it only closes at the end
		Activity again = AppRun.start(new Intent(help, HelpActivity.class));
		ViewPager pager2 = (ViewPager) again.findViewById(R.id.help_viewpage);
		pager2.setCurrentItem(3, false);
		AppRun.idle();
		currentPage(pager2).performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** the screen a splash asks for once its time has passed */
	private static Intent after(Activity screen) {
		// Each poll advances the clock by 250 ms, for up to 20 s; peek leaves the intent in place,
		// and getNextStartedActivity then takes it.
		AppRun.waitFor(() -> {
			AppRun.pass(250);
			return shadowOf(screen).peekNextStartedActivity() != null;
		}, 20000);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** the page on the screen: the child at the pager's scroll position */
	private static View currentPage(ViewPager pager) {
		// E.g. with pages 360 px wide, item 3 sits at left 1080 once the pager has scrolled to
		// 1080; the first child whose left matches is returned, and if none matches an
		// AssertionError is thrown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page on the screen");
	}
}
