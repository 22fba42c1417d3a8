/*
 * Creates and versions the SQLite schema used by DB_Center and DB_Dao: a new database gets four
 * tables, and an upgrade only makes sure the baoliaoyonghu table exists.
 */
package learn.longjiang.hearttoheart.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static final int VERSION = 4;// 数据库版本号
	
	private Context context;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {

		super(context, name, factory, VERSION);

		this.context = context;

	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table cache_a(id Integer primary key autoincrement,name varchar(20),lv varchar(10),content text)");
		db.execSQL("create table sousuohc(id Integer primary key autoincrement,name varchar(20),lv varchar(10),content text)");//历史纪录
		db.execSQL("create table baoliaoyonghu(id Integer primary key autoincrement,name varchar(20),lv varchar(10),content text)");//用户
		db.execSQL("create table learncenter(id Integer primary key autoincrement,name varchar(100),content text)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any older version. IF NOT EXISTS stops it from failing where the table is
		// already there, and the other three tables are left as they are.
		db.execSQL("create table IF NOT EXISTS baoliaoyonghu(id Integer primary key autoincrement,name varchar(20),lv varchar(10),content text)");
		
		
	}

	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, VERSION, errorHandler);
		this.context = context;
	}
	
}
