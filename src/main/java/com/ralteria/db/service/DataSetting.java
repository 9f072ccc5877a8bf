/*
 * Offers a key-value settings store on top of MapTableDao, in which every value is saved as a
 * string. The private typed setters turn values into text with String.valueOf, and the typed
 * getters parse that text back, returning the caller's default only when the key has no row. The
 * public methods set, get, delete and list raw string entries.
 */
package com.ralteria.db.service;

import android.content.Context;
import android.text.TextUtils;

import com.ralteria.db.bean.MapBean;
import com.ralteria.db.dao.MapTableDao;

import java.util.ArrayList;

public class DataSetting {
    private MapTableDao dao;

    public DataSetting(Context context) {
        dao = new MapTableDao(context);
    }

    private void setString(String key, String value) {
        dao.setMap(key, String.valueOf(value));
    }

    private void setInt(String key, int value) {
        dao.setMap(key, String.valueOf(value));
    }

    private void setLong(String key, long value) {
        dao.setMap(key, String.valueOf(value));
    }

    private void setDouble(String key, double value) {
        dao.setMap(key, String.valueOf(value));
    }

    private void setFloat(String key, float value) {
        dao.setMap(key, String.valueOf(value));
    }

    private void setBoolean(String key, boolean value) {
        dao.setMap(key, String.valueOf(value));
    }

    private String getString(String key, String defalt) {
        MapBean map_bean = dao.getMap(key);
        // The default applies only when no row exists; a stored empty value is still returned.
        return map_bean != null ? map_bean.value : defalt;
    }

    private int getInt(String key, int defalt) {
        MapBean map_bean = dao.getMap(key);
        // A stored value that is not a number, such as "abc", makes parseInt throw
        // NumberFormatException instead of returning the default.
        return map_bean != null ? Integer.parseInt(map_bean.value) : defalt;
    }

    private long getLong(String key, long defalt) {
        MapBean map_bean = dao.getMap(key);
        return map_bean != null ? Long.parseLong(map_bean.value) : defalt;
    }

    private float getFloat(String key, float defalt) {
        MapBean map_bean = dao.getMap(key);
        return map_bean != null ? Float.parseFloat(map_bean.value) : defalt;
    }

    private double getDouble(String key, double defalt) {
        MapBean map_bean = dao.getMap(key);
        return map_bean != null ? Double.parseDouble(map_bean.value) : defalt;
    }

    private boolean getBoolean(String key, boolean defalt) {
        MapBean map_bean = dao.getMap(key);
        // parseBoolean yields true only for "true" ignoring case, so any other stored text reads
        // as false.
        return map_bean != null ? Boolean.parseBoolean(map_bean.value) : defalt;
    }

    /**
     * setValue:设置数据
     */
    public void setValue(String key, String value) {
        // Null or empty keys are ignored, so nothing is written for them.
        if (!TextUtils.isEmpty(key)) {
            dao.setMap(key, value);
        }
    }

    /**
     * getValue:获取数据
     */
    public String getValue(String key, String defalt) {
        MapBean map_bean = dao.getMap(key);
        return map_bean != null ? map_bean.value : defalt;
    }

    /**
     * deleteValue:删除指定的数据
     */
    public long deleteValue(String key) {
        return dao.deleteMap(key);
    }

    /**
     * getAll数据:获取所有数据
     */
    public ArrayList<MapBean> getAll() {
        return dao.getAllData();
    }
}
