/*
 * Wraps the id_db database behind helpers made for each call: every method builds a new DBHelper,
 * opens the database, runs one statement and closes both. Writes close at once. The two query
 * methods instead return a cursor whose close() also closes the database and helper, so callers
 * must close each cursor they receive.
 */
package learn.longjiang.hearttoheart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

public class DB_Center {
	public DB_Center() {


	}

	/**
	 * 添加
	 */
	public   void dao_insert(Context c, String tableName, ContentValues cv) {
		DBHelper helper = new DBHelper(c, "id_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		db.insert(tableName, null, cv);
		close(helper, db);

	}
	/**
	 * 删除
	 */
	public void dao_delete(Context c, String tableName,String[] conditionStr) {
		DBHelper helper = new DBHelper(c, "id_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		// 只保留最新的5条搜索记录
		db.execSQL("delete from sousuohc where id in (select id from sousuohc ORDER BY id desc limit 5,-1)");
		close(helper, db);
	}
	
	
	/**
	 * 修改
	 * @param c
	 * @param tableName
	 * @param cv
	 * @param SOLUMN
	 * @param condtion
	 * @return
	 */
	public int dao_update(Context c, String tableName, ContentValues cv, String SOLUMN, String condtion) {
		DBHelper helper = new DBHelper(c, "id_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The column name is joined into the clause, while the value is bound as a parameter. For
		// SOLUMN "name" and condtion "x" the clause is name=? with argument x. The returned count
		// is the number of rows changed.
		String where = SOLUMN + "=?";
		String[] whereValue = { condtion };
		int update = db.update(tableName, cv, where, whereValue);
		close(helper, db);
		return update;
	}

	/**
	 *查询一个数据
	 * @param c
	 * @param sql
	 * @return
	 */
	public Cursor dao_select_one(Context c,String sql){
		DBHelper helper = new DBHelper(c,"id_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = db.rawQuery(sql, null);
		// Puts the cursor on its first row so the caller can read columns at once. An empty result
		// leaves no row to read.
		cursor.moveToFirst();
		return closeWith(cursor, helper, db);
	}
	
	/**
	 *  查询所有数据
	 * @param c
	 * @param sql
	 * @return
	 */
	public  Cursor dao_select(Context c, String sql) {
		
			DBHelper helper = new DBHelper(c, "id_db", null);
			SQLiteDatabase db = helper.getReadableDatabase();
		
	        Cursor cursor = db.rawQuery(sql, null);
	        cursor.moveToFirst();
	        return closeWith(cursor, helper, db);
	    
	}

	/**
	 * 关闭
	 */
	public void close(DBHelper helper,SQLiteDatabase db){
		
        db.close();
        helper.close();
	}

	// The database closes with the cursor, so rows beyond its first window can still be read.
	private Cursor closeWith(Cursor cursor, final DBHelper helper, final SQLiteDatabase db) {
		return new CursorWrapper(cursor) {
			@Override
			public void close() {
				super.close();
				DB_Center.this.close(helper, db);
			}
		};
	}

	
	public  void execSQL(Context c, String sql) {
		DBHelper helper = new DBHelper(c, "id_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql);
		close(helper, db);

	}

	public  void execSQLDelete(Context c, String sql, String[] args) {

		DBHelper helper = new DBHelper(c, "id_db", null);
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sql, args);
		close(helper, db);

	}
	
	
}
