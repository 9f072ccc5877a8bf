/*
 * UI tests of the "my activities" screens, run against a stub server that is started fresh for
 * each test. mine signs a user in, joins the named entry, launches the app and taps through 我 and
 * the third grid item to HuoDongActivity. members continues from that list to the first activity's
 * details and then to its members screen. The tests check that the member's entry opens, that a
 * member search survives loading more rows, and that screens opened while the server is down show
 * a network toast and ignore taps.
 */
package com.ralteria.mimi.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** a tall screen, so the rows under the activity's header are laid out */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner.class)
public class HuoDongActivityTest {
	/**
	 * One test stops and then restarts the server, so this field always refers to the running
	 * instance that tearDown stops.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** a member of the first activity opens 我 → 我的活动; the list of the activities they are in */
	private static HuoDongActivity mine(String phone) throws IOException {
		// The sign-in and the join happen before the app is launched, so the joined entry is
		// already on the server when the list first loads.
		AppRun.signIn(phone, "参赛者", "secret");
		CampaignActivityTest.join("江南水乡的小桥");

		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		// The 我 tab is found by its view tag.
		main.getWindow().getDecorView().findViewWithTag("wo").performClick();
		AppRun.waitFor(() -> main.findViewById(R.id.mine_gridview) != null, 5000);
		((GridView) main.findViewById(R.id.mine_gridview)).performItemClick(null, 2, 2);
		HuoDongActivity mine = (HuoDongActivity) AppRun.next(main);
		// Waiting on both texts makes sure the list rows came from the server before any caller
		// taps a row.
		AppRun.waitFor(() -> AppRun.texts(mine).contains("我的家乡") && AppRun.texts(mine).contains("进行中"), 5000);
		return mine;
	}

	/** from 我的活动: the first activity's details, then its members screen once a member shows */
	private static ExerciseMemersActivity members(HuoDongActivity mine) {
		((PullToRefreshListView) mine.findViewById(R.id.paticipant_listview)).getRefreshableView().performItemClick(null, 1, 1);
		ExerceseContentActivity content = (ExerceseContentActivity) AppRun.next(mine);
		// 已报名 appears only once the details have loaded, and the members view is tapped only after
		// that.
		AppRun.waitFor(() -> AppRun.texts(content).contains("已报名"), 5000);
		content.findViewById(R.id.rlTitleMember).performClick();
		ExerciseMemersActivity members = (ExerciseMemersActivity) AppRun.next(content);
		AppRun.waitFor(() -> AppRun.texts(members).contains("参赛者"), 5000);
		return members;
	}

	@Test
	public void myActivityOpensWithItsMembersAndEntries() throws IOException {
		HuoDongActivity mine = mine("13900000841");
		// 萌宠秀 is an entry this user never joined, so it must not be listed.
		assertTrue(!AppRun.texts(mine).contains("萌宠秀"));

		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.paticipant_listview)).getRefreshableView();
		list.performItemClick(null, 1, 1);
		ExerceseContentActivity content = (ExerceseContentActivity) AppRun.next(mine);
		AppRun.waitFor(() -> AppRun.texts(content).contains("参赛者") && AppRun.texts(content).contains("已报名"), 5000);

		content.findViewById(R.id.rlTitleMember).performClick();
		ExerciseMemersActivity members = (ExerciseMemersActivity) AppRun.next(content);
		AppRun.waitFor(() -> AppRun.texts(members).contains("参赛者"), 5000);
		((PullToRefreshListView) members.findViewById(R.id.memerslist_excercise)).getRefreshableView()
				.performItemClick(null, 1, 1);
		ExerciseMovieContentActivity entry = (ExerciseMovieContentActivity) AppRun.next(members);
		AppRun.waitFor(() -> AppRun.texts(entry).contains("江南水乡的小桥"), 5000);
		assertTrue(AppRun.texts(entry).contains("家乡"));
	}

	/** a name searched among the members is kept when more rows are pulled up: no others come after its own */
	@Test
	public void loadingMoreMembersKeepsTheNameSearched() throws IOException {
		// A second user, 小桥, joins first, so the members list holds two names before the search.
		AppRun.signIn("13900000843", "小桥", "secret");
		CampaignActivityTest.join("江南水乡的小桥");
		ExerciseMemersActivity members = members(mine("13900000844"));
		AppRun.waitFor(() -> AppRun.texts(members).contains("小桥"), 5000);

		// The search term matches only the member that mine signed in.
		AppRun.type(members, R.id.et_content_em, "参赛者");
		members.findViewById(R.id.ib_search_em).performClick();
		// 小桥 disappearing shows that the search has filtered the list.
		AppRun.waitFor(() -> !AppRun.texts(members).contains("小桥"), 5000);
		PullToRefreshListView ptr = (PullToRefreshListView) members.findViewById(R.id.memerslist_excercise);
		// Pulls the list to load more rows, which is the step whose request must keep the search
		// term.
		AppRun.pull(ptr, false);
		AppRun.waitFor(() -> !ptr.isRefreshing(), 5000);
		ListView list = ptr.getRefreshableView();
		// Data rows are counted without header and footer views. Exactly one row means the loaded
		// page added no other members after the searched one.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("参赛者", ((EditText) members.findViewById(R.id.et_content_em)).getText().toString());
	}

	@Test
	public void tapsBeforeTheDetailsArriveAreIgnored() throws IOException {
		HuoDongActivity mine = mine("13900000842");
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.paticipant_listview)).getRefreshableView();
		// Both screens are reached while the server is up; the list is kept so it can be tapped
		// again after the stop.
		ExerciseMemersActivity members = members(mine);

		// the network goes: the screens opened now get no details, and say so
		server.stop();
		// The toast count is taken before, so the wait below counts exactly the two new toasts,
		// one per screen opened offline.
		int shown = ShadowToast.shownToastCount();
		((PullToRefreshListView) members.findViewById(R.id.memerslist_excercise)).getRefreshableView()
				.performItemClick(null, 1, 1);
		Activity entry = AppRun.next(members);
		list.performItemClick(null, 1, 1);
		Activity again = AppRun.next(mine);
		AppRun.waitFor(() -> ShadowToast.shownToastCount() == shown + 2, 20000);
		// The latest toast must be the network-unavailable message.
		assertEquals("网络不可用，请检查网络设置", AppRun.toast());
		// Every action view on the offline entry screen is tapped. Without details, none of them
		// may start an activity.
		for (int id : new int[] {R.id.tvComments, R.id.tvPraise, R.id.tvGift, R.id.tvForwarding, R.id.tvShare}) {
			entry.findViewById(id).performClick();
		}
		again.findViewById(R.id.rlTitleMember).performClick();
		// A null next-started activity on each screen proves that the taps did nothing.
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertNull(shadowOf(again).getNextStartedActivity());
		// Restarted so tearDown has a running server to stop.
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}
}
