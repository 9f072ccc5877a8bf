/*
 * Keeps user profiles in the tab_user table, keyed by _userid, using the read and write handles
 * built in the constructor. setUserInfo upserts the same way the message store does: insert only
 * when no row has the user id, otherwise update that row. The lookup helpers share getUserCursor,
 * and the head-image field has its own setter and getter.
 */
package com.ralteria.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.db.DBBuilder;
import com.ralteria.db.bean.UserInfoBean;

public class UserTabDao extends BaseDao {

    public UserTabDao(Context context) {
        this.context = context;
        rDatabase = DBBuilder.buildRDB(context);
        wDatabase = DBBuilder.buildWDB(context);
    }

    /**
     * 保存用户信息，已存在时更新
     */
    public void setUserInfo(UserInfoBean userInfo) {
        // addUserInfo returns -1 when the user already exists, when the write handle is closed and
        // when the insert fails, so an update by _userid follows.
        if (addUserInfo(userInfo) < 1) {
            updateUserInfo(userInfo);
        }
    }

    public UserInfoBean getUserById(String userid) {
        UserInfoBean user = null;
        Cursor cursor = getUserCursor(userid);

        try {
            // With several rows for one id, the last row read wins; with none, null is returned.
            while (cursor.moveToNext()) {
                user = new UserInfoBean();
                user.cursor2Bean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return user;
    }

    public String getUserNameById(String userid) {
        UserInfoBean user = getUserById(userid);
        // a sender not yet in the local table (not a friend) has no name here
        return user == null ? "" : user.nick;
    }

    private long addUserInfo(UserInfoBean userInfo) {
        long row = -1;
        // Inserting happens only when the count is 0, which keeps one row per _userid through this
        // path.
        int count = getUserCountById(userInfo.userid);
        if (count <= 0) {
            try {
                if (wDatabase.isOpen()) {
                    ContentValues values = userInfo.bean2Values();
                    row = wDatabase.insert("tab_user", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return row;
    }

    private long updateUserInfo(UserInfoBean userInfo) {
        long row = -1;
        try {
            if (wDatabase.isOpen()) {
                ContentValues values = userInfo.bean2Values();
                // Returns the number of changed rows, which is 0 when the user is not stored yet.
                row = wDatabase.update("tab_user", values, "_userid = ?",
                        new String[] {
                            userInfo.userid
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    private int getUserCountById(String userid) {
        int count = 0;
        Cursor cursor = getUserCursor(userid);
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
     * Returns null when the read handle is closed; the caller must close the cursor it gets.
     */
    private Cursor getUserCursor(String userid) {
        Cursor cursor = null;
        if (rDatabase.isOpen()) {
            String sql = "SELECT * FROM tab_user WHERE _userid = ?";
            cursor = rDatabase.rawQuery(sql, new String[] {
                    String.valueOf(userid)
            });
            LogUtil.i("cursor.getCount()=" + cursor.getCount());
        }
        return cursor;
    }

    public void setHeadUrlById(String userid, String headUrl) {

        try {
            if (wDatabase.isOpen()) {
                // Both arguments pass through String.valueOf, so a null headUrl is stored as the
                // text "null".
                String sql = "UPDATE tab_user SET _headface = ? WHERE _userid = ?";
                rDatabase.execSQL(sql, new Object[] {
                        String.valueOf(headUrl), String.valueOf(userid)
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getHeadUrlById(String userid) {
        String headUrl = null;
        try {
            if (rDatabase.isOpen()) {
                String sql = "SELECT _headface FROM tab_user WHERE _userid = ?";
                Cursor cursor = rDatabase.rawQuery(sql, new String[] {
                        String.valueOf(userid)
                });
                // The last matching row's value is returned; null is returned when no row matches
                // or the read handle is closed.
                while (cursor.moveToNext()) {
                    headUrl = cursor.getString(cursor.getColumnIndex("_headface"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headUrl;
    }

    @Override
    public long clear() {
        long row = -1;
        try {
            if (wDatabase.isOpen()) {
                // The "1" where clause removes every user row and makes delete return the count of
                // rows removed.
                row = wDatabase.delete("tab_user", "1", null);
            }
        } catch (Exception e) {
            row = -1;
        }

        return row;
    }
}
