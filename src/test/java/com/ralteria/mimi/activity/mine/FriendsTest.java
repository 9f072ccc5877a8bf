/*
 * Tests following, blacklisting and friend requests between users on a fresh StubServer. SocialRun
 * creates accounts, switches the logged-in user and opens screens. findUser goes from 我 through
 * the add-friend search into a user's space, and myList goes through the user's own space into the
 * 关注 or 粉丝 list and waits for a name. Each test acts through the UI, sometimes posting directly as
 * the other user, and then checks the server state with isFollowing, areFriends or countFollowers.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 我 → 添加 → 添加密友: searches a user by nickname and opens the user's space */
	private static Activity findUser(Activity main, String nickname) {
		Activity add = SocialRun.open(main, R.id.ll_addmy_mine);
		Activity find = SocialRun.open(add, R.id.add_friends);
		((EditText) find.findViewById(R.id.et_search_am_mine)).setText(nickname);
		find.findViewById(R.id.ib_search_am_mine).performClick();
		// A search that matches a user opens that user's space directly.
		Activity zone = AppRun.waitForNext(find, 5000);
		SocialRun.waitText(zone, nickname + "的空间");
		return zone;
	}

	/** 我 → my space → 关注 or 粉丝 list */
	private static Activity myList(Activity main, int id, String shows) {
		Activity zone = SocialRun.open(main, R.id.mi_photo_mine);
		// The space's list entry only exists once the space has loaded.
		AppRun.waitFor(() -> zone.findViewById(id) != null, 5000);
		Activity list = SocialRun.open(zone, id);
		// A null name is passed for lists expected to be empty, where callers wait for the no-data
		// toast instead.
		if (shows != null) {
			SocialRun.waitText(list, shows);
		}
		return list;
	}

	@Test
	public void followShowsInBothUsersListsAndUnfollowTakesItOut() {
		String bei = SocialRun.account("13900001102", "小北");
		String an = AppRun.signIn("13900001101", "小安", "secret");
		Activity main = SocialRun.me();
		Activity zone = findUser(main, "小北");
		zone.findViewById(R.id.tv_wheconcern_pz).performClick();
		SocialRun.waitToast("关注成功");
		myList(main, R.id.ll_guanzhu_pz, "小北");

		// Switches the logged-in user, so the lists below are the other user's.
		SocialRun.logIn(bei, "小北");
		Activity fans = myList(SocialRun.me(), R.id.ll_fans_pz, "小安");
		// 小北 follows back from the fans list: both lists now show the other
		fans.findViewById(R.id.fans_attention).performClick();
		// The follow-back must reach the server before the following list is reopened, or the list
		// could load without it.
		AppRun.waitFor(() -> server.state().isFollowing(bei, Integer.parseInt(an)), 5000);
		myList(SocialRun.me(), R.id.ll_guanzhu_pz, "小安");

		SocialRun.logIn(an, "小安");
		Activity following = myList(SocialRun.me(), R.id.ll_guanzhu_pz, "小北");
		following.findViewById(R.id.cancle_attention).performClick();
		AppRun.waitFor(() -> !AppRun.texts(following).contains("小北"), 5000);
		SocialRun.logIn(bei, "小北");
		Activity none = myList(SocialRun.me(), R.id.ll_fans_pz, null);
		// Before any toast, AppRun.toast() can be null, hence the null check before comparing.
		AppRun.waitFor(() -> AppRun.toast() != null && AppRun.toast().equals(none.getString(R.string.refresh_nodata)), 5000);
		assertFalse(AppRun.texts(none).contains("小安"));
	}

	@Test
	public void followingTwiceListsOnceAndBlacklistEndsBothFollows() {
		String bei = SocialRun.account("13900001202", "小北");
		AppRun.signIn("13900001201", "小安", "secret");
		Activity main = SocialRun.me();
		// two spaces of 小北 opened before following: the second one still offers 关注
		Activity first = findUser(main, "小北");
		// Opened before either follow, so this space still offers 关注 when it is tapped below.
		Activity second = findUser(main, "小北");
		first.findViewById(R.id.tv_wheconcern_pz).performClick();
		SocialRun.waitToast("关注成功");
		// Clears the first toast so the next wait needs a second 关注成功 toast.
		org.robolectric.shadows.ShadowToast.reset();
		second.findViewById(R.id.tv_wheconcern_pz).performClick();
		SocialRun.waitToast("关注成功");
		Activity following = myList(main, R.id.ll_guanzhu_pz, "小北");
		// Two follows of the same user still list that user once.
		assertEquals(1, Collections.frequency(AppRun.texts(following), "小北"));
		// The other user follows back, so the blacklist has a follow in each direction to end.
		AppRun.postAs(bei, "index.php?m=user&c=api&a=follow", "useredid", server.state().findByPhone("13900001201").id + "", "type", "1");

		// 加入黑名单 from the space's menu (not friends: the first entry)
		SocialRun.right(second);
		// Entry 0 of the menu is 加入黑名单 for users who are not friends.
		SocialRun.menu(0);
		SocialRun.waitToast(second.getString(R.string.add_blacklist_success));
		Activity none = myList(main, R.id.ll_fans_pz, null);
		AppRun.waitFor(() -> none.getString(R.string.refresh_nodata).equals(AppRun.toast()), 5000);
		assertFalse(AppRun.texts(none).contains("小北"));
		// Neither follow survives the blacklist, so the other user has no followers left.
		assertEquals(0, server.state().countFollowers(Integer.parseInt(bei)));
		// following a blacklisted user is refused with the server's message
		Activity again = findUser(main, "小北");
		again.findViewById(R.id.tv_wheconcern_pz).performClick();
		SocialRun.waitToast("对方在黑名单中，无法关注");
	}

	@Test
	public void friendRequestShowsInTheOtherUsersNewFriendsAndAcceptMakesFriends() {
		String bei = SocialRun.account("13900001302", "小北");
		String an = AppRun.signIn("13900001301", "小安", "secret");
		Activity main = SocialRun.me();
		Activity zone = findUser(main, "小北");
		Activity verify = SocialRun.open(zone, R.id.tv_addfriend);
		SocialRun.right(verify);
		// Sending with an empty message only prompts for a greeting; a second send with text goes
		// through.
		SocialRun.waitToast("打个招呼吧！");
		((EditText) verify.findViewById(R.id.et_verifymessage_mine)).setText("我是小安");
		SocialRun.right(verify);
		SocialRun.waitToast("添加申请已发送成功！");
		// A sent request closes the verify screen.
		assertTrue(verify.isFinishing());

		SocialRun.logIn(bei, "小北");
		Activity friends = SocialRun.open(SocialRun.me(), R.id.ll_myfriends_mine);
		// The new-friend dot shows while a request is pending.
		AppRun.waitFor(() -> friends.findViewById(R.id.msg_new_point).isShown(), 5000);
		friends.findViewById(R.id.myfriends_rb_new_friend).performClick();
		SocialRun.waitText(friends, "我是小安");
		friends.findViewById(R.id.mfn_adapter_btn_add).performClick();
		SocialRun.waitToast("添加好友成功！");
		friends.findViewById(R.id.myfriends_rb_friends).performClick();
		SocialRun.waitText(friends, "小安");
		assertTrue(server.state().areFriends(Integer.parseInt(an), Integer.parseInt(bei)));
	}

	@Test
	public void userFoundByTheMainSearchIsFollowedFromTheResultList() {
		String bei = SocialRun.account("13900001502", "小北");
		String an = AppRun.signIn("13900001501", "小安", "secret");
		Activity main = SocialRun.me();
		// The main page's search control is found by its view tag.
		main.getWindow().getDecorView().findViewWithTag("faxian_search").performClick();
		Activity search = AppRun.next(main);
		((EditText) search.findViewById(R.id.aw_search_activity_main_input_panel_input)).setText("北");
		search.findViewById(R.id.aw_search_activity_main_input_panel_icon).performClick();
		// the level-1 panel names the user by account
		SocialRun.waitText(search, "13900001502");
		// The more link of the first result category opens the full list of matching users.
		search.findViewById(R.id.awSearchResultCategoryItem1).findViewById(R.id.aw_view_search_category_item_image_more_text).performClick();
		Activity more = AppRun.next(search);
		SocialRun.waitText(more, "小北");
		more.findViewById(R.id.btn_attention).performClick();
		SocialRun.waitToast("关注成功");
		assertTrue(server.state().isFollowing(an, Integer.parseInt(bei)));
	}

	@Test
	public void ignoredRequestLeavesNoFriendAndSearchMissShowsMessage() {
		String bei = SocialRun.account("13900001402", "小北");
		String an = AppRun.signIn("13900001401", "小安", "secret");
		// Sent directly as the other user, so the request is waiting before the app opens.
		AppRun.postAs(bei, "index.php?m=feed&c=api&a=add_mifriend", "adduserid", an, "msg", "交个朋友");
		Activity main = SocialRun.me();
		Activity friends = SocialRun.open(main, R.id.ll_myfriends_mine);
		friends.findViewById(R.id.myfriends_rb_new_friend).performClick();
		SocialRun.waitText(friends, "交个朋友");
		friends.findViewById(R.id.mfn_adapter_btn_ignore).performClick();
		SocialRun.waitToast("已忽略！");
		AppRun.waitFor(() -> !AppRun.texts(friends).contains("交个朋友"), 5000);
		assertFalse(server.state().areFriends(Integer.parseInt(an), Integer.parseInt(bei)));

		Activity add = SocialRun.open(main, R.id.ll_addmy_mine);
		Activity find = SocialRun.open(add, R.id.add_friends);
		// An empty search is refused with a toast before any lookup.
		find.findViewById(R.id.ib_search_am_mine).performClick();
		SocialRun.waitToast("请输入密友的账号/昵称");
		((EditText) find.findViewById(R.id.et_search_am_mine)).setText("无名氏");
		find.findViewById(R.id.ib_search_am_mine).performClick();
		SocialRun.waitToast("无此用户！");
	}
}
