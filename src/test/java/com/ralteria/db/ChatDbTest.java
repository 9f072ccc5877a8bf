/*
 * Checks, under Robolectric, that the chat's local store keeps messages, users and groups and
 * gives them back. Each test writes through the same util classes the app uses and then reads with
 * a freshly made DAO, so what is checked is the round trip through the database. All ids are small
 * offsets from a per-test base, so rows left by earlier tests in the same process never mix with
 * the rows a test counts.
 */
package com.ralteria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralteria.chat.util.GroupBeanUtil;
import com.ralteria.chat.util.MessageBeanUtil;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.db.bean.GroupBean;
import com.ralteria.db.bean.MessageChatBean;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.db.dao.GroupTableDao;
import com.ralteria.db.dao.MessageTableDao;
import com.ralteria.db.dao.UserTabDao;
import com.ralteria.im.beans.ChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The local chat database (DBBuilder/DBHelper and the DAOs) keeps what the chat stores: received
 * messages, users and groups, and gives them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDbTest {
	private Context context;
	/** ids unique to each test: DBBuilder keeps its databases for the whole process */
	private long base;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The remainder stays below 10^9, which leaves room for the small offsets added below and
		// keeps every id a plain long once it is turned into a string and parsed back. For
		// example, a nanoTime ending in 123456789 gives base 123456789 and a first user id of
		// 123456790.
		base = System.nanoTime() % 1000000000L;
	}

	@Test
	public void storesReceivedMessagesByConversation() {
		String me = String.valueOf(base + 1);
		String friend = String.valueOf(base + 2);
		MessageBeanUtil util = new MessageBeanUtil();
		// as SimpleChatService does with each received chat message
		util.saveMessage2DB(context, message(base + 10, Long.parseLong(friend), Long.parseLong(me), 0, "{\"type\":1,\"message\":\"你好\"}"));
		// This message goes the other way, from me to the friend. Both directions must land in the
		// same conversation for the counts of 2 below to hold.
		util.saveMessage2DB(context, message(base + 11, Long.parseLong(me), Long.parseLong(friend), 0, "{\"type\":1,\"message\":\"在吗\"}"));
		// isGroup is 1, so base + 3 is taken as a group id rather than as a user. This message
		// must stay out of the one-to-one conversation.
		util.saveMessage2DB(context, message(base + 12, Long.parseLong(friend), base + 3, 1, "{\"type\":1,\"message\":\"group\"}"));

		MessageTableDao dao = new MessageTableDao(context);
		// Offset 0 and limit 100 cover everything written here. The assertions expect the friend's
		// message first, which is the order in which the messages were saved.
		List<MessageChatBean> talk = dao.getP2PMessage(me, friend, 0, 100);
		assertEquals(2, talk.size());
		assertEquals("{\"type\":1,\"message\":\"你好\"}", talk.get(0).message_body);
		assertEquals(friend, talk.get(0).sender_id);
		assertEquals(me, talk.get(1).sender_id);
		assertEquals(2, dao.getP2PMessageNum(me, friend));
		assertEquals(2, dao.getUnReadCount(MessageBeanUtil.getP2PGroupId(me, friend)));

		List<MessageChatBean> group = dao.getGroupMessage(String.valueOf(base + 3), 0, 100);
		assertEquals(1, group.size());
		assertEquals(String.valueOf(base + 3), group.get(0).groupid);
		// The lookup uses the string form of the number that message() puts into both id and
		// msgId.
		assertNotNull(dao.getMessageById(String.valueOf(base + 12)));

		// The delete is checked through the group's count, which must drop from 1 to 0.
		dao.deletMessage(String.valueOf(base + 12));
		assertEquals(0, dao.getGroupMessageNum(String.valueOf(base + 3)));
	}

	@Test
	public void storesUsersAndUpdatesThem() {
		UserInfoBean user = new UserInfoBean();
		user.userid = String.valueOf(base + 20);
		user.username = "lili";
		user.nick = "丽丽";
		user.headface = "http://img.example:8080/upload/a.png";
		new UserBeanUtil().saveUser2DB(context, user);

		UserTabDao dao = new UserTabDao(context);
		// getUserNameById returns the nick, not the username field, as this assertion shows.
		assertEquals("丽丽", dao.getUserNameById(user.userid));

		// saving the same user again updates the row
		user.nick = "小丽";
		new UserBeanUtil().saveUser2DB(context, user);
		UserInfoBean read = dao.getUserById(user.userid);
		assertEquals("小丽", read.nick);
		// The username was not changed between the two saves, so it must survive the update
		// unchanged.
		assertEquals("lili", read.username);

		// The head URL is written straight through the DAO, without going through UserBeanUtil,
		// and must read back at once.
		dao.setHeadUrlById(user.userid, "http://img.example:8080/upload/b.png");
		assertEquals("http://img.example:8080/upload/b.png", dao.getHeadUrlById(user.userid));
	}

	@Test
	public void storesGroupsWithTheirCreator() {
		GroupBean group = new GroupBean();
		group.groupid = String.valueOf(base + 30);
		group.name = "周末约片";
		group.headface = "http://img.example:8080/upload/g.png";
		group.createuid = String.valueOf(base + 31);
		new GroupBeanUtil().saveGroup2DB(context, group);

		GroupTableDao dao = new GroupTableDao(context);
		GroupBean read = dao.getObjById(group.groupid);
		assertEquals("周末约片", read.name);
		assertEquals(group.createuid, read.createuid);
		// isCreater must be true for the stored creator and false for any other user id, such as
		// base + 32.
		assertTrue(dao.isCreater(group.createuid, group.groupid));
		assertFalse(dao.isCreater(String.valueOf(base + 32), group.groupid));
	}

	/**
	 * id and msgId get the same value, so whichever of the two the DAO keys on, the message can be
	 * found by that number. msgType is 0, and isGroup decides whether the receiver is a user or a
	 * group.
	 */
	private static ChatMessage message(long msgId, long sender, long receiver, int isGroup, String body) {
		ChatMessage m = new ChatMessage();
		m.setId(msgId);
		m.setMsgId(msgId);
		m.setMsgType(0);
		m.setIsGroup(isGroup);
		m.setSenderId(sender);
		m.setReceiverId(receiver);
		m.setBody(body);
		return m;
	}
}
