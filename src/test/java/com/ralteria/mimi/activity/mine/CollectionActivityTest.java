/*
 * Against a fresh StubServer, the test first collects an entry through a direct post signed with
 * the app's _secdata. It then opens my collection from the 我 page, opens the row, removes it
 * through the confirm dialog, and finally asks the server's collect_list with the same signature
 * to confirm nothing is left.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.xinyuan.DesireDetailActivity;
import com.ralteria.mimi.network.SecdataBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My collection: what the user collected, opened and removed. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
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
	public void listOpenAndRemove() {
		Activity main = MePage.open("13900000601", "小藏");
		// The signature for the logged-in user, built once and reused for both direct posts so
		// they act as that user.
		String sign = SecdataBuilder.build(main).getSign();
		// result 1 means the server accepted the collection of the chosen typeid and lid.
		assertEquals(1, AppRun.post("index.php?m=feed&c=api&a=collectnum", "_secdata", sign, "typeid", "2", "lid", "7",
				"status", "1").get("result").getAsInt());

		Activity collection = MePage.click(main, R.id.iv_mycollection);
		ListView list = ((PullToRefreshListView) collection.findViewById(R.id.collection_lv)).getRefreshableView();
		// The delete button exists only once a row has been rendered.
		AppRun.waitFor(() -> collection.findViewById(R.id.collect_item_delete) != null, 10000);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(DesireDetailActivity.class.getName(),
				shadowOf(collection).getNextStartedActivity().getComponent().getClassName());

		collection.findViewById(R.id.collect_item_delete).performClick();
		((AlertDialog) AppRun.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> collection.findViewById(R.id.collect_item_delete) == null, 10000);
		assertTrue(AppRun.post("index.php?m=feed&c=api&a=collect_list", "_secdata", sign).get("data").getAsJsonArray()
				.isEmpty());
	}
}
