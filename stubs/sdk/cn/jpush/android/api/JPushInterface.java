/*
 * Stand-in for the JPush (JiGuang) push SDK, which ships only as an Android AAR with native parts and
 * a push service of its own. No push connection is made: init and stopPush have nothing to start or
 * stop, and setAlias answers through its callback with the SDK timeout code 6002, as on a device whose
 * push service never connected.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** The SDK's "set alias timed out" code. */
	public static final int ERROR_CODE_TIMEOUT = 6002;

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(ERROR_CODE_TIMEOUT, alias, null);
				}
			}
		});
	}
}
