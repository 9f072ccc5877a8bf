/*
 * Covers the gift screen's tabs. Received gifts are empty at first, then hold one from another
 * account. A shop purchase takes coins from the server's user record, or offers a recharge when
 * coins fall short. A third tab lists what was bought. Gift toasts may use their own layout, so
 * toastText reads the ToastInfo view when there is one. buy and showing find the shop's confirm
 * dialog among the dialogs Robolectric has recorded.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.network.XXTEA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gifts: none received yet; buying one in the shop takes its coins and shows under what I bought. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the text of the last toast, also of those the gift screens make with their own view */
	private static String toastText() {
		Toast t = ShadowToast.getLatestToast();
		// A toast with no custom view, or none with a ToastInfo, falls back to AppRun.toast.
		TextView info = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.ToastInfo);
		return info == null ? AppRun.toast() : info.getText().toString();
	}

	/** taps a gift of the shop and its buy button */
	private static void buy(Activity gifts, int position) {
		GridView shop = (GridView) gifts.findViewById(R.id.gift_gridview_shop);
		// Waits until the adapter holds the item and the grid has laid out that child, because the
		// click passes the child view at that position.
		AppRun.waitFor(() -> shop.getAdapter() != null && shop.getAdapter().getCount() > position && shop.getChildCount() > position, 10000);
		shop.performItemClick(shop.getChildAt(position), position, position);
		AppRun.idle();
		showing("确定购买这个礼物吗？").findViewById(R.id.btn_go_shop).performClick();
	}

	/** the dialog on the screen that says the given text, or null */
	private static Dialog showing(String text) {
		// Dialogs shown earlier stay in the recorded list, so only dialogs still showing are
		// matched.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && AppRun.texts(d).contains(text)) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void buyAGiftWithCoins() {
		Activity main = MePage.open("13900000501", "小礼");
		State.User u = server.state().users.values().iterator().next();
		// With 15 coins, the first gift leaves 5. The second costs 50, more than what remains.
		u.micoins = 15;
		Activity gifts = MePage.click(main, R.id.iv_mygift);
		// The received tab is checked first; with no gifts yet it shows its empty toast.
		AppRun.waitFor(() -> "暂未收到礼物！".equals(toastText()), 10000);

		gifts.findViewById(R.id.rbtnMarket).performClick();
		AppRun.waitFor(() -> "15".equals(((TextView) gifts.findViewById(R.id.my_micoins)).getText().toString()), 10000);
		buy(gifts, 0);
		AppRun.waitFor(() -> "购买成功".equals(toastText()), 10000);
		assertEquals(5, u.micoins);

		// 蛋糕 costs 50: not enough coins, the app offers to recharge
		buy(gifts, 1);
		AppRun.waitFor(() -> showing("余额不足，是否去充值？") != null, 10000);
		assertEquals(5, u.micoins);

		gifts.findViewById(R.id.rbtnMyShop).performClick();
		AppRun.waitFor(() -> AppRun.texts(gifts).contains("玫瑰"), 10000);
		// The bought tab shows the rose with a count of 1. The screen's texts are the failure
		// message.
		assertTrue(AppRun.texts(gifts).toString(), AppRun.texts(gifts).contains("1"));

		// a fan buys one and gives it to me: received, and who gave it
		AppRun.post("index.php?m=member&c=api&a=forget_password", "username", "13900000502", "type", "0");
		String fan = AppRun.post("index.php?m=member&c=api&a=register", "username", "13900000502", "nickname", "阿礼",
				"password", "secret").getAsJsonObject("data").get("userid").getAsString();
		server.state().user(fan).micoins = 10;
		// The fan's requests carry, as _secdata, the XXTEA.encrypt64 of "_userid=" plus the fan's
		// id, so they act as the fan.
		String sign = XXTEA.encrypt64("_userid=" + fan);
		// The fan's 10 coins buy one of gift 1, which is then given to the device user's id.
		AppRun.post("index.php?m=gift&c=api&a=buygift", "_secdata", sign, "giftid", "1", "num", "1");
		AppRun.post("index.php?m=gift&c=api&a=give", "_secdata", sign, "useredid", String.valueOf(u.id), "giftid", "1",
				"number", "1");
		gifts.findViewById(R.id.rbtnReceive).performClick();
		AppRun.waitFor(() -> AppRun.texts(gifts).contains("玫瑰"), 10000);
		// btn_Look opens the received list, which must name the giver and the rose given.
		Activity list = MePage.click(gifts, R.id.btn_Look);
		AppRun.waitFor(() -> AppRun.texts(list).contains("阿礼"), 10000);
		assertTrue(AppRun.texts(list).contains("送您1个玫瑰"));
	}
}
