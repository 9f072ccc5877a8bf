package com.aw.mimi.fragment.spike;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.miaosha.SecKillContentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpikeHomeFragmentTest {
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
	public void spikeTabListsTheItemsWithTheCallersStateAndATapOpensTheItem() {
		String me = AppRun.signIn("13900005201", "秒杀客", "secret");
		server.state().user(me).midiamonds = 10;
		// a ticket for the running item and one for the item that starts in an hour
		AppRun.postAs(me, "index.php?m=spike&c=api&a=buy_tick", "pid", "1");
		AppRun.postAs(me, "index.php?m=spike&c=api&a=buy_tick", "pid", "2");

		Activity welcome = AppRun.launch();
		FragmentActivity main = (FragmentActivity) AppRun.passToNext(welcome, 10000);
		// Robolectric's TabHost keeps no indicator views to click: the tab is chosen as a click on it does
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("MiaoSha");
		AppRun.idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("MiaoSha").getView();
		ListView list = ((PullToRefreshListView) tab.findViewById(android.R.id.list)).getRefreshableView();
		AppRun.waitFor(() -> rows(list).size() == 3, 5000);
		assertEquals("[蓝牙耳机 马上秒杀, 保温杯 即将开始, 电影票两张 秒杀结束]", rows(list).toString());

		int second = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(second, null, list), second, 0);
		Activity item = AppRun.next(main);
		assertEquals(SecKillContentActivity.class, item.getClass());
		assertEquals("2", item.getIntent().getStringExtra("secKillId"));
	}

	/** each row's title and button, as the list's adapter makes the rows */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.tv_title);
			TextView button = (TextView) row.findViewById(R.id.btn_state);
			if (title != null) {
				out.add(title.getText() + " " + button.getText());
			}
		}
		return out;
	}
}
