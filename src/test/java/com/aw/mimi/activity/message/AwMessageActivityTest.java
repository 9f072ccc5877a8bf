/*
 * Checks the message screen reached from the main bar: messages pushed to the signed-in user show
 * newest first, those for another user stay hidden, and each row opens the screen its type names.
 * Each test starts a fresh StubServer in setUp and stops it in tearDown, so data pushed through
 * its state never reaches another test. openMessages walks from the launcher to the screen, and
 * tap turns a row index into the intent that row starts.
 */
package com.aw.mimi.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.aw.mimi.activity.exercise.AwPartakeExerciseActivity;
import com.aw.mimi.activity.movie.AwMovieDetailsActivity;
import com.aw.mimi.activity.xuyuanwu.AwWishingContentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AwMessageActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the launcher, then the main bar's 消息 */
	private static Activity openMessages() {
		Activity welcome = AppRun.launch();
		// The welcome screen has to hand over to the main screen before the bar's tagged view can
		// be found and clicked.
		Activity main = AppRun.passToNext(welcome, 10000);
		main.getWindow().getDecorView().findViewWithTag("xiaoxi").performClick();
		Activity screen = AppRun.next(main);
		assertTrue(screen instanceof AwMessageActivity);
		return screen;
	}

	/** taps message i and gives the screen it asks for */
	private static Intent tap(Activity screen, int i) {
		ListView list = ((PullToRefreshListView) screen.findViewById(android.R.id.list)).getRefreshableView();
		// Row positions count the list's header views, so message 0 under one header sits at
		// position 1.
		int p = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getChildAt(p), p, 0);
		// Robolectric's getNextStartedActivity takes the intent off its queue, so each tap reads
		// only the intent that tap started.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void messagesShowNewestFirstAndOpenTheirItem() {
		State st = server.state();
		int me = Integer.parseInt(AppRun.signIn("13900001321", "收信人", "secret"));
		State.User other = st.addUser("13900001322", "路人甲", "pw");
		// Pushed oldest first: a type 1 message with object "7", then type 2 with "3", then type 5
		// with "4"; the screen is expected to show them in reverse.
		st.pushMessage(me, 1, "7", other, "评论了你的视频：好看");
		st.pushMessage(me, 2, "3", other, "帮你实现心愿");
		st.pushMessage(me, 5, "4", other, "赞了你的参赛作品");
		// Addressed to the other user, so it must never appear on this user's screen.
		st.pushMessage(other.id, 1, "8", st.users.get(me), "不是给我的");

		Activity screen = openMessages();
		// The oldest of the three is waited on, and the order of all three is then read from one
		// snapshot of the screen's texts.
		AppRun.waitFor(() -> AppRun.texts(screen).contains("评论了你的视频：好看"), 5000);
		List<String> texts = AppRun.texts(screen);
		assertTrue(texts.indexOf("赞了你的参赛作品") < texts.indexOf("帮你实现心愿"));
		assertTrue(texts.indexOf("帮你实现心愿") < texts.indexOf("评论了你的视频：好看"));
		assertFalse(texts.contains("不是给我的"));

		// Row 0 is the newest, the type 5 message, whose "4" arrives as the int extra id; type 2
		// passes its "3" on as the string desiredid, and type 1 its "7" as the int videoId.
		Intent entry = tap(screen, 0);
		assertEquals(AwPartakeExerciseActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(4, entry.getIntExtra("id", 0));
		Intent wish = tap(screen, 1);
		assertEquals(AwWishingContentActivity.class.getName(), wish.getComponent().getClassName());
		assertEquals("3", wish.getStringExtra("desiredid"));
		Intent movie = tap(screen, 2);
		assertEquals(AwMovieDetailsActivity.class.getName(), movie.getComponent().getClassName());
		assertEquals(7, movie.getIntExtra("videoId", 0));
	}
}
