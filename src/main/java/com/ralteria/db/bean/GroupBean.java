/*
 * Maps a group row between its public fields and the underscore-prefixed columns of the group
 * table, using ContentValues for writes and a Cursor or ContentValues for reads.
 */
package com.ralteria.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class GroupBean extends BaseBean<GroupBean> {
	private static final long serialVersionUID = 1L;
	public String groupid;
	public String name;
	public String headface;
	public String createuid;
	@Override
	public ContentValues bean2Values() {
		// Every field is put even when null, so an update through these values overwrites all four
		// columns.
		ContentValues values = new ContentValues();
		values.put("_groupid", groupid);
		values.put("_name", name);
		values.put("_headface", headface);
		values.put("_createuid", createuid);
		return values;
	}

	@Override
	public GroupBean cursor2Bean(Cursor cursor) {
		// getColumnIndex gives -1 for a column the query did not select, so the cursor must
		// include all four.
		groupid = cursor.getString(cursor.getColumnIndex("_groupid"));
		name = cursor.getString(cursor.getColumnIndex("_name"));
		headface = cursor.getString(cursor.getColumnIndex("_headface"));
		createuid = cursor.getString(cursor.getColumnIndex("_createuid"));
		return this;
	}

	@Override
	public GroupBean values2Bean(ContentValues values) {
		groupid = values.getAsString("_groupid");
		name = values.getAsString("_name");
		headface = values.getAsString("_headface");
		createuid = values.getAsString("_createuid");
		return this;
	}

}
