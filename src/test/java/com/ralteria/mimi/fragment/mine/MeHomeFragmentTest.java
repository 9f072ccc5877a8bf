/*
 * Tests the 我 page, opened by MePage.open for a new user. The test first checks the header texts.
 * It then clicks each entry view and each grid cell in turn and records the class of the activity
 * each one starts. The recorded names must match one fixed, ordered list: 12 entries followed by
 * the grid's cells.
 */
package com.ralteria.mimi.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.mine.MePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 我 page: the user's header from the server; every cell and entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MeHomeFragmentTest {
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
	public void headerAndEveryEntry() {
		Activity main = MePage.open("13900000101", "小红");
		// The user's id is the text that comes right after the nickname, so the order of the
		// header's texts matters.
		String id = AppRun.texts(main).get(AppRun.texts(main).indexOf("小红") + 1);
		assertTrue(id.startsWith("米米号：100"));
		// A new account starts with 0 coins.
		assertTrue(AppRun.texts(main).contains("米币：0"));

		List<String> opened = new ArrayList<>();
		// The order of these ids gives the order of the first 12 names in the expected list.
		int[] ids = { R.id.mi_photo_mine, R.id.iv_mycount, R.id.iv_mygift, R.id.iv_mycollection, R.id.iv_maskday,
				R.id.iv_miaosha_mine, R.id.ll_miyouquan_mine, R.id.ll_message_mine, R.id.ll_myfriends_mine,
				R.id.ll_addmy_mine, R.id.ll_fjdr_mine, R.id.ll_setting_mine };
		for (int v : ids) {
			main.findViewById(v).performClick();
			// Each pending start is taken once. A click that starts nothing yields null here, and
			// getComponent then throws.
			opened.add(shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
		}
		GridView grid = (GridView) main.findViewById(R.id.mine_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The view passed is the cell's laid-out child at the same position.
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			opened.add(next.getComponent().getShortClassName());
		}
		// 12 entries plus 7 grid cells give these 19 names. PersonalZoneActivity appears twice:
		// once for the photo and once for the first cell.
		assertEquals(Arrays.asList("com.ralteria.mimi.activity.mine.PersonalZoneActivity",
				"com.ralteria.mimi.activity.mine.MyAccountActivity", "com.ralteria.mimi.activity.mine.MyGiftActivity",
				"com.ralteria.mimi.activity.mine.CollectionActivity", "com.ralteria.mimi.activity.mine.MaskDayActivity",
				"com.ralteria.mimi.activity.miaosha.MiaoshalistActivity",
				"com.ralteria.mimi.activity.mine.MiyouquanActivity", "com.ralteria.mimi.activity.mine.MessageMineActivity",
				"com.ralteria.mimi.activity.mine.MyFriendsActivity", "com.ralteria.mimi.activity.mine.AddActivity",
				"com.ralteria.mimi.activity.mine.FjdrListActivity", "com.ralteria.mimi.activity.mine.SettingActivity",
				"com.ralteria.mimi.activity.mine.PersonalZoneActivity",
				"com.ralteria.mimi.activity.xinyuan.DesireIRelatedActivity",
				"com.ralteria.mimi.activity.huodong.HuoDongActivity",
				"com.ralteria.mimi.activity.mine.FriendRoundActivity", "com.ralteria.mimi.activity.mine.InviteActivity",
				"com.ralteria.mimi.activity.mine.ZhuanPanActivity", "com.ralteria.mimi.activity.mine.ZaDanActivity"),
				opened);
	}
}
