/*
 * Stores, updates, counts and pages chat messages in the tab_message table, using a read handle
 * and a write handle that the constructor obtains from DBBuilder. Saving works as an upsert:
 * setMessage first calls addMessage, which inserts only when no row shares the message's
 * _message_id, and falls back to updateMessage when that returns less than 1. Every list query
 * runs through getMessageBySql, which maps each cursor row to a MessageChatBean, and every count
 * query runs through getNumBySql, which reads the first column of the first row. Point-to-point
 * history is paged by a group id built from both user ids, while group history filters on the
 * receiver id.
 */
package com.ralteria.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.chat.util.MessageBeanUtil;
import com.ralteria.db.DBBuilder;
import com.ralteria.db.bean.MessageChatBean;

import java.util.ArrayList;

public class MessageTableDao extends BaseDao {

    private static final String TAG = "MessageTableDao";

    public MessageTableDao(Context context) {
        this.context = context;
        rDatabase = DBBuilder.buildRDB(context);
        wDatabase = DBBuilder.buildWDB(context);
    }

    /**
     * @description: 保存聊天记录类消息记录
     */
    public void setMessage(MessageChatBean message) {
        // addMessage returns -1 when the id already exists, when the write handle is closed and
        // when the insert throws, so each of these cases leads to an update keyed by _message_id.
        if (addMessage(message) < 1) {
            updateMessage(message);
        }
    }

    /**
     * @description: 获取点对点聊天的聊天记录数
     */
    public int getP2PMessageNum(String myUserId, String FriedUserId) {
        // The two bracketed clauses count both directions of the conversation, so the argument
        // order is me then friend for the first pair and friend then me for the second.
        String sql = "select count(_id) from tab_message" + " where (_sender_id = ?"
                + " and _receiver_id = ?)" + " or (_sender_id = ?"
                + " and _receiver_id = ?)";
        return getNumBySql(sql, new String[] {
                String.valueOf(myUserId), String.valueOf(FriedUserId),
                String.valueOf(FriedUserId), String.valueOf(myUserId)
        });
    }

    /**
     * @description: 获取群消息记录数
     */
    public int getGroupMessageNum(String group_id) {
        // Group messages are counted by _receiver_id, while unread counts filter on _groupid.
        String sql = "select count(_id) from tab_message" + " where _receiver_id = ?";
        return getNumBySql(sql, new String[] {
                String.valueOf(group_id)
        });
    }

    /**
     * @description: 获取未读消息数目
     */
    public int getUnReadCount(String group_id) {
        // Only rows whose _isread flag is 0 are counted.
        String sql = "select count(_id) from tab_message" + " where _groupid = ?"
                + " and _isread = 0";
        return getNumBySql(sql, new String[] {
                String.valueOf(group_id)
        });
    }

    /**
     * @description: 获取群聊天记录列表
     * @param group_id(群标识)
     * @param offset(从哪行开始获取数据)
     * @param limit(具体获取数据的数量)
     * @return ArrayList<MessageChatBean> 消息记录集
     */
    public ArrayList<MessageChatBean> getGroupMessage(String group_id, int offset, int limit) {
        // offset and limit are concatenated into SQLite's "limit offset,count" form, so offset 20
        // and limit 10 return the 21st to 30th messages in ascending _id order.
        String sql = "select * from tab_message" + " where _receiver_id = ?"
                + " order by _id limit " + offset + "," + limit;
        return getMessageBySql(sql, new String[] {
                String.valueOf(group_id)
        });
    }

    /**
     * @description: 获取所有消息列表
     * @return 返回最新消息与会话
     */
    public ArrayList<MessageChatBean> getLastMessages() {
        // In SQLite, bare columns in a query with max() take their values from the row that holds
        // the maximum, so each _groupid yields its newest message, and the conversations are then
        // sorted newest first.
        String sql = "select * , max(_id) from tab_message group by _groupid order by _id desc";
        return getMessageBySql(sql, null);
    }

    /**
     * @description: 根据消息Id获取消息对象
     * @param messageId
     */
    public MessageChatBean getMessageById(String messageId) {
        MessageChatBean bean = null;
        String sql = "SELECT * FROM tab_message WHERE _message_id = ?";

        ArrayList<MessageChatBean> list = getMessageBySql(sql, new String[] {
                String.valueOf(messageId)
        });
        // Returns null when no row matches; with several matches, the first one read is used.
        if (list.size() > 0) {
            bean = list.get(0);
        }

        return bean;
    }

