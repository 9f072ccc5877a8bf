/*
 * Each test starts a fresh StubServer. openSignDialog taps the sign-in icon and waits for a
 * showing dialog that is not the one current before the tap, so opening it a second time in the
 * same test returns the new dialog instead of the dismissed first one.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Daily sign-in from the 我 page: once a day, for the coins the server gives; the day's tasks list it. */
@RunWith(RobolectricTestRunner.class)
public class CodeAboutSignInTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Dialog openSignDialog(Activity main) {
		// The dialog current before the tap, which may be null or a dismissed earlier sign-in
		// dialog.
		Dialog before = AppRun.dialog();
		main.findViewById(R.id.iv_signin_mine).performClick();
		AppRun.waitFor(() -> AppRun.dialog() != before && AppRun.dialog().isShowing(), 10000);
		return AppRun.dialog();
	}

	@Test
	public void signInOnceADay() {
		Activity main = MePage.open("13900000201", "小签");
		Dialog dialog = openSignDialog(main);
		// The dialog lists the reward amounts as separate texts.
		assertTrue(AppRun.texts(dialog).containsAll(java.util.Arrays.asList("5", "10", "50")));
		dialog.findViewById(R.id.bt_signin).performClick();
		AppRun.waitFor(() -> "签到成功".equals(AppRun.toast()), 10000);
		AppRun.waitFor(() -> AppRun.texts(main).contains("米币：5"), 10000);
		// A successful sign-in closes the dialog.
		assertTrue(!dialog.isShowing());

		// the same day again: the server refuses, the coins stay
		Dialog again = openSignDialog(main);
		// Once the server has recorded today's sign-in, the first day's mark is shown as selected.
		assertTrue(again.findViewById(R.id.tv_day1_sign).isSelected());
		again.findViewById(R.id.bt_signin).performClick();
		AppRun.waitFor(() -> "今天已经签到过了".equals(AppRun.toast()), 10000);
		// Reads the first user in the stub state, which here is the only account made; its coins
		// are unchanged by the refused second sign-in.
		assertEquals(5, server.state().users.values().iterator().next().micoins);

		// the day's tasks show the reward
		Activity tasks = MePage.click(main, R.id.iv_maskday);
		AppRun.waitFor(() -> AppRun.texts(tasks).contains("每日签到：5密币"), 10000);
		assertTrue(AppRun.texts(tasks).contains("今天您已挣了5密币："));
	}

	@Test
	public void noTaskDoneYet() {
		Activity main = MePage.open("13900000202", "小新");
		Activity tasks = MePage.click(main, R.id.iv_maskday);
		// A user with no tasks done gets this toast instead of a list.
		AppRun.waitFor(() -> "您今日还未完成任何任务".equals(AppRun.toast()), 10000);
		Activity about = MePage.click(tasks, R.id.btn_right);
		assertTrue(about instanceof MaskJieShaoActivity);
	}
}
