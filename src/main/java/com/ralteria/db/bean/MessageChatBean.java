/*
 * Carries one chat message between its fields and the underscore-prefixed columns of the message
 * table. Writes go through bean2Values, and reads go through cursor2Bean or values2Bean. Each of
 * these returns this same bean, so calls can be chained.
 */
package com.ralteria.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class MessageChatBean extends BaseBean<MessageChatBean> {

    private static final long serialVersionUID = 1L;
    /**
     * These default to 0, and bean2Values writes them on every call, so an update always sets them
     * to the bean's current values.
     */
    public int isread;
    public int isplay;

    /**
     * The string fields start as an empty string, so bean2Values skips any field left untouched
     * instead of writing it.
     */
    public String message_id = "";
    public String sender_id = "";
    public String receiver_id = "";
    public String latitude = "";
    public String longitude = "";
    public String message_body = "";
    public String create_time = "";
    public String groupid = "";

    @Override
    public String toJSON() {
        return super.toJSON();
    }

    @Override
    public MessageChatBean cursor2Bean(Cursor cursor) {
        // A NULL column yields a null field here, replacing the empty-string default.
        message_id = cursor.getString(cursor.getColumnIndex("_message_id"));
        sender_id = cursor.getString(cursor.getColumnIndex("_sender_id"));
        receiver_id = cursor.getString(cursor.getColumnIndex("_receiver_id"));
        latitude = cursor.getString(cursor.getColumnIndex("_latitude"));
        longitude = cursor.getString(cursor.getColumnIndex("_longitude"));
        message_body = cursor.getString(cursor.getColumnIndex("_message_body"));
        create_time = cursor.getString(cursor.getColumnIndex("_create_time"));
        groupid = cursor.getString(cursor.getColumnIndex("_groupid"));
        isread = cursor.getInt(cursor.getColumnIndex("_isread"));
        isplay = cursor.getInt(cursor.getColumnIndex("_isplay"));
        return this;
    }

    @Override
    public ContentValues bean2Values() {
        // Only non-empty strings are put. Updating with a bean whose message_body is "" therefore
        // keeps the stored body, and an insert leaves the skipped columns out.
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(message_id))
            values.put("_message_id", message_id);
        if (!TextUtils.isEmpty(sender_id))
            values.put("_sender_id", sender_id);
        if (!TextUtils.isEmpty(receiver_id))
            values.put("_receiver_id", receiver_id);
        if (!TextUtils.isEmpty(latitude))
            values.put("_latitude", latitude);
        if (!TextUtils.isEmpty(longitude))
            values.put("_longitude", longitude);
        if (!TextUtils.isEmpty(message_body))
            values.put("_message_body", message_body);
        if (!TextUtils.isEmpty(create_time))
            values.put("_create_time", create_time);
        if (!TextUtils.isEmpty(groupid))
            values.put("_groupid", groupid);
        values.put("_isread", isread);
        values.put("_isplay", isplay);
        return values;
    }

    @Override
    public MessageChatBean values2Bean(ContentValues values) {
        message_id = values.getAsString("_message_id");
        sender_id = values.getAsString("_sender_id");
        receiver_id = values.getAsString("_receiver_id");
        latitude = values.getAsString("_latitude");
        longitude = values.getAsString("_longitude");
        message_body = values.getAsString("_message_body");
        create_time = values.getAsString("_create_time");
        groupid = values.getAsString("_groupid");
        // Both keys must be present, because getAsInteger returns an Integer that is unboxed into
        // the int field.
        isread = values.getAsInteger("_isread");
        isplay = values.getAsInteger("_isplay");
        return this;
    }
}
