/*
 * Checks the message centre that a push notification brings up. A comment from another account on
 * the user's video produces a personal notice, and the system messages come from the server. Each
 * time, the centre is opened by broadcasting the notification-opened action and starting whatever
 * activity the app asks for. After the system messages are tapped one by one and the notice list
 * is viewed, a second opening of the centre must show no red dots.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.bean.SystemMessageBean;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message centre, opened from a (non-chat) notification: the newest notice another user's
 * comment made, the newest system message, the system messages' list; the red dots go once
 * both are read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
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
	public void aCommentAndTheSystemMessagesShowInTheMessageCentre() {
		String me = AppRun.signIn("13900007001", "小信", "secret");
		String video = AppRun.publish(me, "旅行", "海边日落");
		String other = AppRun.account("13900007002", "阿评", "secret");
		// The comment is posted as the other account, so the notice checked below names that
		// account and quotes the comment text.
		AppRun.postAs(other, "index.php?m=comment&c=api&a=comment", "id", video, "type", "1", "content", "真好看");
		// Launching and passing the welcome screen puts the app in its running state before the
		// notification arrives.
		AppRun.passToNext(AppRun.launch(), 10000);

		Context app = RuntimeEnvironment.getApplication();
		Activity centre = open(app);
		assertTrue(centre instanceof AllMessageActivity);
		TextView person = (TextView) centre.findViewById(R.id.person_mess);
		// The notice text arrives from a network call, so its length is polled before the text is
		// compared.
		AppRun.waitFor(() -> person.getText().length() > 0, 10000);
		assertEquals("阿评评论了你的视频：真好看", person.getText().toString());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.person_hong_point).getVisibility());
		// The test sets up no system messages, so this text and the list below come from the
		// server's own starting data.
		assertEquals("新活动上线", ((TextView) centre.findViewById(R.id.system_mess)).getText().toString());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.system_hong_point).getVisibility());

		centre.findViewById(R.id.message_system).performClick();
		AppRun.idle();
		Activity system = AppRun.next(centre);
		assertTrue(system instanceof SystemMsgActivity);
		AppRun.waitFor(() -> AppRun.texts(system).contains("欢迎来到密密"), 10000);
		assertTrue(AppRun.texts(system).contains("新活动上线"));

		// tapping a system message marks it read; the notices are read once their list is seen
		ListView rows = ((PullToRefreshListView) system.findViewById(R.id.mine_systemmsg_listview)).getRefreshableView();
		// Positions 1 and 2 of the refreshable view's numbering hold the two system messages
		// tapped here.
		for (int i = 1; i <= 2; i++) {
			SystemMessageBean row = (SystemMessageBean) rows.getItemAtPosition(i);
			rows.performItemClick(null, i, 0);
			// The row bean's status turning "1" shows the read mark reached that row.
			AppRun.waitFor(() -> "1".equals(row.getStatus()), 10000);
			assertEquals("该消息已经标记为已读", AppRun.toast());
		}
		// Opening the personal notice list and seeing the commenter's name is what marks the
		// notices read.
		centre.findViewById(R.id.message_person).performClick();
		AppRun.idle();
		Activity notices = AppRun.next(centre);
		AppRun.waitFor(() -> AppRun.texts(notices).contains("阿评"), 10000);
		// A second notification opens a fresh centre, whose dots must now reflect the read state.
		Activity again = open(app);
		AppRun.waitFor(() -> ((TextView) again.findViewById(R.id.person_mess)).getText().length() > 0, 10000);
		assertEquals(View.GONE, again.findViewById(R.id.person_hong_point).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.system_hong_point).getVisibility());
	}

	/** the user opens a notification that is not a chat message; the screen it brings up */
	private static Activity open(Context app) {
		// The extra is a JSON object with an empty "others" member, a notification that is not a
		// chat message. The broadcast is limited to the app's own package.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"others\":{}}"));
		AppRun.idle();
		// The app starts the centre from the application context, so the started intent is read
		// from the application's shadow.
		return AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
