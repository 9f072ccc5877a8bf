/*
 * Drives the personal zone end to end against a stub back end started fresh for each test. A
 * second account is registered over HTTP and made to follow the signed-in user, and a video is
 * published for that user. The test then walks the zone screen, deletes the video, opens the fans
 * list, and follows and unfollows the fan from the fan's own zone. After each screen action, the
 * stub's records are read back to check that the action reached the back end.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.network.XXTEA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** My zone from the 我 page, and a fan's zone from my fans: the header, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class PersonalZoneActivityTest {
	/**
	 * Started before each test and stopped after it, so every test sees a back end holding only
	 * the data it made itself.
	 */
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
	public void myZoneAndAFansZone() throws IOException {
		// The forget_password call with type 0 is sent before register, the same pair that
		// SocialRun.account sends. The register answer's data.userid is kept as the fan's id.
		AppRun.post("index.php?m=member&c=api&a=forget_password", "username", "13900000902", "type", "0");
		String fan = AppRun.post("index.php?m=member&c=api&a=register", "username", "13900000902", "nickname", "阿粉",
				"password", "secret").getAsJsonObject("data").get("userid").getAsString();
		Activity main = MePage.open("13900000901", "小空");
		// The signed-in user's id is looked up by phone in the stub's own records, because the
		// follow request needs it as useredid.
		String me = String.valueOf(server.state().findByPhone("13900000901").id);
		// Follows as the fan: _secdata carries the fan's id encrypted with XXTEA.encrypt64. This
		// follow is why the zone later shows a fan count of 1.
		AppRun.post("index.php?m=user&c=api&a=follow", "_secdata", XXTEA.encrypt64("_userid=" + fan), "useredid", me,
				"type", "1");

		// Published with the signed-in user's sign, so the video belongs to the zone's owner and
		// shows there with the tag that publish sets.
		publish(SecdataBuilder.build(main).getSign(), "山间小路");

		Activity zone = MePage.click(main, R.id.mi_photo_mine);
		// without touch mode the list keeps a selected row in view, which can push the header above it:
		// scroll to the top as a user does
		ListView rows = ((PullToRefreshListView) zone.findViewById(android.R.id.list)).getRefreshableView();
		// setSelection runs inside the poll, so every frame scrolls back to the top until the
		// owner's name is in the window.
		AppRun.waitForFrames(() -> {
			rows.setSelection(0);
			return AppRun.texts(zone).contains("小空");
		}, 10000);
		assertEquals("1", ((TextView) zone.findViewById(R.id.tv_fansnum_pz)).getText().toString());
		AppRun.waitForFrames(() -> AppRun.texts(zone).contains("旅行"), 20000);
		// Delete asks for confirmation first. The positive button confirms, then the toast and the
		// stub's empty video list show the delete reached the server.
		zone.findViewById(R.id.ib_deletevideo).performClick();
		((AlertDialog) AppRun.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "删除视频成功".equals(AppRun.toast()), 10000);
		assertTrue(server.state().videos.isEmpty());

		Activity fans = MePage.click(zone, R.id.ll_fans_pz);
		ListView list = ((PullToRefreshListView) fans.findViewById(R.id.fans_list_listview)).getRefreshableView();
		AppRun.waitForFrames(() -> AppRun.texts(fans).contains("阿粉"), 10000);
		// getChildAt is only filled once rows are laid out, so the wait on the fan's name above
		// comes first. Position and child 1 are taken as the fan's row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity other = AppRun.next(fans);
		// the list's header (name, follow button) is in the window once a frame has laid it out
		AppRun.waitForFrames(() -> AppRun.texts(other).contains("阿粉"), 10000);
		TextView follow = (TextView) other.findViewById(R.id.tv_wheconcern_pz);
		// The signed-in user has not followed the fan back yet, so the button starts in the
		// not-followed state.
		assertEquals("未关注", follow.getText().toString());

		// Each tap sends a request. The wait for the label to flip comes before the server check,
		// so the assert reads the state after the answer arrived.
		follow.performClick();
		AppRun.waitFor(() -> "已关注".equals(follow.getText().toString()), 10000);
		assertTrue(server.state().isFollowing(me, Integer.parseInt(fan)));
		follow.performClick();
		AppRun.waitFor(() -> "未关注".equals(follow.getText().toString()), 10000);
		assertFalse(server.state().isFollowing(me, Integer.parseInt(fan)));
	}

	/** publishes a video as the record screens upload it (multipart: video, videopic, intro, tag) */
	private static void publish(String secdata, String intro) throws IOException {
		// nanoTime makes the boundary differ on every call, so it does not turn up inside a
		// field's content.
		String b = "----me" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The tag set here is the text the test later waits for in the zone.
		String[][] fields = { { "_secdata", secdata }, { "intro", intro }, { "tag", "旅行" }, { "type", "0" } };
		for (String[] f : fields) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		// Two file parts, video and videopic, each with three bytes, so the upload is not empty.
		for (String f : new String[] { "video", "videopic" }) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f + "\"; filename=\"" + f
					+ ".bin\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(new byte[] { 1, 2, 3 });
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The boundary with trailing dashes closes the body; without it the multipart body is
		// incomplete.
		body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection conn = (HttpURLConnection) new URL(
				"http://server.example:8080/index.php?m=video&c=api&a=publish_video").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		// The body is written and the stream closed before the answer is read. The answer must
		// contain result 1; otherwise the test fails here, before any screen is opened.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toByteArray());
		}
		try (InputStream in = conn.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":1"));
		}
	}
}
