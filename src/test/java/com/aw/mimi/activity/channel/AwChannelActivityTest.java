/*
 * Robolectric test that runs the app against a local stub server, started before and stopped after
 * each test. It signs in a viewer and creates two accounts that each publish under a different
 * tag. It then goes from the launcher through the main screen's square to the first recommended
 * channel and checks its title, description, owner and single video. Finally it checks that the
 * owner's name opens that user's zone and that the header picture opens a topic screen with the
 * tag's keyword.
 */
package com.aw.mimi.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.activity.topic.AwTopicActivity;
import com.aw.mimi.fragment.remen.ReMenHomeFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwChannelActivityTest {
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
	public void channelFromTheSquareShowsItsVideosItsOwnerAndItsHeaderLink() {
		AppRun.signIn("13900005601", "逛频道", "secret");
		String traveller = AppRun.account("13900005602", "背包客", "pw");
		AppRun.publish(traveller, "旅行", "雪山");
		AppRun.publish(AppRun.account("13900005603", "小厨", "pw"), "美食", "包子");

		Activity welcome = AppRun.launch();
		FragmentActivity main = (FragmentActivity) AppRun.passToNext(welcome, 10000);
		View square = main.getSupportFragmentManager().findFragmentByTag("GuangChang").getView();
		// The tile gets a tag only once its data has arrived, so the click waits for that, up to
		// 20 s.
		AppRun.waitFor(() -> square.findViewById(R.id.aw_fragment_guangchang_tuijian1).getTag() != null, 20000);
		square.findViewById(R.id.aw_fragment_guangchang_tuijian1).performClick();
		Activity channel = AppRun.next(main);
		assertEquals(AwChannelActivity.class, channel.getClass());

		ListView videos = ((PullToRefreshListView) channel.findViewById(android.R.id.list)).getRefreshableView();
		// Waits for both the list and the owner name, since they fill in separately; one row means
		// only the traveller's post is in this channel.
		AppRun.waitFor(() -> ReMenHomeFragmentTest.names(videos).size() == 1 && "背包客".equals(text(channel, R.id.owner_name)), 5000);
		assertEquals("旅行", text(channel, R.id.tv_title));
		assertEquals("[背包客]", ReMenHomeFragmentTest.names(videos).toString());
		assertEquals("路上的风景和故事。", text(channel, R.id.tag_description));

		// the owner opens the owner's zone; the header picture the link the operator gave the tag
		channel.findViewById(R.id.owner_name).performClick();
		// getNextStartedActivity consumes the intent, so the peek below sees only activities
		// started after this point.
		Intent zone = shadowOf(channel).getNextStartedActivity();
		assertEquals(PersonalZoneActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals(traveller, zone.getStringExtra("userid"));
		// the link comes in its own answer after the owner's
		AppRun.waitFor(() -> {
			// The tap is repeated on every poll until a tap starts an activity, because the link
			// may arrive after the first taps.
			channel.findViewById(R.id.tag_header_image).performClick();
			return shadowOf(channel).peekNextStartedActivity() != null;
		}, 5000);
		Intent header = shadowOf(channel).getNextStartedActivity();
		assertEquals(AwTopicActivity.class.getName(), header.getComponent().getClassName());
		assertEquals("新人秀", header.getStringExtra("keyword"));
	}

	/**
	 * Reads a TextView's current text by id.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
