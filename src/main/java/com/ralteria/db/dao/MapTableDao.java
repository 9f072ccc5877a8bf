/*
 * Stores string key/value pairs in tab_map through the shared databases from DBBuilder. setMap is
 * an upsert: addMap inserts only when the key is absent, and a result below 1 makes setMap update
 * the row by key instead. Single reads run a raw query on _key, and getAllData returns every pair.
 */
package com.ralteria.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.db.DBBuilder;
import com.ralteria.db.bean.MapBean;

import java.util.ArrayList;

/**
 * 键值表操作类
 *
 */
public class MapTableDao extends BaseDao {

    public MapTableDao(Context context) {
        super();
        this.context = context;
        rDatabase = DBBuilder.buildRDB(context);
        wDatabase = DBBuilder.buildWDB(context);
    }

    /**
     * 添加键值对map
     *
     * @param key
     * @param value
     */
    public void setMap(String key, String value) {
        // A null value is stored as an empty string, so a later getMap returns a bean whose value
        // is "" rather than null.
        if (value == null)
            value = "";
        MapBean map_bean = new MapBean(key, value);
        // For example, calling setMap("token", "b") after setMap("token", "a") finds one existing
        // row, so addMap returns -1 and updateMap rewrites the value to "b".
        long index = addMap(map_bean);
        if (index < 1) { // 已经存在 直接更新
            updateMap(map_bean);
        }
    }

    /**
     * 根据key获取map值value
     *
     * @param key
     * @return
     */
    public MapBean getMap(String key) {
        // Returns null when no row has this key.
        return getMapByKey(key);
    }

    /**
     * 根据key删除map
     *
     * @param key
     */
    public long deleteMap(String key) {
        // Returns the number of rows deleted, or -1 if the write database is closed or the delete
        // throws.
        return deleteMapBykey(key);
    }

    private long addMap(MapBean map_bean) {
        long index = -1l;
        if (getMapBykeyCount(map_bean.key) <= 0) {
            try {
                if (wDatabase.isOpen()) {
                    // Builds the values directly rather than through bean2Values, so an empty
                    // value is still written.
                    ContentValues values = new ContentValues();
                    values.put("_key", map_bean.key);
                    values.put("_value", map_bean.value);
                    index = wDatabase.insert("tab_map", null, values);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return index;
    }

    private long updateMap(MapBean map_bean) {
        long index = -1l;
        try {
            if (wDatabase.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("_key", map_bean.key);
                values.put("_value", map_bean.value);
                // The key is also put into values, but the where clause keeps it equal to the key
                // that was matched.
                index = wDatabase.update("tab_map", values, "_key = ?",
                        new String[]{map_bean.key});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    private MapBean getMapByKey(String key) {
        MapBean map_bean = null;
        // With duplicate keys, the last row read wins.
        if (rDatabase.isOpen()) {
            Cursor cursor = getMapByKeyCursor(key);
            LogUtil.i("cursor.getCount()=" + cursor.getCount());
            try {
                while (cursor.moveToNext()) {
                    map_bean = new MapBean();
                    map_bean.cursor2Bean(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return map_bean;
    }

    private int getMapBykeyCount(String key) {
        int count = 0;
        Cursor cursor = getMapByKeyCursor(key);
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

    private Cursor getMapByKeyCursor(String key) {
        Cursor cursor = null;
        if (rDatabase.isOpen()) {
            String sql = "select * from tab_map where _key =?";
            // String.valueOf makes a null key the literal text "null".
            cursor = rDatabase.rawQuery(sql, new String[]{String.valueOf(key)});
            LogUtil.i("cursor.getCount()=" + cursor.getCount());
        }
        return cursor;
    }

    private long deleteMapBykey(String key) {
        long index = -1l;
        try {
            if (wDatabase.isOpen()) {
                // Exceptions are swallowed without logging and leave the result at -1.
                index = wDatabase.delete("tab_map", "_key = ?",
                        new String[]{key});
            }
        } catch (Exception e) {

        }
        return index;
    }

    @Override
    public long clear() {
        long result = -1;
        try {
            if (wDatabase.isOpen()) {
                // A null where clause deletes every pair and returns how many were removed; -1
                // means the database was closed or the delete failed.
                result = wDatabase.delete("tab_map", null, null);
            }
        } catch (Exception e) {
            return -1;
        }
        return result;
    }

    /**
     * 返回所有数据
     */
    public ArrayList<MapBean> getAllData() {
        // Returns an empty list, never null, when the table is empty or the read database is
        // closed.
        ArrayList<MapBean> list = new ArrayList<MapBean>();
        if (rDatabase.isOpen()) {
            String sql = "select * from tab_map";
            Cursor cursor = rDatabase.rawQuery(sql, null);
            try {
                while (cursor.moveToNext()) {
                    MapBean map_bean = new MapBean();
                    map_bean.cursor2Bean(cursor);
                    list.add(map_bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return list;
    }

}
