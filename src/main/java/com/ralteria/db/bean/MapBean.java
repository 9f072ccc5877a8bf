/*
 * Holds one key/value pair of the key-value table and converts it to and from the _key and _value
 * columns.
 */
package com.ralteria.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class MapBean extends BaseBean<MapBean> {

	public String key;
	public String value;

	private static final long serialVersionUID = 1L;

	public MapBean() {
	}

	public MapBean(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	@Override
	public ContentValues bean2Values() {
		ContentValues values = new ContentValues();
		// Empty or null parts are left out, so these values never write an empty string;
		// MapTableDao builds its own values instead and does store "".
		if (!TextUtils.isEmpty(key))
			values.put("_key", key);
		if (!TextUtils.isEmpty(value))
			values.put("_value", value);
		return values;
	}

	@Override
	public MapBean cursor2Bean(Cursor cursor) {
		key = cursor.getString(cursor.getColumnIndex("_key"));
		value = cursor.getString(cursor.getColumnIndex("_value"));
		return this;
	}

	@Override
	public MapBean values2Bean(ContentValues values) {
		key = values.getAsString("_key");
		value = values.getAsString("_value");
		return this;
	}

}
