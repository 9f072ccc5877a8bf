/*
 * Drives the prize claim screen from start to finish against a stub server started fresh for each
 * test. The test records a won prize in the server's state and starts GetPrizeActivity with the
 * extras the wheel screen sends. It then follows the address button into ReceiveAddressActivity,
 * saves an address there and hands that screen's result back by hand. The prize screen must then
 * show the formatted address line and hide its button.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.bean.ZhuanPanBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GetPrizeActivityTest {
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
	public void wonPrizeIsClaimedWithAnAddress() {
		String me = AppRun.signIn("13900000911", "小奖", "secret");
		// the wheel's draw is random: the set-up is that it stopped on the earphones (plate 6)
		server.state().prizesWon.add(me + ":106");
		ZhuanPanBean won = new ZhuanPanBean();
		won.setId("106");
		won.setPlate("6");
		won.setStyle("1");
		won.setMz("0");
		won.setGoodsname("蓝牙耳机");
		won.setPic("http://server.example:8080/files/tuijian2.png");
		// what ZhuanPanActivity sends when the wheel stops
		GetPrizeActivity prize = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GetPrizeActivity.class)
				.putExtra("bean", won).putExtra("ym", "zhuanpan"));
		// With ym set to zhuanpan, the description must name the lucky wheel.
		assertTrue(((EditText) prize.findViewById(R.id.prize_desc)).getText().toString().contains("幸运转盘"));

		prize.findViewById(R.id.prize_address).performClick();
		// Robolectric only records the started intent. The test starts the address screen itself
		// from it and later returns its result under the same request.
		ShadowActivity.IntentForResult asked = shadowOf(prize).getNextStartedActivityForResult();
		assertEquals(1164, asked.requestCode);
		ReceiveAddressActivity address = AppRun.start(asked.intent);
		// Waits up to five seconds until radio_current is hidden before filling in the fields.
		AppRun.waitFor(() -> address.findViewById(R.id.radio_current).getVisibility() == View.GONE, 5000);
		((EditText) address.findViewById(R.id.address_et_name)).setText("小奖");
		((EditText) address.findViewById(R.id.address_et_address)).setText("示例路3号");
		((EditText) address.findViewById(R.id.address_et_phone)).setText("13900000911");
		address.findViewById(R.id.address_btn_save).performClick();
		// Saving is asynchronous, so the test waits for the screen to finish before reading the
		// toast.
		AppRun.waitFor(address::isFinishing, 5000);
		assertEquals("地址填写成功，请等待商家发货。", AppRun.toast());

		// Results are not delivered between screens here, so the address screen's result code and
		// intent are passed to the prize screen by hand.
		shadowOf(prize).receiveResult(asked.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("地址：示例路3号 小奖收，电话： 13900000911",
				((TextView) prize.findViewById(R.id.tv_prize_address)).getText().toString());
		assertEquals(View.GONE, prize.findViewById(R.id.prize_address).getVisibility());
	}
}
