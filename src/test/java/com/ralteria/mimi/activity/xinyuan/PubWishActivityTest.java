/*
 * Tests publishing a wish with a picture from the wishing house. picture writes a real PNG into
 * the emulated storage and returns it as a picker result. DesireDetailActivityTest and
 * HelprealizedesireActivityTest use it as well. openForm walks from the launcher to the house,
 * opens the publish menu and feeds the picture back to reach PubWishActivity. The test then fills
 * in the form and reads the wish back from the server's wish list.
 */
package com.ralteria.mimi.activity.xinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.aw.mimi.activity.xuyuanwu.AwWishingHouseActivity;
import com.google.gson.JsonObject;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.view.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PubWishActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** a picture in the gallery, as the picker hands it back */
	public static Intent picture() throws IOException {
		// nanoTime in the name gives every call its own file, so a second picture in one run does
		// not overwrite the first.
		File png = new File(Environment.getExternalStorageDirectory(), "DCIM/wish" + System.nanoTime() + ".png");
		// DCIM may not exist yet in the emulated storage.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A blank 64×48 bitmap is enough for a real PNG file. PNG ignores the quality value of
			// 100.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries only the file URI, as a gallery picker's result does.
		return new Intent().setData(Uri.fromFile(png));
	}

	/**
	 * From the launcher to the 广场's wishing house, its publish menu's 选择图片 and the picker:
	 * returns the wish form that opens with the picture.
	 */
	static PubWishActivity openForm() throws IOException {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		AppRun.waitFor(() -> main.findViewById(R.id.aw_fragment_guangchang_xuyuanwu) != null, 5000);
		main.findViewById(R.id.aw_fragment_guangchang_xuyuanwu).performClick();
		AwWishingHouseActivity house = (AwWishingHouseActivity) AppRun.next(main);
		// Waits, through reflection on the house's private remaining field, until that value is
		// above zero before opening the menu.
		AppRun.waitFor(() -> (int) ReflectionHelpers.getField(house, "remaining") > 0, 5000);
		// The handler is called directly rather than through a click on a view.
		house.onRightFunc();
		((ListView) AppRun.dialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(house).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(house).receiveResult(pick.intent, Activity.RESULT_OK, picture());
		return (PubWishActivity) AppRun.next(house);
	}

	@Test
	public void publishedWishIsListed() throws IOException {
		AppRun.signIn("13900000801", "小愿", "secret");
		PubWishActivity form = openForm();
		FlowLayout tags = (FlowLayout) form.findViewById(R.id.flowLayout);
		// The tags arrive after the form opens, so the test waits for at least one.
		AppRun.waitFor(() -> tags.getChildCount() > 0, 5000);
		tags.getChildAt(0).performClick();
		((EditText) form.findViewById(R.id.xinyuan_send_des)).setText("想看一次极光");
		((EditText) form.findViewById(R.id.xinyuan_send_time)).setText("7");
		((EditText) form.findViewById(R.id.xinyuan_send_num)).setText("2");
		form.findViewById(R.id.xinyuan_send_send).performClick();
		// The longer wait leaves time for the picture upload.
		AppRun.waitFor(form::isFinishing, 10000);
		assertEquals("心愿发布成功", AppRun.toast());

		JsonObject list = AppRun.post("index.php?m=wish&c=api&a=wishlist", "order", "2");
		// Asserts that exactly one wish is listed.
		assertEquals(1, list.getAsJsonArray("data").size());
		JsonObject wish = list.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("想看一次极光", wish.get("intro").getAsString());
		// The picture wish is stored with type "2", whereas the text wish posted by
		// DesireDetailActivityTest.wish sends "3".
		assertEquals("2", wish.get("type").getAsString());
		assertTrue(wish.get("videotag").getAsString().length() > 0);
	}
}
