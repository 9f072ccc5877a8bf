/*
 * Reads and writes group rows in tab_group through the shared databases from DBBuilder. setObj is
 * an upsert: addObj inserts only when no row has the group id, and otherwise setObj falls back to
 * updateObj. Lookups run raw SQL on the read database and turn each row into a GroupBean.
 */
package com.ralteria.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralteria.db.DBBuilder;
import com.ralteria.db.bean.GroupBean;

import java.util.ArrayList;

public class GroupTableDao extends BaseDao {

	public GroupTableDao(Context context) {
		super();
		this.context = context;
		rDatabase = DBBuilder.buildRDB(context);
		wDatabase = DBBuilder.buildWDB(context);
	}

	/**
	 * 添加数据
	 *
	 * @param group
	 */
	public void setObj(GroupBean group) {
		if (group == null)
			return;
		// addObj returns -1 when the groupid already exists or the insert fails. For example,
		// saving group "g1" a second time finds a count of 1, skips the insert and updates the
		// existing row.
		long index = addObj(group);
		if (index < 1) { // 已经存在 直接更新
			updateObj(group);
		}
	}

	/**
	 * 根据id 获取群信息
	 *
	 * @param groupid
	 * @return
	 */
	public GroupBean getObjById(String groupid) {
		GroupBean bean = null;
		Cursor cursor = getObjCursor(groupid);
		try {
			// If several rows share the id, the last one read is returned; with no match the
			// result is null.
			while (cursor.moveToNext()) {
				bean = new GroupBean();
				bean.cursor2Bean(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	/**
	 * 返回是否为群主
	 *
	 * @param userid
	 * @param groupid
	 * @return
	 */
	public boolean isCreater(String userid, String groupid) {
		String sql = "SELECT * FROM tab_group WHERE _createuid=? AND _groupid=?";
		// String.valueOf turns a null id into the text "null", which is then matched literally.
		ArrayList<GroupBean> list = getObjBySql(sql, new String[] {
				String.valueOf(userid), String.valueOf(groupid) });
		return list.size() > 0;
	}

	private ArrayList<GroupBean> getObjBySql(String sql, String[] selectionArgs) {
		ArrayList<GroupBean> list = new ArrayList<GroupBean>();
		Cursor cursor = rDatabase.rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				list.add(new GroupBean().cursor2Bean(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}


	private long addObj(GroupBean bean) {
		long index = -1l;
		if (getObjCountById(bean.groupid) <= 0) {
			try {
				if (wDatabase.isOpen()) {
					ContentValues values = bean.bean2Values();
					index = wDatabase.insert("tab_group", null,
							values);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return index;
	}

	private long updateObj(GroupBean bean) {
		long index = -1l;
		try {
			if (wDatabase.isOpen()) {
				ContentValues values = bean.bean2Values();
				index = wDatabase.update("tab_group", values,
						"_groupid = ?",
						new String[] { bean.groupid });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	private int getObjCountById(String objId) {
		int count = 0;
		Cursor cursor = getObjCursor(objId);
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

	private Cursor getObjCursor(String objId) {
		Cursor cursor = null;
		// When the read database is closed the cursor stays null. Callers catch the resulting
		// exception, so getObjById returns null and the count is 0.
		if (rDatabase.isOpen()) {
			String sql = "SELECT * FROM tab_group WHERE _groupid =?";
			cursor = rDatabase.rawQuery(sql, new String[] { String.valueOf(objId) });
		}
		return cursor;
	}

	@Override
	public long clear() {
		long result = -1;
		try {
			if (wDatabase.isOpen()) {
				// A null where clause deletes every row. The result is the number of rows removed,
				// or -1 if the database is closed or the delete throws.
				result = wDatabase.delete("tab_group", null, null);
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}

}
