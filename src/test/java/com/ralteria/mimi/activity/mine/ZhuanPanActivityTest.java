/*
 * Plays the lucky wheel (grid cell 5 on the 我 page) and the egg smash (cell 6) against a stub
 * server whose user record the test edits directly to hold midiamonds. After the prize screen
 * opens, it checks the balances: a wheel play costs 10, an egg play costs 5, a style 2 prize adds
 * its mz to micoins, and a style 3 prize adds it to midiamonds. Plays without midiamonds must lead
 * to the account screen instead. Every wheel screen opened is recorded so its pointer threads can
 * be stopped after the test.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.bean.ZhuanPanBean;
import com.ralteria.mimi.view.Circleview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The lucky wheel and the egg smash: a play costs the server's midiamonds and wins what it draws. */
@RunWith(RobolectricTestRunner.class)
public class ZhuanPanActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time and holds
	 * only that test's wheel screens.
	 */
	private final List<Activity> wheels = new ArrayList<>();

	private Activity game(Activity main, int cell) {
		GridView grid = (GridView) main.findViewById(R.id.mine_gridview);
		// The cell's own child view is passed, and the cell number is used as both position and
		// id.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		Activity game = AppRun.next(main);
		// Only wheel screens are recorded, because only they hold the Circleview children to stop.
		if (game instanceof ZhuanPanActivity) {
			wheels.add(game);
		}
		return game;
	}

	/** stops the pointers' threads as leaving the wheel screen does */
	@After
	public void stopWheels() {
		// destroyView is called on every Circleview directly inside each recorded wheel's layout.
		for (Activity wheel : wheels) {
			ViewGroup layout = (ViewGroup) wheel.findViewById(R.id.zhuanpan_layout);
			for (int i = 0; i < layout.getChildCount(); i++) {
				if (layout.getChildAt(i) instanceof Circleview) {
					((Circleview) layout.getChildAt(i)).destroyView();
				}
			}
		}
	}

	/** taps the game's start (again while its data loads) and accepts what it costs */
	private static void play(Activity game, int start) {
		// The tap is repeated on each poll because it may do nothing until the game's data has
		// loaded. The loop ends once a showing confirmation dialog appears, and its positive
		// button then accepts the cost.
		AppRun.waitFor(() -> {
			game.findViewById(start).performClick();
			AppRun.idle();
			return AppRun.dialog() instanceof AlertDialog && AppRun.dialog().isShowing();
		}, 10000);
		((AlertDialog) AppRun.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	@Test
	public void wheelAndEggsPlayForMidiamonds() {
		Activity main = MePage.open("13900000301", "小转");
		// The first user in the stub's records is taken as the signed-in account; the balance is
		// then set on that record.
		State.User u = server.state().users.values().iterator().next();
		u.midiamonds = 30; // a recharge paid, set up by the test

		Activity wheel = game(main, 5);
		assertTrue(wheel instanceof ZhuanPanActivity);
		play(wheel, R.id.zhuanpan_start);
		Activity prize = waitForPrize(wheel, 15000);
		ZhuanPanBean won = (ZhuanPanBean) prize.getIntent().getSerializableExtra("bean");
		int prize1 = Integer.parseInt(won.getMz());
		// For example, starting with 30 diamonds: a style 3 prize with mz 8 leaves coins at 0 and
		// diamonds at 30 - 10 + 8 = 28. A style 2 prize with mz 8 gives 8 coins and leaves 20
		// diamonds.
		assertEquals("2".equals(won.getStyle()) ? prize1 : 0, u.micoins);
		assertEquals(30 - 10 + ("3".equals(won.getStyle()) ? prize1 : 0), u.midiamonds);
		// This opens a second wheel from the main screen, which game also records for the cleanup.
		Activity rules = MePage.click(game(main, 5), R.id.imagebutton_entershuoming);
		assertTrue(rules instanceof ZhuanpanShuomingActivity);

		// The balances after the wheel become the baseline for the egg play.
		int coins = u.micoins;
		int diamonds = u.midiamonds;
		Activity eggs = game(main, 6);
		assertTrue(eggs instanceof ZaDanActivity);
		play(eggs, R.id.zadan_pngview);
		Activity eggPrize = waitForPrize(eggs, 10000);
		ZhuanPanBean egg = (ZhuanPanBean) eggPrize.getIntent().getSerializableExtra("bean");
		int mz = Integer.parseInt(egg.getMz());
		assertEquals(coins + ("2".equals(egg.getStyle()) ? mz : 0), u.micoins);
		// For example, with 20 diamonds before and a style 2 prize of mz 3: coins rise by 3 and
		// diamonds end at 15.
		assertEquals(diamonds - 5 + ("3".equals(egg.getStyle()) ? mz : 0), u.midiamonds);
		assertTrue(MePage.click(game(main, 6), R.id.imagebutton_entershuoming) instanceof ZadanShuomingActivity);
	}

	private static Activity waitForPrize(Activity game, long millis) {
		AppRun.waitFor(() -> {
			// Each poll advances time by 200 ms so the game's delayed steps run.
			// peekNextStartedActivity leaves the started prize screen in the queue for AppRun.next
			// to take.
			AppRun.pass(200);
			return shadowOf(game).peekNextStartedActivity() != null;
		}, millis);
		Activity prize = AppRun.next(game);
		assertTrue(prize instanceof GetPrizeActivity);
		return prize;
	}

	@Test
	public void noMidiamondsNoPlay() {
		Activity main = MePage.open("13900000302", "小穷");
		Activity wheel = game(main, 5);
		play(wheel, R.id.zhuanpan_start);
		// With no midiamonds the refusal toast shows, and the account screen is started instead of
		// a prize.
		AppRun.waitFor(() -> "密钻不足，请先充值".equals(AppRun.toast()), 10000);
		Intent next = shadowOf(wheel).getNextStartedActivity();
		assertEquals(MyAccountActivity.class.getName(), next.getComponent().getClassName());

		Activity eggs = game(main, 6);
		play(eggs, R.id.zadan_pngview);
		AppRun.waitFor(() -> shadowOf(eggs).peekNextStartedActivity() != null, 10000);
		assertEquals(MyAccountActivity.class.getName(), shadowOf(eggs).getNextStartedActivity().getComponent().getClassName());
		// The balance is still 0, so a refused play charges nothing.
		assertEquals(0, server.state().users.values().iterator().next().midiamonds);
	}

	@Test
	public void brokenEggTappedAgainIsNotPlayedAgain() {
		Activity main = MePage.open("13900000303", "小蛋");
		State.User u = server.state().users.values().iterator().next();
		u.midiamonds = 10; // a recharge paid, set up by the test
		Activity eggs = game(main, 6);
		play(eggs, R.id.zadan_pngview);
		// The first confirmation is kept to show later that no second one appeared.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		ImageView egg = (ImageView) eggs.findViewById(R.id.zadan_pngview);
		// Waits until the egg image is the end drawable of the smash animation, the point at which
		// the prize is still pending.
		AppRun.waitFor(() -> shadowOf(egg.getDrawable()).getCreatedFromResId() == R.drawable.zadan_gif_end, 10000);

		// a finger taps the broken egg again during the wait for the prize
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make one tap on the egg view.
		egg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		egg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		AppRun.idle();
		// If the second tap had started a play, a new confirmation would now be the latest dialog.
		assertSame("no second confirmation", asked, ShadowAlertDialog.getLatestAlertDialog());
		ZhuanPanBean won = (ZhuanPanBean) waitForPrize(eggs, 10000).getIntent().getSerializableExtra("bean");
		// Only one cost of 5 comes off the 10. For example, a style 3 prize with mz 2 leaves 7.
		assertEquals(10 - 5 + ("3".equals(won.getStyle()) ? Integer.parseInt(won.getMz()) : 0), u.midiamonds);
	}
}
