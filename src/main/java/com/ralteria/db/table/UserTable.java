/*
 * Defines tab_user's column names and creates the table from them; all nine data columns,
 * including _online, _type and the coordinates, are TEXT.
 */
package com.ralteria.db.table;

import android.database.sqlite.SQLiteDatabase;

public class UserTable {
	public static final String TAB_NAME = "tab_user";
	public static final String _userid="_userid";
	public static final String _username = "_username";
	public static final String _nick = "_nick";
	public static final String _headface = "_headface";
	public static final String _type = "_type";
	public static final String _online="_online";
	public static final String _longitude = "_longitude";
	public static final String _latitude = "_latitude";
	public static final String _update_time = "_update_time";
	public static void createUserTab(SQLiteDatabase db){
		StringBuilder buf=new StringBuilder();
		buf.append("CREATE TABLE IF NOT EXISTS ").append(TAB_NAME);
		// Because of IF NOT EXISTS, changing this column list does not alter a table that already
		// exists.
		buf.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(_userid).append(" TEXT, ");
		buf.append(_username).append(" TEXT, ");
		buf.append(_nick).append(" TEXT, ");
		buf.append(_headface).append(" TEXT, ");
		// _online is appended before _type, so the table's column order differs from the order of
		// the constants, and positional reads must follow this sequence.
		buf.append(_online).append(" TEXT, ");
		buf.append(_type).append(" TEXT, ");
		buf.append(_longitude).append(" TEXT, ");
		buf.append(_latitude).append(" TEXT, ");
		buf.append(_update_time).append(" TEXT);");
		db.execSQL(buf.toString());
	}
}
