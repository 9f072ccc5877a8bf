/*
 * Helpers that bring a signed-in user to the main screen's 我 tab and follow taps from screen to
 * screen. open signs a new user in and then calls openSignedIn. click is what the other tests use
 * to reach each activity a tap starts.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lanbelia.mimi.AppRun;
import com.ralteria.mimi.activity.MiMiMainActivity;

import java.util.ArrayList;

/** Set-up shared by the "me" jobs: a signed-in user on the main screen's 我 page. */
public final class MePage {
	private MePage() {
	}

	/** signs a new user in, starts the app from the launcher and opens 我; the main screen */
	public static Activity open(String phone, String nickname) {
		AppRun.signIn(phone, nickname, "secret");
		return openSignedIn(nickname);
	}

	/** starts the app from the launcher as the signed-in user and opens 我; the main screen */
	public static Activity openSignedIn(String nickname) {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		assertTrue(main instanceof MiMiMainActivity);
		ArrayList<View> found = new ArrayList<>();
		// Several views may read 我, so the tab is told apart from the others by its "wo" tag.
		main.getWindow().getDecorView().findViewsWithText(found, "我", View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if ("wo".equals(v.getTag())) {
				v.performClick();
			}
		}
		// The page shows the nickname only once the user's data has loaded.
		AppRun.waitFor(() -> AppRun.texts(main).contains(nickname), 10000);
		return main;
	}

	/** clicks a view of a screen and starts the screen it asks for */
	public static Activity click(Activity on, int id) {
		// Drains intents already recorded for this activity, so the one picked up after the click
		// belongs to this click.
		while (shadowOf(on).getNextStartedActivity() != null) {
		}
		on.findViewById(id).performClick();
		AppRun.idle();
		return AppRun.next(on);
	}
}
