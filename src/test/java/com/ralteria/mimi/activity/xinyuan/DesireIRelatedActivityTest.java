/*
 * Checks that the wishes related to the signed-in user load ten per page. The test seeds twelve
 * such wishes: one of the user's own and eleven the user helped. It opens the list through
 * DesireDetailActivityTest.myWishes and then imitates two pull-ups with pullUp. rows counts only
 * data rows, so the list's header and footer never change the totals checked.
 */
package com.ralteria.mimi.activity.xinyuan;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DesireIRelatedActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the wishes the list holds, without its loading header and footer */
	static int rows(PullToRefreshListView list) {
		// The list's adapter is a HeaderViewListAdapter because of its loading views. The wrapped
		// adapter holds only the wishes.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** what the list does when a pull up is released: refreshing from the end, then its listener */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView list) {
		// Pull-from-end mode puts the list into the state that a real pull-up leaves it in.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(list, "mOnRefreshListener2"))
				.onPullUpToRefresh(list);
	}

	/** my own wish and the eleven I helped come ten a page; a pull up adds the rest, then nothing */
	@Test
	public void relatedWishesPageByTen() {
		String me = AppRun.signIn("13900000850", "我自己", "secret");
		DesireDetailActivityTest.wish(me, "我的心愿", "7", "1");
		for (int i = 1; i <= 11; i++) {
			// The owners get phones "13900000851" (i = 1) up to "13900000861" (i = 11), all
			// different from the user's "13900000850".
			String owner = AppRun.account("139000008" + (50 + i), "许愿人" + i, "secret");
			String id = DesireDetailActivityTest.wish(owner, "心愿" + i, "7", "1");
			// The signed-in user helps each of the eleven wishes, so 1 + 11 = 12 wishes are
			// related.
			AppRun.postAs(me, "index.php?m=wish&c=api&a=wishfinish", "wishid", id, "intro", "帮忙" + i, "type", "3");
		}

		DesireIRelatedActivity related = DesireDetailActivityTest.myWishes();
		PullToRefreshListView list = (PullToRefreshListView) related.findViewById(R.id.listview_desiredetail);
		// The first page holds 10 of the 12.
		AppRun.waitFor(() -> rows(list) == 10, 5000);

		pullUp(list);
		// The second page adds the remaining 2. Refreshing must also have ended before the next
		// pull-up.
		AppRun.waitFor(() -> rows(list) == 12 && !list.isRefreshing(), 5000);

		pullUp(list);
		// A pull-up with nothing left shows "刷新完成", ends refreshing and adds no rows.
		AppRun.waitFor(() -> "刷新完成".equals(AppRun.toast()) && !list.isRefreshing(), 5000);
		assertEquals(12, rows(list));
	}
}
