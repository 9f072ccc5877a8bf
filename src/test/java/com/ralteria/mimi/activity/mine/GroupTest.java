/*
 * Walks a group from creation to member removal through the UI, with the stub server behind it.
 * Two accounts become mi friends through a request and its acceptance from the other side. The
 * signed-in user then creates a group, invites the friend, opens the group from the friends list
 * and removes the friend. The server's stored group is read directly so its member count can be
 * checked against what the screens show.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.State;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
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
	public void createdGroupGetsAFriendAndShowsItsInfoAndMembers() {
		String bei = SocialRun.account("13900003102", "小北");
		// The creator signs in after the friend's account is made, so the device runs as the
		// creator.
		String an = AppRun.signIn("13900003101", "小安", "secret");
		AppRun.postAs(bei, "index.php?m=feed&c=api&a=add_mifriend", "adduserid", an, "msg", "hi");
		AppRun.postAs(an, "index.php?m=feed&c=api&a=add_mifriend", "adduserid", bei);
		Activity main = SocialRun.me();
		Activity add = SocialRun.open(main, R.id.ll_addmy_mine);
		Activity create = SocialRun.open(add, R.id.add_qun);
		// Saving with an empty name first checks the validation toast, before a real group is
		// made.
		create.findViewById(R.id.infowrite_btn_save).performClick();
		SocialRun.waitToast("请输入群名称");
		((EditText) create.findViewById(R.id.qun_et_name)).setText("周末爬山");
		((EditText) create.findViewById(R.id.qun_et_content)).setText("每周六早上集合");
		create.findViewById(R.id.infowrite_btn_save).performClick();
		Activity success = AppRun.waitForNext(create, 5000);
		SocialRun.waitText(success, "周末爬山");
		SocialRun.waitText(success, "每周六早上集合");

		// On the success screen, infowrite_btn_save is the button that opens the invite list.
		Activity invite = SocialRun.open(success, R.id.infowrite_btn_save);
		SocialRun.waitText(invite, "小北");
		// Confirming with nobody ticked must warn. Ticking the friend's checkbox then lets the
		// invitation through.
		SocialRun.right(invite);
		SocialRun.waitToast("请至少选择一位密友！");
		invite.findViewById(R.id.invite_item_cb).performClick();
		SocialRun.right(invite);
		SocialRun.waitToast("添加好友成功");
		// A fresh server holds only this group, so the first value is the one just created. Its
		// members are the creator and the friend.
		State.Group group = server.state().groups.values().iterator().next();
		assertEquals(2, group.members.size());

		Activity friends = SocialRun.open(main, R.id.ll_myfriends_mine);
		friends.findViewById(R.id.myfriends_rb_group).performClick();
		SocialRun.waitText(friends, "周末爬山");
		Activity info = SocialRun.open(friends, R.id.item_group);
		// The info screen shows the member count of 2.
		SocialRun.waitText(info, "2");
		assertTrue(AppRun.texts(info).contains("小安"));
		Activity members = SocialRun.open(info, R.id.qun_num);
		SocialRun.waitText(members, "小北");
		// the creator takes 小北 out of the group
		members.findViewById(R.id.tem_delete).performClick();
		// The removal is awaited on screen first, then the stored group must hold only the
		// creator.
		AppRun.waitFor(() -> !AppRun.texts(members).contains("小北"), 5000);
		assertEquals(1, group.members.size());
	}
}
