/*
 * Robolectric tests of the exercise screen against a local stub server, with the native encoder
 * replaced by a shadow. openExercise goes from the launcher to the square's picks list, waits for
 * its three entries and opens one of them. partake joins through the right-hand button, the first
 * row of a chooser dialog, a faked gallery result with a generated clip, and the campaign form.
 * The tests cover an entry appearing in the listing, taps made before the exercise loads, and
 * refusals for joining twice or before the start.
 */
package com.aw.mimi.activity.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.activity.huodongjingxuan.HuoDongJingXuanActivity;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.medialib.live.ffmpeg.ShadowNativeEncoder;
import com.ralteria.mimi.activity.huodong.CampaignActivity;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeEncoder.class)
public class AwExerciseActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the launcher, the square's activity picks, then activity i of them */
	private static Activity openExercise(int i) {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		AppRun.waitFor(() -> main.findViewById(R.id.aw_fragment_guangchang_huodongjingxuan) != null, 5000);
		main.findViewById(R.id.aw_fragment_guangchang_huodongjingxuan).performClick();
		Activity picks = AppRun.next(main);
		assertTrue(picks instanceof HuoDongJingXuanActivity);
		// Header and footer views are subtracted, so this waits for exactly three data rows.
		AppRun.waitFor(() -> AppRun.list(picks).getCount() - AppRun.list(picks).getHeaderViewsCount() - AppRun.list(picks).getFooterViewsCount() == 3, 5000);
		AppRun.tap(picks, i);
		Activity exercise = AppRun.next(picks);
		assertTrue(exercise instanceof AwExerciseActivity);
		return exercise;
	}

	/** 参与 with a video from the gallery, described, then sent */
	private static Activity partake(Activity exercise, String intro) throws IOException {
		exercise.findViewById(R.id.btn_right_text).performClick();
		((ListView) AppRun.dialog().findViewById(R.id.lv_item)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(exercise).getNextStartedActivityForResult();
		assertEquals("video/*", pick.intent.getType());
		// Answers that pick as the gallery would, with a generated clip file, so the screen
		// continues to the campaign form.
		shadowOf(exercise).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(VmovieFaBuActivityTest.clip(4096, "8000"))));
		Activity campaign = AppRun.next(exercise);
		assertTrue(campaign instanceof CampaignActivity);
		AppRun.type(campaign, R.id.et_jianjie, intro);
		campaign.findViewById(R.id.btn_submit).performClick();
		return campaign;
	}

	@Test
	public void takingPartWithAVideoListsTheEntry() throws IOException {
		AppRun.signIn("13900001331", "小参与", "secret");
		Activity exercise = openExercise(0);
		AppRun.waitFor(() -> AppRun.texts(exercise).contains("家乡"), 5000);
		Activity campaign = partake(exercise, "我家门口的小河");
		// The form receives the first exercise's id as a string.
		assertEquals("1", campaign.getIntent().getStringExtra("id"));
		// Waits up to 10 s for the form to close after submitting.
		AppRun.waitFor(campaign::isFinishing, 10000);

		// the entry is listed; a tap opens it
		exercise.findViewById(R.id.aw_search_icon).performClick();
		// The listing must show the participant's nickname before its first row is tapped.
		AppRun.waitFor(() -> AppRun.texts(exercise).contains("小参与"), 5000);
		AppRun.tap(exercise, 0);
		Activity entry = AppRun.next(exercise);
		assertTrue(entry instanceof AwPartakeExerciseActivity);
		AppRun.waitFor(() -> AppRun.texts(entry).contains("我家门口的小河"), 5000);
	}

	@Test
	public void searchAndTakePartTappedBeforeTheExerciseLoadsAreIgnored() {
		AppRun.signIn("13900001333", "小心急", "secret");
		final Activity exercise;
		// a link opens the exercise (M.gotoExercise starts it so); the back end answers only after the taps
		synchronized (server.state()) {
			exercise = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AwExerciseActivity.class).putExtra("exerciseId", 1));
			exercise.findViewById(R.id.aw_search_icon).performClick();
			// the keyboard's search key
			((TextView) exercise.findViewById(R.id.aw_search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			exercise.findViewById(R.id.btn_right_text).performClick();
		}
		AppRun.waitFor(() -> AppRun.texts(exercise).contains("家乡"), 5000);
		// After loading, the same button must still open the chooser dialog with its item list.
		exercise.findViewById(R.id.btn_right_text).performClick();
		assertTrue(AppRun.dialog().isShowing() && AppRun.dialog().findViewById(R.id.lv_item) != null);
	}

	@Test
	public void takingPartIsRefusedTwiceAndBeforeTheStart() throws IOException {
		AppRun.signIn("13900001332", "小参与", "secret");
		Activity exercise = openExercise(0);
		AppRun.waitFor(() -> AppRun.texts(exercise).contains("家乡"), 5000);
		// The first submission must go through, shown by the form finishing.
		AppRun.waitFor(partake(exercise, "第一次")::isFinishing, 10000);
		Activity again = partake(exercise, "第二次");
		// A second submission by the same user must bring the already-joined toast and leave the
		// form open.
		AppRun.waitFor(() -> "你已经参加过这个活动了".equals(AppRun.toast()), 10000);
		assertTrue(!again.isFinishing());

		// The third pick (index 2) must refuse joining with the not-started toast.
		Activity later = openExercise(2);
		AppRun.waitFor(() -> AppRun.texts(later).contains("新年"), 5000);
		partake(later, "新年快乐");
		AppRun.waitFor(() -> "活动还没有开始".equals(AppRun.toast()), 10000);
	}
}
