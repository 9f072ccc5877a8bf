/*
 * Follows the wish house off the square: helping a wish with a gallery video makes the help show
 * among that wish's fulfilments and sends the owner a push message, and the publish button offers
 * a publish menu only while a wish is left for today. Wishes are posted through AppRun as their
 * owner, and each test starts a fresh StubServer. openHouse walks from the launcher to the house,
 * item reads a list item below the header, and wish posts a wish and gives its id.
 */
package com.aw.mimi.activity.xuyuanwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.medialib.live.ffmpeg.ShadowNativeEncoder;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivityTest;
import com.ralteria.mimi.activity.xinyuan.HelprealizedesireActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeEncoder.class)
public class AwWishingHouseActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the launcher, then 许愿屋 on the square */
	private static Activity openHouse() {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		// The square's view may not be built when the main screen appears, so its 许愿屋 button is
		// waited for.
		AppRun.waitFor(() -> main.findViewById(R.id.aw_fragment_guangchang_xuyuanwu) != null, 5000);
		main.findViewById(R.id.aw_fragment_guangchang_xuyuanwu).performClick();
		Activity house = AppRun.next(main);
		assertTrue(house instanceof AwWishingHouseActivity);
		return house;
	}

	/** item i of a list below a header (it may lie below the screen) */
	private static Object item(Activity screen, int i) {
		ListView list = ((PullToRefreshListView) screen.findViewById(android.R.id.list)).getRefreshableView();
		int p = list.getHeaderViewsCount() + i;
		// Gives null while the row has not arrived, so waitFor can keep checking instead of the
		// test failing on a bad position.
		return p < list.getCount() ? list.getItemAtPosition(p) : null;
	}

	private static String wish(String owner, String intro) {
		// Every wish gets the same fields apart from its intro; the id is read from the server's
		// answer.
		return AppRun.postAs(owner, "index.php?m=wish&c=api&a=wishfabu", "intro", intro, "timelimit", "7",
				"number", "1", "type", "3", "tag", "旅行").get("id").getAsString();
	}

	@Test
	public void helpingAWishShowsAmongItsFulfilments() throws IOException {
		String owner = AppRun.account("13900001351", "许愿人", "pw");
		String id = wish(owner, "想看一场雪");
		AppRun.signIn("13900001352", "热心人", "secret");

		Activity house = openHouse();
		AppRun.waitFor(() -> AppRun.texts(house).contains("许愿人"), 5000);
		// The owner's wish is the only one, so the first picture opens it.
		house.findViewById(R.id.aw_2column_item_img1).performClick();
		Activity content = AppRun.next(house);
		assertTrue(content instanceof AwWishingContentActivity);
		AppRun.waitFor(() -> AppRun.texts(content).contains("想看一场雪"), 5000);

		// 帮TA实现, with a video from the gallery
		content.findViewById(R.id.to_help_ta).performClick();
		((ListView) AppRun.dialog().findViewById(R.id.lv_item)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(content).getNextStartedActivityForResult();
		shadowOf(content).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(VmovieFaBuActivityTest.clip(4096, "8000"))));
		Activity help = AppRun.next(content);
		assertTrue(help instanceof HelprealizedesireActivity);
		AppRun.type(help, R.id.edittext_write, "北海道的雪");
		help.findViewById(R.id.submit).performClick();
		// Submitting uploads the clip and the text; the screen finishing marks the help as sent.
		AppRun.waitFor(help::isFinishing, 10000);

		// the wish again: its fulfilments list the help, which opens
		house.findViewById(R.id.aw_2column_item_img1).performClick();
		Activity again = AppRun.next(house);
		// The first item becomes a WishingDetailsBean only once the fulfilment has loaded.
		AppRun.waitFor(() -> item(again, 0) instanceof WishingDetailsBean, 5000);
		WishingDetailsBean done = (WishingDetailsBean) item(again, 0);
		assertEquals("北海道的雪", done.getIntro());
		ListView list = ((PullToRefreshListView) again.findViewById(android.R.id.list)).getRefreshableView();
		int p = list.getHeaderViewsCount();
		// The click goes to the first row past the header, the help just sent.
		list.performItemClick(null, p, 0);
		Activity achieve = AppRun.next(again);
		assertTrue(achieve instanceof AwAchieveWishingActivity);
		AppRun.waitFor(() -> AppRun.texts(achieve).contains("北海道的雪"), 5000);
		// Exactly one push message went to the owner, and it names the wish by its id.
		assertEquals(1, server.state().pushMessages.get(Integer.parseInt(owner)).size());
		assertEquals(id, server.state().pushMessages.get(Integer.parseInt(owner)).get(0).get("objid").getAsString());
	}

	@Test
	public void publishingIsOfferedOnlyWhileWishesAreLeftToday() {
		String me = AppRun.signIn("13900001353", "许愿人", "secret");
		Activity house = openHouse();
		// the count left today has come
		AppRun.waitFor(() -> (int) ReflectionHelpers.getField(house, "remaining") == 1, 5000);
		house.findViewById(R.id.btn_right_text).performClick();
		// With a wish left, the button opens the publish menu, which holds lv_item.
		assertTrue(AppRun.dialog().findViewById(R.id.lv_item) != null);
		AppRun.dialog().dismiss();

		wish(me, "想看一场雪");
		Activity again = openHouse();
		AppRun.waitFor(() -> AppRun.texts(again).contains("许愿人"), 5000);
		// After one wish the count is 0, and the button gives a dialog with button_auctionsure
		// instead.
		AppRun.waitFor(() -> (int) ReflectionHelpers.getField(again, "remaining") == 0, 5000);
		again.findViewById(R.id.btn_right_text).performClick();
		assertTrue(AppRun.dialog().findViewById(R.id.button_auctionsure) != null);
	}
}
