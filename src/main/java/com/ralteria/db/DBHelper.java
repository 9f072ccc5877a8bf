/*
 * Opens the app's single SQLite file and, the first time that file is created, builds the map,
 * user, message and group tables through their table classes.
 */
package com.ralteria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralteria.db.table.GroupTable;
import com.ralteria.db.table.MapTable;
import com.ralteria.db.table.MessageTable;
import com.ralteria.db.table.UserTable;

/**
 * 数据库辅助类 创建所有表
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ralteria_mimi.db";
    /**
     * SQLiteOpenHelper keeps this number in the database file; raising it makes it call onUpgrade
     * on the next open.
     */
    private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MapTable.createMapTab(db);
		UserTable.createUserTab(db);
		MessageTable.createMessageTab(db);
		GroupTable.createTab(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
