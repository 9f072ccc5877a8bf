/*
 * Opens the settings from the 我 page against a stub server started for each test, then walks the
 * cache, about and feedback entries. The feedback step checks both the app's own refusal of an
 * empty text and the server's success answer.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings' own entries: clearing the cache, about, and feedback (an empty text refused by
 * the app, a text kept by the server). The password and log-out entries are in SettingActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingEntriesTest {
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
	public void cacheAboutAndFeedback() {
		Activity main = MePage.open("13900000701", "小设");
		Activity setting = MePage.click(main, R.id.ll_setting_mine);
		// Waiting on the nickname makes sure the settings screen has loaded before its entries are
		// tapped.
		AppRun.waitFor(() -> AppRun.texts(setting).contains("小设"), 10000);

		setting.findViewById(R.id.ll_setting_clearcache).performClick();
		// The latest dialog is the clear-cache confirmation, and its positive button runs the
		// clear.
		AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(clear.isShowing());
		clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(MePage.click(setting, R.id.ll_setting_aboutus) instanceof AboutOurActivity);

		Activity feedback = MePage.click(setting, R.id.ll_setting_feedback);
		// Submitting with nothing typed gives the empty-text toast at once, with no request sent.
		feedback.findViewById(R.id.bt_submit_mine).performClick();
		assertEquals("意见不能为空！", AppRun.toast());
		((EditText) feedback.findViewById(R.id.et_advice_mine)).setText("希望多一些滤镜");
		((EditText) feedback.findViewById(R.id.et_concat_mine)).setText("13900000701");
		feedback.findViewById(R.id.bt_submit_mine).performClick();
		AppRun.waitFor(() -> "提交成功，谢谢你的反馈".equals(AppRun.toast()), 10000);
		// The advice field is emptied only after the server accepts, which is why this is checked
		// after the success toast.
		assertEquals("", ((EditText) feedback.findViewById(R.id.et_advice_mine)).getText().toString());
	}
}
