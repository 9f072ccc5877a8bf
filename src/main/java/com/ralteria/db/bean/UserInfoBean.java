/*
 * Carries one user's profile and location between public fields and the underscore-prefixed
 * columns of the user table, in both directions. Every field is kept as a string, including the
 * coordinates, the online state and the update time.
 */
package com.ralteria.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class UserInfoBean extends BaseBean<UserInfoBean> {
    private static final long serialVersionUID = 1L;
    public String userid;
    public String username;
    public String headface;
    public String nick;
    public String type;
    public String online;
    public String longitude;
    public String latitude;
    public String update_time;


    @Override
    public ContentValues bean2Values() {
        // Unlike MessageChatBean, every field is put even when null, so an update with this bean
        // writes NULL into any column whose field was never set.
        ContentValues values = new ContentValues();
        values.put("_userid", userid);
        values.put("_username", username);
        values.put("_headface", headface);
        values.put("_nick", nick);
        values.put("_type", type);
        values.put("_online", online);
        values.put("_longitude", longitude);
        values.put("_latitude", latitude);
        values.put("_update_time", update_time);
        return values;
    }

    @Override
    public UserInfoBean cursor2Bean(Cursor cursor) {
        // Reads nine columns by name; getColumnIndex returns -1 for any column not in the cursor,
        // so the query must select all of them.
        userid = cursor.getString(cursor.getColumnIndex("_userid"));
        username = cursor.getString(cursor.getColumnIndex("_username"));
        nick = cursor.getString(cursor.getColumnIndex("_nick"));
        headface = cursor.getString(cursor.getColumnIndex("_headface"));
        type = cursor.getString(cursor.getColumnIndex("_type"));
        online = cursor.getString(cursor.getColumnIndex("_online"));
        longitude = cursor.getString(cursor.getColumnIndex("_longitude"));
        latitude = cursor.getString(cursor.getColumnIndex("_latitude"));
        update_time = cursor.getString(cursor.getColumnIndex("_update_time"));
        return this;
    }

    @Override
    public UserInfoBean values2Bean(ContentValues values) {
        // A key missing from values leaves the matching field null rather than keeping its old
        // value.
        userid = values.getAsString("_userid");
        username = values.getAsString("_username");
        nick = values.getAsString("_nick");
        headface = values.getAsString("_headface");
        type = values.getAsString("_type");
        online = values.getAsString("_online");
        longitude = values.getAsString("_longitude");
        latitude = values.getAsString("_latitude");
        update_time = values.getAsString("_update_time");
        return this;
    }
}
