/*
 * Robolectric tests of the friends and groups screens against a local stub server whose state they
 * seed directly. The first test adds one friend and one pending request. It then checks the list,
 * the new-friends badge, opening a friend's zone, a search that finds no friend, and accepting the
 * request on the requests tab. The second creates a group owned by the signed-in user and checks
 * that a row opens the group chat while the row's head opens the group info.
 */
package com.aw.mimi.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.chat.activity.SendMessageActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.mine.QunInfoActivity;
import com.ralteria.mimi.bean.FriendBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AwFriendsActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the row of data item i */
	private static View row(Activity screen, int i) {
		ListView list = AppRun.list(screen);
		// Header views are skipped so i counts data items; getChildAt covers only laid-out rows,
		// so item i must be on screen.
		return list.getChildAt(list.getHeaderViewsCount() + i);
	}

	@Test
	public void friendsAndRequestsShowAndOpen() {
		State st = server.state();
		int me = Integer.parseInt(AppRun.signIn("13900001311", "我自己", "secret"));
		State.User friend = st.addUser("13900001312", "老朋友", "pw");
		State.User asker = st.addUser("13900001313", "新朋友", "pw");
		// Seeds one friendship and one request keyed "asker>me" with its message, straight into
		// server state.
		st.friends.add(State.pair(me, friend.id));
		st.friendRequests.put(asker.id + ">" + me, "加个密友吧");

		Activity screen = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwFriendsActivity.class));
		AppRun.waitFor(() -> AppRun.texts(screen).contains("老朋友"), 5000);
		// The pending request must show the badge before any tab is opened.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.has_new_friends).getVisibility());
		AppRun.tap(screen, 0);
		Activity zone = AppRun.next(screen);
		assertTrue(zone instanceof PersonalZoneActivity);
		assertEquals(String.valueOf(friend.id), zone.getIntent().getStringExtra("userid"));

		// a search on the current tab
		AppRun.type(screen, R.id.aw_search_input, "新");
		screen.findViewById(R.id.aw_search_icon).performClick();
		AppRun.waitFor(() -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE, 5000);
		assertFalse(AppRun.texts(screen).contains("老朋友"));
		// Clears the query so the requests tab is not filtered.
		AppRun.type(screen, R.id.aw_search_input, "");

		// the requests tab; accepting makes a friend and the badge goes
		screen.findViewById(R.id.aw_text_new).performClick();
		AppRun.waitFor(() -> AppRun.texts(screen).contains("加个密友吧"), 5000);
		assertFalse(AppRun.texts(screen).contains("老朋友"));
		row(screen, 0).findViewById(R.id.mfn_adapter_btn_add).performClick();
		// Checks server state rather than the screen to confirm that accepting stored the
		// friendship.
		AppRun.waitFor(() -> st.areFriends(me, asker.id), 5000);
		AppRun.waitFor(() -> screen.findViewById(R.id.has_new_friends).getVisibility() == View.GONE, 5000);
		assertEquals("已添加", AppRun.toast());
	}

	@Test
	public void flocksOpenTheChatOrTheGroup() {
		State st = server.state();
		int me = Integer.parseInt(AppRun.signIn("13900001314", "群主", "secret"));
		State.Group g = st.addGroup(me, "周末爬山");
		g.desc = "每周六出发";

		Activity screen = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwFlocksActivity.class));
		AppRun.waitFor(() -> AppRun.texts(screen).contains("周末爬山"), 5000);
		assertTrue(AppRun.texts(screen).contains("每周六出发"));
		AppRun.tap(screen, 0);
		Activity chat = AppRun.next(screen);
		assertTrue(chat instanceof SendMessageActivity);
		// The chat must be flagged as a group and carry the group id as the FriendBean's userid.
		assertEquals(1, chat.getIntent().getIntExtra("isgroup", 0));
		assertEquals(String.valueOf(g.id), ((FriendBean) chat.getIntent().getSerializableExtra("FriendBeans")).getUserid());

		// The head inside the row must open the group info instead of the chat.
		row(screen, 0).findViewById(R.id.flock_head_inner).performClick();
		Activity info = AppRun.next(screen);
		assertTrue(info instanceof QunInfoActivity);
		assertEquals(String.valueOf(g.id), info.getIntent().getStringExtra("curGroupId"));
	}
}
