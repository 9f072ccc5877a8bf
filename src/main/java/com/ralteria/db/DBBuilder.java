/*
 * Lazily creates one shared DBHelper and caches one writable and one readable SQLiteDatabase in
 * static fields, so every DAO in the process reuses the same handles. Each getter builds the
 * helper first and then opens its database inside a lock on the class.
 */
package com.ralteria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * @function 获取数据库读写实例
 */

public class DBBuilder {

    private static DBHelper mHelper;
    private static SQLiteDatabase wDatabase;
    private static SQLiteDatabase rDatabase;

    public static SQLiteDatabase buildWDB(Context context) {
        if (wDatabase == null) {
            synchronized (DBBuilder.class) {
                if (wDatabase == null) {
                    initHelper(context);
                    wDatabase = mHelper.getWritableDatabase();
                }
            }
        }

        return wDatabase;
    }

    public static SQLiteDatabase buildRDB(Context context) {
        if (rDatabase == null) {
            synchronized (DBBuilder.class) {
                if (rDatabase == null) {
                    initHelper(context);
                    rDatabase = mHelper.getReadableDatabase();
                }
            }
        }

        return rDatabase;
    }

    /**
     * Only the context passed on the very first call reaches the helper; contexts passed on later
     * calls are ignored.
     */
    private static void initHelper(Context context) {
        if (mHelper == null) {
            synchronized (DBBuilder.class) {
                if (mHelper == null) {
                    mHelper = new DBHelper(context);
                }
            }
        }
    }

}
