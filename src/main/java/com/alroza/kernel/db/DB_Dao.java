/*
 * Runs single statements and queries against the database file "hc_db" through DBHelper. Each
 * method opens its own helper and connection, performs one operation and closes them. The query
 * methods instead return a cursor whose close also closes the connection, so callers must close
 * every cursor they get back. Opening a helper may first run DBHelper.onCreate or onUpgrade.
 */
package com.alroza.kernel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class DB_Dao {

	ZhangZhen_ zz_ = new ZhangZhen_Impl();

	// 添加数据
	public void dao_insert(Context context, String table_name,
			ContentValues content) {

		DBHelper dbhelper = new DBHelper(context, "hc_db", null);
		SQLiteDatabase sql_db = dbhelper.getReadableDatabase();
		sql_db.insert(table_name, null, content);
		close(dbhelper, sql_db);
	}
	
	//老化数据
	public void dao_delete(Context context,String table_name, String[] paras){
		DBHelper dbhelper = new DBHelper(context, "hc_db", null);
		SQLiteDatabase sql_db = dbhelper.getReadableDatabase();
		// LIMIT 5,-1 means skip five rows with no upper bound. After ordering by id descending,
		// every row except the five highest ids in sousuohc is deleted; with ids 1 to 8, ids 1 to
		// 3 go.
		String sql = "delete from sousuohc where id in (select id from sousuohc ORDER BY id desc limit 5,-1)";
		sql_db.execSQL(sql);
		close(dbhelper, sql_db);
	}

	// 更新数据
	public int dao_update(Context context, String table_name,
			ContentValues content, String field_name, String field_value) {
		DBHelper dbhelper = new DBHelper(context, "hc_db", null);
		SQLiteDatabase sql_db = dbhelper.getReadableDatabase();
		// Only the value is bound as an argument; field_name goes into the clause as given. The
		// result is the number of rows changed, 0 when nothing matches.
		String whereClause = field_name + "=?";
		String[] whereArgs = { field_value };
		int result = sql_db.update(table_name, content, whereClause, whereArgs);
		close(dbhelper, sql_db);
		return result;
	}

	// 查询单条数据
	public Cursor dao_select_one(Context context, String sql) {
		DBHelper dbhelper = new DBHelper(context, "hc_db", null);
		SQLiteDatabase sql_db = dbhelper.getReadableDatabase();
		Cursor cursor = sql_db.rawQuery(sql, null);
		// The cursor starts on its first row, so a caller can read columns at once. On an empty
		// result moveToFirst returns false and any column read throws.
		cursor.moveToFirst();
		return closeWith(cursor, dbhelper, sql_db);
	}

	// 查询数据集
	public Cursor dao_select(Context context, String sql) {
		DBHelper dbhelper = new DBHelper(context, "hc_db", null);
		SQLiteDatabase sql_db = dbhelper.getReadableDatabase();
		Cursor cursor = sql_db.rawQuery(sql, null);
		// Because the cursor is already on the first row, a caller's loop must read that row
		// before calling moveToNext, or the row is skipped.
		cursor.moveToFirst();
		return closeWith(cursor, dbhelper, sql_db);
	}

	public void close(DBHelper dbhelper, SQLiteDatabase sql_db) {
		sql_db.close();
		dbhelper.close();
	}

	// The database closes with the cursor, so rows beyond its first window can still be read.
	private Cursor closeWith(Cursor cursor, final DBHelper helper, final SQLiteDatabase db) {
		return new CursorWrapper(cursor) {
			@Override
			public void close() {
				// The query cursor is released before the connection it reads from is closed.
				super.close();
				DB_Dao.this.close(helper, db);
			}
		};
	}

	public void execSQL(Context context, String sql) {
		DBHelper dbhelper = new DBHelper(context, "hc_db", null);
		SQLiteDatabase sql_db = dbhelper.getReadableDatabase();
		sql_db.execSQL(sql);
		close(dbhelper, sql_db);
	}
	
	public void execSQLDelete(Context context, String sql,String[] ss) {
		DBHelper dbhelper = new DBHelper(context, "hc_db", null);
		SQLiteDatabase sql_db = dbhelper.getReadableDatabase();
		// Each entry of ss is bound to the next ? placeholder in sql.
		sql_db.execSQL(sql,ss);
		close(dbhelper, sql_db);
	}

	// 给cache_a 插入一条初始化栏目信息
		public void dao_insert_pt(Context context) {
			DBHelper dbhelper = new DBHelper(context, "hc_db", null);
			SQLiteDatabase sql_db = dbhelper.getReadableDatabase();
			String json_str = null;
			try {
				json_str = zz_.get_Assets(context, "cms_info");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ContentValues content = new ContentValues();
			content.put("content", json_str);
			content.put("lv", 1);
			// dao_update opens its own connection. If no row is named cms_info, nothing changes
			// and no row is added.
			dao_update(context, "cache_a", content, "name", "cms_info");
			close(dbhelper, sql_db);
		}
}
