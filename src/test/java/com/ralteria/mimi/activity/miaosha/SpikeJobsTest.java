/*
 * UI tests of the spike (秒杀) flow against a stub server whose state the tests read and change
 * directly: each user's midiamonds, the issued captchas and the spike tickets. Helpers reach the
 * main screen, select the spike tab, read or tap list rows by title, and find the newest shown
 * dialog of a given class. spikeNow drives the captcha dialog, and wonItem buys the ticket and
 * submits the code with direct posts, so only the final tap goes through the UI. The tests cover a
 * user's spike list, winning, paying with an address, address choice after a deletion, the failure
 * states, and paying after a recharge.
 */
package com.ralteria.mimi.activity.miaosha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.MiMiMainActivity;
import com.ralteria.mimi.activity.mine.MePage;
import com.ralteria.mimi.activity.mine.MyAccountActivity;
import com.ralteria.mimi.activity.mine.ReceiveAddressActivity;
import com.ralteria.mimi.view.KillFailedDialog;
import com.ralteria.mimi.view.KillSuccessDialog;
import com.ralteria.mimi.view.TipKillDialog;
import com.ralteria.mimi.view.YanZhengMaDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpikeJobsTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the main screen, from the launcher */
	private static Activity main() {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		assertTrue(main instanceof MiMiMainActivity);
		return main;
	}

	/** the discover page's spike tab, its rows loaded */
	private static ListView spikeTab(Activity main) {
		// Robolectric's TabHost keeps the indicators off the TabWidget, so the tab is chosen as its click does
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("MiaoSha");
		// Runs the tasks posted on the main looper, so the spike tab's views exist before the
		// lookup.
		AppRun.idle();
		ListView list = ((PullToRefreshListView) main.findViewById(android.R.id.list)).getRefreshableView();
		// Waits until at least one data row exists beyond the header and footer views.
		AppRun.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);
		return list;
	}

	/** each row's title and state button */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Only data positions are read, from the header count up to the count minus the footers.
		// getView with a null convertView builds a fresh row each time.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each entry reads as "title state", so callers match titles with startsWith.
			out.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.btn_state)).getText());
		}
		return out;
	}

	/** taps the row that shows the title */
	private static void tapRow(ListView list, String title) {
		// Unlike rows, this scans every position; the null check skips header and footer views
		// that have no tv_title.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = row.findViewById(R.id.tv_title);
			if (t != null && title.equals(t.getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** the last dialog of that kind shown (progress dialogs come and go meanwhile), or null */
	private static <T extends Dialog> T shown(Class<T> type) {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		// Scans newest first, so an older dialog of the same class loses to a later one.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (type.isInstance(all.get(i))) {
				return type.cast(all.get(i));
			}
		}
		return null;
	}

	private static String button(Activity item) {
		return ((TextView) item.findViewById(R.id.btnSecKill)).getText().toString();
	}

	/** opens an item from the spike tab of the discover page */
	private SecKillContentActivity openItem(String title) {
		Activity main = main();
		tapRow(spikeTab(main), title);
		SecKillContentActivity item = (SecKillContentActivity) AppRun.waitForNext(main, 5000);
		AppRun.waitFor(() -> button(item).length() > 0, 5000);
		return item;
	}

	/** taps "spike now", types the captcha shown and confirms */
	private void spikeNow(SecKillContentActivity item) {
		item.findViewById(R.id.btnSecKill).performClick();
		// Read without waiting, because the dialog is shown within the click itself.
		YanZhengMaDialog code = shown(YanZhengMaDialog.class);
		ImageView img = code.findViewById(R.id.yanzheng_img);
		// The image arriving shows that the server has issued the captcha the next line reads.
		AppRun.waitFor(() -> img.getDrawable() != null, 5000);
		((EditText) code.findViewById(R.id.yanzheng_txt)).setText(server.state().captchas.values().iterator().next());
		code.findViewById(R.id.yanzheng_btn).performClick();
	}

	/** midiamonds come from a recharge, whose payment never succeeds here: the set-up gives them */
	private void giveDiamonds(String userid, int n) {
		// Sets an absolute amount rather than adding to the current one.
		server.state().user(userid).midiamonds = n;
	}

	/** with this many midiamonds, a ticket and a won submit_code, the user taps 秒杀 on 蓝牙耳机 and its result dialog shows */
	private SecKillContentActivity wonItem(String me, int diamonds) {
		giveDiamonds(me, diamonds);
		// The ticket is bought and the code submitted for pid 1 over direct posts, without the UI.
		AppRun.postAs(me, "index.php?m=spike&c=api&a=buy_tick", "pid", "1");
		AppRun.postAs(me, "index.php?m=spike&c=api&a=submit_code", "pid", "1");
		SecKillContentActivity item = openItem("蓝牙耳机");
		// With the code already won, this tap goes straight to the result dialog.
		item.findViewById(R.id.btnSecKill).performClick();
		AppRun.waitFor(() -> shown(KillSuccessDialog.class) != null, 5000);
		// a user's moment before the next tap: the reload sent with the dialog lands first, or its
		// older state could come after the paid one
		AppRun.settle();
		return item;
	}

	@Test
	public void mySpikesListTheItemsTakenPartIn() {
		Activity main = MePage.open("13900000901", "小秒");
		// The user id is looked up from the phone number, as the string that postAs and user take.
		String me = String.valueOf(server.state().findByPhone("13900000901").id);
		giveDiamonds(me, 5);
		AppRun.postAs(me, "index.php?m=spike&c=api&a=buy_tick", "pid", "1");
		AppRun.postAs(me, "index.php?m=spike&c=api&a=submit_code", "pid", "1");
		AppRun.postAs(me, "index.php?m=spike&c=api&a=buy_tick", "pid", "2");
		Activity mine = MePage.click(main, R.id.iv_miaosha_mine);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pullListview)).getRefreshableView();
		// Two rows: tickets were bought for pid 1 and pid 2, and the code was submitted only for
		// pid 1.
		AppRun.waitFor(() -> rows(list).size() == 2, 5000);
		assertTrue(rows(list).toString(), rows(list).get(0).startsWith("蓝牙耳机") && rows(list).get(1).startsWith("保温杯"));
		tapRow(list, "蓝牙耳机");
		SecKillContentActivity item = (SecKillContentActivity) AppRun.waitForNext(mine, 5000);
		AppRun.waitFor(() -> AppRun.texts(item).contains("无线蓝牙耳机，续航二十小时。"), 5000);
		// Won but unpaid, because this user only submitted the code for pid 1.
		assertEquals("秒杀成功\n(未支付)", button(item));
	}

	@Test
	public void takePartAndWin() {
		String me = AppRun.signIn("13900000902", "小杀", "secret");
		giveDiamonds(me, 20);
		SecKillContentActivity item = openItem("蓝牙耳机");
		item.findViewById(R.id.btnSecKill).performClick();
		TipKillDialog tip = shown(TipKillDialog.class);
		assertTrue(AppRun.texts(tip).toString(), AppRun.texts(tip).contains("亲！门票会花费您2密钻呦！~"));
		tip.findViewById(R.id.btnSure).performClick();
		AppRun.waitFor(() -> "马上秒杀".equals(button(item)), 5000);
		// 20 − 2 for the ticket = 18, the cost that the tip dialog states.
		assertEquals(18, server.state().user(me).midiamonds);
		spikeNow(item);
		AppRun.waitFor(() -> shown(KillSuccessDialog.class) != null, 5000);
		Dialog won = shown(KillSuccessDialog.class);
		// The won dialog quotes the 10-midiamond price, and with 18 it offers 确定 rather than 去充值.
		assertTrue(AppRun.texts(won).toString(), AppRun.texts(won).contains("10密钻") && AppRun.texts(won).contains("确定"));
		AppRun.waitFor(() -> "秒杀成功\n(未支付)".equals(button(item)), 5000);
	}

	@Test
	public void wonItemIsPaidAndShipped() {
		String me = AppRun.signIn("13900000903", "小付", "secret");
		// 14 midiamonds: 2 go on the ticket, and the 10-midiamond payment happens when btnOk is
		// tapped, leaving 14 − 2 − 10 = 2.
		SecKillContentActivity item = wonItem(me, 14);
		shown(KillSuccessDialog.class).findViewById(R.id.btnOk).performClick();
		ReceiveAddressActivity address = (ReceiveAddressActivity) AppRun.waitForNext(item, 5000);
		assertEquals(2, server.state().user(me).midiamonds);
		((EditText) address.findViewById(R.id.address_et_phone)).setText("13900000903");
		address.findViewById(R.id.address_btn_save).performClick();
		// Only the phone is filled, so saving stops at the name check; the address check follows
		// only once a name is set.
		assertEquals("收货人姓名不能为空", AppRun.toast());
		((EditText) address.findViewById(R.id.address_et_name)).setText("小付");
		address.findViewById(R.id.address_btn_save).performClick();
		assertEquals("收货人地址不能为空", AppRun.toast());
		((EditText) address.findViewById(R.id.address_et_address)).setText("示例路2号");
		address.findViewById(R.id.address_btn_save).performClick();
		AppRun.waitFor(address::isFinishing, 5000);
		assertEquals("地址填写成功，请等待商家发货。", AppRun.toast());
		AppRun.waitFor(() -> "支付成功\n(等待发货)".equals(button(item)), 5000);
	}

	/** of two saved addresses the second is chosen, the first deleted: the chosen one is sent */
	@Test
	public void savedAddressChosenStaysChosenWhenARowAboveIsDeleted() {
		String me = AppRun.signIn("13900000907", "小址", "secret");
		giveDiamonds(me, 14);
		AppRun.postAs(me, "index.php?m=spike&c=api&a=buy_tick", "pid", "1");
		AppRun.postAs(me, "index.php?m=spike&c=api&a=submit_code", "pid", "1");
		// Already paid by direct post, so the address screen is all that remains.
		AppRun.postAs(me, "index.php?m=spike&c=api&a=spike_pay", "pid", "1");
		for (String street : new String[] {"示例路1号", "示例路2号"}) {
			AppRun.postAs(me, "index.php?m=spike&c=api&a=new_address", "pid", "1", "name", "小址", "phone", "13900000907",
					"address", street);
		}
		ShippingadressActivity screen = AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
				ShippingadressActivity.class).putExtra("miaoshaId", "1"));
		ListView list = (ListView) screen.findViewById(R.id.listview_address);
		// Both saved addresses must be laid out as children before rows are chosen by child index.
		AppRun.waitFor(() -> list.getChildCount() == 2, 5000);
		// The second address is chosen first, and then the delete button on the first row is
		// tapped and confirmed, which shifts the chosen row up.
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.getChildAt(0).findViewById(R.id.imageButton2).performClick();
		((AlertDialog) AppRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the deletion and its list refresh run before submitting.
		AppRun.idle();
		screen.findViewById(R.id.button_addaddress).performClick();
		AppRun.waitFor(screen::isFinishing, 5000);
		// The screen finishing with 添加成功 means the address was submitted.
		assertTrue(ShadowToast.showedToast("添加成功"));
	}

	@Test
	public void soldOutNotStartedEndedAndTooFewDiamonds() {
		String me = AppRun.signIn("13900000904", "小迟", "secret");
		// too few diamonds for a ticket: the app offers to recharge
		SecKillContentActivity item = openItem("蓝牙耳机");
		item.findViewById(R.id.btnSecKill).performClick();
		shown(TipKillDialog.class).findViewById(R.id.btnSure).performClick();
		// No midiamonds were given, so the ticket is refused, and the server holds no spike
		// ticket.
		AppRun.waitFor(() -> AppRun.texts(shown(TipKillDialog.class)).contains("您的密钻不够了~"), 5000);
		assertTrue(server.state().spikeTickets.isEmpty());
		// sold out: another user wins it between the ticket and the spike
		giveDiamonds(me, 2);
		shown(TipKillDialog.class).dismiss();
		item.findViewById(R.id.btnSecKill).performClick();
		shown(TipKillDialog.class).findViewById(R.id.btnSure).performClick();
		AppRun.waitFor(() -> "马上秒杀".equals(button(item)), 5000);
		// A second account, used only through direct posts, wins pid 1 after this user's ticket
		// but before their captcha, so the spike fails.
		String other = AppRun.account("13900000905", "小快", "secret");
		giveDiamonds(other, 2);
		AppRun.postAs(other, "index.php?m=spike&c=api&a=buy_tick", "pid", "1");
		AppRun.postAs(other, "index.php?m=spike&c=api&a=submit_code", "pid", "1");
		spikeNow(item);
		AppRun.waitFor(() -> shown(KillFailedDialog.class) != null, 5000);
		// not started: a ticket, then waiting
		giveDiamonds(me, 1);
		SecKillContentActivity coming = openItem("保温杯");
		coming.findViewById(R.id.btnSecKill).performClick();
		shown(TipKillDialog.class).findViewById(R.id.btnSure).performClick();
		// The ticket is held but the spike has not started, so the button reads 即将开始 and a tap
		// only shows a toast.
		AppRun.waitFor(() -> "即将开始".equals(button(coming)), 5000);
		coming.findViewById(R.id.btnSecKill).performClick();
		assertEquals("秒杀即将开始，请耐心等待", AppRun.toast());
		// ended
		SecKillContentActivity ended = openItem("电影票两张");
		// An ended spike shows its state without any ticket being bought.
		assertEquals("秒杀结束", button(ended));
		ended.findViewById(R.id.btnSecKill).performClick();
		assertEquals("对不起，秒杀已结束", AppRun.toast());
	}

	@Test
	public void wonItemIsPaidAfterARecharge() {
		String me = AppRun.signIn("13900000906", "小充", "secret");
		// 5 − 2 for the ticket leaves 3, under the 10-midiamond price, so the result dialog offers
		// 去充值.
		SecKillContentActivity item = wonItem(me, 5);
		KillSuccessDialog recharge = shown(KillSuccessDialog.class);
		assertEquals("去充值", ((TextView) recharge.findViewById(R.id.btnOk)).getText().toString());
		recharge.findViewById(R.id.btnOk).performClick();
		assertTrue(AppRun.waitForNext(item, 5000) instanceof MyAccountActivity);
		giveDiamonds(me, 13); // the recharge, paid
		// back on the item, spike again: now the payment
		item.findViewById(R.id.btnSecKill).performClick();
		// Waits for a dialog instance other than the earlier recharge one.
		AppRun.waitFor(() -> shown(KillSuccessDialog.class) != recharge, 5000);
		KillSuccessDialog pay = shown(KillSuccessDialog.class);
		assertEquals("确定", ((TextView) pay.findViewById(R.id.btnOk)).getText().toString());
		pay.findViewById(R.id.btnOk).performClick();
		assertTrue(AppRun.waitForNext(item, 5000) instanceof ReceiveAddressActivity);
		// 13 − 10 for the payment = 3.
		assertEquals(3, server.state().user(me).midiamonds);
	}
}
