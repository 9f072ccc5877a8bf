/*
 * Drives the video details screen against a fresh StubServer: the video, its author and comments
 * load, and new comments, praise and collect reach both the screen and the server. A missing
 * video, praise of one's own video, an empty comment and a praise tapped before the video loads
 * each get checked separately. Data is set up through AppRun calls as other accounts before the
 * screen opens. The text helper reads a view's text, and comments rebuilds each list row from the
 * adapter to read its comment.
 */
package com.aw.mimi.activity.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AwMovieDetailsActivityTest {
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
	public void detailsShowTheVideoItsAuthorAndCommentsAndTakeCommentsPraiseAndCollect() {
		AppRun.signIn("13900005301", "看视频", "secret");
		String author = AppRun.account("13900005302", "阿拍", "pw");
		String video = AppRun.publish(author, "旅行", "海边日落");
		// Posting the comment as the author before the screen opens means the details start with
		// exactly one comment.
		AppRun.postAs(author, "index.php?m=comment&c=api&a=comment", "id", video, "type", "1", "content", "第一次拍日落");

		Activity welcome = AppRun.launch();
		FragmentActivity main = (FragmentActivity) AppRun.passToNext(welcome, 10000);
		// Robolectric's TabHost keeps no indicator views to click: the tab is chosen as a click on it does
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ReMen");
		AppRun.idle();
		ListView hot = ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("ReMen").getView()
				.findViewById(android.R.id.list)).getRefreshableView();
		// The test goes on only once the hot list holds a row beyond its headers and footers, that
		// is, once the published video has arrived.
		AppRun.waitFor(() -> hot.getCount() > hot.getHeaderViewsCount() + hot.getFooterViewsCount(), 5000);
		// The row is built straight from the adapter, so the video's picture can be clicked even
		// if it is not laid out on screen.
		hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).findViewById(R.id.aw_2column_item_img1).performClick();
		Activity details = AppRun.next(main);
		assertEquals(AwMovieDetailsActivity.class, details.getClass());

		ListView comments = ((PullToRefreshListView) details.findViewById(R.id.pinglun_listview)).getRefreshableView();
		AppRun.waitFor(() -> comments(comments).size() == 1, 5000);
		assertEquals("海边日落", text(details, R.id.video_info_desperation));
		assertEquals("阿拍", text(details, R.id.user_name));
		assertEquals("旅行", text(details, R.id.tv_title));
		// A list's toString gives "[a, b]", so this checks both the count and the text of the one
		// comment.
		assertEquals("[第一次拍日落]", comments(comments).toString());

		// a new comment is sent and shows at the top
		AppRun.type(details, R.id.et_sendmessage, "真美");
		details.findViewById(R.id.btnSend).performClick();
		AppRun.waitFor(() -> comments(comments).size() == 2, 5000);
		// The new comment comes before the older one in adapter order.
		assertEquals("[真美, 第一次拍日落]", comments(comments).toString());
		assertEquals("评论成功", AppRun.toast());

		// praise and collect count on the server and on the screen; a second tap takes them back
		details.findViewById(R.id.tvPraise).performClick();
		AppRun.waitFor(() -> "1".equals(text(details, R.id.tvPraise)), 5000);
		details.findViewById(R.id.tvCollection).performClick();
		AppRun.waitFor(() -> "1".equals(text(details, R.id.tvCollection)), 5000);
		// The server is asked for the video again, and the first element of its data array holds
		// the counts: one praise, one collect, and two comments (the author's and the new one).
		JsonObject v = AppRun.post("index.php?m=video&c=api&a=videodetail", "id", video).getAsJsonArray("data").get(0)
				.getAsJsonObject();
		assertEquals(1, v.get("praisenum").getAsInt());
		assertEquals(1, v.get("collectnum").getAsInt());
		assertEquals(2, v.get("commentnum").getAsInt());
		assertTrue(details.findViewById(R.id.tvPraise).isSelected());
		// A second tap on praise takes it back, so the count returns to "0" and the toast reads
		// 取消赞.
		details.findViewById(R.id.tvPraise).performClick();
		AppRun.waitFor(() -> "0".equals(text(details, R.id.tvPraise)), 5000);
		assertEquals("取消赞", AppRun.toast());
	}

	@Test
	public void aMissingVideoGetsTheServersMessageAndOwnPraiseOrAnEmptyCommentTheAppsMessage() {
		String me = AppRun.signIn("13900005311", "自己拍", "secret");
		String mine = AppRun.publish(me, "日常", "早饭");

		// a link to a video that is not there (M.gotoMovie starts the screen so)
		Activity gone = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwMovieDetailsActivity.class)
				.putExtra("videoId", 999));
		// Id 999 was never published, so the screen shows the server's message in a dialog.
		AppRun.waitFor(() -> AppRun.dialog() != null && AppRun.dialog().isShowing(), 5000);
		assertTrue(AppRun.texts(AppRun.dialog()).contains("该视频不存在或已被删除"));
		((AlertDialog) AppRun.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// Confirming the dialog has to finish the screen rather than leave it empty.
		assertTrue(gone.isFinishing());

		Activity details = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwMovieDetailsActivity.class)
				.putExtra("videoId", Integer.parseInt(mine)));
		AppRun.waitFor(() -> "早饭".equals(text(details, R.id.video_info_desperation)), 5000);
		details.findViewById(R.id.tvPraise).performClick();
		// Praising one's own video is refused locally with the app's toast_no_me string, and an
		// empty comment box gets the app's message instead of a request.
		assertEquals(details.getString(R.string.toast_no_me), AppRun.toast());
		details.findViewById(R.id.btnSend).performClick();
		assertEquals("评论内容不能为空", AppRun.toast());
		// Any pending work runs first, so a praise request that had slipped through would already
		// show in the count.
		AppRun.idle();
		assertEquals("0", text(details, R.id.tvPraise));
	}

	@Test
	public void praiseTappedBeforeTheVideoLoadsIsIgnored() {
		AppRun.signIn("13900005321", "手快", "secret");
		String video = AppRun.publish(AppRun.account("13900005322", "阿拍", "pw"), "旅行", "山顶");

		final Activity details;
		// the back end answers only after the tap
		synchronized (server.state()) {
			details = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwMovieDetailsActivity.class)
					.putExtra("videoId", Integer.parseInt(video)));
			details.findViewById(R.id.tvPraise).performClick();
			// The tap must not open another screen, such as a sign-in screen.
			assertEquals(null, shadowOf(details).getNextStartedActivity());
		}
		AppRun.waitFor(() -> "山顶".equals(text(details, R.id.video_info_desperation)), 5000);
		// Once everything has settled, the early tap still has not been counted.
		AppRun.settle();
		assertEquals("0", text(details, R.id.tvPraise));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** the comments the list shows, as its adapter makes the rows */
	private static List<String> comments(ListView list) {
		List<String> out = new ArrayList<>();
		// The list's adapter counts header and footer rows too, so only the positions between them
		// are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			TextView content = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvComment);
			// Rows with no comment text view, or an empty one, are left out, so only real comments
			// are returned.
			if (content != null && content.length() > 0) {
				out.add(content.getText().toString());
			}
		}
		return out;
	}
}
