/*
 * Drives the video details screen end to end against a local stub server, always as a viewer of
 * another account's video. setUp signs in one account, publishes a video through the publishing
 * screen's test helper and keeps the stub's id for it, then signs in a second account so every tap
 * below is the viewer's. Each test taps through the real screens. It then checks both what the
 * screen shows and the counters the back end reports through video(), so the UI and the server
 * state must agree. The stub server is started before each test and stopped after it.
 */
package com.ralteria.mimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.aw.mimi.activity.movie.AwMovieDetailsActivity;
import com.google.gson.JsonObject;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.medialib.live.ffmpeg.ShadowNativeEncoder;
import com.ralteria.mimi.activity.mine.MePage;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivity;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What a viewer does with someone's video: watch it, comment, praise, collect, forward, share,
 * send a gift, report it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeEncoder.class)
public class VideoJobsTest {
	/**
	 * The running stub; tests read its state and also change it directly, e.g. adding a friend
	 * pair or setting a user's coin balance.
	 */
	private StubServer server;
	/**
	 * Id string returned by the sign-in; it is parsed with Integer.parseInt later, so it must be
	 * numeric.
	 */
	private String author;
	private String videoId;
	private String viewer;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(StubServer.DEFAULT_PORT);
		author = AppRun.signIn("13900000711", "作者", "secret");
		// Publishing runs while the author is signed in, so the video belongs to the author and
		// not to the viewer signed in below.
		VmovieFaBuActivity fabu = VmovieFaBuActivityTest.publish("山间小路");
		// Waits up to 10 s for the publishing screen to finish; reading the server's list any
		// earlier could find it empty.
		AppRun.waitFor(fabu::isFinishing, 10000);
		// Relies on the newly published video being at index 0 of the stub's video list.
		videoId = server.state().videos.get(0).get("videoid").getAsString();
		// The last sign-in is the viewer, so praise, comments, gifts and coins below are counted
		// for this account.
		viewer = AppRun.signIn("13900000712", "观众", "secret");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Asks the back end for the video's details by id and returns the first element of its data
	 * array; tests read counters such as playnum and commentnum from it to confirm the server, not
	 * just the screen, changed.
	 */
	private JsonObject video() {
		return AppRun.post("index.php?m=video&c=api&a=videodetail", "id", videoId)
				.getAsJsonArray("data").get(0).getAsJsonObject();
	}

