/*
 * Creates and upgrades the SQLite schema that DB_Dao uses. Three tables share one layout: an
 * autoincrement id, name, lv and content. On first creation cache_a is seeded with rows for
 * cms_info, permission and fdkg. SQLiteOpenHelper calls onCreate once when the database file is
 * new, and onUpgrade when the stored version is below VERSION.
 */
package com.alroza.kernel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

public class DBHelper extends SQLiteOpenHelper {

	private static final String SWORD = "SWORD";

	ZhangZhen_ zz_ = new ZhangZhen_Impl();

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static final int VERSION = 4;
	private Context context;
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, VERSION);
		this.context = context;
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, VERSION, errorHandler);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "create table cache_a(" + "id Integer primary key autoincrement,"
				+ "name varchar(20)," + "lv varchar(10)," + "content text"
				+ ")";
		String sousuohc = "create table sousuohc(" + "id Integer primary key autoincrement,"
				+ "name varchar(20)," + "lv varchar(10)," + "content text"
				+ ")";
		String baoliaoyonghu = "create table baoliaoyonghu(" + "id Integer primary key autoincrement,"
				+ "name varchar(20)," + "lv varchar(10)," + "content text"
				+ ")";
		db.execSQL(sql);
		db.execSQL(sousuohc);
		db.execSQL(baoliaoyonghu);
		
		String cms_info = null;
		String permission = null;

		// If either call throws, the trace is printed and that variable stays null, so its seeded
		// row gets a NULL content column.
		try {
			cms_info = zz_.get_Assets(context, "cms_info");
			permission = zz_.get_Assets(context, "permission");
		} catch (Exception e) {
			e.printStackTrace();
		}


		zSugar.log(context, "默认数据开始");
		// 栏目信息
		ContentValues cms_info_row = new ContentValues();
		cms_info_row.put("name", "cms_info");
		// This row is seeded with lv "0.1" rather than "1". A later version-checked write in
		// Json_Server_Impl.cache_json with lv "1" sees a different string and replaces this
		// content.
		cms_info_row.put("lv", "0.1");
		cms_info_row.put("content", cms_info);
		db.insert("cache_a", null, cms_info_row);
		// 权限信息
		ContentValues permission_row = new ContentValues();
		permission_row.put("name", "permission");
		permission_row.put("lv", "1");
		permission_row.put("content", permission);
		db.insert("cache_a", null, permission_row);
		ContentValues fdkg_row = new ContentValues();
		fdkg_row.put("name", "fdkg");
		fdkg_row.put("lv", "1");
		fdkg_row.put("content", "0");
		db.insert("cache_a", null, fdkg_row);

		zSugar.log(context, "默认数据结束");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF NOT EXISTS lets this statement run for any old version: it adds baoliaoyonghu where
		// it is missing and leaves every existing table and row as it was.
		String baoliaoyonghu = "create table IF NOT EXISTS baoliaoyonghu(" + "id Integer primary key autoincrement,"
				+ "name varchar(20)," + "lv varchar(10)," + "content text"
				+ ")";
		db.execSQL(baoliaoyonghu);
	}
}
