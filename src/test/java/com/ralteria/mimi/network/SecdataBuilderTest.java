/*
 * Checks that the _secdata made by SecdataBuilder lets the server identify the logged-in user. The
 * test registers an account over raw HTTP and stores its encrypted userid in SPUtil the way a
 * login would. It then builds _secdata, posts look_info, and compares the user the server returns.
 * A plain Application is configured, so the app's own application class is not used, and its post
 * helper bypasses the app's network code. The order matters: SPUtil is set up first, the userId is
 * stored next, and only then is the secdata built.
 */
package com.ralteria.mimi.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.android.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * _secdata made by the app's own SecdataBuilder names the logged-in user to the back end; the
 * back end keeps accounts and their passwords.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecdataBuilderTest {
	private StubServer server;
	private Context context;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
		context = RuntimeEnvironment.getApplication();
		// SPUtil.init must run before any SPUtil.getInstance() call below.
		SPUtil.init(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signedRequestCarriesTheLoggedInUser() throws IOException {
		String userid = register("13900000001", "小明", "secret").get("userid").getAsString();
		// stored as LoginActivity stores it after a login
		SPUtil.getInstance().putString("userId", XXTEA.encrypt64(userid));

		// Built only after the userId has been stored, since that stored value is the user the
		// test expects the server to see.
		String secdata = SecdataBuilder.build(context).getSign();
		JsonObject me = post("index.php?m=member&c=api&a=look_info", "_secdata", secdata);

		assertEquals(1, me.get("result").getAsInt());
		assertEquals(userid, me.getAsJsonObject("data").get("userid").getAsString());
		assertEquals("小明", me.getAsJsonObject("data").get("nickname").getAsString());
	}

	/** the register screen's two calls: the phone code, then the account */
	private JsonObject register(String phone, String nickname, String password) throws IOException {
		// This answer is not checked; only the register answer is.
		post("index.php?m=member&c=api&a=forget_password", "username", phone, "type", "0");
		JsonObject reg = post("index.php?m=member&c=api&a=register", "username", phone, "nickname", nickname, "password", password);
		assertEquals(1, reg.get("result").getAsInt());
		return reg.getAsJsonObject("data");
	}

	/**
	 * The form is taken as name/value pairs. An odd count makes the last name's value index run
	 * past the array.
	 */
	private static JsonObject post(String method, String... form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			// Only values are encoded, and the first pair gets no '&'. For example, ("a", "x y",
			// "b", "1") gives "a=x+y&b=1".
			body.append(i == 0 ? "" : "&").append(form[i]).append('=')
					.append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://server.example:8080/" + method).openConnection();
		// Enabling output turns the request into a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The body is written and closed before the response is read.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes getInputStream throw an IOException, so a failed call fails the
		// test.
		try (InputStream in = conn.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