	/**
	 * Opens the details screen directly with the id as an int extra, skipping the lists. It
	 * returns once the title published in setUp is on screen, which shows the details have loaded.
	 */
	private Activity openVideo() {
		Activity details = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwMovieDetailsActivity.class)
				.putExtra("videoId", Integer.parseInt(videoId)));
		AppRun.waitFor(() -> AppRun.texts(details).contains("山间小路"), 5000);
		return details;
	}

	/**
	 * Throws ClassCastException if the id does not name a TextView; the counters read through it
	 * are TextViews.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void watchFromHotListAndComment() {
		// the device's card, where the player keeps what it downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Launches from the launcher and waits up to 10 s for the welcome screen to hand over to
		// the main screen.
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		// the 热门 tab (its indicator takes no taps here: see the report)
		((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ReMen");
		// Each poll advances the clock by 50 ms so the hot list has time to load and lay out its
		// first item.
		AppRun.waitFor(() -> {
			AppRun.pass(50);
			return main.findViewById(R.id.aw_2column_item_img1) != null;
		}, 5000);
		main.findViewById(R.id.aw_2column_item_img1).performClick();
		// The two-column item opens the details screen, which is then awaited until the title
		// shows.
		Activity details = AppRun.next(main);
		AppRun.waitFor(() -> AppRun.texts(details).contains("山间小路"), 5000);

		details.findViewById(R.id.iv_play_fvideo).performClick();
		// A play count starting with "1" shows the play was registered before the server's playnum
		// is checked.
		AppRun.waitFor(() -> text(details, R.id.video_info_playcount_text).startsWith("1"), 5000);
		assertEquals(1, video().get("playnum").getAsInt());

		details.findViewById(R.id.tvComments).performClick();
		Activity comments = AppRun.next(details);
		assertTrue(comments instanceof PingLunListActivity);
		// An empty send is refused on the screen, with a toast, before any request goes out.
		comments.findViewById(R.id.btnSend).performClick();
		assertEquals("评论内容不能为空", AppRun.toast());
		((EditText) comments.findViewById(R.id.et_sendmessage)).setText("真好看");
		comments.findViewById(R.id.btnSend).performClick();
		// The success toast and the comment's appearance in the list are awaited separately, since
		// the list reloads after the send.
		AppRun.waitFor(() -> "评论成功".equals(AppRun.toast()), 5000);
		AppRun.waitFor(() -> AppRun.texts(comments).contains("真好看"), 5000);
		// Key code 4 is the back key, which finishes the comments screen with its result set.
		comments.onKeyDown(4, null);
		// Robolectric does not hand a finished screen's result back on its own, so the test passes
		// the comments screen's code and intent to the request the details screen made; without it
		// the comment counter below would not refresh.
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
				shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		assertEquals("1", text(details, R.id.tvComments));
		assertEquals(1, video().get("commentnum").getAsInt());
	}

	@Test
	public void praiseCollectAndForward() {
		// Makes author and viewer friends in the stub before opening, so the forward screen lists
		// the author.
		server.state().friends.add(State.pair(Integer.parseInt(author), Integer.parseInt(viewer)));
		Activity details = openVideo();

		// Praise and collection each go from 0 to 1; both counters are awaited on screen before
		// the server totals are checked.
		details.findViewById(R.id.tvPraise).performClick();
		AppRun.waitFor(() -> "1".equals(text(details, R.id.tvPraise)), 5000);
		details.findViewById(R.id.tvCollection).performClick();
		AppRun.waitFor(() -> "1".equals(text(details, R.id.tvCollection)), 5000);
		assertEquals(1, video().get("praisenum").getAsInt());
		assertEquals(1, video().get("collectnum").getAsInt());
		// A second praise tap withdraws it, bringing both the screen and the server back to 0,
		// while the collection stays at 1.
		details.findViewById(R.id.tvPraise).performClick();
		AppRun.waitFor(() -> "0".equals(text(details, R.id.tvPraise)), 5000);
		assertEquals(0, video().get("praisenum").getAsInt());

		details.findViewById(R.id.tvForwarding).performClick();
		Activity forward = AppRun.next(details);
		// The forward screen must list the author, the friend added above, before a row is tapped.
		assertTrue(forward instanceof ZhuanFaFriendsActivity);
		AppRun.waitFor(() -> AppRun.texts(forward).contains("作者"), 5000);
		android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) forward
				.findViewById(android.R.id.list)).getRefreshableView();
		// The item click at position 1 counts any header rows the pull-to-refresh list holds.
		list.performItemClick(null, 1, 0);
		// The dialog opened by the row tap, holding the message field and the send button.
		Dialog dialog = AppRun.dialog();
		((EditText) dialog.findViewById(R.id.etContent)).setText("推荐给你");
		dialog.findViewById(R.id.btnSend).performClick();
		// The forward screen finishes once the server accepts; its result is then handed back as
		// for comments, and the server counts the forward as replaynum.
		AppRun.waitFor(forward::isFinishing, 5000);
		assertEquals("转发成功", AppRun.toast());
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
				shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent());
		assertEquals("1", text(details, R.id.tvForwarding));
		assertEquals(1, video().get("replaynum").getAsInt());
	}

	@Test
	public void shareFindsNoWeChatAndAShareToQQEarnsCoins() {
		Activity details = openVideo();
		details.findViewById(R.id.tvShare).performClick();
		Dialog sns = AppRun.dialog();
		// The share dialog loads its image first; tapping before this toast could share without
		// it.
		AppRun.waitFor(() -> "分享图片已经加载好啦！开始分享吧！".equals(AppRun.toast()), 5000);
		sns.findViewById(R.id.sns_btn_weixin).performClick();
		// No WeChat app is present under test, so this share fails at once and earns no coins.
		assertEquals("很抱歉，没有找到微信应用。\n无法分享！", AppRun.toast());
		assertEquals(0, server.state().user(viewer).micoins);

		// The QQ share succeeds, and the reward is checked where a user sees it: the profile
		// page's coin line, polled for up to 10 s.
		sns.findViewById(R.id.sns_btn_qq).performClick();
		AppRun.waitFor(() -> "分享成功！".equals(AppRun.toast()), 5000);
		Activity main = MePage.openSignedIn("观众");
		AppRun.waitFor(() -> AppRun.texts(main).contains("米币：5"), 10000);
	}

	@Test
	public void giftTakesCoinsAndAddsCharm() {
		Activity details = openVideo();
		details.findViewById(R.id.tvGift).performClick();
		Activity send = AppRun.next(details);
		assertTrue(send instanceof SendGiftActivity);
		GridView grid = (GridView) send.findViewById(R.id.gift_gridview);
		// The stub serves three gifts; the grid is used only once its adapter holds all of them.
		AppRun.waitFor(() -> grid.getAdapter().getCount() == 3, 5000);

		// no rose held and no coins: the offer to buy, then the server's refusal
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_kuang).performClick();
		send.findViewById(R.id.btn_send).performClick();
		// With no rose held and 0 coins, sending brings up the buy offer, recognised by its
		// kuncu_pop text, which quotes the 10-coin price.
		AppRun.waitFor(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.kuncu_pop) != null, 5000);
		assertTrue(((TextView) AppRun.dialog().findViewById(R.id.kuncu_pop)).getText().toString().contains("10米币"));
		Dialog buy = AppRun.dialog();
		// Buying with 0 coins is refused by the server, which shows as a second, different dialog
		// carrying a cancel button.
		buy.findViewById(R.id.btn_go_shop).performClick();
		AppRun.waitFor(() -> AppRun.dialog() != buy && AppRun.dialog().isShowing()
				&& AppRun.dialog().findViewById(R.id.btn_shop_cancel) != null, 5000);
		// The stub's own user object: a balance set on it is what the server sees on the next
		// request.
		State.User me = server.state().user(viewer);
		assertEquals(0, me.micoins);

		// With 25 coins set, cancelling and sending again reaches the same offer, and this time
		// the purchase goes through: 25 − 10 leaves 15.
		me.micoins = 25;
		AppRun.dialog().findViewById(R.id.btn_shop_cancel).performClick();
		send.findViewById(R.id.btn_send).performClick();
		AppRun.waitFor(() -> AppRun.dialog().isShowing() && AppRun.dialog().findViewById(R.id.kuncu_pop) != null, 5000);
		AppRun.dialog().findViewById(R.id.btn_go_shop).performClick();
		AppRun.waitFor(send::isFinishing, 5000);
		assertEquals("礼物赠送成功！", AppRun.toast());
		assertEquals(15, me.micoins);
		// The stub keys users by int id; one gift adds 1 to the author's charm and 1 to the
		// video's giftgivenum.
		assertEquals(1, server.state().users.get(Integer.parseInt(author)).charm);
		assertEquals(1, video().get("giftgivenum").getAsInt());
	}

	@Test
	public void reportReachesTheServer() {
		Activity details = openVideo();
		// Reporting is reached through the share dialog's report button, not from a button of its
		// own.
		details.findViewById(R.id.tvShare).performClick();
		AppRun.dialog().findViewById(R.id.sns_btn_jubao).performClick();
		Activity report = AppRun.next(details);
		assertTrue(report instanceof JuBaoActivity);
		report.findViewById(R.id.btn_report_submit).performClick();
		// Submitting with no reason chosen is refused on the screen before any request goes out.
		assertEquals("请选择举报原因！", AppRun.toast());
		report.findViewById(R.id.rb_report_2).performClick();
		((EditText) report.findViewById(R.id.et_report_content)).setText("盗用别人的视频");
		report.findViewById(R.id.btn_report_submit).performClick();
		AppRun.waitFor(report::isFinishing, 5000);
		// The success message comes from a string resource, so it is compared via getString and
		// not as literal text.
		assertEquals(report.getString(R.string.report_success), AppRun.toast());
	}
}
