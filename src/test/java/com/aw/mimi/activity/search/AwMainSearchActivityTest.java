/*
 * Covers user search: the main search screen fills a stars panel, an experts panel and a list of
 * other users, and its 更多明星 link opens a details search of a single category. Users are created
 * through AppRun with a level set in the server state (1 for stars, 2 for experts, 0 for the
 * list); each test gets a fresh StubServer. Paging tests load a first page of 10, load more, then
 * check for no repeats or gaps, and that a new keyword starts from its own first page. names reads
 * the list rows from the adapter, and panel reads the filled slots of a category panel.
 */
package com.aw.mimi.activity.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.view.search.AwSearchResultCategoryItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AwMainSearchActivityTest {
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
	public void searchFromTheDiscoverBarFindsUsersByCategoryAndShowsMoreOfOne() {
		AppRun.signIn("13900005401", "找人的", "secret");
		State st = server.state();
		// 阿星 goes to the stars panel, 阿达 to experts, and 阿福 to the list; 小王 does not match 阿, so a
		// search for 阿 gives one user in each place.
		st.user(AppRun.account("13900005402", "阿星", "pw")).level = 1;
		st.user(AppRun.account("13900005403", "阿达", "pw")).level = 2;
		st.user(AppRun.account("13900005404", "阿福", "pw")).level = 0;
		st.user(AppRun.account("13900005405", "小王", "pw")).level = 0;

		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		main.findViewById(R.id.aw_faxian_tab_indicator_search).performClick();
		Activity search = AppRun.next(main);
		assertEquals(AwMainSearchActivity.class, search.getClass());
		// opened with no keyword yet it lists everyone, the stars in their panel
		AwSearchResultCategoryItem stars = (AwSearchResultCategoryItem) search.findViewById(R.id.awSearchResultCategoryItem1);
		AwSearchResultCategoryItem experts = (AwSearchResultCategoryItem) search.findViewById(R.id.awSearchResultCategoryItem2);
		// With no keyword the search lists everyone, so 阿达 appearing in the experts panel shows
		// that the first answer is in.
		AppRun.waitFor(() -> panel(experts).contains("阿达"), 5000);
		// a keyword nobody matches gets the app's message
		AppRun.type(search, R.id.aw_search_activity_main_input_panel_input, "没有这个人");
		search.findViewById(R.id.aw_search_activity_main_input_panel_icon).performClick();
		View empty = search.findViewById(android.R.id.empty);
		// The empty view's visibility is set from the answer, so it is the thing to wait on.
		AppRun.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000);
		assertEquals("没有找到相关用户", ((TextView) empty).getText().toString());

		AppRun.type(search, R.id.aw_search_activity_main_input_panel_input, "阿");
		search.findViewById(R.id.aw_search_activity_main_input_panel_icon).performClick();
		ListView list = ((PullToRefreshListView) search.findViewById(android.R.id.list)).getRefreshableView();
		// Only level 0 users go to the list, so for 阿 it holds just 阿福.
		AppRun.waitFor(() -> names(list).size() == 1, 5000);
		assertEquals("[阿福]", names(list).toString());
		// The empty view shown for the previous keyword has to be hidden again.
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("[阿星]", panel(stars).toString());
		assertEquals("[阿达]", panel(experts).toString());

		// 更多明星 lists every star that matches
		stars.findViewById(R.id.aw_view_search_category_item_image_more_text).performClick();
		Activity more = AppRun.next(search);
		assertEquals(AwDetailsSearchActivity.class, more.getClass());
		// The title is 更多 followed by the category's name.
		assertEquals("更多明星", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
		ListView moreList = ((PullToRefreshListView) more.findViewById(android.R.id.list)).getRefreshableView();
		AppRun.waitFor(() -> names(moreList).size() == 1, 5000);
		assertEquals("[阿星]", names(moreList).toString());
	}

	@Test
	public void loadingMoreGoesOnAfterTheUsersThePanelsTookWithoutRepeatsOrGaps() {
		AppRun.signIn("13900005411", "翻页的", "secret");
		State st = server.state();
		List<String> everyone = new ArrayList<>();
		for (int i = 1; i <= 14; i++) {
			String name = "客" + i;
			// Phone numbers run 13900005421 to 13900005434; 客1 to 客3 are stars and 客4 to 客14,
			// eleven users, belong in the list.
			st.user(AppRun.account("139000054" + (20 + i), name, "pw")).level = i <= 3 ? 1 : 0;
			everyone.add(name);
		}

		Activity search = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwMainSearchActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(android.R.id.list);
		ListView list = pull.getRefreshableView();
		AwSearchResultCategoryItem stars = (AwSearchResultCategoryItem) search.findViewById(R.id.awSearchResultCategoryItem1);
		// each answer is in before the next request: the opening search (everyone), the keyword's first page
		AppRun.waitFor(() -> panel(stars).contains("翻页的"), 5000);
		AppRun.type(search, R.id.aw_search_activity_main_input_panel_input, "客");
		search.findViewById(R.id.aw_search_activity_main_input_panel_icon).performClick();
		// Ten names fill the first page of the list, one short of the eleven level 0 matches.
		AppRun.waitFor(() -> names(list).size() == 10 && !panel(stars).contains("翻页的"), 5000);
		// AppRun.pull with false is followed by a wait for more than 10 names, so it loads the
		// next page.
		AppRun.pull(pull, false);
		AppRun.waitFor(() -> names(list).size() > 10, 5000);

		// List plus stars panel must be exactly the 14 users: a repeat or a gap between pages
		// would make the sorted lists differ.
		List<String> shown = new ArrayList<>(names(list));
		shown.addAll(panel(stars));
		// Both sides are sorted the same way, so string order (客1, 客10, 客11 …) does not matter.
		Collections.sort(shown);
		Collections.sort(everyone);
		assertEquals(everyone, shown);
	}

	@Test
	public void aNewKeywordAfterLoadingMoreShowsOnlyItsOwnUsers() {
		AppRun.signIn("13900005441", "换词的", "secret");
		State st = server.state();
		for (int i = 1; i <= 14; i++) {
			// Phone numbers 13900005451 to 13900005464 keep these accounts apart from the other
			// tests' ones.
			st.user(AppRun.account("139000054" + (50 + i), "客" + i, "pw")).level = i <= 3 ? 1 : 0;
		}

		Activity search = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwMainSearchActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(android.R.id.list);
		ListView list = pull.getRefreshableView();
		AwSearchResultCategoryItem stars = (AwSearchResultCategoryItem) search.findViewById(R.id.awSearchResultCategoryItem1);
		AppRun.waitFor(() -> panel(stars).contains("换词的"), 5000);
		AppRun.type(search, R.id.aw_search_activity_main_input_panel_input, "客");
		search.findViewById(R.id.aw_search_activity_main_input_panel_icon).performClick();
		AppRun.waitFor(() -> names(list).size() == 10 && !panel(stars).contains("换词的"), 5000);
		AppRun.pull(pull, false);
		AppRun.waitFor(() -> names(list).size() > 10, 5000);

		// 客1 is a star; the list holds the other five users that match
		AppRun.type(search, R.id.aw_search_activity_main_input_panel_input, "客1");
		search.findViewById(R.id.aw_search_activity_main_input_panel_icon).performClick();
		// The stars panel losing 客2 marks the answer for 客1 as in.
		AppRun.waitFor(() -> !panel(stars).contains("客2"), 5000);
		assertEquals("[客1]", panel(stars).toString());
		// Pages from the previous keyword must not linger: the list holds only the five level 0
		// users whose names contain 客1.
		assertEquals("[客10, 客11, 客12, 客13, 客14]", names(list).toString());
	}

	@Test
	public void aNewKeywordAfterLoadingMoreStarsShowsOnlyItsOwnStars() {
		AppRun.signIn("13900005471", "爱看的", "secret");
		State st = server.state();
		List<String> moons = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			// 24 stars: 星1 to 星12 on 13900005511 to 13900005522, and 月1 to 月12 on 13900005531 to
			// 13900005542.
			st.user(AppRun.account("139000055" + (10 + i), "星" + i, "pw")).level = 1;
			st.user(AppRun.account("139000055" + (30 + i), "月" + i, "pw")).level = 1;
			moons.add("月" + i);
		}

		// 更多明星 on the main search opens it so
		Activity more = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwDetailsSearchActivity.class)
				.putExtra("keyword", "星").putExtra("user_type", "1").putExtra("user_type_name", "明星"));
		PullToRefreshListView pull = (PullToRefreshListView) more.findViewById(android.R.id.list);
		ListView list = pull.getRefreshableView();
		// The category search for 星 fills a first page of 10, and loading more adds the last 2.
		AppRun.waitFor(() -> names(list).size() == 10, 5000);
		AppRun.pull(pull, false);
		AppRun.waitFor(() -> names(list).size() == 12, 5000);

		AppRun.type(more, R.id.aw_search_activity_details_input_panel_input, "月");
		more.findViewById(R.id.aw_search_activity_details_input_panel_icon).performClick();
		AppRun.waitFor(() -> names(list).toString().contains("月"), 5000);
		// the first page of the new keyword, on its own
		assertEquals(moons.subList(0, 10), names(list));
	}

	/** the nicknames of the users the list shows, as its adapter makes the rows */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		// The adapter also counts the list's header and footer rows, so only the positions between
		// them are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
		}
		return out;
	}

	/** the users a category panel shows in its slots */
	static List<String> panel(AwSearchResultCategoryItem item) {
		List<String> out = new ArrayList<>();
		// A panel's slots are the children of its root; anything that is not a ViewGroup is
		// skipped.
		ViewGroup root = (ViewGroup) item.findViewById(R.id.aw_view_search_category_item_root);
		for (int i = 0; i < root.getChildCount(); i++) {
			View slot = root.getChildAt(i);
			// a slot holds the user's picture (tagged with the user) and name; an unused one no name
			if (slot instanceof ViewGroup && ((TextView) ((ViewGroup) slot).getChildAt(1)).length() > 0) {
				out.add(((UserBean) ((ViewGroup) slot).getChildAt(0).getTag()).getNickname());
			}
		}
		return out;
	}
}
