/*
 * Tests entering a campaign activity, with the stub server started before and stopped after each
 * test. join() walks the real screens from the launcher to the upload form and submits it. form()
 * opens the same form directly with the extras the activity's menu would pass. Both results are
 * checked through the back end's activity member list, and the server's rules are told apart by
 * activity id: "1" takes entries, "2" has ended, "3" has not begun.
 */
package com.ralteria.mimi.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aw.mimi.activity.exercise.AwExerciseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.xinyuan.PubWishActivityTest;
import com.ralteria.mimi.utils.GetVideoPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CampaignActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * From the launcher: the 广场's activity picks, the first activity, its 参加 menu's 选择图片 and
	 * the picker, then the upload form with the given words sent; the form, once it answered.
	 */
	static CampaignActivity join(String intro) throws IOException {
		Activity welcome = AppRun.launch();
		Activity main = AppRun.passToNext(welcome, 10000);
		// The activity-picks button exists only once the main screen's square has loaded.
		AppRun.waitFor(() -> main.findViewById(R.id.aw_fragment_guangchang_huodongjingxuan) != null, 5000);
		main.findViewById(R.id.aw_fragment_guangchang_huodongjingxuan).performClick();
		Activity picks = AppRun.next(main);
		ListView list = ((PullToRefreshListView) picks.findViewById(android.R.id.list)).getRefreshableView();
		// Waits until the list holds more rows than its header and footer views, i.e. at least one
		// activity.
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);
		// Position 1 is the first activity row past the list's header.
		list.performItemClick(null, 1, 1);
		AwExerciseActivity exercise = (AwExerciseActivity) AppRun.next(picks);
		// The activity screen's partake dialog is built only after its details arrive; opening the
		// menu before the field is set would have nothing to show.
		AppRun.waitFor(() -> ReflectionHelpers.getField(exercise, "codeAboutPartakeDialog") != null, 5000);
		exercise.onRightFunc();
		((ListView) AppRun.dialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 1);
		// The picker's result is not delivered on its own, so the test hands back a picture intent
		// to the request the activity screen made.
		ShadowActivity.IntentForResult pick = shadowOf(exercise).getNextStartedActivityForResult();
		shadowOf(exercise).receiveResult(pick.intent, Activity.RESULT_OK, PubWishActivityTest.picture());
		CampaignActivity form = (CampaignActivity) AppRun.next(exercise);
		((EditText) form.findViewById(R.id.et_jianjie)).setText(intro);
		form.findViewById(R.id.btn_submit).performClick();
		// Waits for any toast, not a given text, so callers check the message themselves; the form
		// is returned whether the upload succeeded or not.
		AppRun.waitFor(() -> AppRun.toast() != null, 10000);
		return form;
	}

	@Test
	public void entryIsUploadedAndTheUserIsAMember() throws IOException {
		AppRun.signIn("13900000831", "参赛者", "secret");
		// After a successful upload the form shows the success toast and finishes.
		CampaignActivity form = join("我的家乡在江南");
		assertEquals("上传成功", AppRun.toast());
		assertTrue(form.isFinishing());

		// The server's member list for activity 1 holds exactly the new entrant, matched by
		// nickname.
		com.google.gson.JsonObject members = AppRun.post("index.php?m=activity&c=api&a=activity_users", "activityid", "1");
		assertEquals(1, members.getAsJsonArray("data").size());
		assertEquals("参赛者", members.getAsJsonArray("data").get(0).getAsJsonObject().get("nickname").getAsString());
	}

	/** the upload form as the activity's 参加 menu opens it with a picture */
	static CampaignActivity form(String activityId) throws IOException {
		// Turns the test picture's URI into a file path, the form's imagepath extra; stageId is
		// always "1".
		String picture = GetVideoPath.getPath(RuntimeEnvironment.getApplication(), PubWishActivityTest.picture().getData());
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CampaignActivity.class)
				.putExtra("id", activityId).putExtra("stageId", "1").putExtra("imagepath", picture));
	}

	@Test
	public void entriesOnlyWhileTheActivityRunsAndOncePerUser() throws IOException {
		AppRun.signIn("13900000832", "参赛者", "secret");
		// Activity 2 has ended: the server refuses and the form stays open so the user can see
		// why.
		CampaignActivity ended = form("2");
		ended.findViewById(R.id.btn_submit).performClick();
		AppRun.waitFor(() -> "活动已结束".equals(AppRun.toast()), 5000);
		assertFalse(ended.isFinishing());

		// Activity 3 has not started: refused the same way.
		CampaignActivity early = form("3");
		early.findViewById(R.id.btn_submit).performClick();
		AppRun.waitFor(() -> "活动还没有开始".equals(AppRun.toast()), 5000);
		assertFalse(early.isFinishing());

		// The first entry for activity 1 is accepted and closes the form; a second entry by the
		// same user is refused, and the member list still holds one row.
		CampaignActivity first = form("1");
		first.findViewById(R.id.btn_submit).performClick();
		AppRun.waitFor(first::isFinishing, 5000);
		CampaignActivity second = form("1");
		second.findViewById(R.id.btn_submit).performClick();
		AppRun.waitFor(() -> "你已经参加过这个活动了".equals(AppRun.toast()), 5000);
		assertFalse(second.isFinishing());
		assertEquals(1, AppRun.post("index.php?m=activity&c=api&a=activity_users", "activityid", "1")
				.getAsJsonArray("data").size());
	}
}
