/*
 * Base for table DAOs, holding the context and both database handles a subclass sets, and
 * requiring clear.
 */
package com.ralteria.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 基本操作 数据库
 */

public abstract class BaseDao {

	protected Context context;
	protected SQLiteDatabase wDatabase;
	protected SQLiteDatabase rDatabase;

	/**
	 * 清空表 返回删除行数
	 */
	public abstract long  clear();
}
