/*
 * Creates tab_map, a store of TEXT key/value pairs; the UNIQUE constraint on _key makes SQLite
 * reject a second row with the same key unless the insert names a conflict strategy.
 */
package com.ralteria.db.table;

import android.database.sqlite.SQLiteDatabase;

public class MapTable {
	public static final String TAB_MAP="tab_map";
	public static final String _key="_key";
	public static final String _value="_value";
	public static void createMapTab(SQLiteDatabase db){
		StringBuilder buf=new StringBuilder();
		buf.append("CREATE TABLE IF NOT EXISTS ").append(TAB_MAP);
		buf.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		buf.append(_key).append(" TEXT UNIQUE, ");
		buf.append(_value).append(" TEXT);");
		db.execSQL(buf.toString());
	}
}
