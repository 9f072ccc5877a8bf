/*
 * Edits every profile field from the settings screen, then checks the stub server's stored user
 * and the zone page. Text fields go through a separate editor screen started for a result. Sex,
 * city and birthday use dialogs, and city and birthday pick values with WheelView wheels, driven
 * by calling their listener directly. The second test checks that the city saved belongs to the
 * province chosen last, not to an earlier one.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** Editing my profile from the settings: the server keeps it and my zone's header shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivity2Test {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** opens a text entry of the profile, types into it and brings the text back */
	private static void edit(Activity info, int entry, String text) {
		// The editor is started from the recorded intent, and its result is handed back by hand
		// after its right button.
		info.findViewById(entry).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		Activity editor = AppRun.start(asked.intent);
		((EditText) editor.findViewById(R.id.et_input_mine)).setText(text);
		editor.findViewById(R.id.btn_right).performClick();
		shadowOf(info).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** picks an item of a wheel as a scroll of the user would */
	private static void pick(Dialog dialog, int wheel, int index, String item) {
		((WheelView) dialog.findViewById(wheel)).getOnWheelViewListener().onSelected(index, item);
		AppRun.idle();
	}

	/**
	 * Returns a showing dialog other than before that holds the given wheel. before is the dialog
	 * current prior to the click, so an older dialog with the same wheel is never chosen.
	 */
	private static Dialog waitDialog(Dialog before, int wheel) {
		Dialog[] found = new Dialog[1];
		AppRun.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d != before && d.isShowing() && d.findViewById(wheel) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		}, 10000);
		return found[0];
	}

	/** opens the city dialog and scrolls to 广东, then to its city 深圳 */
	private static Dialog shenzhen(Activity info) {
		// The current dialog is noted before the click, so waitDialog can pick out the new one.
		Dialog before = AppRun.dialog();
		info.findViewById(R.id.ll_city).performClick();
		Dialog city = waitDialog(before, R.id.wheelview1);
		pick(city, R.id.wheelview1, 1, "广东");
		// The second wheel fills from the chosen province, so its cities are awaited before 深圳 is
		// picked.
		AppRun.waitFor(() -> AppRun.texts(city).contains("深圳"), 10000);
		pick(city, R.id.wheelview2, 1, "深圳");
		return city;
	}

	@Test
	public void editProfile() {
		Activity main = MePage.open("13900000801", "小改");
		Activity setting = MePage.click(main, R.id.ll_setting_mine);
		Activity info = MePage.click(setting, R.id.ll_setting_personalinfo);
		TextView nickname = (TextView) info.findViewById(R.id.tv_nickname);
		AppRun.waitFor(() -> "小改".equals(nickname.getText().toString()), 10000);

		edit(info, R.id.ll_nickname, "小改改");
		edit(info, R.id.ll_qianming, "今天也要开心");
		info.findViewById(R.id.ll_sex).performClick();
		// ll_nan is the choice the server later stores as sex 1.
		AppRun.dialog().findViewById(R.id.ll_nan).performClick();

		Dialog city = shenzhen(info);
		city.findViewById(R.id.tv_save).performClick();
		assertEquals("深圳", ((TextView) info.findViewById(R.id.tv_city)).getText().toString());

		Dialog before = AppRun.dialog();
		info.findViewById(R.id.ll_birthday).performClick();
		Dialog birthday = waitDialog(before, R.id.wheelviewYear);
		// Indices match the items: 26 for 2000年, 4 for 5月 and 19 for 20日. The saved text drops the
		// units, giving 2000-5-20.
		pick(birthday, R.id.wheelviewYear, 26, "2000年");
		pick(birthday, R.id.wheelviewMonth, 4, "5月");
		pick(birthday, R.id.wheelviewDay, 19, "20日");
		birthday.findViewById(R.id.tv_save).performClick();
		assertEquals("2000-5-20", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());

		// a picture from the gallery
		info.findViewById(R.id.ll_personalinfo_show).performClick();
		AppRun.dialog().findViewById(R.id.ll_gallery).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
		// The gallery result returns RESULT_OK with a 40×40 bitmap in the "data" extra.
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, picked);

		// btn_right_text saves the whole profile, and the screen finishing shows the save
		// completed.
		info.findViewById(R.id.btn_right_text).performClick();
		AppRun.waitFor(info::isFinishing, 10000);
		State.User u = server.state().users.values().iterator().next();
		assertEquals("小改改", u.nickname);
		assertEquals("深圳", u.city);
		assertEquals(1, u.sex);
		assertTrue(u.headpic.startsWith("http://server.example:8080/upload/"));
		// Signature and birthday are read back through look_info, signed as the device user with
		// SecdataBuilder.
		JsonObject mine = AppRun.post("index.php?m=member&c=api&a=look_info", "_secdata", SecdataBuilder.build(main).getSign())
				.getAsJsonObject("data");
		assertEquals("今天也要开心", mine.get("signature").getAsString());
		assertEquals("2000-5-20", mine.get("birthday").getAsString());

		// The zone header must show the new nickname and city.
		Activity zone = MePage.click(main, R.id.mi_photo_mine);
		AppRun.waitFor(() -> AppRun.texts(zone).contains("小改改"), 10000);
		assertTrue(AppRun.texts(zone).contains("深圳"));
	}

	@Test
	public void cityOfTheLastProvinceChosenIsSaved() {
		Activity main = MePage.open("13900000802", "小城");
		Activity info = MePage.click(MePage.click(main, R.id.ll_setting_mine), R.id.ll_setting_personalinfo);
		AppRun.waitFor(() -> "小城".equals(((TextView) info.findViewById(R.id.tv_nickname)).getText().toString()), 10000);

		// a city of one province scrolled to, then another province chosen
		Dialog city = shenzhen(info);
		// Picking 浙江 after 深圳 must refill the city wheel and save 杭州 rather than the earlier city.
		pick(city, R.id.wheelview1, 2, "浙江");
		AppRun.waitFor(() -> AppRun.texts(city).contains("杭州"), 10000);
		city.findViewById(R.id.tv_save).performClick();
		assertEquals("杭州", ((TextView) info.findViewById(R.id.tv_city)).getText().toString());

		info.findViewById(R.id.btn_right_text).performClick();
		AppRun.waitFor(info::isFinishing, 10000);
		assertEquals("杭州", server.state().users.values().iterator().next().city);
	}
}
