/*
 * Walks from the square's 更多话题 to the topic list, filters it by keyword, opens the 美食 topic,
 * checks its hot and new video orders, and takes part by picking a video. Videos are published and
 * praised through AppRun before the app starts, against a fresh StubServer for each test. rows
 * reads one text view from each list row by building the rows from the adapter, and text reads a
 * view on a screen.
 */
package com.aw.mimi.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.mimi.fragment.remen.ReMenHomeFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AwTopicActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void moreTopicsFindATopicWhoseVideosShowHotOrNewAndAVideoTakesPart() {
		String me = AppRun.signIn("13900005501", "逛话题", "secret");
		String cook = AppRun.account("13900005502", "阿厨", "pw");
		String eater = AppRun.account("13900005503", "小吃货", "pw");
		String pork = AppRun.publish(cook, "美食", "红烧肉");
		AppRun.publish(eater, "美食", "糖醋排骨");
		AppRun.publish(eater, "萌宠", "小猫");
		// The signed-in user praises the cook's video, which makes it the hotter of the two 美食
		// videos.
		AppRun.postAs(me, "index.php?m=feed&c=api&a=praisenum", "lid", pork, "typeid", "1", "status", "1");

		Activity welcome = AppRun.launch();
		FragmentActivity main = (FragmentActivity) AppRun.passToNext(welcome, 10000);
		main.getSupportFragmentManager().findFragmentByTag("GuangChang").getView()
				.findViewById(R.id.aw_fragment_guangchang_more_topic).performClick();
		Activity topics = AppRun.next(main);
		ListView topicList = ((PullToRefreshListView) topics.findViewById(android.R.id.list)).getRefreshableView();
		AppRun.waitFor(() -> rows(topicList, R.id.name).size() == 3, 5000);
		// With no keyword the list holds the three topics in the server's order.
		assertEquals("[#新人秀#, #美食#, #萌宠#]", rows(topicList, R.id.name).toString());
		// a keyword no topic holds gets the list's message
		AppRun.type(topics, R.id.aw_search_input_panel_input, "没有");
		topics.findViewById(R.id.aw_search_input_panel_icon).performClick();
		AppRun.waitFor(() -> rows(topicList, R.id.name).isEmpty(), 5000);
		// A keyword no topic matches empties the list and shows the list's own message.
		assertEquals("暂无数据，点击刷新", text(topics, R.id.empty));
		AppRun.type(topics, R.id.aw_search_input_panel_input, "美");
		topics.findViewById(R.id.aw_search_input_panel_icon).performClick();
		AppRun.waitFor(() -> rows(topicList, R.id.name).size() == 1, 5000);
		assertEquals("[晒出你做的或吃到的美食。]", rows(topicList, R.id.description).toString());
		int first = topicList.getHeaderViewsCount();
		// The row is built from the adapter and clicked at its adapter position, past the header
		// rows.
		topicList.performItemClick(topicList.getAdapter().getView(first, null, topicList), first, 0);
		Activity topic = AppRun.next(topics);
		assertEquals(AwTopicActivity.class, topic.getClass());

		// the topic's owner is who published its first video; its videos come hottest first
		ListView videos = ((PullToRefreshListView) topic.findViewById(android.R.id.list)).getRefreshableView();
		// The owner's name arrives apart from the video list, so both are waited on.
		AppRun.waitFor(() -> ReMenHomeFragmentTest.names(videos).size() == 2 && "阿厨".equals(text(topic, R.id.owner_name)), 5000);
		assertEquals("#美食#", text(topic, R.id.tv_title));
		assertEquals("晒出你做的或吃到的美食。", text(topic, R.id.tag_description));
		// Hot order puts the praised 红烧肉 first, so its cook comes before 小吃货.
		assertEquals("[阿厨, 小吃货]", ReMenHomeFragmentTest.names(videos).toString());
		topic.findViewById(R.id.aw_topic_text_new).performClick();
		// 糖醋排骨 was published after 红烧肉, so new order reverses the two.
		AppRun.waitFor(() -> "[小吃货, 阿厨]".equals(ReMenHomeFragmentTest.names(videos).toString()), 5000);

		// taking part: a video picked from the phone goes to the publish screen under the topic's tag
		topic.findViewById(R.id.btn_right_text).performClick();
		Dialog menu = AppRun.dialog();
		ListView items = (ListView) menu.findViewById(R.id.lv_item);
		// Item 0 of the dialog's menu asks for a video from the phone.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		Intent pick = shadowOf(topic).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Handing back a file URI as the pick's result moves the topic screen on to the publish
		// screen.
		shadowOf(topic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/dish.mp4")));
		Intent publish = shadowOf(topic).getNextStartedActivity();
		assertEquals(VmovieFaBuActivity.class.getName(), publish.getComponent().getClassName());
		// The tag passed on is the topic's keyword, without the # marks of its title.
		assertEquals("美食", publish.getStringExtra("defaulttag"));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** one text of each row, as the list's adapter makes the rows */
	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// Only the positions between the list's header and footer rows are read, since the adapter
		// also counts those.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}
}