    /**
     * @description: 获取点对点聊天的聊天记录
     * @param myUserId(登录用户userid)
     * @param FriedUserId(登录用户的好友userid)
     * @param offset(开始查询的行)
     * @param limit(查询的数目)
     */
    public ArrayList<MessageChatBean> getP2PMessage(String myUserId, String FriedUserId,
            int offset, int limit) {
        // Unlike getP2PMessageNum, which matches sender and receiver pairs, this filters on the
        // _groupid that MessageBeanUtil derives from the two user ids.
        String group_id = MessageBeanUtil.getP2PGroupId(myUserId, FriedUserId);
        String sql = "select * from tab_message" + " where _groupid = ?"
                + " order by _id" + " limit " + offset + "," + limit;
        return getMessageBySql(sql, new String[] {
                String.valueOf(group_id)
        });
    }

    /**
     * args may be null when the SQL has no placeholders, as in getLastMessages. If converting a
     * row throws, reading stops, the rows already read are kept, and the cursor is still closed in
     * finally.
     */
    private ArrayList<MessageChatBean> getMessageBySql(String sql, String[] args) {

        ArrayList<MessageChatBean> list = new ArrayList<MessageChatBean>();

        Cursor cursor = rDatabase.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(new MessageChatBean().cursor2Bean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtil.i(TAG, "getMessageBySql sql=" + sql);
        LogUtil.i(TAG, "getMessageBySql list size=" + list.size());
        return list;
    }

    private int getNumBySql(String sql, String[] args) {
        // -1 is returned when the cursor yields no row; otherwise the result is the first column
        // of the first row.
        int num = -1;
        LogUtil.d("获取数据条数 sql=" + sql);
        Cursor cursor = rDatabase.rawQuery(sql, args);
        if (cursor.getCount() != 0 && cursor.moveToFirst() && !cursor.isAfterLast()) {
            num = cursor.getInt(0);
        }
        cursor.close();
        LogUtil.i(TAG, "getNumBySql sql=" + sql);
        LogUtil.i(TAG, "getNumBySql num=" + num);
        return num;
    }

    private long addMessage(MessageChatBean message) {
        long row = -1;
        // The duplicate check comes first, so an existing message id leaves row at -1 without any
        // insert being tried.
        int count = getMessageNumberByid(message.message_id);
        if (count <= 0) {
            try {
                if (wDatabase.isOpen()) {
                    ContentValues values = message.bean2Values();
                    // SQLiteDatabase.insert returns the new row id, or -1 on error.
                    row = wDatabase.insert("tab_message", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return row;
    }

    private int getMessageNumberByid(String message_id) {
        Cursor cursor = getMessageCursorById(message_id);
        int count = 0;
        try {
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns null when the read handle is not open; callers own the cursor and must close it.
     */
    private Cursor getMessageCursorById(String message_id) {
        Cursor cursor = null;
        if (rDatabase.isOpen()) {
            String sql = "SELECT * FROM tab_message WHERE _message_id = ?";
            cursor = rDatabase.rawQuery(sql, new String[] {
                    String.valueOf(message_id)
            });
            LogUtil.i("cursor.getCount()=" + cursor.getCount());
        }
        return cursor;
    }

    private long updateMessage(MessageChatBean message) {
        long row = -1;
        try {
            if (wDatabase.isOpen()) {
                ContentValues values = message.bean2Values();
                // update returns the number of rows changed, which is 0 when no row has this
                // message id.
                row = wDatabase.update("tab_message", values, "_message_id = ?", new String[] {
                        message.message_id
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    public void deletMessage(String messageid) {
        String sql = "DELETE FROM tab_message WHERE _message_id = ?";
        // Nothing is deleted when the write handle is closed.
        if (wDatabase.isOpen()) {
            wDatabase.execSQL(sql, new Object[] {
                    String.valueOf(messageid)
            });
        }
    }

    @Override
    public long clear() {
        long row = -1;
        try {
            if (wDatabase.isOpen()) {
                // The where clause "1" matches every row and makes delete return the number of
                // rows removed; -1 means the handle was closed or the delete threw.
                row = wDatabase.delete("tab_message", "1", null);
            }
        } catch (Exception e) {
            row = -1;
        }

        return row;
    }
}
