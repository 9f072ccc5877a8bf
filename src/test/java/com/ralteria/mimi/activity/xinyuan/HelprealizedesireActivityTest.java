/*
 * Tests for the help form, HelprealizedesireActivity. The first test reaches the form from the
 * wishing house with a picture. It then checks on the server the stored help, the uploaded file
 * and the wish's join counts. The second test opens the form directly through form(). It checks
 * that an empty description is refused and that the same user cannot help one wish twice.
 */
package com.ralteria.mimi.activity.xinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aw.mimi.activity.xuyuanwu.AwWishingContentActivity;
import com.google.gson.JsonObject;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HelprealizedesireActivityTest {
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
	public void helpFromTheWishingHouseIsRecorded() throws IOException {
		String owner = AppRun.account("13900000821", "许愿人", "secret");
		// The helper is the signed-in user, so every screen here is seen as the helper.
		String helper = AppRun.signIn("13900000822", "热心人", "secret");
		String id = DesireDetailActivityTest.wish(owner, "想要一张风景照", "7", "2");

		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		AppRun.waitFor(() -> main.findViewById(R.id.aw_fragment_guangchang_xuyuanwu) != null, 5000);
		main.findViewById(R.id.aw_fragment_guangchang_xuyuanwu).performClick();
		Activity house = AppRun.next(main);
		// The test opens the first tile of the house. The wait on the intro below confirms that
		// this tile is the new wish.
		AppRun.waitFor(() -> house.findViewById(R.id.aw_2column_item_img1) != null, 5000);
		house.findViewById(R.id.aw_2column_item_img1).performClick();
		AwWishingContentActivity content = (AwWishingContentActivity) AppRun.next(house);
		AppRun.waitFor(() -> AppRun.texts(content).contains("想要一张风景照"), 5000);

		content.findViewById(R.id.to_help_ta).performClick();
		((ListView) AppRun.dialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(content).getNextStartedActivityForResult();
		shadowOf(content).receiveResult(pick.intent, Activity.RESULT_OK, PubWishActivityTest.picture());
		HelprealizedesireActivity help = (HelprealizedesireActivity) AppRun.next(content);
		((EditText) help.findViewById(R.id.edittext_write)).setText("送你一张黄山日出");
		help.findViewById(R.id.submit).performClick();
		// The toast is checked only after the form has finished, that is, after the submit has
		// succeeded.
		AppRun.waitFor(help::isFinishing, 10000);
		assertEquals("提交成功", AppRun.toast());

		JsonObject helps = AppRun.post("index.php?m=wish&c=api&a=wishedlist", "id", id);
		assertEquals("1", helps.get("totalcount").getAsString());
		JsonObject given = helps.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(helper, given.get("userid").getAsString());
		assertEquals("送你一张黄山日出", given.get("intro").getAsString());
		// The help has not been adopted yet, so istake is still "0".
		assertEquals("0", given.get("istake").getAsString());
		// The greedy pattern removes everything up to the last "/upload/". For example, a URL
		// ending in "/upload/a.png" leaves "a.png", the key under which the server stored the
		// file.
		assertTrue(server.state().files.containsKey(given.get("url").getAsString().replaceAll(".*/upload/", "")));
		// Read as the helper, because isjoin depends on who asks.
		JsonObject wish = AppRun.postAs(helper, "index.php?m=wish&c=api&a=wishdetail", "id", id).getAsJsonArray("data")
				.get(0).getAsJsonObject();
		assertEquals("1", wish.get("joinnum").getAsString());
		assertEquals("1", wish.get("isjoin").getAsString());
	}

	/** the form as the wish's page opens it for a helper (stateId 1) */
	static HelprealizedesireActivity form(String wishId) {
		// Both extras are strings. stateId "1" is the value the wish's page gives a helper.
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), HelprealizedesireActivity.class)
				.putExtra("id", wishId).putExtra("stateId", "1"));
	}

	@Test
	public void helpNeedsWordsAndIsGivenOnce() {
		String owner = AppRun.account("13900000823", "许愿人", "secret");
		// The returned id is not needed. This call only makes the helper the signed-in user.
		AppRun.signIn("13900000824", "热心人", "secret");
		String id = DesireDetailActivityTest.wish(owner, "想吃火锅", "7", "2");

		HelprealizedesireActivity help = form(id);
		help.findViewById(R.id.submit).performClick();
		// Checked without waiting, so an empty description is refused before any request is sent.
		assertEquals("请填写说明", AppRun.toast());
		((EditText) help.findViewById(R.id.edittext_write)).setText("我请你");
		help.findViewById(R.id.submit).performClick();
		AppRun.waitFor(help::isFinishing, 5000);

		HelprealizedesireActivity again = form(id);
		((EditText) again.findViewById(R.id.edittext_write)).setText("再请一次");
		again.findViewById(R.id.submit).performClick();
		// The server refuses the second help from the same user.
		AppRun.waitFor(() -> "你已经参与过这个心愿".equals(AppRun.toast()), 5000);
		// A refused help must leave the form open.
		assertTrue(!again.isFinishing());
		// The server still holds only the first help.
		assertEquals("1", AppRun.post("index.php?m=wish&c=api&a=wishedlist", "id", id).get("totalcount").getAsString());
	}
}
