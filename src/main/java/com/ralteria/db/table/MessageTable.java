/*
 * Defines the column names of tab_message and creates the table from them, so the CREATE statement
 * uses the same constants that callers use to read and write rows. Every data column is TEXT
 * except the two INTEGER flags _isread and _isplay, so coordinates and the creation time are
 * stored as text.
 */
package com.ralteria.db.table;

import android.database.sqlite.SQLiteDatabase;

public class MessageTable {
	public static final String TAB_NAME = "tab_message";
	public static final String _message_id="_message_id";
	public static final String _sender_id="_sender_id";
	public static final String _receiver_id = "_receiver_id";
	public static final String _latitude = "_latitude";
	public static final String _longitude = "_longitude";
	public static final String _message_body = "_message_body";
	public static final String _isread="_isread";
	public static final String _isplay="_isplay";
	public static final String _groupid="_groupid";
	public static final String _create_time = "_create_time";
	public static void createMessageTab(SQLiteDatabase db){
		StringBuilder buf=new StringBuilder();
		buf.append("CREATE TABLE IF NOT EXISTS ").append(TAB_NAME);
		// _id is SQLite's own row key, while the message id is a separate TEXT column with no
		// uniqueness constraint, so duplicate message ids are accepted.
		buf.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(_message_id).append(" TEXT, ");
		buf.append(_sender_id).append(" TEXT, ");
		buf.append(_receiver_id).append(" TEXT, ");
		buf.append(_latitude).append(" TEXT, ");
		buf.append(_longitude).append(" TEXT, ");
		buf.append(_message_body).append(" TEXT, ");
		buf.append(_isread).append(" INTEGER, ");
		buf.append(_isplay).append(" INTEGER, ");
		buf.append(_groupid).append(" TEXT, ");
		buf.append(_create_time).append(" TEXT);");
		db.execSQL(buf.toString());
	}
}
