/*
 * Base for database entities. Each subclass converts itself to ContentValues for writes and fills
 * itself from a Cursor row or from ContentValues, returning itself as T. toJSON serializes the
 * subclass's fields with Gson.
 */
package com.ralteria.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 数据库实体基类：实体与表行（ContentValues / Cursor）互相转换
 */
public abstract class BaseBean<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 实体转换为插入/更新用的 ContentValues
	 */
	public abstract ContentValues bean2Values();

	/**
	 * 读取游标当前行到本实体，返回本实体
	 */
	public abstract T cursor2Bean(Cursor cursor);

	/**
	 * 读取 ContentValues 到本实体，返回本实体
	 */
	public abstract T values2Bean(ContentValues values);

	/**
	 * 实体转换为 JSON 字符串
	 */
	public String toJSON() {
		return new Gson().toJson(this);
	}
}
