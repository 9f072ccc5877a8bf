/*
 * Creates the SQLite table tab_group with an autoincrement _id key and four TEXT columns, each
 * named by one of the constants above, so callers can build queries from the same names.
 */
package com.ralteria.db.table;

import android.database.sqlite.SQLiteDatabase;

public class GroupTable {
	public static final String TAB_NAME="tab_group";
	public static final String _groupid="_groupid";
	public static final String _name="_name";
	public static final String _headface="_headface";
	public static final String _createuid="_createuid";
	public static void createTab(SQLiteDatabase db){
		StringBuilder buf=new StringBuilder();
		buf.append("CREATE TABLE IF NOT EXISTS ").append(TAB_NAME);
		// IF NOT EXISTS makes repeated calls do nothing, and a table already on the device keeps
		// its old columns.
		buf.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(_groupid).append(" TEXT, ");
		buf.append(_name).append(" TEXT, ");
		buf.append(_headface).append(" TEXT, ");
		buf.append(_createuid).append(" TEXT);");
		db.execSQL(buf.toString());
	}
}
