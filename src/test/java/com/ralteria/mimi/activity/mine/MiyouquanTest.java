/*
 * Tests the friends' circle: text and picture posts seen by friends with their praise and
 * comments, the new-message list and its clearing, followed users' videos, and the back-key
 * confirmation on the publish screen. Users are created and linked by posting straight to the stub
 * server, and the UI is then driven through the SocialRun and AppRun helpers. A content provider
 * registered under the media store authority supplies one real picture file, so the album picker
 * has something to list.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.RowsProvider;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.mine.miyouquan.ImgFileListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MiyouquanTest {
	/** the phone's pictures, as the media provider lists them */
	public static class Pictures extends RowsProvider {
		/**
		 * The field is static because Robolectric builds the provider from its class, so the test
		 * has no instance to hand the path to.
		 */
		static String path;

		@Override
		protected Cursor query() {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
			c.addRow(new Object[] {path, "image/png"});
			return c;
		}
	}

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** two users who are mi friends; the device is logged in as the first */
	private String[] friends() {
		String bei = SocialRun.account("13900004102", "小北");
		String an = AppRun.signIn("13900004101", "小安", "secret");
		AppRun.postAs(bei, "index.php?m=feed&c=api&a=add_mifriend", "adduserid", an, "msg", "hi");
		AppRun.postAs(an, "index.php?m=feed&c=api&a=add_mifriend", "adduserid", bei);
		return new String[] {an, bei};
	}

	/** 密友圈 → camera → the given publish entry; the publish screen */
	private static Activity publishScreen(Activity main, int entry) {
		// The circle's right-hand action opens the publish menu. The tests use entry 0 for a text
		// post and entry 1 for a picture post.
		Activity circle = SocialRun.open(main, R.id.ll_miyouquan_mine);
		SocialRun.right(circle);
		SocialRun.menu(entry);
		return AppRun.next(circle);
	}

	@Test
	public void textPostShowsToFriendsWithPraiseCommentsAndNewMessages() {
		String[] ids = friends();
		Activity main = SocialRun.me();
		Activity fabu = publishScreen(main, 0);
		// Publishing with no description first checks the empty-description toast.
		SocialRun.right(fabu);
		SocialRun.waitToast("描述不能为空");
		((EditText) fabu.findViewById(R.id.fabu_desc)).setText("今天去爬山");
		SocialRun.right(fabu);
		SocialRun.waitToast("发布成功");
		assertTrue(fabu.isFinishing());

		// 小北 praises and comments on it
		String id = AppRun.postAs(ids[0], "index.php?m=feed&c=api&a=feed_info").getAsJsonObject("data")
				.getAsJsonArray("data_info").get(0).getAsJsonObject().get("id").getAsString();
		// Both calls are made as the friend, giving one praise and one comment, which is the count
		// of two new messages checked on the circle.
		AppRun.postAs(ids[1], "index.php?m=feed&c=api&a=praisenum", "lid", id, "typeid", "8", "status", "1");
		AppRun.postAs(ids[1], "index.php?m=comment&c=api&a=comment", "id", id, "type", "8", "content", "真美");

		Activity circle = SocialRun.open(main, R.id.ll_miyouquan_mine);
		SocialRun.waitText(circle, "今天去爬山");
		assertTrue(AppRun.texts(circle).contains("2条新信息"));
		assertTrue(AppRun.texts(circle).contains("小北"));
		assertTrue(AppRun.texts(circle).contains("真美"));
		Activity news = SocialRun.open(circle, R.id.relativeLayoutNewmessage1);
		SocialRun.waitText(news, "真美");
		assertTrue(AppRun.texts(news).contains("小北"));
		// The menu's first entry clears the new-message list, after which the comment must be gone
		// from it.
		SocialRun.right(news);
		SocialRun.menu(0);
		SocialRun.waitToast("清空成功！");
		assertFalse(AppRun.texts(news).contains("真美"));

		// The author then praises and comments through the row's own buttons.
		circle.findViewById(R.id.tvZan).performClick();
		SocialRun.waitToast("赞成功");
		circle.findViewById(R.id.tvPinglun).performClick();
		((EditText) circle.findViewById(R.id.et_sendmessage)).setText("下次一起");
		circle.findViewById(R.id.btnSend).performClick();
		SocialRun.waitToast("评论成功");

		// Seen as the friend, the praise line lists both names in the order they praised: the
		// friend first, then the author.
		SocialRun.logIn(ids[1], "小北");
		Activity theirs = SocialRun.open(SocialRun.me(), R.id.ll_miyouquan_mine);
		SocialRun.waitText(theirs, "今天去爬山");
		assertTrue(AppRun.texts(theirs).contains("下次一起"));
		assertTrue(AppRun.texts(theirs).contains("小北,小安"));
		// not a friend: not shown
		String other = SocialRun.account("13900004103", "路人");
		JsonObject feed = AppRun.postAs(other, "index.php?m=feed&c=api&a=feed_info").getAsJsonObject("data");
		assertEquals(0, feed.getAsJsonArray("data_info").size());
	}

	@Test
	public void videosOfFollowedUsersShowInFollowDynamics() throws IOException {
		String bei = SocialRun.account("13900004202", "小北");
		String nan = SocialRun.account("13900004203", "小南");
		String an = AppRun.signIn("13900004201", "小安", "secret");
		// Only one of the two accounts that publish below is followed.
		AppRun.postAs(an, "index.php?m=user&c=api&a=follow", "useredid", bei, "type", "1");
		SocialRun.publishVideo(bei, "海边的日落");
		SocialRun.publishVideo(nan, "不关注的人");
		Activity main = SocialRun.me();
		GridView grid = (GridView) main.findViewById(R.id.mine_gridview);
		// Position 3 of the 我 page grid opens follow dynamics, which must show the followed user's
		// video and leave out the other one.
		grid.performItemClick(null, 3, 3);
		Activity dynamics = AppRun.next(main);
		SocialRun.waitText(dynamics, "海边的日落");
		assertTrue(AppRun.texts(dynamics).contains("小北"));
		assertFalse(AppRun.texts(dynamics).contains("不关注的人"));
	}

	@Test
	public void picturePickedFromTheAlbumIsPublishedAndOpensFullScreen() throws IOException {
		// A real 40×30 PNG is written under DCIM/Camera in external storage, so the album finds a
		// Camera folder and a file it can decode.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/hill.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Pictures.path = picture.getAbsolutePath();
		// Registering under MediaStore's authority routes the app's image queries to the one row
		// above.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		friends();
		Activity main = SocialRun.me();
		Activity fabu = publishScreen(main, 1);
		fabu.findViewById(R.id.fabu_up_img).performClick();
		SocialRun.menu(1);
		// Menu entry 1 of the picture button starts the album for a result. The test starts it
		// from the recorded intent.
		ShadowActivity.IntentForResult pick = shadowOf(fabu).getNextStartedActivityForResult();
		Activity album = AppRun.start(pick.intent);
		assertTrue(album instanceof ImgFileListActivity);
		SocialRun.waitText(album, "Camera");
		((ListView) album.findViewById(R.id.imgfilelist_lv)).performItemClick(null, 0, 0);
		((GridView) album.findViewById(R.id.imgs_gridview)).performItemClick(null, 0, 0);
		SocialRun.right(album);
		// The album's result is handed back by hand, then the chosen grid is polled until it holds
		// the one picture.
		shadowOf(fabu).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		GridView chosen = (GridView) fabu.findViewById(R.id.fabu_img_gridview);
		AppRun.waitFor(() -> chosen.getAdapter().getCount() == 1, 5000);
		((EditText) fabu.findViewById(R.id.fabu_desc)).setText("山顶");
		SocialRun.right(fabu);
		SocialRun.waitToast("发布成功");

		Activity circle = SocialRun.open(main, R.id.ll_miyouquan_mine);
		SocialRun.waitText(circle, "山顶");
		GridView pictures = (GridView) circle.findViewById(R.id.gridView);
		assertEquals(1, pictures.getAdapter().getCount());
		// Tapping the picture in the circle must start MiyouquanShowimgActivity, and the started
		// screen must not finish at once.
		pictures.performItemClick(null, 0, 0);
		Intent show = shadowOf(circle).getNextStartedActivity();
		assertEquals(MiyouquanShowimgActivity.class.getName(), show.getComponent().getClassName());
		Activity full = AppRun.start(show);
		assertFalse(full.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeDroppingThePost() {
		AppRun.signIn("13900004301", "小安", "secret");
		Activity fabu = publishScreen(SocialRun.me(), 0);
		((EditText) fabu.findViewById(R.id.fabu_desc)).setText("还没写完");
		// Back is sent as a down event followed by an up event, as a real key press arrives.
		fabu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fabu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.idle();
		// The screen must stay open and show the confirm dialog. Choosing entry 1 must keep the
		// typed text.
		assertFalse(fabu.isFinishing());
		assertTrue(AppRun.dialog().isShowing());
		assertTrue(AppRun.texts(AppRun.dialog()).contains("放弃发布"));
		// 取消
		SocialRun.menu(1);
		assertFalse(fabu.isFinishing());
		assertEquals("还没写完", ((EditText) fabu.findViewById(R.id.fabu_desc)).getText().toString());
	}
}
