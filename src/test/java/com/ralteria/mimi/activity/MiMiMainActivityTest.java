/*
 * Drives the app from its splash screen into the main screen under Robolectric, with a local stub
 * server answering the app's requests, then checks the discover tabs and each bottom-bar button.
 * The test signs in, launches, and advances the clock until the splash asks for another activity,
 * then works on that activity. Taps go through helpers that find bottom-bar buttons by their view
 * tag and run the main looper, so each click's effects are in place before the assertions.
 */
package com.ralteria.mimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.aw.mimi.activity.message.AwMessageActivity;
import com.aw.mimi.fragment.guangchang.GuangChangHomeFragment;
import com.aw.mimi.fragment.spike.SpikeHomeFragment;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.mine.ZaDanActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.fragment.mine.MeHomeFragment;
import com.ralteria.mimi.view.BottomDidalog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The main screen reached from the launcher by a logged-in user: the discover tabs and the bottom
 * bar, each button opening what its code opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MiMiMainActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		// A fresh server is started for each test and stopped after it, so the app's requests
		// always have something answering on the default port.
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void bottomBarAndDiscoverTabsOpenTheirScreens() {
		// The user is signed in before launch, because the main screen is the screen reached by a
		// logged-in user.
		AppRun.signIn("13900000021", "小蓝", "pw1234");
		Activity splash = AppRun.launch();
		// Each check advances time by 250 ms, for up to 20 s, until the splash has asked to start
		// its next activity. peek leaves that intent in place for AppRun.next to pick up.
		AppRun.waitFor(() -> {
			AppRun.pass(250);
			return shadowOf(splash).peekNextStartedActivity() != null;
		}, 20000);
		FragmentActivity main = (FragmentActivity) AppRun.next(splash);
		assertTrue(main instanceof MiMiMainActivity);

		// 发现: the three tabs, 广场 chosen
		List<String> texts = AppRun.texts(main);
		assertTrue(texts.toString(), texts.containsAll(List.of("秒杀", "热门", "广场", "发现", "消息", "我")));
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// GuangChang is the tab already selected on arrival.
		assertEquals("GuangChang", tabs.getCurrentTabTag());
		assertTrue(fragment(main, "GuangChang") instanceof GuangChangHomeFragment);
		// a tap on a tab's indicator selects its tab (Robolectric stands in for TabHost and its TabWidget)
		tabs.setCurrentTab(0);
		// Idling lets the tab host attach the chosen tab's fragment before that fragment is looked
		// up by its tag.
		AppRun.idle();
		assertTrue(fragment(main, "MiaoSha") instanceof SpikeHomeFragment);

		// 我: the user's page in place of the discover area; 发现 brings the tabs back
		tap(main, "wo");
		assertEquals(View.VISIBLE, main.findViewById(R.id.aw_main_wo).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.realtabcontent).getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.aw_main_wo) instanceof MeHomeFragment);
		tap(main, "faxian");
		assertEquals(View.GONE, main.findViewById(R.id.aw_main_wo).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.realtabcontent).getVisibility());

		// 发布: the choice of a video from the album or a new recording
		tap(main, "fabu");
		Dialog choice = AppRun.dialog();
		assertTrue(choice instanceof BottomDidalog);
		assertTrue(AppRun.texts(choice).containsAll(List.of("从相册选择视频", "拍摄视频", "取消")));
		ListView items = (ListView) findList(choice.getWindow().getDecorView());
		// Position 1 must be the item that starts MediaRecorderActivity, as the next assertion
		// checks.
		items.performItemClick(items.getChildAt(1), 1, 1);
		// getNextStartedActivity removes the intent it returns, so each later started(main) sees
		// only what the latest tap started.
		assertEquals(MediaRecorderActivity.class.getName(), started(main).getComponent().getClassName());

		// 消息 and 砸蛋 open their screens
		tap(main, "xiaoxi");
		assertEquals(AwMessageActivity.class.getName(), started(main).getComponent().getClassName());
		tap(main, "zadan");
		Intent zadan = started(main);
		assertEquals(ZaDanActivity.class.getName(), zadan.getComponent().getClassName());
		// ZaDanActivity receives the kind of screen it should show through the type extra.
		assertEquals("mimi", zadan.getStringExtra("type"));
	}

	private static void tap(Activity main, String tag) {
		// Only the bottom toolbar is searched, so a view with the same tag elsewhere on the screen
		// cannot be hit, and a missing button fails with its tag as the message.
		View button = main.findViewById(R.id.aw_bottom_toolbar).findViewWithTag(tag);
		assertNotNull(tag, button);
		button.performClick();
		AppRun.idle();
	}

	private static Fragment fragment(FragmentActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static Intent started(Activity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/**
	 * Depth-first search that returns the first ListView in child order, or null when the tree has
	 * none.
	 */
	private static View findList(View view) {
		if (view instanceof ListView) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
