package com.aw.mimi.fragment.remen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aw.mimi.activity.movie.AwMovieDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReMenHomeFragmentTest {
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
	public void hotTabListsPublishedVideosMostPraisedFirstAndATapOpensTheVideo() {
		String me = AppRun.signIn("13900005101", "看热门", "secret");
		String author = AppRun.account("13900005102", "阿拍", "pw");
		String other = AppRun.account("13900005103", "小美", "pw");
		String sunset = AppRun.publish(author, "旅行", "海边日落");
		AppRun.publish(other, "美食", "红烧肉");
		AppRun.postAs(me, "index.php?m=feed&c=api&a=praisenum", "lid", sunset, "typeid", "1", "status", "1");

		FragmentActivity main = discover();
		// Robolectric's TabHost keeps no indicator views to click: the tab is chosen as a click on it does
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ReMen");
		AppRun.idle();
		View hot = main.getSupportFragmentManager().findFragmentByTag("ReMen").getView();
		ListView list = ((PullToRefreshListView) hot.findViewById(android.R.id.list)).getRefreshableView();
		AppRun.waitFor(() -> names(list).size() == 2, 5000);
		assertEquals("[阿拍, 小美]", names(list).toString());

		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.aw_2column_item_img1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(AwMovieDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Integer.parseInt(sunset), open.getIntExtra("videoId", -1));
	}

	@Test
	public void hotListLoadsTenAtATimeOnPullSaysWhenThereIsNoMoreAndWhenItFails() {
		String me = AppRun.signIn("13900005111", "翻页的", "secret");
		for (int i = 1; i <= 11; i++) {
			AppRun.publish(me, "日常", "第" + i + "条");
		}
		FragmentActivity main = discover();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ReMen");
		AppRun.idle();
		PullToRefreshListView pull = (PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("ReMen")
				.getView().findViewById(android.R.id.list);
		ListView list = pull.getRefreshableView();
		AppRun.waitFor(() -> names(list).size() == 10, 5000);

		AppRun.pull(pull, false);
		AppRun.waitFor(() -> names(list).size() == 11, 5000);
		AppRun.pull(pull, false);
		AppRun.waitFor(() -> "刷新完成".equals(AppRun.toast()), 5000);
		assertEquals(11, names(list).size());
		AppRun.pull(pull, true);
		AppRun.waitFor(() -> names(list).size() == 10, 5000);

		// with the server gone a refresh shows the list's failure text and ends the pull
		server.stop();
		View failed = main.getSupportFragmentManager().findFragmentByTag("ReMen").getView().findViewById(R.id.empty);
		AppRun.pull(pull, true);
		AppRun.waitFor(() -> failed.getVisibility() == View.VISIBLE && !pull.isRefreshing(), 10000);
		assertEquals("加载失败", ((TextView) failed).getText().toString());
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	static FragmentActivity discover() {
		Activity welcome = AppRun.launch();
		return (FragmentActivity) AppRun.passToNext(welcome, 10000);
	}

	/** the authors' names the two-column rows show, left to right, top to bottom, as the adapter makes them */
	public static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] {R.id.aw_2column_item_user_name1, R.id.aw_2column_item_user_name2}) {
				TextView name = (TextView) row.findViewById(id);
				if (name.getVisibility() == View.VISIBLE && name.length() > 0) {
					out.add(name.getText().toString());
				}
			}
		}
		return out;
	}
}
