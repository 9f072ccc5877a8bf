package com.ralteria.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.chat.service.SimpleChatService;
import com.ralteria.chat.util.ChatServiceUtil;
import cn.jpush.android.api.JPushInterface;

import com.ralteria.android.utils.SPUtil;
import com.ralteria.mimi.activity.mine.AllMessageActivity;
import com.ralteria.mimi.activity.mine.MessageMineActivity;
import com.ralteria.chat.view.MessageLeftImageView;
import com.ralteria.chat.view.MessageLeftTxtView;
import com.ralteria.chat.view.MessageRightImageView;
import com.ralteria.chat.view.MessageRightLocalView;
import com.ralteria.chat.view.MessageRightVoiceView;
import com.ralteria.face.ChatEmoji;
import com.ralteria.chat.view.MessageRightTxtView;
import com.ralteria.db.DBBuilder;
import com.ralteria.db.dao.MessageTableDao;
import com.ralteria.db.service.DataSetting;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.im.client.service.ChatService;
import com.ralteria.im.client.service.ChatTextPublishService;
import com.ralteria.im.client.service.ChatTextReceiveService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;

/**
 * Two users chat through Redis and the chat stand-in's routing: the device's user talks from the
 * app's screens; the other user's IM client (its receive and publish services) runs in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private StubServer server;
	private Other other;
	private Other third;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
		// the local chat database lives as long as the process, and the back end's ids start again
		DBBuilder.buildWDB(RuntimeEnvironment.getApplication()).delete("tab_message", null, null);
	}

	@After
	public void tearDown() {
		if (other != null) {
			other.stop();
		}
		if (third != null) {
			third.stop();
		}
		new ChatServiceUtil().stopChatService(RuntimeEnvironment.getApplication());
		AppRun.startServices();
		ChatService.loginUserId = 0;
		// the receiving threads see their stop within a few seconds: until then they still store
		try (Jedis jedis = new Jedis(StubServer.HOST, StubServer.REDIS_PORT)) {
			AppRun.waitFor(() -> Integer.parseInt(jedis.pubsubNumSub("").get("")) == 0, 15000);
		}
		server.stop();
	}

	/** the other user's app: its IM client subscribed as ChatService subscribes a user */
	static final class Other implements ChatTextReceiveService.ChatTextReceiveServiceListener,
			ChatTextPublishService.ChatTextPublishServiceListener {
		final BlockingQueue<ChatMessage> received = new LinkedBlockingQueue<ChatMessage>();
		final long id;
		private int sent;
		final ChatTextReceiveService in;
		final ChatTextPublishService out;

		Other(String id) {
			this.id = Long.parseLong(id);
			in = new ChatTextReceiveService(StubServer.HOST, StubServer.REDIS_PORT,
					String.format(Locale.getDefault(), "", this.id), this);
			out = new ChatTextPublishService(StubServer.HOST, StubServer.REDIS_PORT, this);
			in.startNoBlocking();
			out.startNoBlocking();
		}

		/** the next chat message meant for this user */
		ChatMessage next() throws InterruptedException {
			return next(id);
		}

		/** the next chat message sent to a receiver (this user or a group) */
		ChatMessage next(long to) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				ChatMessage m = received.poll(100, TimeUnit.MILLISECONDS);
				if (m != null && m.getMsgType() == 0 && m.getReceiverId() == to) {
					return m;
				}
			}
			throw new AssertionError("no message reached user " + id);
		}

		void send(long to, String body) {
			send(to, 0, body);
		}

		void send(long to, int isGroup, String body) {
			ChatMessage m = new ChatMessage();
			// the ids of one client's messages differ (the app takes the send time)
			m.setId(System.currentTimeMillis() + sent++);
			m.setMsgType(0);
			m.setIsGroup(isGroup);
			m.setSenderId(id);
			m.setSenderName("小北");
			m.setReceiverId(to);
			m.setBody(body);
			m.setCreatetime(System.currentTimeMillis());
			m.setChannel("");
			out.sendMessage(m);
		}

		void stop() {
			in.stop();
			out.stop();
		}

		@Override
		public void onReceivedChatMessage(ChatMessage chatMessage) {
			received.add(chatMessage);
		}

		@Override
		public void onServiceConnectStatusChanged(String name, int status, String msg) {
		}

		@Override
		public void onServiceValidateTime(String name, long time) {
		}

		@Override
		public void onPublishedChatMessage(ChatMessage chatMessage, boolean isSucess) {
		}
	}

	/** how many chat messages the back end keeps for a user who was not online */
	private int offline(String user) {
		synchronized (server.state()) {
			return server.state().offline.containsKey(user) ? server.state().offline.get(user).size() : 0;
		}
	}

	/** the launcher, the splash, the main screen: the chat service it starts, subscribed on Redis */
	static Activity main() {
		Activity splash = AppRun.launch();
		AppRun.waitFor(() -> !new DataSetting(splash).getValue("im_ip", "").isEmpty(), 5000);
				Activity main = AppRun.passToNext(splash, 10000);
		List<Service> services = AppRun.startServices();
		assertEquals(1, services.size());
		assertTrue(services.get(0) instanceof SimpleChatService);
		subscribed(services.get(0));
		return main;
	}

	/** the service's text receiving has subscribed on Redis (it does so on its own thread) */
	static void subscribed(Service service) {
		ChatTextReceiveService in = ReflectionHelpers.getField(service, "chatTextReceiveService");
		AppRun.waitFor(in::isHasSubscribe, 10000);
	}

	/** the receive services subscribe on their own threads: publishing before that would be lost */
	static void waitForSubscribers(int n) {
		try (Jedis jedis = new Jedis(StubServer.HOST, StubServer.REDIS_PORT)) {
			AppRun.waitFor(() -> Integer.parseInt(jedis.pubsubNumSub("").get("")) >= n, 10000);
		}
	}

	/** 我 → 添加 → 添加密友: finds a user and opens the space; 发消息 opens the chat */
	static SendMessageActivity chatWith(Activity main, String nickname) {
		main.getWindow().getDecorView().findViewWithTag("wo").performClick();
		AppRun.idle();
		Activity add = open(main, R.id.ll_addmy_mine);
		Activity find = open(add, R.id.add_friends);
		((EditText) find.findViewById(R.id.et_search_am_mine)).setText(nickname);
		find.findViewById(R.id.ib_search_am_mine).performClick();
		Activity zone = AppRun.waitForNext(find, 5000);
		AppRun.waitFor(() -> AppRun.texts(zone).contains(nickname + "的空间"), 5000);
		SendMessageActivity chat = (SendMessageActivity) open(zone, R.id.tv_sendmessage_pz);
		// the chat screen restarts the chat service
		subscribed(AppRun.startServices().get(0));
		return chat;
	}

	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		AppRun.idle();
		return AppRun.next(from);
	}

	/** types a line and presses enter, as the chat screen sends */
	static void say(SendMessageActivity chat, String text) {
		AppRun.type(chat, R.id.et_sendmessage, text);
		say(chat);
	}

	/** presses enter on what the field holds */
	static void say(SendMessageActivity chat) {
		EditText field = (EditText) chat.findViewById(R.id.et_sendmessage);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppRun.idle();
	}

	static int shown(Activity chat, Class<?> view) {
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat.findViewById(R.id.message_list))
				.getRefreshableView();
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (view.isInstance(list.getAdapter().getView(i, null, list))) {
				n++;
			}
		}
		return n;
	}

	static JsonObject body(ChatMessage m) {
		return JsonParser.parseString(m.getBody()).getAsJsonObject();
	}

	/** the other user's next message while the device's uploads are answered */
	static ChatMessage waitNext(Other other) {
		ChatMessage[] got = new ChatMessage[1];
		AppRun.waitFor(() -> {
			for (ChatMessage m; (m = other.received.poll()) != null;) {
				if (m.getMsgType() == 0 && m.getReceiverId() == other.id) {
					got[0] = m;
				}
			}
			return got[0] != null;
		}, 10000);
		return got[0];
	}

	static View item(Activity chat, Class<?> view) {
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat.findViewById(R.id.message_list))
				.getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (view.isInstance(v)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void twoUsersTalkAndEachMessageIsStoredAndShown() throws Exception {
		String bei = AppRun.account("13900001901", "小北", "secret");
		String an = AppRun.signIn("13900001902", "小安", "secret");
		Activity main = main();
		other = new Other(bei);
		waitForSubscribers(2);
		SendMessageActivity chat = chatWith(main, "小北");

		say(chat, "晚上一起看片");
		ChatMessage got = other.next();
		assertEquals(Long.parseLong(an), got.getSenderId());
		JsonObject body = JsonParser.parseString(got.getBody()).getAsJsonObject();
		assertEquals(1, body.get("type").getAsInt());
		assertEquals("晚上一起看片", body.get("message").getAsString());
		AppRun.waitFor(() -> shown(chat, MessageRightTxtView.class) == 1, 10000);

		// a face picked from the face panel goes with the text
		chat.findViewById(R.id.btn_face).performClick();
		AppRun.type(chat, R.id.et_sendmessage, "笑");
		ViewPager pages = (ViewPager) chat.findViewById(R.id.vp_contains);
		pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		GridView faces = (GridView) pages.getChildAt(0);
		faces.performItemClick(null, 0, 0);
		String face = ((ChatEmoji) faces.getAdapter().getItem(0)).getCharacter();
		say(chat);
		assertTrue(body(other.next()).get("message").getAsString().contains(face));

		// the place the Baidu stand-in gave the main screen
		chat.findViewById(R.id.btn_other).performClick();
		chat.findViewById(R.id.btn_location).performClick();
		AppRun.idle();
		JsonObject place = body(other.next());
		assertEquals(5, place.get("type").getAsInt());
		assertEquals(SPUtil.getInstance().getString("bd_address", ""), place.get("message").getAsString());

		// a photo from the camera is uploaded and sent as a picture
		chat.findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		try (FileOutputStream photo = new FileOutputStream(new DataSetting(chat).getValue("image_cache", ""))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		AppRun.pass(300);
		JsonObject picture = body(waitNext(other));
		assertEquals(2, picture.get("type").getAsInt());
		assertTrue(picture.get("resource").getAsString().startsWith("http"));

		// voice: held down for more than a second, recorded, uploaded and sent
		View speak = chat.findViewById(R.id.btn_speek);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppRun.idle();
		Files.write(Paths.get((String) ReflectionHelpers.getField(chat, "recorderName")), new byte[] {1, 2, 3});
		Thread.sleep(1100);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRun.idle();
		JsonObject voice = body(waitNext(other));
		assertEquals(3, voice.get("type").getAsInt());

		// the other user answers: the device stores and shows each answer
		other.send(Long.parseLong(an), "{\"type\":1,\"message\":\"好啊\"}");
		other.send(Long.parseLong(an), "{\"type\":2,\"resource\":\"" + picture.get("resource").getAsString() + "\"}");
		AppRun.waitFor(() -> shown(chat, MessageLeftTxtView.class) == 1 && shown(chat, MessageLeftImageView.class) == 1, 10000);
		assertEquals(1, shown(chat, MessageRightLocalView.class));
		assertEquals(1, shown(chat, MessageRightImageView.class));
		assertEquals(1, shown(chat, MessageRightVoiceView.class));
		assertEquals(7, new MessageTableDao(chat).getP2PMessage(an, bei, 0, 100).size());
		// a picture opens full screen
		View left = item(chat, MessageLeftImageView.class);
		left.findViewById(R.id.iv_thumb).performClick();
		assertEquals(ScanImageActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void groupMessageReachesEveryMember() throws Exception {
		String bei = AppRun.account("13900001911", "小北", "secret");
		String cheng = AppRun.account("13900001912", "小成", "secret");
		String an = AppRun.signIn("13900001913", "小安", "secret");
		long group = AppRun.postAs(an, "index.php?m=chat&c=api&a=addgroup", "groupname", "周末爬山", "uids",
				bei + "," + cheng).get("groupid").getAsLong();
		Activity main = main();
		other = new Other(bei);
		third = new Other(cheng);
		waitForSubscribers(3);
		// 我 → 我的密友 → 群组 → the group's info → 进群
		main.getWindow().getDecorView().findViewWithTag("wo").performClick();
		AppRun.idle();
		Activity friends = open(main, R.id.ll_myfriends_mine);
		friends.findViewById(R.id.myfriends_rb_group).performClick();
		AppRun.waitFor(() -> AppRun.texts(friends).contains("周末爬山"), 5000);
		Activity info = open(friends, R.id.item_group);
		AppRun.waitFor(() -> AppRun.texts(info).contains("周末爬山"), 5000);
		SendMessageActivity chat = (SendMessageActivity) open(info, R.id.btn_enter);
		subscribed(AppRun.startServices().get(0));

		say(chat, "明早七点集合");
		for (Other member : new Other[] {other, third}) {
			ChatMessage got = member.next(group);
			assertEquals(1, got.getIsGroup());
			assertEquals("明早七点集合", body(got).get("message").getAsString());
		}
		// a member answers the group: the other members and the device get it
		other.send(group, 1, "{\"type\":1,\"message\":\"收到\"}");
		assertEquals("收到", body(third.next(group)).get("message").getAsString());
		AppRun.waitFor(() -> shown(chat, MessageLeftTxtView.class) == 1 && shown(chat, MessageRightTxtView.class) == 1,
				10000);
		assertEquals(2, new MessageTableDao(chat).getGroupMessage(String.valueOf(group), 0, 100).size());
	}

	@Test
	public void pushFetchesOfflineMessagesAndOpensTheMessageScreens() throws Exception {
		// the device's user first: an id that no earlier test's device pinged the chat server with
		String an = AppRun.signIn("13900001922", "小安", "secret");
		String bei = AppRun.account("13900001921", "小北", "secret");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		// 小北 writes while 小安's app is not running: the chat server keeps it
		other = new Other(bei);
		waitForSubscribers(1);
		// one after the other, as a user writes them (each send has a thread of its own on one connection)
		for (String text : new String[] {"在吗", "晚上见"}) {
			int before = offline(an);
			other.send(Long.parseLong(an), "{\"type\":1,\"message\":\"" + text + "\",\"phoneid\":\"860000000000002\"}");
			AppRun.waitFor(() -> offline(an) == before + 1, 10000);
		}

		Context app = RuntimeEnvironment.getApplication();
		String im = "{\"others\":{\"mt\":\"1\"}}";
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, im));
		MessageTableDao messages = new MessageTableDao(app);
		AppRun.waitFor(() -> messages.getP2PMessage(an, bei, 0, 100).size() == 2, 10000);
		assertTrue(server.state().takeOffline(an).isEmpty());

		// opening a chat notification shows the messages; another one the message centre
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, im));
		AppRun.idle();
		Activity mine = AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(mine instanceof MessageMineActivity);
		AppRun.waitFor(() -> AppRun.texts(mine).contains("晚上见"), 10000);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"others\":{}}"));
		AppRun.idle();
		assertEquals(AllMessageActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatServiceStartsWithTheMainScreenAndReconnectsWhenRedisComesBack() throws Exception {
		String bei = AppRun.account("13900001931", "小北", "secret");
		String an = AppRun.signIn("13900001932", "小安", "secret");
		Activity splash = AppRun.launch();
		AppRun.waitFor(() -> !new DataSetting(splash).getValue("im_ip", "").isEmpty(), 5000);
				AppRun.passToNext(splash, 10000);
		// the chat server the back end names is down when the service starts
		int port;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(StubServer.HOST))) {
			port = probe.getLocalPort();
		}
		new DataSetting(splash).setValue("im_port", String.valueOf(port));
		Service service = AppRun.startServices().get(0);
		assertEquals(Long.parseLong(an), ChatService.loginUserId);
		Thread.sleep(1000);
		ChatTextReceiveService in = ReflectionHelpers.getField(service, "chatTextReceiveService");
		assertTrue(!in.isHasSubscribe());
		// it comes back at the same address: the service connects again and gets what is sent
		try (Forward back = new Forward(port)) {
			subscribed(service);
			other = new Other(bei);
			other.send(Long.parseLong(an), "{\"type\":1,\"message\":\"回来了\"}");
			MessageTableDao messages = new MessageTableDao(service);
			AppRun.waitFor(() -> messages.getP2PMessage(an, bei, 0, 100).size() == 1, 15000);
		}
	}

	/** a Redis reachable at another port: connections there are passed on to the stand-in's Redis */
	static final class Forward implements AutoCloseable {
		private final ServerSocket server;

		Forward(int port) throws IOException {
			server = new ServerSocket(port, 50, InetAddress.getByName(StubServer.HOST));
			Thread accept = new Thread(() -> {
				try {
					while (true) {
						Socket client = server.accept();
						Socket redis = new Socket(StubServer.HOST, StubServer.REDIS_PORT);
						pump(client, redis);
						pump(redis, client);
					}
				} catch (IOException e) {
					// closed
				}
			});
			accept.setDaemon(true);
			accept.start();
		}

		private static void pump(Socket from, Socket to) {
			Thread t = new Thread(() -> {
				try {
					from.getInputStream().transferTo(to.getOutputStream());
				} catch (IOException e) {
					// one side closed
				} finally {
					try {
						from.close();
						to.close();
					} catch (IOException e) {
						// already closed
					}
				}
			});
			t.setDaemon(true);
			t.start();
		}

		@Override
		public void close() throws IOException {
			server.close();
		}
	}
}
