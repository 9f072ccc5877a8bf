/*
 * Robolectric tests of the wish detail screen, each run against a StubServer of its own. Each test
 * first sets up accounts, a wish and a help through direct server calls. It then walks the UI from
 * the launcher through myWishes and openFirst, presses the screen's buttons, and reads the stored
 * wish back from the server to check the result. The test signs in the party whose screens it
 * drives and only creates the other. The static helpers wish, myWishes and openFirst are also used
 * by the other wish tests in this package.
 */
package com.ralteria.mimi.activity.xinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.PingLunListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

/** a tall screen, so the helpers under the wish's header are laid out */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner.class)
public class DesireDetailActivityTest {
	/**
	 * Assigned in setUp and stopped in tearDown, so every test gets a server instance of its own.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		// Stopping is required because the next test starts another server on the same
		// DEFAULT_PORT.
		server.stop();
	}

	/** a user publishes a text wish as the wish form sends it; its id */
	static String wish(String userid, String intro, String days, String number) {
		// Days and number are sent as form strings, so callers pass "7" rather than 7.
		JsonObject answer = AppRun.postAs(userid, "index.php?m=wish&c=api&a=wishfabu", "intro", intro,
				"timelimit", days, "number", number, "type", "3");
		// The whole answer is the assertion message, so a failed publish shows the server's reply.
		assertEquals(answer.toString(), 1, answer.get("result").getAsInt());
		// This id is what later calls send as wishid or id.
		return answer.get("id").getAsString();
	}

	/** from the launcher: the 我 page's 我的心愿, the wishes related to the user on the device */
	static DesireIRelatedActivity myWishes() {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		// The 我 tab is found by its tag, not by an id.
		main.getWindow().getDecorView().findViewWithTag("wo").performClick();
		// The grid exists only once the tab's page has been built, so clicking it any earlier
		// would fail.
		AppRun.waitFor(() -> main.findViewById(R.id.mine_gridview) != null, 5000);
		((GridView) main.findViewById(R.id.mine_gridview)).performItemClick(null, 1, 1);
		return (DesireIRelatedActivity) AppRun.next(main);
	}

	/** the first wish in the related list, opened */
	static DesireDetailActivity openFirst(DesireIRelatedActivity related, String intro) {
		// The intro is used only to wait until the list has loaded. The wish that opens is always
		// the one at position 1, whatever its intro.
		AppRun.waitFor(() -> AppRun.texts(related).contains(intro), 5000);
		ListView list = ((PullToRefreshListView) related.findViewById(R.id.listview_desiredetail)).getRefreshableView();
		// Position 0 is the list's loading header, so position 1 is the first wish.
		list.performItemClick(null, 1, 1);
		return (DesireDetailActivity) AppRun.next(related);
	}

	@Test
	public void ownerAdoptsAHelpAndFulfilsInReturn() throws IOException {
		String owner = AppRun.signIn("13900000811", "许愿人", "secret");
		String helper = AppRun.account("13900000812", "热心人", "secret");
		String id = wish(owner, "想学吉他", "7", "1");
		// The helper's help goes straight to the server before any screen opens. Its answer is not
		// checked.
		AppRun.postAs(helper, "index.php?m=wish&c=api&a=wishfinish", "wishid", id, "intro", "我来教你", "type", "3");

		DesireDetailActivity detail = openFirst(myWishes(), "想学吉他");
		AppRun.waitFor(() -> AppRun.texts(detail).contains("1人帮忙实现心愿") && AppRun.texts(detail).contains("我来教你"), 5000);
		assertTrue(AppRun.texts(detail).contains("热心人"));
		// The wish asked for 1 helper and none has fulfilled it yet, so the counter reads "0 / 1".
		assertTrue(AppRun.texts(detail).contains("0 / 1"));

		detail.findViewById(R.id.btn_caina2).performClick();
		AppRun.waitFor(() -> "已采纳".equals(AppRun.toast()), 5000);
		Button help = (Button) detail.findViewById(R.id.btn_helpRealize);
		// Adopting is not enough. The test also waits until the help button has changed its text
		// and become enabled before pressing it.
		AppRun.waitFor(() -> "心愿达成开始还愿".equals(help.getText().toString()) && help.isEnabled(), 5000);

		help.performClick();
		((ListView) AppRun.dialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 1);
		// The picker is never run. Its request is intercepted and answered with a file made by
		// PubWishActivityTest.picture.
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, PubWishActivityTest.picture());
		HelprealizedesireActivity thanks = (HelprealizedesireActivity) AppRun.next(detail);
		((EditText) thanks.findViewById(R.id.edittext_write)).setText("谢谢你的吉他课");
		thanks.findViewById(R.id.submit).performClick();
		// The longer wait leaves time for the picture upload.
		AppRun.waitFor(() -> "还愿成功".equals(AppRun.toast()), 10000);

		JsonObject d = AppRun.post("index.php?m=wish&c=api&a=wishdetail", "id", id).getAsJsonArray("data").get(0)
				.getAsJsonObject();
		// After the thanks is sent, the wish is stored with status "3" and one fulfilment.
		assertEquals("3", d.get("status").getAsString());
		assertEquals("1", d.get("wishednum").getAsString());
		JsonObject given = AppRun.post("index.php?m=wish&c=api&a=wishthinkdetail", "wishid", id).getAsJsonObject("data");
		assertEquals("谢谢你的吉他课", given.get("intro").getAsString());
		// The thanks is stored with type "2", not the "3" that the text-only wish and help were
		// posted with.
		assertEquals("2", given.get("type").getAsString());
	}

	@Test
	public void helperSupportsAndComments() {
		String owner = AppRun.account("13900000813", "许愿人", "secret");
		String helper = AppRun.signIn("13900000814", "热心人", "secret");
		String id = wish(owner, "想去看海", "7", "3");
		// Because the signed-in helper has already helped, the wish appears in the helper's own
		// related list.
		AppRun.postAs(helper, "index.php?m=wish&c=api&a=wishfinish", "wishid", id, "intro", "带你去", "type", "3");

		DesireDetailActivity detail = openFirst(myWishes(), "想去看海");
		// "已 参 与" is the screen's sign that the viewing user has already joined this wish.
		AppRun.waitFor(() -> AppRun.texts(detail).contains("已 参 与"), 5000);
		detail.findViewById(R.id.tvPraise).performClick();
		AppRun.waitFor(() -> "赞成功".equals(AppRun.toast()), 5000);

		detail.findViewById(R.id.tvComments).performClick();
		PingLunListActivity comments = (PingLunListActivity) AppRun.next(detail);
		comments.findViewById(R.id.btnSend).performClick();
		// This is asserted without waiting, so the empty comment must be refused at once, before
		// any request is sent.
		assertEquals("评论内容不能为空", AppRun.toast());
		((EditText) comments.findViewById(R.id.et_sendmessage)).setText("加油");
		comments.findViewById(R.id.btnSend).performClick();
		AppRun.waitFor(() -> "评论成功".equals(AppRun.toast()), 5000);

		// Read as the helper, because ispraise depends on who asks.
		JsonObject d = AppRun.postAs(helper, "index.php?m=wish&c=api&a=wishdetail", "id", id).getAsJsonArray("data")
				.get(0).getAsJsonObject();
		assertEquals(1, d.get("praisenum").getAsInt());
		assertEquals("1", d.get("ispraise").getAsString());
		assertEquals(1, d.get("commentnum").getAsInt());
	}
}
