/*
 * Static helpers shared by the social tests. They make accounts and videos on the back end with
 * direct HTTP calls, and log the device in by writing the stored user id and nickname. They also
 * launch the app to the 我 page and tap through screens with waits. No state is kept between calls;
 * each helper works on the activities and dialogs present at that moment, so a running stub server
 * and a launched app must come before the screen helpers.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Activity;
import android.widget.ListView;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.mimi.network.XXTEA;
import com.ralteria.mimi.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Steps the social tests share: other users on the back end, the 我 page reached from the
 * launcher, taps that open the next screen.
 */
final class SocialRun {
	/**
	 * Private so the class is only used through its static helpers.
	 */
	private SocialRun() {
	}

	/** an account made on the back end as the register screen makes it, not kept on the device; its id */
	static String account(String phone, String nickname) {
		// forget_password with type 0 is sent before register. The register answer's data.userid
		// is returned as a string.
		AppRun.post("index.php?m=member&c=api&a=forget_password", "username", phone, "type", "0");
		return AppRun.post("index.php?m=member&c=api&a=register", "username", phone, "nickname", nickname,
				"password", "secret").getAsJsonObject("data").get("userid").getAsString();
	}

	/** a video published by another user, sent as the publish screen sends it (multipart) */
	static void publishVideo(String userid, String intro) throws IOException {
		// nanoTime makes the boundary differ on every call.
		String boundary = "----social" + System.nanoTime();
		HttpURLConnection conn = (HttpURLConnection) new URL(
				"http://server.example:8080/index.php?m=video&c=api&a=publish_video").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		StringBuilder sb = new StringBuilder();
		// Holds name and value pairs. The loop steps by two, so the array must keep an even
		// length.
		String[] form = {"_secdata", XXTEA.encrypt64("_userid=" + userid), "intro", intro, "tag", "旅行"};
		for (int i = 0; i < form.length; i += 2) {
			sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(form[i])
					.append("\"\r\n\r\n").append(form[i + 1]).append("\r\n");
		}
		// One video part whose content is the text clip, followed by the closing boundary.
		sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"video\"; filename=\"v.mp4\"\r\n")
				.append("Content-Type: video/mp4\r\n\r\nclip\r\n--").append(boundary).append("--\r\n");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			// The answer is read and discarded without a check. getInputStream still throws on an
			// error status, which fails the calling test.
			in.readAllBytes();
		}
	}

	/** the device is now logged in as another account, as LoginActivity keeps it */
	static void logIn(String userid, String nickname) {
		// The id is stored in its XXTEA.encrypt64 form, and the login time is updated together
		// with the id and nickname.
		SPUtil.getInstance().putString("userId", XXTEA.encrypt64(userid));
		SPUtil.getInstance().putString("nickname", nickname);
		CommonUtils.updateLoginTime();
	}

	/** launches the app, lets the splash move on and opens the 我 page; the main screen */
	static Activity me() {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		// The 我 entry is found by the tag wo anywhere in the window. Idling lets the page switch
		// before the main screen is returned.
		main.getWindow().getDecorView().findViewWithTag("wo").performClick();
		AppRun.idle();
		return main;
	}

	/** taps a view and brings up the screen it opens */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		AppRun.idle();
		// Idling first lets the click's started activity be recorded before AppRun.next takes it.
		return AppRun.next(from);
	}

	/** the title bar's right button */
	static void right(Activity activity) {
		activity.findViewById(R.id.btn_right).performClick();
		AppRun.idle();
	}

	/** picks an entry of the bottom menu shown last */
	static void menu(int position) {
		// Uses the last dialog's lv_item list. A null view in performItemClick still reaches the
		// list's click listener with the given position.
		ListView items = (ListView) AppRun.dialog().findViewById(R.id.lv_item);
		items.performItemClick(null, position, 0);
		AppRun.idle();
	}

	static void waitText(Activity activity, String text) {
		// Both waits give up after 5 seconds. waitToast compares only against the most recent
		// toast.
		AppRun.waitFor(() -> AppRun.texts(activity).contains(text), 5000);
	}

	static void waitToast(String text) {
		AppRun.waitFor(() -> text.equals(AppRun.toast()), 5000);
	}
}
