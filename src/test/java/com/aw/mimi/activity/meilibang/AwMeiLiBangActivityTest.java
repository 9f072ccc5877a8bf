/*
 * Robolectric tests of the charm ranking reached from the square, run against a local stub server.
 * The first seeds charm gains directly and backdates two of them, so the week, popularity and
 * month tabs each sum a different window and sort users by it. The second goes through the stub's
 * gift purchase and give endpoints. It then checks the ranking total, the star's zone and the
 * givers list, where larger givers come first.
 */
package com.aw.mimi.activity.meilibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.mine.MeiLiSortActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AwMeiLiBangActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the names the ranking shows, top first */
	private static List<String> names(Activity screen) {
		// Rows without a name view are skipped, so headers and footers add nothing.
		ListView list = ((PullToRefreshListView) screen.findViewById(android.R.id.list)).getRefreshableView();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	@Test
	public void rankingShowsUsersByCharmPerTab() {
		AppRun.signIn("13900001301", "看榜人", "secret");
		State st = server.state();
		State.User a = st.addUser("13900001302", "阿美", "pw");
		State.User b = st.addUser("13900001303", "阿丽", "pw");
		st.addCharm(a, 5);
		st.addCharm(b, 30);
		// gifts that 阿美 received 10 and 40 days ago
		long day = 24 * 3600, now = System.currentTimeMillis() / 1000;
		// These become the third and fourth recorded gains; the lines below set their times, in
		// seconds, to 10 and 40 days ago.
		st.addCharm(a, 50);
		st.charmGains.get(2)[2] = now - 10 * day;
		st.addCharm(a, 100);
		st.charmGains.get(3)[2] = now - 40 * day;

		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		AppRun.waitFor(() -> main.findViewById(R.id.aw_fragment_guangchang_meilibang) != null, 5000);
		main.findViewById(R.id.aw_fragment_guangchang_meilibang).performClick();
		Activity ranking = AppRun.next(main);
		assertTrue(ranking instanceof AwMeiLiBangActivity);
		// the week: what came in the last 7 days
		AppRun.waitFor(() -> names(ranking).size() == 2, 5000);
		assertEquals(List.of("阿丽", "阿美"), names(ranking));
		assertTrue(AppRun.texts(ranking).containsAll(List.of("30", "5")));

		// popularity: all the charm; the month: the last 30 days
		ranking.findViewById(R.id.aw_meilibang_text_renqi).performClick();
		// All time gives the first user 5 + 50 + 100 = 155, which puts them ahead of 30.
		AppRun.waitFor(() -> names(ranking).equals(List.of("阿美", "阿丽")), 5000);
		assertTrue(AppRun.texts(ranking).contains("155"));
		ranking.findViewById(R.id.aw_meilibang_panel_yue).performClick();
		// The month keeps 5 + 50 = 55 and drops the 40-day gain, still ahead of 30.
		AppRun.waitFor(() -> AppRun.texts(ranking).contains("55"), 5000);
		assertEquals(List.of("阿美", "阿丽"), names(ranking));

		// a tap opens the user's zone
		ListView list = ((PullToRefreshListView) ranking.findViewById(android.R.id.list)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		// Taps the first data row, after any header views.
		list.performItemClick(list.getChildAt(first), first, 0);
		Activity zone = AppRun.next(ranking);
		assertEquals(String.valueOf(a.id), zone.getIntent().getStringExtra("userid"));
	}

	/** the user buys count of a gift (coins given for the purpose) and gives them to another */
	private void give(String from, String gift, int count, String to) {
		// Adds 1000 coins before the purchase so the giver can pay for the gifts.
		server.state().user(from).micoins += 1000;
		AppRun.postAs(from, "index.php?m=gift&c=api&a=buygift", "giftid", gift, "num", String.valueOf(count));
		for (int i = 0; i < count; i++) {
			// Sends one give request per gift, each with number 1.
			AppRun.postAs(from, "index.php?m=gift&c=api&a=give", "useredid", to, "giftid", gift, "number", "1");
		}
	}

	@Test
	public void giftsRankTheUserAndNameWhoGaveTheCharm() {
		AppRun.signIn("13900001304", "看榜人", "secret");
		String star = AppRun.account("13900001305", "阿丽", "pw");
		String fan = AppRun.account("13900001306", "大方", "pw");
		String other = AppRun.account("13900001307", "小气", "pw");
		give(fan, "2", 2, star);
		give(other, "1", 1, star);

		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		AppRun.waitFor(() -> main.findViewById(R.id.aw_fragment_guangchang_meilibang) != null, 5000);
		main.findViewById(R.id.aw_fragment_guangchang_meilibang).performClick();
		Activity ranking = AppRun.next(main);
		AppRun.waitFor(() -> names(ranking).equals(List.of("阿丽")), 5000);
		// Two of gift "2" and one of gift "1" must total 11, which the givers list below splits as
		// 10 and 1.
		assertTrue(AppRun.texts(ranking).contains("11"));

		ListView list = ((PullToRefreshListView) ranking.findViewById(android.R.id.list)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, 0);
		Activity zone = AppRun.next(ranking);
		AppRun.waitFor(() -> AppRun.texts(zone).contains("阿丽"), 5000);
		zone.findViewById(R.id.meili_click).performClick();
		Activity givers = AppRun.next(zone);
		assertTrue(givers instanceof MeiLiSortActivity);
		AppRun.waitFor(() -> AppRun.texts(givers).contains("大方"), 5000);
		List<String> texts = AppRun.texts(givers);
		// The giver who gave more must be listed above the one who gave less.
		assertTrue(texts.indexOf("大方") < texts.indexOf("小气"));
		assertTrue(texts.containsAll(List.of("11", "10", "1")));
	}
}
