/*
 * Stand-in for the JPush (JiGuang) push SDK, which ships only as an Android AAR with native parts and
 * a push service of its own. No push connection is made: init and stopPush have nothing to start or
 * stop, and setAlias answers through its callback with the SDK timeout code 6002, as on a device whose
 * push service never connected.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
