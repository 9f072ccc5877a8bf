/*
 * Tests publishing a video. The publish helper goes from the main bar's 发布 entry through a faked
 * gallery pick into the publish screen, writes the description, picks the first hot tag and taps
 * publish. clip writes the file and registers its frame and duration with Robolectric's
 * MediaMetadataRetriever shadow, and ShadowNativeEncoder stands in for the native encoder. The
 * tests then check the video on its detail and author screens and in the server's list, the app's
 * and the server's refusals, the private setting and the back key's confirmation.
 */
package com.ralteria.mimi.activity.vmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.medialib.live.ffmpeg.ShadowNativeEncoder;
import com.ralteria.mimi.activity.MiMiMainActivity;
import com.ralteria.mimi.view.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeEncoder.class)
public class VmovieFaBuActivityTest {
	/**
	 * Started fresh before each test and stopped after it.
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

	/**
	 * From the main bar's 发布: picks a clip from the gallery, writes the description, takes a hot tag
	 * and publishes; returns the publish screen after the upload answered.
	 */
	public static VmovieFaBuActivity publish(String intro) throws IOException {
		// Uses 4096 bytes and 8000 ms, a clip inside the app's length limit, so it gets published.
		return publish(intro, 4096, "8000");
	}

	/** the same with a clip of the given size and length (ms); a negative size -n gives n bytes and stops before publishing */
	static VmovieFaBuActivity publish(String intro, int bytes, String millis) throws IOException {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		assertTrue(main instanceof MiMiMainActivity);
		main.getWindow().getDecorView().findViewWithTag("fabu").performClick();
		// The menu's first entry starts a gallery pick for result on the main screen.
		ListView items = (ListView) AppRun.dialog().findViewById(R.id.lv_item);
		items.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

		// the clip the gallery hands back
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip(Math.abs(bytes), millis))));

		// The faked pick result hands the clip's URI to the main screen, which starts the publish
		// screen. Math.abs means -4096 still writes 4096 bytes.
		VmovieFaBuActivity fabu = (VmovieFaBuActivity) AppRun.next(main);
		FlowLayout tags = (FlowLayout) fabu.findViewById(R.id.flowLayout);
		// The hot tags appear as FlowLayout children only after they load, so the first one is
		// clicked only after the wait.
		AppRun.waitFor(() -> tags.getChildCount() > 0, 5000);
		((EditText) fabu.findViewById(R.id.et_videointro)).setText(intro);
		tags.getChildAt(0).performClick();
		// A negative size stops before the publish tap, leaving the screen open for the test to
		// change. Zero still publishes, with an empty file.
		if (bytes >= 0) {
			fabu.findViewById(R.id.btn_right_text).performClick();
		}
		return fabu;
	}

	/** a clip in the gallery of the given size and length (ms), and the frame the device reads from it */
	public static File clip(int bytes, String millis) throws IOException {
		// nanoTime in the name gives each clip its own file, even when one test makes several.
		File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/clip" + System.nanoTime() + ".mp4");
		clip.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(clip)) {
			out.write(new byte[bytes]);
		}
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The same bitmap is registered at times -1 and 1, so frame reads at either time find it.
		ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), -1, frame);
		ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, frame);
		// The duration is stored as the millisecond string; the publish screen reads it for its
		// length check.
		ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
		return clip;
	}

	@Test
	public void publishedVideoOpensAndIsListed() throws IOException {
		AppRun.signIn("13900000701", "阿明", "secret");
		VmovieFaBuActivity fabu = publish("海边的日落");
		// A successful publish finishes the screen and starts the video's detail screen.
		AppRun.waitFor(fabu::isFinishing, 10000);
		Activity details = AppRun.next(fabu);
		AppRun.waitFor(() -> AppRun.texts(details).contains("海边的日落"), 5000);
		// and on the author's page
		details.findViewById(R.id.user_name).performClick();
		Activity zone = AppRun.next(details);
		AppRun.waitFor(() -> AppRun.texts(zone).contains("旅行"), 5000);

		JsonObject list = AppRun.post("index.php?m=video&c=api&a=video_list");
		assertEquals(1, list.getAsJsonArray("data").size());
		JsonObject v = list.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("旅行", v.get("videotag").getAsString());
		// The stub's file store is keyed by the path after /upload/, so the regex strips
		// everything up to it to check that the file arrived.
		assertNotNull(server.state().files.get(v.get("videourl").getAsString().replaceAll(".*/upload/", "")));
	}

	@Test
	public void refusedPublishShowsWhy() throws IOException {
		AppRun.signIn("13900000702", "阿亮", "secret");
		// a clip longer than 16 seconds: the app's own limit
		VmovieFaBuActivity fabu = publish("太长了", 4096, "20000");
		assertEquals("文件时长超过上限15秒", AppRun.toast());
		// no description: the app's own check
		((EditText) fabu.findViewById(R.id.et_videointro)).setText("");
		// The clip stays chosen, so clearing the description alone brings the description toast.
		fabu.findViewById(R.id.btn_right_text).performClick();
		assertEquals("视频描述不能为空", AppRun.toast());

		// the upload arrives empty: the server's refusal shows and the screen stays
		VmovieFaBuActivity empty = publish("空的视频", 0, "8000");
		// An empty file goes through a second launch and publish, and the server refuses it.
		AppRun.waitFor(() -> "视频上传失败，请重试".equals(AppRun.toast()), 10000);
		assertTrue(!empty.isFinishing());
		// The refused upload leaves no video in the stub.
		assertEquals(0, server.state().videos.size());
	}

	@Test
	public void videoSeenOnlyByItsAuthor() throws IOException {
		AppRun.signIn("13900000703", "阿光", "secret");
		// -4096 stops before publishing, so the privacy can be set first.
		VmovieFaBuActivity fabu = publish("只给自己看", -4096, "8000");
		fabu.findViewById(R.id.rl_set_pravicy).performClick();
		Activity privacy = AppRun.next(fabu);
		((ListView) privacy.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
		privacy.findViewById(R.id.btn_right_text).performClick();
		// The privacy screen's recorded result is handed back to the publish screen, together with
		// the intent that started it.
		shadowOf(fabu).receiveResult(shadowOf(fabu).getNextStartedActivityForResult().intent,
				shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
		assertEquals("仅自己可见", ((TextView) fabu.findViewById(R.id.tv_privacydesc)).getText().toString());
		fabu.findViewById(R.id.btn_right_text).performClick();
		AppRun.waitFor(fabu::isFinishing, 10000);

		assertEquals(1, server.state().videos.size());
		String id = server.state().videos.get(0).get("videoid").getAsString();
		// The private video is missing from the public list, and asking for its detail answers
		// error_no 400.
		assertEquals(0, AppRun.post("index.php?m=video&c=api&a=video_list").getAsJsonArray("data").size());
		assertEquals(400, AppRun.post("index.php?m=video&c=api&a=videodetail", "id", id).get("error_no").getAsInt());
	}

	@Test
	public void backKeyAsksBeforeDroppingTheVideo() throws IOException {
		AppRun.signIn("13900000704", "阿东", "secret");
		VmovieFaBuActivity fabu = publish("还没写完", -4096, "8000");
		// Both the down and the up of the back key are sent, as a real key press would send them.
		fabu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fabu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.idle();
		assertTrue(!fabu.isFinishing());
		assertTrue(AppRun.dialog().isShowing());
		assertTrue(AppRun.texts(AppRun.dialog()).contains("放弃发布"));
		// 取消
		((ListView) AppRun.dialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 1);
		// Entry 1 cancels, leaving the screen open and the typed description intact.
		assertTrue(!fabu.isFinishing());
		assertEquals("还没写完", ((EditText) fabu.findViewById(R.id.et_videointro)).getText().toString());
	}
}
