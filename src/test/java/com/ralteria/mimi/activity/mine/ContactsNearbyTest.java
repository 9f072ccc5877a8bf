/*
 * Covers inviting a phone contact and listing nearby people, each test against a fresh StubServer.
 * Contacts serves two fixed rows; it is registered under the contacts authority so the app's
 * contact query reads them. The nearby test posts positions for some users, first checks the
 * GPS-off prompt, then puts a device fix where the app reads it and enables GPS, and checks
 * ordering, the distance label and following from the list.
 */
package com.ralteria.mimi.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanbelia.mimi.AppRun;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.RowsProvider;
import com.lanbelia.mimi.stub.StubServer;
import com.ralteria.android.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsNearbyTest {
	/** the phone's contacts, as the contacts provider hands out their numbers */
	public static class Contacts extends RowsProvider {
		@Override
		protected Cursor query() {
			// The two columns the app reads; numbers carry dashes, and the SMS intent below
			// receives them stripped to digits.
			MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
			c.addRow(new Object[] {"张三", "138-0000-0001"});
			c.addRow(new Object[] {"李四", "138-0000-0002"});
			return c;
		}
	}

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
	public void contactFoundBySearchGetsTheInvitationText() {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		String an = AppRun.signIn("13900002101", "小安", "secret");
		Activity main = SocialRun.me();
		GridView grid = (GridView) main.findViewById(R.id.mine_gridview);
		// Grid position 4 opens the invite screen; the listener is passed no view.
		grid.performItemClick(null, 4, 4);
		Activity invite = AppRun.next(main);
		Activity contacts = SocialRun.open(invite, R.id.relativeLayout2);
		SocialRun.waitText(contacts, "张三");
		((EditText) contacts.findViewById(R.id.aw_search_input)).setText("李四");
		contacts.findViewById(R.id.aw_search_icon).performClick();
		// The search has filtered once the other contact is gone from the screen.
		AppRun.waitFor(() -> !AppRun.texts(contacts).contains("张三"), 5000);
		ListView list = (ListView) contacts.findViewById(R.id.listView);
		// Position 0 is the only row left after the filter.
		list.performItemClick(null, 0, 0);
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals("13800000002", sms.getStringExtra("address"));
		// The invitation body ends with the invite link carrying the signed-in user's id.
		assertTrue(sms.getStringExtra("sms_body").endsWith("invite.php?userid=" + an));
	}

	@Test
	public void nearbyPeopleComeFromThePositionsTheServerHolds() {
		String bei = SocialRun.account("13900002202", "小北");
		String far = SocialRun.account("13900002203", "小远");
		// This account never posts a position, so it must not appear among nearby people.
		String nobody = SocialRun.account("13900002204", "无位置");
		// 0.001° of longitude from the device's fix at latitude 39.9 is about 111 m × cos 39.9° ≈
		// 85 m, shown as 85米以内; the second user's 0.1° is about 8.5 km.
		AppRun.postAs(bei, "index.php?m=member&c=api&a=update_distance", "_lon", "116.4010", "_lat", "39.9000", "_city", "北京");
		AppRun.postAs(far, "index.php?m=member&c=api&a=update_distance", "_lon", "116.5000", "_lat", "39.9000", "_city", "北京");
		AppRun.signIn("13900002201", "小安", "secret");
		Activity main = SocialRun.me();
		Context context = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With GPS disabled, the nearby screen shows the prompt to enable it instead of a list.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity off = SocialRun.open(main, R.id.ll_fjdr_mine);
		AppRun.waitFor(() -> AppRun.dialog() != null && AppRun.texts(AppRun.dialog()).contains("请在位置设置中打开GPS以便搜索附近的人"), 5000);
		// Closes the prompting screen so the next open builds a fresh one with GPS on.
		off.finish();

		// the device's fix, as the location listener keeps it
		SPUtil.getInstance().putString("longitude", "116.4000");
		SPUtil.getInstance().putString("latitude", "39.9000");
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity nearby = SocialRun.open(main, R.id.ll_fjdr_mine);
		SocialRun.waitText(nearby, "小远");
		java.util.List<String> texts = AppRun.texts(nearby);
		// Nearer people are listed before farther ones.
		assertTrue(texts.indexOf("小北") < texts.indexOf("小远"));
		assertTrue(texts.contains("85米以内"));
		assertFalse(texts.contains("无位置"));
		// The first follow button belongs to the nearest row, and the server check confirms that
		// user is the one followed.
		nearby.findViewById(R.id.fjdr_attention).performClick();
		AppRun.waitFor(() -> server.state().isFollowing(server.state().findByPhone("13900002201").id + "", Integer.parseInt(bei)), 5000);
		assertFalse(nobody.isEmpty());
	}
}
