/*
 * Tests the IM client's text channel end to end against a Redis server on the local port. setUp
 * starts the chat router, sets ChatService's static login fields and static listener, then builds
 * the service. Each test starts the text server and polls Redis until the empty-named channel has
 * the expected number of subscribers. It then sends one message and blocks on two queues that the
 * listener fills: one for the publish result and one for the message that comes back. tearDown
 * stops the text server, clears the listener and the user id, and stops the router.
 */
package com.ralteria.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.lanbelia.mimi.stub.chat.ChatRouter;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.im.beans.ChatVoiceMessage;
import com.ralteria.im.client.service.ChatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;

/**
 * The IM client's text channel against the real Redis on 127.0.0.1:6379: ChatService pushes a chat
 * message, the chat router delivers it to the receivers' channel and the client's receiving service
 * hands it to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImRoundTripTest {
	/**
	 * This address is passed to startChatTextServer, but setUp and waitForSubscribers hard-code
	 * the same host and port, so a change must be made in all three places.
	 */
	private static final String REDIS = "127.0.0.1:6379";

	/** the program's service is abstract; the app's SimpleChatService adds only its screens */
	public static class ClientService extends ChatService {
		/**
		 * Null is enough here: the tests call the service's methods directly on the instance
		 * Robolectric built, so nothing binds to it.
		 */
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	private ChatRouter router;
	private ClientService service;
	/**
	 * Filled by Listener on whichever thread delivers. A blocking queue lets the test thread wait
	 * with a timeout instead of sleeping.
	 */
	private final BlockingQueue<ChatMessage> received = new LinkedBlockingQueue<ChatMessage>();
	private final BlockingQueue<Boolean> published = new LinkedBlockingQueue<Boolean>();

	@Before
	public void setUp() {
		router = ChatRouter.start("127.0.0.1", 6379);
		// These are static fields on ChatService, so they are set before the service is created;
		// sender id 12 in sendAndReceive matches this user.
		ChatService.loginUserId = 12;
		ChatService.loginUserName = "lili";
		// The listener is static as well, so tearDown must clear it, or a later test's service
		// would feed this test's queues.
		ChatService.setServiceListener(new Listener());
		service = Robolectric.buildService(ClientService.class).create().get();
	}

	@After
	public void tearDown() {
		service.stopChatTextServer();
		ChatService.setServiceListener(null);
		ChatService.loginUserId = 0;
		router.stop();
	}

	@Test
	public void textMessageComesBackThroughTheRouter() throws Exception {
		service.startChatTextServer(REDIS);
		// The receiving service subscribes on its own thread. One subscriber on the empty-named
		// channel means that it is listening, so the router's delivery cannot be lost.
		waitForSubscribers("", 1);
		sendAndReceive();
	}

	/** a stop, then a start on the same service (a logout, then a login) opens the channel again */
	@Test
	public void textChannelOpensAgainAfterAStop() throws Exception {
		service.startChatTextServer(REDIS);
		waitForSubscribers("", 1);
		service.stopChatTextServer();
		// Waiting for zero proves that the stop really unsubscribed. Without it, the next wait for
		// one could be satisfied by the old subscription.
		waitForSubscribers("", 0);
		service.startChatTextServer(REDIS);
		waitForSubscribers("", 1);
		sendAndReceive();
	}

	private void sendAndReceive() throws InterruptedException {
		ChatMessage message = new ChatMessage();
		// The current time serves as an id that is compared after the round trip, to show that
		// this same message came back.
		message.setId(System.currentTimeMillis());
		message.setMsgType(0);
		message.setIsGroup(0);
		message.setSenderId(12);
		message.setSenderName("lili");
		message.setReceiverId(7);
		message.setBody("{\"type\":1,\"message\":\"晚上一起看片\"}");
		message.setCreatetime(System.currentTimeMillis());
		service.sendTextMessage(message);

		// poll returns null after 10 s, which fails the equality with TRUE, as does a failed
		// publish.
		assertEquals(Boolean.TRUE, published.poll(10, TimeUnit.SECONDS));
		ChatMessage got = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("no message came back", got);
		assertEquals(message.getId(), got.getId());
		assertEquals(12, got.getSenderId());
		assertEquals(7, got.getReceiverId());
		assertEquals("{\"type\":1,\"message\":\"晚上一起看片\"}", got.getBody());
	}

	/**
	 * the receiving service subscribes (and a stopped one leaves) on its own thread: publishing
	 * before that would be lost
	 */
	private static void waitForSubscribers(String channel, int count) throws InterruptedException {
		// Deadline of 10 seconds from now, checked every 50 ms.
		long end = System.currentTimeMillis() + 10000;
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			while (System.currentTimeMillis() < end) {
				// pubsubNumSub returns each channel mapped to its subscriber count as a string,
				// hence the parseInt.
				Map<String, String> n = jedis.pubsubNumSub(channel);
				if (Integer.parseInt(n.get(channel)) == count) {
					return;
				}
				Thread.sleep(50);
			}
		}
		// Reached only when the deadline passes; assertTrue(false) fails the test with the
		// message.
		assertTrue("the channel never had " + count + " receiving services", false);
	}

	/**
	 * Only the two text-message callbacks feed the queues; the voice, mic, status and timing
	 * callbacks are no-ops.
	 */
	private class Listener implements ChatService.ChatServiceListener {
		@Override
		public void onReceivedChatMessage(ChatMessage chatMessage) {
			received.add(chatMessage);
		}

		@Override
		public void onPublishedChatMessage(ChatMessage chatMessage, boolean isSucess) {
			published.add(isSucess);
		}

		@Override
		public void onGrabSpeakMic(boolean isGrabSpeakMic, long lastGrabUserId, long groupId) {
		}

		@Override
		public void onServiceStatusConnectChanged(int statusCode, String msg) {
		}

		@Override
		public void onRcordAudioFrame(String frame) {
		}

		@Override
		public void onAudioAmplitudeChanged(long volume, boolean isRecord) {
		}

		@Override
		public void onPublishedChatVoiceMessage(ChatVoiceMessage chatVoiceMessage, boolean isSuccess, long costTime) {
		}

		@Override
		public void onReceivedChatVoiceMessage(ChatVoiceMessage chatVoiceMessage) {
		}

		@Override
		public void onServiceValidateTime(long costTime) {
		}
	}
}
