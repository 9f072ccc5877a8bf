/*
 * Covers the account screen. Balances set on the stub server's user record must show on the
 * screen. A recharge passes a confirm dialog and reaches a payment web page, and leaving that page
 * unpaid changes no balance. Diamonds typed by hand exchange into coins. The tests write the
 * server's user object directly, then read it back after the screen acts.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Coins and account: the balance from the server; a recharge reaches the payment stand-in, unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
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
	public void rechargeStaysUnpaid() {
		Activity main = MePage.open("13900000401", "小钱");
		// The fresh server holds only this user, so the first user is the one just signed in.
		// micoins is set before the account screen opens, so the screen loads 120.
		State.User u = server.state().users.values().iterator().next();
		u.micoins = 120;
		Activity account = MePage.click(main, R.id.iv_mycount);
		TextView coins = (TextView) account.findViewById(R.id.mine_mycount_mibinum);
		AppRun.waitFor(() -> "120".equals(coins.getText().toString()), 10000);

		// A preset amount is tapped before the recharge button, and the dialog's positive button
		// then goes ahead.
		account.findViewById(R.id.textvi40yuan).performClick();
		account.findViewById(R.id.mine_mycount_chongzhi).performClick();
		((AlertDialog) AppRun.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] found = new Intent[1];
		// The screen may start other activities first, so recorded intents are drained until one
		// aims at ZhiFuActivity. The one-slot array lets the lambda hand back the intent it found.
		AppRun.waitFor(() -> {
			ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null
					&& next.intent.getComponent().getClassName().equals(ZhiFuActivity.class.getName())) {
				found[0] = next.intent;
			}
			return found[0] != null;
		}, 10000);
		Intent pay = found[0];
		// The order number travels in the inputCZNum extra, and the web view's URL must end with
		// it after the alipay_wap_pay action.
		String number = pay.getStringExtra("inputCZNum");
		Activity zhifu = AppRun.start(pay);
		String url = shadowOf((WebView) zhifu.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url.endsWith("a=alipay_wap_pay&number=" + number));
		// The page is fetched again from its index.php part onward. A result of 0 and the absence
		// of 成功付款 show the order stayed unpaid.
		JsonObject page = AppRun.post(url.substring(url.indexOf("index.php")));
		assertEquals(0, page.get("result").getAsInt());
		assertTrue(!page.toString().contains("成功付款"));

		// leaving the payment page hands the order back; the server says unpaid, the balance stays
		zhifu.findViewById(R.id.btn_left).performClick();
		AppRun.idle();
		shadowOf(account).receiveResult(pay, shadowOf(zhifu).getResultCode(), shadowOf(zhifu).getResultIntent());
		// check_recharge is polled until it reports 0 for the order. The extra half second gives a
		// late success toast time to show before the check.
		AppRun.waitFor(() -> AppRun.post("index.php?m=order&c=api&a=check_recharge", "number", number)
				.get("result").getAsInt() == 0, 10000);
		AppRun.pass(500);
		assertNotEquals("支付成功！！", AppRun.toast());
		// midiamonds was never set, so it must stay 0: the visit to the payment page added
		// nothing.
		assertEquals(0, u.midiamonds);
		assertEquals("0", ((TextView) account.findViewById(R.id.mine_mycount_mizuannum1)).getText().toString());

		// no midiamonds to exchange: the app's own message
		account.findViewById(R.id.mine_mycount_duihuan).performClick();
		assertEquals("密钻不足！", AppRun.toast());
	}

	@Test
	public void typedMidiamondsExchangeForTheirCoins() {
		Activity main = MePage.open("13900000402", "小换");
		State.User u = server.state().users.values().iterator().next();
		// Only diamonds are given to this user.
		u.midiamonds = 300; // a recharge paid, set up by the test
		Activity account = MePage.click(main, R.id.iv_mycount);
		TextView diamonds = (TextView) account.findViewById(R.id.mine_mycount_mizuannum1);
		AppRun.waitFor(() -> "300".equals(diamonds.getText().toString()), 10000);

		// a preset chosen, then an amount of one's own typed
		account.findViewById(R.id.textvi200mz).performClick();
		// The typed amount overrides the preset: 30 diamonds become 3000 coins, 100 coins per
		// diamond, and 300 − 30 leaves 270.
		AppRun.type(account, R.id.mine_mycount_inputmizuan, "30");
		account.findViewById(R.id.mine_mycount_duihuan).performClick();
		AlertDialog confirm = (AlertDialog) AppRun.dialog();
		assertEquals("您确定用30密钻， 兑换 3000密币吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "270".equals(diamonds.getText().toString()), 10000);
		assertEquals("成功兑换了3000个密币", AppRun.toast());
		assertEquals(3000, u.micoins);
	}
}
