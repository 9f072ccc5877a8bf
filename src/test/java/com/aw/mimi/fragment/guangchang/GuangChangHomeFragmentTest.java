/*
 * Checks the square tab of the main screen: its blocks show what the server supplies, and each
 * tapped element opens the screen its link names with the right extra. Views are found inside the
 * GuangChang fragment's view, and every tap is followed by assertOpened, which takes the next
 * intent started from the main screen and checks its target class and, when an extra name is
 * given, that string extra.
 */
package com.aw.mimi.fragment.guangchang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aw.mimi.activity.channel.AwChannelActivity;
import com.aw.mimi.activity.topic.AwMoreTopicActivity;
import com.aw.mimi.activity.topic.AwTopicActivity;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.miaosha.SecKillContentActivity;
import com.ralteria.mimi.view.ListViewPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuangChangHomeFragmentTest {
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
	public void squareShowsTheOperatorsBlocksAndATapOpensWhatItsLinkNames() {
		AppRun.signIn("13900005001", "广场客", "secret");
		Activity welcome = AppRun.launch();
		FragmentActivity main = (FragmentActivity) AppRun.passToNext(welcome, 10000);
		View square = main.getSupportFragmentManager().findFragmentByTag("GuangChang").getView();
		// The third hot topic appearing marks the square's data as in.
		AppRun.waitFor(() -> "#萌宠#".equals(text(square, R.id.aw_fragment_guangchang_hot_topic3)), 5000);
		assertEquals("#新人秀#", text(square, R.id.aw_fragment_guangchang_hot_topic1));
		assertEquals("每日精选", text(square, R.id.aw_fragment_guangchang_tuijian3));

		// a topic of the hot-topic block opens that topic
		square.findViewById(R.id.aw_fragment_guangchang_hot_topic2).performClick();
		Activity topic = AppRun.next(main);
		assertEquals(AwTopicActivity.class, topic.getClass());
		// The topic gets its keyword without # marks, while its title shows them.
		assertEquals("美食", topic.getIntent().getStringExtra("keyword"));
		assertEquals(true, AppRun.texts(topic).contains("#美食#"));

		// a recommended picture opens its channel, 更多话题 the topic list
		square.findViewById(R.id.aw_fragment_guangchang_tuijian1).performClick();
		assertOpened(main, AwChannelActivity.class, "keyword", "旅行");
		square.findViewById(R.id.aw_fragment_guangchang_more_topic).performClick();
		assertOpened(main, AwMoreTopicActivity.class, null, null);

		// the operator's other channels come two to a row after the fixed ones; one is a spike
		TableLayout table = (TableLayout) square.findViewById(R.id.aw_fragment_guangchang_table);
		// The operator's two other channels fill one row, two to a row, after the row of fixed
		// ones.
		assertEquals(2, table.getChildCount());
		TableRow row = (TableRow) table.getChildAt(1);
		row.getChildAt(0).performClick();
		// The spike channel opens the spike screen with its id as the string "1"; the other
		// channel opens as a channel by keyword.
		assertOpened(main, SecKillContentActivity.class, "secKillId", "1");
		row.getChildAt(1).performClick();
		assertOpened(main, AwChannelActivity.class, "keyword", "美妆");

		// the scroller shows the scroll links; a tap on a page opens its link
		ListViewPage pager = (ListViewPage) square.findViewById(R.id.aw_images_scroller_image);
		// The scroller has no pages until its links arrive.
		AppRun.waitFor(() -> pager.getChildCount() > 0, 5000);
		((ViewGroup) pager).getChildAt(0).performClick();
		assertOpened(main, AwTopicActivity.class, "keyword", "新人秀");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void assertOpened(Activity from, Class<?> screen, String extra, String value) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each check sees
		// only the latest tap's intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A null extra name skips the extra check, as for the topic list, which is opened with no
		// keyword.
		if (extra != null) {
			assertEquals(value, intent.getStringExtra(extra));
		}
	}
}
