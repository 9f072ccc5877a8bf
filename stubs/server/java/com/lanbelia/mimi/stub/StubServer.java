package com.lanbelia.mimi.stub;

import com.lanbelia.mimi.stub.chat.ChatRouter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end (its own server cannot be had): answers the
 * index.php?m=..&c=api&a=.. calls, checkcode.php and the files it hands out, from the state in
 * {@link State}. One handler per call, registered by "m/a".
 */
public class StubServer {
	public static final int DEFAULT_PORT = 8080;
	/** the address it listens on and the Redis it routes chat on (settings: stub.host, stub.redis.port) */
	public static final String HOST = System.getProperty("stub.host", "127.0.0.1");
	public static final int REDIS_PORT = Integer.getInteger("stub.redis.port", 6379);

	private static StubServer current;

	private final HttpServer http;
	private final ExecutorService pool;
	private final State state;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private StubServer(int port, State state) throws IOException {
		this.state = state;
		AppApi.register(handlers);
		MemberApi.register(handlers);
		ChatApi.register(handlers);
		ContentApi.register(handlers);
		UserApi.register(handlers);
		FeedApi.register(handlers);
		VideoApi.register(handlers);
		WishApi.register(handlers);
		ActivityApi.register(handlers);
		SpikeApi.register(handlers);
		MineApi.register(handlers);
		SocialApi.register(handlers);
		NewStyleApi.register(handlers);
		http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::serve);
	}

	/** starts the server on HOST:port with a fresh state from seed.json */
	public static synchronized StubServer start(int port) {
		try {
			StubServer s = new StubServer(port, State.fromSeed());
			s.http.start();
			current = s;
			ChatRouter.start(HOST, REDIS_PORT);
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
	}

	public synchronized void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (current == this) {
			current = null;
		}
	}

	public State state() {
		return state;
	}

	/** the running server, or null */
	public static synchronized StubServer current() {
		return current;
	}

	/**
	 * Keeps a chat message for a receiver who was not online; get_offline_msg hands it out.
	 * The chat router calls this.
	 */
	public static void storeOfflineMessage(String receiverId, String chatMessageJson) {
		StubServer s = current();
		if (s != null) {
			s.state.addOffline(receiverId, com.google.gson.JsonParser.parseString(chatMessageJson).getAsJsonObject());
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("back-end stand-in listening on " + HOST + ":" + port);
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/checkcode.php")) {
				Captcha.serve(ex, state);
			} else if (path.startsWith("/upload/") || path.startsWith("/files/")) {
				serveFile(ex, path);
			} else if (path.endsWith("/index.php")) {
				dispatch(ex);
			} else {
				send(ex, 404, "text/plain", ("no such page " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Request req = new Request(ex.getRequestURI().getRawQuery(),
				ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
		req.session = session(ex);
		String key = req.get("m") + "/" + req.get("a");
		Handler h = handlers.get(key);
		if (h == null) {
			send(ex, 404, "application/json; charset=utf-8",
					Reply.fail(404, "unknown call " + key).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String json = h.handle(req, state);
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.indexOf('/', 1) + 1);
		State.StoredFile f;
		synchronized (state) {
			f = state.files.get(name);
		}
		if (f != null) {
			send(ex, 200, f.contentType, f.bytes);
			return;
		}
		InputStream in = name.contains("..") ? null : StubServer.class.getClassLoader().getResourceAsStream("files/" + name);
		if (in == null) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try (InputStream i = in) {
			String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
			send(ex, 200, type, Request.readAll(i));
		}
	}

	/** the session cookie, given out when the client has none */
	static String session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String t = c.trim();
				if (t.startsWith("PHPSESSID=")) {
					return t.substring(10);
				}
			}
		}
		String id = State.newCode(16);
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
		return id;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
